/*
 * Draws a chevron scaled to the view's size and shows open or closed by rotating the whole view.
 * At 0 degrees it points down and at 180 it points up. setExpandedState either sets the rotation
 * at once or animates it over 200 ms. It first cancels any flip still running, so two animators
 * never drive the rotation at the same time.
 */
package daltara.max.appollution.views.MyViews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The arrow of an expandable group row: a chevron pointing down when the group is collapsed,
 * turned to point up when it is expanded.
 */
public class ExpandableItemIndicator extends View {

    private static final long FLIP_DURATION_MS = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path chevron = new Path();
    /**
     * The running flip animation, or null; it is kept so that the next state change can cancel it.
     */
    private ObjectAnimator flip;

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Two density-independent pixels, so at density 3 the stroke is 6 px wide.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setExpandedState(boolean isExpanded, boolean animate) {
        float rotation = isExpanded ? 180f : 0f;
        if (flip != null) {
            // Cancel leaves the rotation where the old flip stopped. The new animator has only an
            // end value, so it starts from that current rotation and a quick toggle turns back
            // without a jump.
            flip.cancel();
            flip = null;
        }
        if (animate) {
            flip = ObjectAnimator.ofFloat(this, ROTATION, rotation);
            flip.setDuration(FLIP_DURATION_MS);
            flip.start();
        } else {
            setRotation(rotation);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        chevron.reset();
        // The corners are fractions of the size. On a 40 by 40 view the stroke runs from (10,15)
        // down to (20,25) and back up to (30,15). The shape is centred, so rotating about the
        // view's centre keeps it in place.
        chevron.moveTo(w * 0.25f, h * 0.375f);
        chevron.lineTo(w * 0.5f, h * 0.625f);
        chevron.lineTo(w * 0.75f, h * 0.375f);
        canvas.drawPath(chevron, paint);
    }
}
