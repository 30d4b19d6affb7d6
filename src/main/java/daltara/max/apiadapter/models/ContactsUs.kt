/*
 * Wraps the ContactUs entries that Gson reads from the JSON key contacts; the list is empty by
 * default.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class ContactsUs (
    @SerializedName("contacts")
    var contactsUs: List<ContactUs> = ArrayList()

    ){

    override fun toString(): String {
        // Appends the list's own toString, so an empty list prints ContactsUs[].
        return "ContactsUs"+contactsUs.toString()
    }

    companion object
}
