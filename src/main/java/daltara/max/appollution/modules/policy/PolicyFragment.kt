/*
 * Shows a policy notice that the user can only close with its Continue button, and keeps the "show
 * on launch" preference in step with its checkbox. The companion functions open it in one of two
 * ways. It is either a floating dialog built in onCreateDialog and sized in onStart, or a fragment
 * placed in content_frame by a transaction, where onCreateView supplies the view. The dialog path
 * honours the preference unless the caller forces it.
 */
package daltara.max.appollution.modules.policy

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.app.FragmentTransaction
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView

import daltara.max.appollution.R
import daltara.max.appollution.managers.SharedPreferencesManager
import daltara.max.appollution.utils.LogUtil

class PolicyFragment : DialogFragment() {
    private var viewModel: PolicyViewModel? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtil.d("")
        arguments
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil.e("")
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.policy_fragment, null)

        val tvDescription = view.findViewById(R.id.tvPolicyDescription) as TextView
        val chbNotShowAgain = view.findViewById(R.id.chbNotShowAgain) as CheckBox
        val btContinue = view.findViewById(R.id.btContinue) as TextView

        // The checkbox shows the inverse of the preference, and the listener writes the inverse
        // back. Ticking "not show again" therefore stores false, which showPolicyFragmentDialog
        // then reads as "skip".
        chbNotShowAgain.isChecked = !SharedPreferencesManager.getInstance().isShowPolicyFragmentOnLunch

        chbNotShowAgain.setOnCheckedChangeListener { buttonView, isChecked -> SharedPreferencesManager.getInstance().isShowPolicyFragmentOnLunch = !isChecked }

        // Widens the description's layout params to MATCH_PARENT and applies them to the root
        // view.
        val params = tvDescription.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        view.setLayoutParams(params)

        builder.setView(view)
        // Both the builder and the fragment are made non-cancelable, so back presses and outside
        // touches do nothing. The Continue button's cancel() is the only way out.
        builder.setCancelable(false)
        isCancelable = false

        val mAlertDialog = builder.create()

        btContinue.setOnClickListener { v -> mAlertDialog.cancel() }


        return mAlertDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        LogUtil.e("")

        // A fragment placed into a container by a transaction uses this view instead of a dialog.
        val v: View? = inflater.inflate(R.layout.policy_fragment, container,false)

        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // When the fragment is not shown as a dialog there is no window to size.
        if (dialog == null) {
            return
        }
        // The window is first set to full width, and its attributes are then read and the width
        // overridden. On a 1080-pixel-wide screen, for example, it ends up 980 pixels wide.
        dialog.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window.setBackgroundDrawableResource(R.drawable.border_rounded_policy)
        val params : WindowManager.LayoutParams = dialog.window.attributes

        // Sets the width to the screen width minus 100, keeping the wrap-content height.
        params.width = resources.displayMetrics.widthPixels - 100
        params.gravity = Gravity.CENTER
        // A dim amount of 1 fully darkens the content behind the dialog.
        params.dimAmount = 1f
        dialog.window.attributes = params
    }

    override fun onResume() {
        super.onResume()


        LogUtil.d("")
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    companion object {
        @JvmStatic
        val TAG : String = PolicyFragment::class.java.simpleName

        fun newInstance(): PolicyFragment {
            val fragment = PolicyFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        @JvmOverloads
        fun showPolicyFragmentDialog(fragmentManager: FragmentManager, forceShow: Boolean = false) {
            // A forceShow of true bypasses the stored preference. The overload for Java callers
            // passes false.
            if (forceShow || SharedPreferencesManager.getInstance().isShowPolicyFragmentOnLunch) {
                newInstance().show(fragmentManager, TAG)
            }
        }

        fun showPolicyFragment(fragmentManager: FragmentManager) {
            var sizeFrags = fragmentManager.getBackStackEntryCount()
            LogUtil.e("sizeFrags= $sizeFrags")
            // With two or more entries, the whole back stack is popped before showing the dialog
            if (sizeFrags >= 2) {
                // With 3 entries, sizeFrags becomes 2 and the loop runs for 2, 1 and 0, popping
                // three times. The stack ends up empty, and each iteration reads the entry that is
                // then on top.
                sizeFrags--
                var fragsBackStack: String? = ""
                for (i in sizeFrags downTo 0) {
                    fragsBackStack = fragsBackStack + i.toString() + fragmentManager.getBackStackEntryAt(i).name + "\n"
                    fragmentManager.popBackStackImmediate()
                }
                LogUtil.e("OnBackStackChangedListener=\n$fragsBackStack")
            }

            var tabularFragment = fragmentManager.findFragmentByTag(TAG) as? PolicyFragment
            // A new dialog is shown only if no fragment with this tag exists, so repeated calls do
            // not stack duplicates.
            if (tabularFragment == null) {
                tabularFragment = PolicyFragment.newInstance()
                tabularFragment.show(fragmentManager, PolicyFragment.TAG)
            }
        }

        fun showPolicyFragment(fragmentManager: FragmentManager, addToBackStack: Boolean) {
            val transaction = fragmentManager.beginTransaction()


            // An existing fragment with the tag is reused; otherwise a new one is created.
            val tabularFragment = fragmentManager.findFragmentByTag(PolicyFragment.TAG) as PolicyFragment? ?: newInstance()
            LogUtil.e("tabularFragment=" + tabularFragment)

            var fragsBackStack: String? = "Before popping BackStackFragments:\n"
            for (i in fragmentManager.getBackStackEntryCount() - 1 downTo 0) {
                val fragment = fragmentManager.getBackStackEntryAt(i)
                fragsBackStack += "[$i]" + fragment.name + "\n"
            }

            LogUtil.e(fragsBackStack)

            // Pops every entry down to and including the one named TAG, and returns true only if
            // something was popped.
            val b = fragmentManager.popBackStackImmediate(PolicyFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)

            // The fragment is swapped into content_frame only when nothing was popped. A call made
            // while it is already on the back stack therefore removes it instead.
            if (!b) {
                transaction.replace(R.id.content_frame, tabularFragment, PolicyFragment.TAG)
            }

            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)

            if (addToBackStack) {
                transaction.addToBackStack(PolicyFragment.TAG)
            }

            transaction.commit()
        }
    }
}
