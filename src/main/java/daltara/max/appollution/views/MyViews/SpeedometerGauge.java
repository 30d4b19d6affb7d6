/*
 * Draws the upper half of a circle whose left end stands for 0 and whose right end stands for the
 * maximum speed. It puts a tick, and a label when a converter is set, at every major tick step,
 * and a needle at the current speed. Every setter stores its value and calls invalidate. setSpeed
 * clamps the speed, then either jumps to it or animates the speed field over one second, redrawing
 * on each frame. Angles run from 180 degrees on the left through 270 at the top to 360 on the
 * right, because screen y grows downward.
 */
package daltara.max.appollution.views.MyViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A half-circle gauge from 0 (left) to the maximum speed (right): an arc with a major tick every
 * major tick step, each labelled through the label converter, and a needle at the speed.
 */
public class SpeedometerGauge extends View {

    /** Gives the label of the major tick at progress, on a gauge going up to maxProgress. */
    public interface LabelConverter {
        String getLabelFor(double progress, double maxProgress);
    }

    private static final long NEEDLE_DURATION_MS = 1000;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private LabelConverter labelConverter;
    private double maxSpeed = 100;
    private double majorTickStep = 20;
    private double speed = 0;
    /**
     * The running needle animation, or null; it is kept so that a new setSpeed can cancel it.
     */
    private ValueAnimator needleAnimator;

    public SpeedometerGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setColor(Color.GRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(2 * density);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // Set in sp, so the labels follow the user's font scale.
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics()));
        needlePaint.setColor(Color.RED);
        needlePaint.setStrokeWidth(3 * density);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setLabelConverter(LabelConverter labelConverter) {
        this.labelConverter = labelConverter;
        invalidate();
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public void setMajorTickStep(double majorTickStep) {
        this.majorTickStep = majorTickStep;
        invalidate();
    }

    /** Moves the needle to speed (kept within 0 and the maximum speed), gradually if animate. */
    public void setSpeed(double speed, boolean animate) {
        // With a maximum of 100, a speed of 130 becomes 100 and -5 becomes 0.
        double target = Math.max(0, Math.min(maxSpeed, speed));
        if (needleAnimator != null) {
            needleAnimator.cancel();
            needleAnimator = null;
        }
        if (!animate) {
            this.speed = target;
            invalidate();
            return;
        }
        // The animation starts from the speed shown now, which may be partway through a cancelled
        // animation, so the needle never jumps.
        needleAnimator = ValueAnimator.ofFloat((float) this.speed, (float) target);
        needleAnimator.setDuration(NEEDLE_DURATION_MS);
        needleAnimator.addUpdateListener(animation -> {
            SpeedometerGauge.this.speed = (Float) animation.getAnimatedValue();
            invalidate();
        });
        needleAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Leaves one and a half text heights outside the arc for the labels.
        float labelRoom = labelPaint.getTextSize() * 1.5f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // The centre sits on the bottom of the padded area, raised by the stroke width so the
        // horizontal end ticks are not clipped.
        float cy = getHeight() - getPaddingBottom() - arcPaint.getStrokeWidth();
        // The radius must fit both half the padded width and the padded height, minus the label
        // room. Take a 200 by 120 view with no padding, a 2 px stroke and 30 px of label room.
        // Then cx is 100, cy is 118 and the radius is min(100, 118) - 30 = 70.
        float radius = Math.min(cx - getPaddingLeft(), cy - getPaddingTop()) - labelRoom;
        // Nothing is drawn when the view is too small or the maximum is not positive, since a zero
        // maximum would be a divisor below.
        if (radius <= 0 || maxSpeed <= 0) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, 180, 180, false, arcPaint);

        float tickLength = radius / 8f;
        // A step that is not positive draws no ticks, which also stops the loop from running
        // forever. A tick at the maximum itself appears only when whole steps reach it: a maximum
        // of 100 with a step of 30 gives ticks at 0, 30, 60 and 90.
        for (int i = 0; majorTickStep > 0 && i * majorTickStep <= maxSpeed; i++) {
            double progress = i * majorTickStep;
            // Progress 50 of 100 gives 270 degrees. Then cos is 0 and sin is -1, so the tick
            // points straight up.
            double angle = Math.toRadians(180 + 180 * progress / maxSpeed);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + cos * (radius - tickLength), cy + sin * (radius - tickLength),
                    cx + cos * radius, cy + sin * radius, arcPaint);
            if (labelConverter != null) {
                // Labels sit halfway into the label room beyond the arc. drawText places the
                // baseline, so a third of the text size is added to y to roughly centre each label
                // on its point.
                float labelRadius = radius + labelRoom / 2f;
                canvas.drawText(labelConverter.getLabelFor(progress, maxSpeed),
                        cx + cos * labelRadius, cy + sin * labelRadius + labelPaint.getTextSize() / 3f, labelPaint);
            }
        }

        // The needle uses the same angle mapping as the ticks, and its length stops at the ticks'
        // inner ends.
        double needleAngle = Math.toRadians(180 + 180 * speed / maxSpeed);
        float needleLength = radius - tickLength;
        canvas.drawLine(cx, cy, cx + (float) Math.cos(needleAngle) * needleLength,
                cy + (float) Math.sin(needleAngle) * needleLength, needlePaint);
    }
}
