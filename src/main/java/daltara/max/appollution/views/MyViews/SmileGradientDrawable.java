/*
 * Builds an oval GradientDrawable filled with the index's colour and sized from
 * Pickers.convertToPixels for 40. On top of the disc it draws the face drawable that
 * Pickers.smileByValue picks for the index value. toBitmap renders the whole thing at its
 * intrinsic size into a new ARGB bitmap.
 */
package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import daltara.max.apiadapter.models.IndexValue;
import daltara.max.appollution.views.Pickers;

/**
 * An index as a smiley: a disc in the index's colour with the face that the index value gives (Pickers).
 */
public class SmileGradientDrawable extends GradientDrawable {
    private final Drawable smile;

    public SmileGradientDrawable(Context context, IndexValue indexValue) {
        setShape(OVAL);
        setColor(Color.parseColor(indexValue.getColor()));
        int size = Pickers.convertToPixels(context, 40);
        setSize(size, size);
        int smileResId = Pickers.smileByValue(indexValue.getIndexValue());
        // A result of -1 means no face, and the drawable then shows only the plain coloured disc.
        smile = smileResId == -1 ? null : context.getDrawable(smileResId);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (smile != null) {
            // The face takes the disc's current bounds at every draw, so it follows any later
            // setBounds.
            smile.setBounds(getBounds());
            smile.draw(canvas);
        }
    }

    public Bitmap toBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getIntrinsicWidth(), getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // The bounds are set to the full bitmap before drawing, so the disc and the face fill it.
        setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
