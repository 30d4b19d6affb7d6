/*
 * Binds each contact in a ContactsUs object to a list row that shows name, description, phone and
 * email. onCreateViewHolder inflates a row whose holder looks up its four text views once, and
 * onBindViewHolder passes the entry at that position to bindPhoto. The contactsUs property can be
 * replaced from outside; the list only redraws once the caller then notifies the adapter.
 */
package daltara.max.appollution.modules.contactUs

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import daltara.max.apiadapter.models.ContactUs
import daltara.max.apiadapter.models.ContactsUs
import daltara.max.appollution.R
import daltara.max.appollution.utils.LogUtil

import java.util.Locale

class ContactsUsRecyclerAdapter
(var contactsUs: ContactsUs) : RecyclerView.Adapter<ContactsUsRecyclerAdapter.ContactUsHolder>() {

    override fun getItemCount(): Int {
        // Read on every call, so after contactsUs is reassigned the count follows the new object.
        return contactsUs.contactsUs.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactUsHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_contact_us, parent, false)
        return ContactUsHolder(view)
    }

    override fun onBindViewHolder(holder: ContactUsHolder, position: Int) {
        val contatctUs: ContactUs = contactsUs.contactsUs[position]
        holder.bindPhoto(contatctUs)
    }

    class ContactUsHolder(private val cellView: View) : RecyclerView.ViewHolder(cellView), View.OnClickListener {

        lateinit var tvName: TextView
        lateinit var tvDescription: TextView
        lateinit var tvPhone: TextView
        lateinit var tvEmail: TextView

        init {
            // The whole row is clickable; the handler only writes a log line.
            cellView.setOnClickListener(this)
            tvName = cellView.findViewById<TextView>(R.id.tvName)
            tvDescription = cellView.findViewById<TextView>(R.id.tvDescription)
            tvPhone = cellView.findViewById<TextView>(R.id.tvPhone)
            tvEmail = cellView.findViewById<TextView>(R.id.tvEmail)
        }

        fun bindPhoto(contactUs: ContactUs) {
            var locale : String
            // Example: with the default locale en_US, this branch yields "en" from the tag
            // "en-US", while older versions yield "en_US" from toString.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // the infos are keyed by language ("en"), the tag's first part
                locale = Locale.getDefault().toLanguageTag().substringBefore('-')
            }else{
                locale = Locale.getDefault().toString()
            }

            val contactUsLocaled = contactUs.getLocalInfoByLocale(locale)
            // Falls back to the contact's own name and description when there is no localized info
            // or its name is empty.
            if (contactUsLocaled != null && contactUsLocaled?.name != "" ){
                tvName.text = contactUsLocaled.name
                tvDescription.text = contactUsLocaled.description
            }else {
                tvName.text = contactUs.name
                tvDescription.text = contactUs.description
            }
            // Both branches set visibility because holders are recycled, and a row hidden for one
            // contact must be shown again for the next.
            if (contactUs.phone != ""){
                tvPhone.visibility = View.VISIBLE
                tvPhone.text = contactUs.phone
            }else{
                tvPhone.visibility = View.GONE
            }
            tvEmail.text = contactUs.email
        }

        override fun onClick(v: View?) {
            LogUtil.e( "RecyclerView CLICK!")
        }
    }

}
