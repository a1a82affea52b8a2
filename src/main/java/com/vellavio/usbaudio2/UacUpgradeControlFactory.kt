/*
 * Picks the chip-specific upgrade control by asking NativeUsbAudioDevice for a type code from the
 * vendor and product ids. Codes 1 and 2 map to the MA16 control, and codes 3 and 4 map to the
 * MA402 control. Any other code yields null. createAll instead returns one instance of each, MA402
 * first.
 */
package com.vellavio.usbaudio2

import android.hardware.usb.UsbDevice
import com.vellavio.mvcaudio.NativeUsbAudioDevice
import com.vellavio.usbaudio2.MA16.UacUpgradeControlMA16
import com.vellavio.usbaudio2.MA402.UacUpgradeControlMA402

object UacUpgradeControlFactory {
    fun create(usbDevice: UsbDevice): IUacUpgradeControl?{
        val type = NativeUsbAudioDevice.getAudioDeviceType(usbDevice.vendorId, usbDevice.productId)
        var uacUpgradeControl: IUacUpgradeControl?= null
       when(type){
           1 ,
               2 ->  {uacUpgradeControl = UacUpgradeControlMA16()}
           3,
               4 ->{uacUpgradeControl = UacUpgradeControlMA402()}
       }
       return uacUpgradeControl

    }
    /**
     * Same mapping as create(UsbDevice), used when only the ids are known. Both copies of the type
     * table must be changed together.
     */
    fun create(vid: Int, pid: Int): IUacUpgradeControl?{
        val type = NativeUsbAudioDevice.getAudioDeviceType(vid, pid)
        var uacUpgradeControl: IUacUpgradeControl?= null
       when(type){
           1 ,
               2 ->  {uacUpgradeControl = UacUpgradeControlMA16()}
           3,
               4 ->{uacUpgradeControl = UacUpgradeControlMA402()}
       }
       return uacUpgradeControl

    }

    fun createAll(): ArrayList<IUacUpgradeControl> {
        val list = ArrayList<IUacUpgradeControl>()
        list.add(UacUpgradeControlMA402())
        list.add(UacUpgradeControlMA16())
        return list
    }
}
