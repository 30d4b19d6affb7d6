/*
 * Shows a list of contact entries in a fragment whose instance is kept across configuration
 * changes. onCreateView inflates the layout and tints the title, onViewCreated attaches a list
 * adapter to the fragment's contactsUs, and onStart starts a background read of the local contact
 * data only while that list is still empty. The read runs on the IO dispatcher, and its result
 * replaces both the fragment's field and the adapter's data on the main thread, followed by a full
 * refresh. The companion's showFragment either adds a new instance under TAG or, when one is
 * already registered, pops the back stack through TAG and shows that same instance again.
 */
package daltara.max.appollution.modules.contactUs

import android.app.Fragment
import android.app.FragmentManager
import android.app.FragmentTransaction
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore
import daltara.max.apiadapter.models.ContactsUs
import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R
import daltara.max.appollution.utils.LogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ContactUsFragment : Fragment() {

    /**
     * Assigned in initViews, which runs from onCreateView and so before onViewCreated reads it.
     */
    lateinit private var rvContactsUs: RecyclerView
    private var viewModel: ContactUsViewModel? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Starts empty so the adapter can be built before any data arrives; because the instance is
     * retained, a loaded value outlives the view and is handed to the next adapter.
     */
    var contactsUs: ContactsUs = ContactsUs()
    private lateinit var contactsUsRecyclerAdapter: ContactsUsRecyclerAdapter

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d("")
        setHasOptionsMenu(true)

        // With the instance retained, contactsUs keeps its loaded entries across a rotation, so
        // the empty check in onStart skips a second read.
        retainInstance = true
        arguments?.let {
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.contact_us_fragment, container, /*attachToRoot*/ false)
        initViews(view)
        return view
    }

    private fun initViews(rootView: View) {
        val tvContactUsTitle = rootView.findViewById<TextView>(R.id.tvContactUsTitle)

        val context = ApplicationMy.getAppContext()

(        context.resources.getDrawable(R.drawable.background_border_customizable).mutate() as GradientDrawable).apply {
            // The drawable is mutated first so that this fill colour stays on this title and does
            // not reach other views that load the same drawable resource.
            setColor(resources.getColor(R.color.AntiqueWhite))
            tvContactUsTitle.background = this
        }

        rvContactsUs = rootView.findViewById(R.id.rvContactsUs)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        linearLayoutManager = LinearLayoutManager(activity)
        rvContactsUs.layoutManager = linearLayoutManager

        // The adapter starts with the current contactsUs; requestContactsUs later swaps in the
        // loaded object.
        contactsUsRecyclerAdapter = ContactsUsRecyclerAdapter(contactsUs)
        rvContactsUs.adapter = contactsUsRecyclerAdapter

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // A read that yields zero entries leaves the list empty, so the read is tried again on
        // every later onStart.
        if (contactsUs.contactsUs.size == 0) {
            requestContactsUs()
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    override fun onStop() {
        super.onStop()

    }

    companion object {

        @JvmStatic
        val TAG = ContactUsFragment::class.java.simpleName

        fun newInstance(): ContactUsFragment {
            val fragment = ContactUsFragment()
            return fragment
        }

        /**
         * Reuse of an existing instance depends on findFragmentByTag, so every instance shown here
         * is added or replaced under TAG.
         */
        fun showFragment(
                fragmentManager: FragmentManager,
                addToBackStack: Boolean = true
        ) {

            val fragmentTransaction = fragmentManager.beginTransaction()
            var forTabFragment =
                    fragmentManager.findFragmentByTag(ContactUsFragment.TAG) as ContactUsFragment?
            LogUtil.e("ContactUsFragment=$forTabFragment")
            // New-instance branch: the flip animations are set before add, and the back-stack
            // entry is recorded only when addToBackStack is true.
            if (forTabFragment == null) {
                fragmentTransaction.setCustomAnimations(
                        R.anim.card_flip_right_in,
                        R.anim.card_flip_right_out,
                        R.anim.card_flip_left_in,
                        R.anim.card_flip_left_out
                )
                forTabFragment = ContactUsFragment.newInstance()
                fragmentTransaction.add(R.id.content_frame, forTabFragment, ContactUsFragment.TAG)
                if (addToBackStack)
                    fragmentTransaction.addToBackStack(ContactUsFragment.TAG)
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            } else {
                var backStr = "Before popping BackStackFragments:\n"
                // Walks from the top entry (highest index) down to 0, only to build the log text.
                for (i in fragmentManager.getBackStackEntryCount() - 1 downTo 0) {
                    val entry = fragmentManager.getBackStackEntryAt(i)
                    backStr += "[" + i + "]" + entry.name + "\n"
                }
                // Example: with entries [0]A, [1]ContactUsFragment, [2]B, the inclusive pop below
                // removes entries 2 and 1, leaving A, and the found instance is then added back on
                // top.
                LogUtil.e(backStr)
                // 1 = POP_BACK_STACK_INCLUSIVE
                if (!fragmentManager.popBackStackImmediate(ContactUsFragment.TAG, 1)) {
                    // The pop returns false when no entry named TAG exists, for example when the
                    // fragment was first shown with addToBackStack false; replace then swaps out
                    // whatever is in the frame.
                    fragmentTransaction.replace(R.id.content_frame, forTabFragment, ContactUsFragment.TAG)
                } else {
                    // the pop removed it: it is shown again on top
                    fragmentTransaction.add(R.id.content_frame, forTabFragment, ContactUsFragment.TAG)
                }
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                // Unlike the first branch, reshowing always records a back-stack entry, whatever
                // addToBackStack says.
                fragmentTransaction.addToBackStack(ContactUsFragment.TAG)
            }
            fragmentTransaction.commit()
        }
    }

    /**
     * The contacts are read on the IO thread. The adapter's list is swapped and notified on Main
     * after await.
     */
    private fun requestContactsUs() {
        // Load the contacts on the IO dispatcher, then refresh the list on the main thread
        GlobalScope.launch(Dispatchers.Main) {
            // The IO block builds the store and reads contactsUsInfo; that value becomes the
            // result of the Deferred.
            val job = async(Dispatchers.IO) {
                val localStore = LocalFileEnvistaDataStore()
                val clientInfoResponse = localStore.contactsUsInfo
                LogUtil.e(clientInfoResponse.toString())
                clientInfoResponse
            }
            // The coroutine resumes on Main after await, so the field, the adapter data and
            // notifyDataSetChanged all change on the thread that draws the list.
            contactsUs = job.await()
            contactsUsRecyclerAdapter.contactsUs = contactsUs
            contactsUsRecyclerAdapter.notifyDataSetChanged()
        }
    }
}
