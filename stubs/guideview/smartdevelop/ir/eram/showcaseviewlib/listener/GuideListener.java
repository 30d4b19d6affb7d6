// Stand-in for the forked GuideView's GuideListener (smartdevelop.ir.eram.showcaseviewlib, not
// served): told the step's target view and the direction chosen (null: the guide was left).
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public interface GuideListener {
    void onDismiss(View view, GuideView.Direction direction);
}
