/*
 * Each setter queues insert operations for Data rows of the raw contact whose id is
 * `friend.refKey` and returns the editor for chaining. `commit()` applies the whole queue as one
 * batch, optionally refetches all contacts, and empties the queue. The ref key must already hold
 * the raw contact id when a setter runs, because `insert` reads it then. `createAndroidContact`
 * gives such an id. Setters only add rows and do not remove rows the contact already has.
 */
package com.gartanix.core.contact

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import com.gartanix.core.LinphoneApplication.Companion.coreContext
import org.linphone.core.Friend
import org.linphone.core.tools.Log

/**
 * Writes a friend into the phone's contacts: the raw contact whose id is the friend's ref key gets
 * the names, organization, phone numbers, SIP addresses and picture set here when commit() runs.
 */
class NativeContactEditor(private val friend: Friend) {
    companion object {
        /** Creates an empty raw contact in the given sync account and returns its id (0 when it fails). */
        fun createAndroidContact(accountName: String, accountType: String): Long {
            // The raw contact is tied to the given sync account name and type.
            val values = android.content.ContentValues().apply {
                put(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
                put(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
            }
            val uri = coreContext.context.contentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values)
            // `parseId` takes the trailing id of the returned URI. A null URI gives 0.
            return if (uri == null) 0 else ContentUris.parseId(uri)
        }
    }

    /**
     * The pending changes. `commit()` empties them whether the batch succeeds or fails.
     */
    private val operations = ArrayList<ContentProviderOperation>()

    private fun insert(mimeType: String, vararg values: Pair<String, Any?>) {
        // The ref key is read now, so changing it later does not change operations already queued.
        val builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValue(ContactsContract.Data.RAW_CONTACT_ID, friend.refKey)
            .withValue(ContactsContract.Data.MIMETYPE, mimeType)
        values.forEach { builder.withValue(it.first, it.second) }
        operations.add(builder.build())
    }

    fun setFirstAndLastNames(firstName: String, lastName: String): NativeContactEditor {
        // Inserted even when both names are empty.
        insert(
            CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
            CommonDataKinds.StructuredName.GIVEN_NAME to firstName,
            CommonDataKinds.StructuredName.FAMILY_NAME to lastName
        )
        return this
    }

    fun setOrganization(organization: String): NativeContactEditor {
        if (organization.isNotEmpty()) {
            insert(CommonDataKinds.Organization.CONTENT_ITEM_TYPE, CommonDataKinds.Organization.COMPANY to organization)
        }
        return this
    }

    fun setPhoneNumbers(numbers: List<NumberOrAddressEditorData>): NativeContactEditor {
        for (number in numbers) {
            val value = number.newValue.value
            // Null or empty new values are skipped. Every number added is typed mobile.
            if (!value.isNullOrEmpty()) {
                insert(
                    CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    CommonDataKinds.Phone.NUMBER to value,
                    CommonDataKinds.Phone.TYPE to CommonDataKinds.Phone.TYPE_MOBILE
                )
            }
        }
        return this
    }

    fun setSipAddresses(addresses: List<NumberOrAddressEditorData>): NativeContactEditor {
        for (address in addresses) {
            val value = address.newValue.value
            // Null or empty new values are skipped. Every SIP address added is typed other.
            if (!value.isNullOrEmpty()) {
                insert(
                    CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE,
                    CommonDataKinds.SipAddress.SIP_ADDRESS to value,
                    CommonDataKinds.SipAddress.TYPE to CommonDataKinds.SipAddress.TYPE_OTHER
                )
            }
        }
        return this
    }

    fun setPicture(picture: ByteArray?): NativeContactEditor {
        // A null picture adds no photo row.
        if (picture != null) {
            insert(CommonDataKinds.Photo.CONTENT_ITEM_TYPE, CommonDataKinds.Photo.PHOTO to picture)
        }
        return this
    }

    /** Applies the changes; with updateFriend the friend's data is then read back from the contact. */
    fun commit(updateFriend: Boolean) {
        try {
            // If the batch throws, the exception is logged and no refetch runs.
            coreContext.context.contentResolver.applyBatch(ContactsContract.AUTHORITY, operations)
            if (updateFriend) {
                // Rereads every phone contact into the friend list, which also notifies the
                // contacts listeners.
                coreContext.fetchContacts()
            }
        } catch (e: Exception) {
            Log.e("[Native Contact Editor] Failed to commit changes: $e")
        }
        // Cleared after either outcome, so the next `commit()` does not resend these operations.
        operations.clear()
    }
}
