/*
 * Thin facade that gets an IUacUpgrade from UacUpgradeFactory on init and forwards calls to it.
 * Before init or after unInit, every call does nothing. In that state the device list is null and
 * findDfuDevice is false.
 */
package com.vellavio.usbaudio

import android.content.Context
import com.vellavio.uac.IUacUpgrade
import com.vellavio.uac.UacUpgradeFactory
import com.vellavio.usbaudiobase.UacUpgradeCallback
import com.vellavio.usbaudiobase.UacUpgradeDevice

class UacUpgradeControl {
     var uacUpgrade: IUacUpgrade? = null
    fun init(context: Context?){
        uacUpgrade = UacUpgradeFactory.create()
        uacUpgrade?.init(context)
    }
    fun unInit(){
        uacUpgrade?.uninit()
        uacUpgrade = null
    }

    /**
     * Returns null, not an empty list, when uninitialized. Once initialized, the inner layer
     * substitutes an empty list for a missing handler list.
     */
    fun getDeviceList(): List<UacUpgradeDevice>? {
       return  uacUpgrade?.getAudioDeviceList()
    }

    fun startUpgrade(
        device: UacUpgradeDevice,
        path: String?,
        callback: UacUpgradeCallback?
    ) {
        uacUpgrade?.startUpgrade(device, path, callback)
    }
    fun findDfuDevice() :Boolean{
        return uacUpgrade?.findDfuDevice()?: false
    }
    fun repairDfuDevice(path: String?, callback: UacUpgradeCallback?) {
        uacUpgrade?.repairDfuDevice(path, callback)
    }
}
