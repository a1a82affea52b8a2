/*
 * Upgrade contract that UacUpgradeControl drives. Call init before the other methods and uninit
 * after them. Firmware versions, upgrade progress and DFU repair outcomes come back through
 * callbacks, not return values.
 */
package com.vellavio.uac

import android.content.Context
import com.vellavio.usbaudiobase.UacGetFwVersionCallback
import com.vellavio.usbaudiobase.UacUpgradeCallback
import com.vellavio.usbaudiobase.UacUpgradeDevice

interface IUacUpgrade {
    fun init(context: Context?)
    fun uninit()
    fun getAudioDeviceList(): List<UacUpgradeDevice>
    fun getFwVersion(
        device: UacUpgradeDevice?,
        callback: UacGetFwVersionCallback
    )

    fun startUpgrade(
        device: UacUpgradeDevice,
        path: String?,
        callback: UacUpgradeCallback?
    )
    fun findDfuDevice(): Boolean
    fun repairDfuDevice(path: String?, callback: UacUpgradeCallback?)
}
