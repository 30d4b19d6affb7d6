/*
 * Fragment that downloads message alerts and shows them in a list. onCreateView inflates the
 * layout and keeps the progress bar and list views in fields. onStart asks MessagesAlerts.DOWNLOAD
 * for the alerts and passes this fragment as the listener. When the callback arrives, it builds a
 * fresh adapter, installs it on the UI thread and hides the progress bar. A host activity that
 * implements OnFragmentInteractionListener receives the URIs passed to onButtonPressed.
 */
package daltara.max.appollution.modules.alerts_forecasts

import android.app.Fragment
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import daltara.max.apiadapter.models.MessageAlert
import daltara.max.apiadapter.models.MessagesAlerts
import daltara.max.appollution.R
import daltara.max.appollution.utils.LogUtil

class MessagesFragment : Fragment(), MessagesAlerts.MessagesAlertsReceivedListener{
    private var mParam1: String? = null
    private var mParam2: String? = null
    private var progressBar: ProgressBar? = null
    private var rvMessages: RecyclerView? = null
    private var messagesAlertsRecyclerViewAdapter: MessagesAlertsRecyclerViewAdapter? = null

    private var mListener: OnFragmentInteractionListener? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host does not have to implement the listener. Otherwise only an error is logged,
        // mListener stays null, and onButtonPressed does nothing.
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            LogUtil.e("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same instance is kept across configuration changes, so the parameter fields survive
        // while the views are rebuilt by onCreateView.
        retainInstance = true
        // Without arguments, both parameters stay null.
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_messages, container, false)
        progressBar = view?.findViewById<ProgressBar>(R.id.progressBar)
        rvMessages = view?.findViewById<RecyclerView>(R.id.rvMessages)
        // A LinearLayoutManager built with only a context lays rows out vertically.
        rvMessages?.layoutManager = LinearLayoutManager(activity)
        return view
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so coming back to the fragment requests the alerts again, and
        // the callback then replaces the adapter.
        MessagesAlerts.DOWNLOAD.getMessagesAlerts(true, this)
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
        // Clearing the reference stops the detached fragment from holding the activity.
        mListener = null
    }

    fun onButtonPressed(uri: Uri) {
        mListener?.onFragmentInteraction(uri)
    }


    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        /**
         * newInstance writes these keys and onCreate reads them, so both must use the same
         * strings.
         */
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        val TAG: String = MessagesFragment::class.java.simpleName
        @JvmField val TAGg: String = MessagesFragment::class.java.simpleName

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MessagesFragment.
         */
        fun newInstance(param1: String, param2: String): MessagesFragment {
            val fragment = MessagesFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }

        /**
         * With an empty bundle, getString returns null for both keys in onCreate, leaving both
         * parameters null.
         */
        fun newInstance() = MessagesFragment().apply {
            arguments = Bundle().apply { }
        }
    }

    override fun onMessagesAlertsReceivedListener(messagesAlertsList: List<MessageAlert>?) {
        // Each callback creates a new adapter that replaces any earlier list instead of updating
        // it in place.
        messagesAlertsRecyclerViewAdapter = MessagesAlertsRecyclerViewAdapter(messagesAlertsList)

        // The download may complete after the fragment has been detached
        activity?.runOnUiThread {
            rvMessages?.adapter = messagesAlertsRecyclerViewAdapter
            // The progress bar is hidden only here, so it stays visible until the first result
            // arrives, even when that result is null or empty.
            progressBar?.visibility = View.GONE
        }
    }


}// Required empty public constructor
