/*
 * `fetchContacts()` queries the phone's Data rows of the phone-number and SIP-address kinds and
 * groups them by contact id. For each id it finds or creates one friend, clears it once and then
 * appends every row's value. Listeners are told after the query, or after a null cursor. They are
 * not told when READ_CONTACTS is missing. `findContactById` scans the default friend list, and
 * `fetchContacts` uses it to reuse a friend across fetches.
 */
package com.gartanix.core.contact

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import java.util.concurrent.CopyOnWriteArrayList
import org.linphone.core.Core
import org.linphone.core.Friend
import org.linphone.core.MagicSearch
import org.linphone.core.tools.Log

/**
 * The contacts: the phone's contacts copied into the Core's default friend list (one friend per
 * contact, its ref key being the contact id), searched with the Core's MagicSearch.
 */
class ContactsManager(private val context: Context, private val core: Core) {
    /**
     * One MagicSearch is created with the manager and kept for its lifetime.
     */
    val magicSearch: MagicSearch = core.createMagicSearch()

    /**
     * A copy-on-write list, so a listener may add or remove listeners while they are being
     * notified.
     */
    private val listeners = CopyOnWriteArrayList<ContactsUpdatedListener>()

    fun addListener(listener: ContactsUpdatedListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ContactsUpdatedListener) {
        listeners.remove(listener)
    }

    /**
     * A linear scan that returns the first friend whose ref key equals the id, or null.
     */
    fun findContactById(id: String): Friend? =
        core.defaultFriendList.friends.firstOrNull { it.refKey == id }

    /** Reads the phone's contacts (names, numbers, SIP addresses) into the friend list, then tells the listeners. */
    fun fetchContacts() {
        if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Log.e("[Contacts] READ_CONTACTS permission not granted, contacts not fetched")
            return
        }
        val projection = arrayOf(
            ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.DATA1
        )
        // The two placeholders are bound, in order, to the two content types in `args`.
        val selection = "${ContactsContract.Data.MIMETYPE} IN (?, ?)"
        val args = arrayOf(
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE
        )
        val friendList = core.defaultFriendList
        context.contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, args, null)?.use { cursor ->
            val fetched = HashMap<String, Friend>()
            while (cursor.moveToNext()) {
                val id = cursor.getString(0) ?: continue
                val value = cursor.getString(3) ?: continue
                // The first row of an id opens the friend, sets its ref key and name, and removes
                // its old numbers and addresses. Later rows of that id reuse it. For example,
                // contact 7 with two numbers and one SIP address is reset once and gets three
                // values.
                val friend = fetched.getOrPut(id) {
                    (findContactById(id) ?: core.createFriend().also { friendList.addFriend(it) }).apply {
                        edit()
                        refKey = id
                        name = cursor.getString(1)
                        addresses.forEach { removeAddress(it) }
                        phoneNumbers.forEach { removePhoneNumber(it) }
                    }
                }
                if (cursor.getString(2) == ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE) {
                    friend.addPhoneNumber(value)
                } else {
                    // An unparseable SIP address is skipped and the friend keeps the rest.
                    core.interpretUrl(value, false)?.let { friend.addAddress(it) }
                }
            }
            fetched.values.forEach { it.done() }
            Log.i("[Contacts] ${fetched.size} contacts fetched")
        }
        listeners.forEach { it.onContactsUpdated() }
    }
}
