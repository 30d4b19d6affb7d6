/*
 * Contract for a source that exposes ContactsUs information.
 */
package daltara.max.apiadapter.data

import daltara.max.apiadapter.models.ContactsUs

interface ContactsUsDataStore {
    val contactsUsInfo: ContactsUs
}
