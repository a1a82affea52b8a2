/*
 * Per-chip upgrade contract on raw UsbDevice handles. The MA16 and MA402 controls returned by
 * UacUpgradeControlFactory implement it. DFU lookup can scan generally or filter by vendor and
 * product id, returning nullable arrays. Firmware reads and both upgrade paths report through
 * callbacks.
 */
package com.vellavio.usbaudio2

import android.content.Context
import android.hardware.usb.UsbDevice
import com.vellavio.usbaudiobase.UacGetFwVersionCallback
import com.vellavio.usbaudiobase.UacUpgradeCallback

interface IUacUpgradeControl {
    fun findDfuDevice(context: Context?): Array<UsbDevice?>?
    fun findDfuDevice(context: Context?, vid: Int, pid :Int): Array<UsbDevice?>?
    fun getFwVersion(
            context: Context?,
            device: UsbDevice,
            callback: UacGetFwVersionCallback
    )
    fun startUpgrade(
            context: Context?,
            device: UsbDevice,
            path: String?,
            callback: UacUpgradeCallback?
    )
    fun startUpgradeFromDfu(
            context: Context?,
            device: UsbDevice,
            path: String?,
            callback: UacUpgradeCallback?
    )
}
