/*
 * Draws a rounded grey bar across the padded width and a dark marker at the value's place between
 * min and max. Each setter stores its number and calls invalidate, so the next onDraw uses all
 * three current values. The value's position is turned into a fraction of the bar, clamped to
 * 0..1, so out-of-range values sit at the bar's ends.
 */
package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar spanning min to max, with a marker at the value (kept at the bar's ends when
 * the value lies outside the range).
 */
public class RangeGraph extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min = 0;
    private int max = 100;
    private int value = 0;

    public RangeGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.LTGRAY);
        markerPaint.setColor(Color.DKGRAY);
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // The bar fills the middle third of the padded height. Its corner radius is half its own
        // height, so both ends are fully round.
        float barTop = top + (bottom - top) / 3f;
        float barBottom = bottom - (bottom - top) / 3f;
        float radius = (barBottom - barTop) / 2f;
        canvas.drawRoundRect(left, barTop, right, barBottom, radius, radius, barPaint);

        // With min 0, max 100 and value 25 the fraction is 0.25. If min equals max it is 0, which
        // avoids a division by zero. If min is above max, for example 100 and 0, value 25 gives
        // 0.75, so min still maps to the left end.
        float fraction = max == min ? 0f : (float) (value - min) / (max - min);
        // Clamped to 0..1, so a value of 150 on a 0..100 range draws at the right end.
        fraction = Math.max(0f, Math.min(1f, fraction));
        float x = left + fraction * (right - left);
        // The marker's half width is an eighth of the padded height, but never less than 2 px, so
        // it stays visible on a thin view.
        float halfWidth = Math.max(2f, (bottom - top) / 8f);
        canvas.drawRect(x - halfWidth, top, x + halfWidth, bottom, markerPaint);
    }
}
