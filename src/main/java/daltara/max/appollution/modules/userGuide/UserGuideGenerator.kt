/*
 * Builds a MaterialIntroView guide over one view of an activity: the caller supplies the target
 * view, the info text, the focus type and a usage id, and showIntro displays the guide straight
 * away.
 */
package daltara.max.appollution.modules.userGuide

import android.app.Activity
import android.view.View

import co.mobiwise.materialintro.shape.Focus
import co.mobiwise.materialintro.shape.FocusGravity
import co.mobiwise.materialintro.view.MaterialIntroView

class UserGuideGenerator {
    companion object {
        @JvmStatic
        val TAG: String = UserGuideGenerator::class.java.getSimpleName()

        fun showIntro(activity: Activity, view: View, id: String, text: String, focusType: Focus) {
            // The focus is centred and the dot animation is off. After a 200 ms delay the guide
            // fades in, and performClick(true) passes a tap on the highlight through to the target
            // view.
            MaterialIntroView.Builder(activity).enableDotAnimation(false).setFocusGravity(FocusGravity.CENTER)
                .setFocusType(focusType).setDelayMillis(200).enableFadeAnimation(true).performClick(true)
                .setInfoText(text).setTarget(view).setUsageId(id).show()
        }
    }
}
