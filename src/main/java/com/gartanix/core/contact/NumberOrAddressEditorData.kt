package com.gartanix.core.contact

import androidx.lifecycle.MutableLiveData

/** A phone number or SIP address of a contact being edited: its current value and the new one. */
class NumberOrAddressEditorData(val currentValue: String, val isSipAddress: Boolean) {
    val newValue = MutableLiveData(currentValue)
}
