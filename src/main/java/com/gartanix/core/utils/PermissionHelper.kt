/*
 * A single helper is created on first `get()` from the application context. Each check asks the
 * system at call time, so a permission granted later shows up on the next call.
 */
package com.gartanix.core.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.gartanix.core.LinphoneApplication.Companion.coreContext

/** Tells whether the app holds the permissions the calls and contacts need. */
class PermissionHelper private constructor(private val context: Context) {
    companion object {
        @Volatile
        private var instance: PermissionHelper? = null

        /**
         * Double-checked locking on the volatile field creates the helper once. The first call
         * needs `coreContext` to be initialised.
         */
        fun get(): PermissionHelper =
            instance ?: synchronized(this) { instance ?: PermissionHelper(coreContext.context).also { instance = it } }
    }

    private fun hasPermission(permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    fun hasRecordAudioPermission(): Boolean = hasPermission(Manifest.permission.RECORD_AUDIO)

    fun hasCameraPermission(): Boolean = hasPermission(Manifest.permission.CAMERA)

    fun hasReadContactsPermission(): Boolean = hasPermission(Manifest.permission.READ_CONTACTS)

    fun hasWriteContactsPermission(): Boolean = hasPermission(Manifest.permission.WRITE_CONTACTS)
}
