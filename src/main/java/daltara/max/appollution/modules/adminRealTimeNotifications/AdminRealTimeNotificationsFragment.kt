/*
 * Builds an admin form that sends a real-time push notification with a title, a message, a topic
 * and an end date through NotificationFCM. onCreateView binds the views, fills the topic spinner
 * with friendly names and wires the end-date row and the send button. Tapping send runs
 * attemptLogin, which checks that both text fields are filled. It then maps the chosen friendly
 * name back to a topic and calls sendNotification. That method locks the button until the send
 * listener reports success or failure, and the date picker callback updates endDateCalendar, which
 * the request reads when it is built.
 */
package daltara.max.appollution.modules.adminRealTimeNotifications

import android.app.Fragment
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import com.android.datetimepicker.date.DatePickerDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import daltara.max.apiadapter.models.NotificationFCM
import daltara.max.apiadapter.models.NotificationFCMBody
import daltara.max.apiadapter.models.NotificationNotificationFCM
import daltara.max.apiadapter.models.NotificationRootFCM
import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R
import daltara.max.appollution.utils.ConstAppollution
import daltara.max.appollution.utils.DateUtil
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.views.HelperMyViews

import java.util.ArrayList
import java.util.Calendar

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment should implement the
 * [AdminRealTimeNotificationsFragment.OnFragmentInteractionListener] interface
 * to handle interaction events.
 */
class AdminRealTimeNotificationsFragment : Fragment(), DatePickerDialog.OnDateSetListener {


    private var mParam1: String? = null
    private var mParam2: String? = null

    /**
     * Set only when the host context implements the interface; otherwise it stays null and
     * onButtonPressed does nothing.
     */
    private var mListener: OnFragmentInteractionListener? = null
    /**
     * Created at the current moment. It is moved two days ahead in onCreate and replaced by the
     * user's pick in onDateSet, and it is read when the request is built.
     */
    private val endDateCalendar: Calendar = Calendar.getInstance()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            // This only logs and does not throw. The `!!` throws if the context is null.
            LogUtil.e(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained fragment is not recreated on configuration changes, so onCreate runs once per
        // instance. The two-day shift below is therefore applied only once, not again on each
        // rotation.
        retainInstance = true
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }

        // For example, if the fragment is created on the 10th, the default end date becomes the
        // 12th at the same time of day.
        endDateCalendar.add(Calendar.DATE, 2)
    }

    var tilTitle: TextInputLayout? = null
    var etTitle: TextInputEditText? = null
    var tilMessage: TextInputLayout? = null
    var etMessage: TextInputEditText? = null
    var llEndDate: LinearLayout? = null
    var tvEndDate: TextView? = null
    var tvSendStatus: TextView? = null
    var btSend: Button? = null
    var pbSendingNotification: ProgressBar? = null
    var spnTopics: Spinner? = null
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater!!.inflate(R.layout.fragment_admin_real_time_notifications, container, false)

        tilTitle = view.findViewById(R.id.tilTitle)
        etTitle = view.findViewById(R.id.etTitle)
        tilMessage = view.findViewById(R.id.tilMessage)
        etMessage = view.findViewById(R.id.etMessage)
        llEndDate = view.findViewById(R.id.llEndDate)
        llEndDate?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The picker opens on the currently stored end date, and its result comes back to
                // this fragment through onDateSet.
                val datePickerDialog = DatePickerDialog.newInstance(this@AdminRealTimeNotificationsFragment,
                        endDateCalendar.get(Calendar.YEAR),
                        endDateCalendar.get(Calendar.MONTH),
                        endDateCalendar.get(Calendar.DAY_OF_MONTH))

                datePickerDialog.show(fragmentManager, "DatePickerDialog")
            }
        })


        tvEndDate = llEndDate?.findViewById(R.id.tvEndDate)

        // Shows the default end date right away, before the user picks one.
        tvEndDate?.setText(DateUtil.dateToString(endDateCalendar.time, ApplicationMy.getContext(), 1))

        tvSendStatus = view.findViewById(R.id.tvSendStatus)

        pbSendingNotification = view.findViewById(R.id.pbSendingNotification)

        // Hidden until a send is in flight.
        pbSendingNotification?.visibility = View.GONE


        btSend = view.findViewById(R.id.btSend)
        btSend?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only validates the form and, if it passes, sends the notification.
                attemptLogin()
            }
        })




        spnTopics = view.findViewById<View>(R.id.spnTopics) as Spinner?


        val friendlyTopicArray = ArrayList<String>()

        ConstAppollution.NotificationTopicFCM.values().forEach {
            it.toTopicNameServer()
        }


        // MaxT is left out of the list, so it can never be chosen from the spinner. Every other
        // topic appears by its friendly name, in the order that values() returns them.
        ConstAppollution.NotificationTopicFCM.values()
                .filter { it != ConstAppollution.NotificationTopicFCM.MaxT }
                .mapTo(friendlyTopicArray) { it.toTopicNameFriendly(resources) }


        // The adapter holds plain strings, so the spinner's selectedItem is one of these friendly
        // names.
        val aa = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, friendlyTopicArray)
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        //Setting the ArrayAdapter data on the Spinner
        spnTopics?.setAdapter(aa);

        return view
    }


    override fun onDateSet(dialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // monthOfYear is zero-based like Calendar.MONTH, so picking 5 March arrives as (year, 2,
        // 5). The time-of-day fields are not changed here.
        endDateCalendar.set(year, monthOfYear, dayOfMonth)
        LogUtil.e("DatePickerDialogonDateSet:" + dayOfMonth + "/" + monthOfYear + "/" + year)
        // Refreshes the label in the same format that onCreateView uses.
        tvEndDate?.setText(DateUtil.dateToString(endDateCalendar.time, ApplicationMy.getContext(), 1))


    }

    private fun sendNotification(title: String, message: String, notificationTopicFCM: ConstAppollution.NotificationTopicFCM) {

        // Locks the button and shows progress, so a second tap cannot start another send while one
        // is running.
        btSend?.setText(getString(R.string.publishing))
        btSend?.isEnabled = false
        pbSendingNotification?.visibility = View.VISIBLE

        // The server topic name goes in the FCM "to" field. The advisory code comes from the same
        // enum entry, and the end date is the moment currently held in endDateCalendar.
        val root = NotificationRootFCM(insertToDB = true, advisoryCode = notificationTopicFCM.advisoryCode,
                pollutantId = 37, author = "Android", endDate = endDateCalendar.time, notificationFCMBody =
        NotificationFCMBody(to = notificationTopicFCM.toTopicNameServer(),
                notificationNotificationFCM = NotificationNotificationFCM(title, message),
                notificationFCMData = null)
        )

        NotificationFCM.sendRealTimeNotification(notificationRootFCM = root, sendRequestListener =
        object : NotificationFCM.RealTimeNotificationSendListener {
            // The button and progress bar return to their idle state. The status text is left as
            // it is, so any earlier reply stays visible.
            override fun onSuccess() {
                pbSendingNotification?.visibility = View.GONE
                btSend?.isEnabled = true
                btSend?.setText(R.string.send)
            }

            // Restores the same idle state as onSuccess and shows the error text, or blanks the
            // status when the error is null.
            override fun onFailure(error: String?) {
                pbSendingNotification?.visibility = View.GONE
                btSend?.isEnabled = true
                btSend?.setText(R.string.send)
                tvSendStatus?.setText(error ?: "")
            }

            // The server's reply is shown as the status.
            override fun onRealTimeNotificationSendListener(reply: String?) {
                // A null reply clears the status line.
                tvSendStatus?.setText(reply ?: "")
                super.onRealTimeNotificationSendListener(reply)
            }
        })


    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // The activity title is set again on each resume, so it still reads correctly when this
        // fragment comes back into view.
        activity.setTitle(getString(R.string.adminRealtimeNotification_notification))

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
        // Cleared so the fragment keeps no reference to the activity after it is detached.
        mListener = null
    }

    fun onButtonPressed(uri: Uri) {
        if (mListener != null) {
            mListener!!.onFragmentInteraction(uri)
        }
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        // Simple name of the companion class itself
        @JvmStatic
        val TAG: String = AdminRealTimeNotificationsFragment::class.java.simpleName
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        /**
         * The parameters are stored in the arguments bundle and read back into mParam1 and mParam2
         * in onCreate.
         */
        fun newInstance(param1: String, param2: String): AdminRealTimeNotificationsFragment {
            val fragment = AdminRealTimeNotificationsFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }

        /**
         * The bundle is empty, so mParam1 and mParam2 stay null.
         */
        fun newInstance(): AdminRealTimeNotificationsFragment {
            val fragment = AdminRealTimeNotificationsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Returns early with inline errors, and sends only when both fields are non-empty.
     */
    private fun attemptLogin() { // Reset errors.
        // Clears errors from the previous attempt so that only the current problems are shown.
        tilTitle?.setError(null)
        tilMessage?.setError(null)

        // Read the values entered in the form.
        val title = etTitle?.text.toString()
        val message: String = etMessage?.text.toString()
        var cancel = false
        var focusView: View? = null // Check for a non-empty message.


        // The message is checked first and the title second. If both are empty, focusView ends up
        // on the title, because that check runs last.
        if (TextUtils.isEmpty(message)) {
            tilMessage?.setError(getString(R.string.error_field_required))
            focusView = tilMessage
            cancel = true
        }

        if (TextUtils.isEmpty(title)) {
            tilTitle?.setError(getString(R.string.error_field_required))
            focusView = tilTitle
            cancel = true
        }

        if (cancel) { // There was an error; don't send and focus the first
            // form field with an error.
            focusView?.requestFocus()
            // Clears any earlier server reply so that the status does not describe a send that did
            // not happen.
            tvSendStatus?.setText("")
        } else { // Send the notification to the selected topic.

            HelperMyViews.hideSoftKeyboard(activity)
            // Turns the spinner's friendly name back into its enum entry. The lookup only receives
            // names built from the spinner list, which never includes MaxT.
            val notificationTopicFCM = ConstAppollution.NotificationTopicFCM.findNotificationTopicFCMByTopicFriendName(spnTopics?.selectedItem as String?)
            // Reads the fields again instead of reusing title and message. Nothing changes them in
            // between, so the values match.
            sendNotification(etTitle?.text.toString(), etMessage?.text.toString(), notificationTopicFCM)
        }
    }

}
