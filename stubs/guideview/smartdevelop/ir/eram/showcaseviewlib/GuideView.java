// Stand-in for the forked GuideView (smartdevelop.ir.eram.showcaseviewlib, not served): an overlay on
// the activity's window with the step's title and text and Previous / Skip / Next; it reports the
// user's choice to the listeners, and dismiss() removes it and tells the GuideListener.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {

    public enum Direction { PREVIOUS, NEXT }

    public interface ArrowClickListener {
        void onArrowClicked(Direction direction);
    }

    public interface SkipTapped {
        void onSkipTapped();
    }

    private final View targetView;
    private final GuideListener guideListener;
    private final ArrowClickListener arrowClickListener;
    private final SkipTapped skipTapped;
    private boolean shown;

    private GuideView(Builder builder) {
        super(builder.context);
        targetView = builder.targetView;
        guideListener = builder.guideListener;
        arrowClickListener = builder.arrowClickListener;
        skipTapped = builder.skipTapped;

        // This stub dims the whole window evenly and puts the panel at the top left unless the
        // gravity is center. Unlike the ShowCaseView library's GuideView, it draws no highlight
        // around the target view and no indicator pointing to it. The target view is only passed
        // back to the GuideListener.
        setBackgroundColor(0xB3000000);
        setClickable(true);
        if (builder.dismissType == DismissType.anywhere) {
            setOnClickListener(v -> dismiss(Direction.NEXT));
        }

        LinearLayout panel = new LinearLayout(builder.context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(40, 40, 40, 40);
        panel.setClickable(true);
        if (builder.title != null) {
            TextView title = text(builder.title);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            panel.addView(title);
        }
        panel.addView(text(builder.contentText));
        LinearLayout buttons = new LinearLayout(builder.context);
        buttons.addView(button("Previous", v -> arrowClicked(Direction.PREVIOUS)));
        buttons.addView(button("Skip", v -> skipClicked()));
        buttons.addView(button("Next", v -> arrowClicked(Direction.NEXT)));
        panel.addView(buttons);

        LayoutParams panelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (builder.gravity == Gravity.center) {
            panelParams.gravity = android.view.Gravity.CENTER;
        }
        addView(panel, panelParams);
    }

    public void show() {
        ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decorView.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shown = true;
    }

    /** Removes the overlay and tells the GuideListener; direction is null when the guide is left. */
    public void dismiss(Direction direction) {
        if (!shown) {
            return;
        }
        shown = false;
        ((ViewGroup) getParent()).removeView(this);
        if (guideListener != null) {
            guideListener.onDismiss(targetView, direction);
        }
    }

    private void arrowClicked(Direction direction) {
        if (arrowClickListener != null) {
            arrowClickListener.onArrowClicked(direction);
        } else {
            dismiss(direction);
        }
    }

    private void skipClicked() {
        if (skipTapped != null) {
            skipTapped.onSkipTapped();
        } else {
            dismiss(null);
        }
    }

    private TextView text(String value) {
        TextView textView = new TextView(getContext());
        textView.setText(value);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    private TextView button(String label, OnClickListener listener) {
        TextView textView = text(label);
        textView.setPadding(30, 30, 30, 0);
        textView.setOnClickListener(listener);
        return textView;
    }

    public static class Builder {
        private final Context context;
        private View targetView;
        private String title;
        private String contentText;
        private Gravity gravity;
        private DismissType dismissType;
        private GuideListener guideListener;
        private ArrowClickListener arrowClickListener;
        private SkipTapped skipTapped;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setGuideListener(GuideListener guideListener) {
            this.guideListener = guideListener;
            return this;
        }

        public Builder setArrowClickListener(ArrowClickListener arrowClickListener) {
            this.arrowClickListener = arrowClickListener;
            return this;
        }

        public Builder setOnSkipTapped(SkipTapped skipTapped) {
            this.skipTapped = skipTapped;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
