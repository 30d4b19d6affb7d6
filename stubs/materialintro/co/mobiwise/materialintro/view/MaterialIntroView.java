// Stand-in for MaterialIntroView (co.mobiwise.materialintro, not served): after the delay, an overlay
// on the activity's window with the info text, shown once per usage id (kept in SharedPreferences);
// a tap removes it and, if asked, clicks the target. It draws no focus shape and no dot, so the
// focus type, focus gravity and dot flag are taken and not used.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

/**
 * Builder gathers the settings, and its show() builds the overlay and schedules it on the decor
 * view after the delay. A tap anywhere on the dimmed overlay removes it, stores the usage id as
 * seen so later shows return at once, then clicks the target if asked. With no usage id, the
 * overlay appears on every show.
 */
public class MaterialIntroView extends FrameLayout {

    private static final String PREFS = "material_intro";

    private final Activity activity;
    private final View target;
    private final String usageId;
    private final boolean performClick;
    private final boolean fadeAnimation;
    private final int delayMillis;

    private MaterialIntroView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        target = builder.target;
        usageId = builder.usageId;
        performClick = builder.performClick;
        fadeAnimation = builder.fadeAnimation;
        delayMillis = builder.delayMillis;

        setBackgroundColor(0xB3000000);
        TextView info = new TextView(activity);
        info.setText(builder.infoText);
        info.setTextColor(Color.WHITE);
        info.setPadding(40, 40, 40, 40);
        addView(info, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> dismiss());
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void show() {
        if (usageId != null && prefs().getBoolean(usageId, false)) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.postDelayed(() -> {
            decorView.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (fadeAnimation) {
                setAlpha(0f);
                animate().alpha(1f);
            }
        }, delayMillis);
    }

    private void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        if (usageId != null) {
            prefs().edit().putBoolean(usageId, true).apply();
        }
        if (performClick && target != null) {
            target.performClick();
        }
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private String infoText;
        private String usageId;
        private int delayMillis;
        private boolean performClick;
        private boolean fadeAnimation;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder enableDotAnimation(boolean dotAnimation) {
            return this;
        }

        public Builder setFocusGravity(FocusGravity focusGravity) {
            return this;
        }

        public Builder setFocusType(Focus focusType) {
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public Builder enableFadeAnimation(boolean fadeAnimation) {
            this.fadeAnimation = fadeAnimation;
            return this;
        }

        public Builder performClick(boolean performClick) {
            this.performClick = performClick;
            return this;
        }

        public Builder setInfoText(String infoText) {
            this.infoText = infoText;
            return this;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            this.usageId = usageId;
            return this;
        }

        public MaterialIntroView show() {
            MaterialIntroView view = new MaterialIntroView(this);
            view.show();
            return view;
        }
    }
}
