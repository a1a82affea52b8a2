/*
 * Wraps a UacUpgradeHandler so that every operation can be called before init or after uninit.
 * Each method checks the handler and falls back to an empty list, an empty version string, false,
 * or a NO_INIT status callback. init builds and initializes the handler. uninit releases it and
 * clears the field, so later calls take those fallbacks.
 */
package com.vellavio.uac

import android.content.Context
import com.vellavio.usbaudio2.UacUpgradeError
import com.vellavio.usbaudio2.UacUpgradeHandler
import com.vellavio.usbaudiobase.UacGetFwVersionCallback
import com.vellavio.usbaudiobase.UacUpgradeCallback
import com.vellavio.usbaudiobase.UacUpgradeDevice

class UacUpgrade :IUacUpgrade{
    private var uacUpgradeHandler: UacUpgradeHandler? = null

    override fun init(context: Context?) {
        uacUpgradeHandler = UacUpgradeHandler(context)
        uacUpgradeHandler?.init()
    }

    override fun uninit() {
        uacUpgradeHandler?.unInit()
        uacUpgradeHandler = null
    }

    override fun getAudioDeviceList(): List<UacUpgradeDevice> {

        return uacUpgradeHandler?.getAudioDeviceList()?: ArrayList<UacUpgradeDevice>()
    }

    override fun getFwVersion(
        device: UacUpgradeDevice?,
        callback: UacGetFwVersionCallback
    ) {

        if (uacUpgradeHandler == null) {
            // The callback still fires when uninitialized, with an empty version.
            callback.onFwVersion("")
            return
        }
        uacUpgradeHandler?.getFwVersion(device, callback)
    }

    override fun startUpgrade(
        device: UacUpgradeDevice,
        path: String?,
        callback: UacUpgradeCallback?
    ) {
        if (uacUpgradeHandler == null) {
            if (callback != null) {
                // The error is sent as the enum ordinal, so NO_INIT arrives as 1. With a null
                // callback the failure is silent.
                callback.onUpdateStatus(0, UacUpgradeError.NO_INIT.ordinal)
            }
            return
        }
        uacUpgradeHandler?.startUpgrade(device, path, callback)
    }

    override fun findDfuDevice(): Boolean {
        if (uacUpgradeHandler == null) {
            return false
        }
        // The == true comparison turns a null result into false.
        return uacUpgradeHandler?.findDfuDevice() == true
    }

    override fun repairDfuDevice(path: String?, callback: UacUpgradeCallback?) {

        if (uacUpgradeHandler == null) {
            if (callback != null) {
                callback.onUpdateStatus(0, UacUpgradeError.NO_INIT.ordinal)
            }
            return
        }
        uacUpgradeHandler?.repairDfuDevice(path, callback)
    }
}
