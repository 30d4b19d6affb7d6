package daltara.max.appollution.modules.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Fragment
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import daltara.max.apiadapter.EnviApi
import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.security.AuthHeader
import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R
import daltara.max.appollution.modules.adminRealTimeNotifications.AdminRealTimeNotificationsFragment
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.utils.Validations
import daltara.max.appollution.views.HelperMyViews

class LoginFragment : Fragment() {
    // UI references.
    var etUserName: AppCompatAutoCompleteTextView? = null
    var etPassword: EditText? = null
    var btSignIn: Button? = null
    var login_form: ScrollView? = null
    var login_progress: ProgressBar? = null
    private var userLoginTask: UserLoginTask? = null
    private var mParam1: String? = null
    private var mParam2: String? = null

    private var mListener: OnFragmentInteractionListener? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            // A missing listener is only logged; onButtonPressed then does nothing.
            LogUtil.e(context?.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a retained instance, userLoginTask survives rotation, and onPostExecute updates the
        // views of whichever view hierarchy is current.
        retainInstance = true // Retain state across configuration changes
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
        // An already logged-in user is sent straight to the notifications screen before any view
        // of this fragment is created.
        if (LoginUtils.isUserLoggedIn(ApplicationMy.getAppContext()))
            openAdminRealTimeNotificationsFragment()
        populateAutoComplete()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater!!.inflate(R.layout.fragment_login, container, false)
        etUserName = view.findViewById(R.id.etUserName)
        etPassword = view.findViewById(R.id.etPassword)
        btSignIn = view.findViewById(R.id.btSignIn)
        login_form = view.findViewById(R.id.login_form)
        login_progress = view.findViewById(R.id.login_progress)

        // IME_NULL covers the hardware Enter key, so Enter also submits the form.
        etPassword?.setOnEditorActionListener(TextView.OnEditorActionListener { textView, id, keyEvent ->
            if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                attemptLogin()
                return@OnEditorActionListener true
            }
            false
        })

        btSignIn?.setOnClickListener { attemptLogin() }

        return view
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
    }


    override fun onStop() {
        super.onStop()
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    fun onButtonPressed(uri: Uri) {
        if (mListener != null) {
            mListener!!.onFragmentInteraction(uri)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        LogUtil.e("")
        menuInflater.inflate(R.menu.log_in_out_activity, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        LogUtil.e("")
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // When item is null, the text logged is the string "null".
        LogUtil.e(item?.getTitle().toString())

        val id = item?.getItemId()

        return super.onOptionsItemSelected(item)
    }


    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid password, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private fun attemptLogin() {
        // Only one login task may run at a time; repeated taps or IME actions are ignored until
        // the current task finishes or is cancelled.
        if (userLoginTask != null) {
            return
        }

        // Reset errors.
        etUserName?.setError(null)
        etPassword?.setError(null)

        // Store values at the time of the login attempt.
        val userName = etUserName?.getText().toString()
        val password = etPassword?.getText().toString()

        var cancel = false
        var focusView: View? = null

        // Check for a valid password, if the user entered one.
        if (!password.isEmpty() && !Validations.isPasswordValid(password)) {
            etPassword?.setError(getString(R.string.error_invalid_password))
            focusView = etPassword
            cancel = true
        }

        // Check that a user name was entered.
        if (userName.isEmpty()) {
            etUserName?.setError(getString(R.string.error_field_required))
            focusView = etUserName
            cancel = true
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView?.requestFocus()
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            HelperMyViews.hideSoftKeyboard(getActivity());
            showProgress(true)
            userLoginTask = UserLoginTask(userName, password)
            // Calls execute on the instance stored in userLoginTask, so later calls to
            // attemptLogin see it and return early.
            userLoginTask?.execute(null as Void?)
        }
    }


    /**
     * Shows the progress UI and hides the login form.
     */
    private fun showProgress(show: Boolean) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

            // Visibility is set at once and again when the animation ends, so the final state
            // holds even if the animation is cut short.
            login_form?.setVisibility(if (show) View.GONE else View.VISIBLE);
            login_form!!.animate().setDuration(shortAnimTime).alpha((if (show) 0 else 1).toFloat()).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    login_form?.setVisibility(if (show) View.GONE else View.VISIBLE);
                }
            })

            login_progress?.setVisibility(if (show) View.VISIBLE else View.GONE);
            // Fades in the opposite direction to the form: alpha goes to 1 while showing progress
            // and 0 while hiding it.
            login_progress!!.animate().setDuration(shortAnimTime).alpha((if (show) 1 else 0).toFloat()).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    login_progress?.setVisibility(if (show) View.VISIBLE else View.GONE);
                }
            })
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            login_progress?.setVisibility(if (show) View.VISIBLE else View.GONE);
            login_form?.setVisibility(if (show) View.GONE else View.VISIBLE);
        }
    }

    private fun populateAutoComplete() {
    }

    private fun addEmailsToAutoComplete(emailAddressCollection: List<String>) {
    }


    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }



    /**
     * Represents an asynchronous login task used to authenticate
     * the user.
     */
    inner class UserLoginTask(private val mUserName: String, private val mPassword: String) : AsyncTask<Void, Void, Boolean>() {

        override fun doInBackground(vararg params: Void): Boolean? {
            // Try the entered credentials against the server, then restore the previous ones.
            val authHeader = EnviApi.getAuthHeader()
            // The entered credentials are installed globally only for the single time-server probe
            // below, so any other request sent meanwhile would carry them too.
            EnviApi.setCredentials(AuthHeader(mUserName, mPassword))
            // Runs on the background thread; a network failure counts as a failed attempt, and
            // the saved credentials are always put back.
            try {
                val response = ApiClient.getApi().getTimeServer().execute()
                return response.isSuccessful
            } catch (e: java.io.IOException) {
                return false
            } finally {
                // Restores whatever header was active before, so a failed attempt does not leave the
                // rejected user name and password in place.
                EnviApi.setCredentials(authHeader)
            }
        }

        override fun onPostExecute(success: Boolean?) {
            // Clearing the task first lets attemptLogin start a new attempt, even when the
            // fragment has lost its activity and the rest is skipped.
            userLoginTask = null
            // The fragment may have been detached while the request ran; getString and the
            // fragment manager would fail without an activity.
            if (getActivity() == null)
                return
            showProgress(false)
            LogUtil.e("isLoggedIn:" + success)
            // The result is stored before branching, so a failed attempt also overwrites a
            // previously logged-in state with false.
            LoginUtils.setUserLoggedIn(ApplicationMy.getAppContext(), success)
            // doInBackground never returns null, so the non-null assertion holds for a completed
            // task.
            if (java.lang.Boolean.TRUE == success!!) {
                openAdminRealTimeNotificationsFragment()
                if (getActivity() != null) getActivity().invalidateOptionsMenu()
            } else {
                etPassword?.setError(getString(R.string.error_incorrect_password))
                etPassword?.requestFocus()
            }
        }

        override fun onCancelled() {
            userLoginTask = null
            showProgress(false)
        }
    }

    private fun openAdminRealTimeNotificationsFragment() {
        // The transaction is begun before the pops above but committed after them, so the replace
        // applies to the emptied stack.
        val fragmentTransaction = getFragmentManager().beginTransaction()
        val fragmentManager = getFragmentManager()

        if (null != fragmentManager.findFragmentByTag(AdminRealTimeNotificationsFragment.TAG)) {
            // Queues a pop of every back stack entry, so the existing notifications fragment is removed and
            // back does not return to stale screens before the new one is added.
            for (i in fragmentManager.backStackEntryCount downTo 1) fragmentManager.popBackStack()
        }

        fragmentTransaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out)

        fragmentTransaction.replace(
                R.id.content_frame,
                AdminRealTimeNotificationsFragment.newInstance(),
                AdminRealTimeNotificationsFragment.Companion.TAG)

        // State may already have been saved when this is reached from onCreate or from a late
        // task result, so the commit allows state loss.
        fragmentTransaction.commitAllowingStateLoss()
    }

    companion object {

        val TAG: String? = LoginFragment::class.java.simpleName
        // the fragment initialization parameters
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"
        /**
         * A dummy authentication store containing known user names and passwords.
         */
        private val DUMMY_CREDENTIALS = arrayOf("foo@example.com:hello", "bar@example.com:world", "user@:placeholder")

        fun newInstance(param1: String, param2: String): LoginFragment {
            val fragment = LoginFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }
}
