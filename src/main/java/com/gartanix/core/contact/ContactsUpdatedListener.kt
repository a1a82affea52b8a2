/*
 * ContactsManager calls this after each fetch; the stub ignores it.
 */
package com.gartanix.core.contact

interface ContactsUpdatedListener {
    fun onContactsUpdated()
}

open class ContactsUpdatedListenerStub : ContactsUpdatedListener {
    override fun onContactsUpdated() {}
}
