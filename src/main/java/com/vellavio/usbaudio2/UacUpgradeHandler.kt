/*
 * Finds USB audio devices that can take a firmware upgrade, and passes version queries and
 * upgrades to a control object made for each device. init fetches the audio and USB managers and
 * sets a gate flag, which is true only when a UVC device of camera type 19 is attached.
 * getAudioDeviceList checks that gate again, filters the audio devices and fills two parallel
 * lists whose positions match. Each returned UacUpgradeDevice stores its position as its address,
 * which later picks the matching MvcAudioDeviceInfo, so getAudioDeviceList must run before
 * getFwVersion or startUpgrade is called with that device. Devices already in DFU mode are found
 * and flashed through the same factory-made controls.
 */
package com.vellavio.usbaudio2

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.vellavio.mvcaudio.MvcAudioDeviceInfo
import com.vellavio.mvcaudio.MvcAudioDeviceManager
import com.vellavio.mvcaudio.NativeUsbAudioDevice
import com.vellavio.nativecamera.UVCCamera
import com.vellavio.usbaudio2.utils.HidUtil
import com.vellavio.usbaudiobase.UacGetFwVersionCallback
import com.vellavio.usbaudiobase.UacUpgradeCallback
import com.vellavio.usbaudiobase.UacUpgradeDevice

/**
 * Keeps the context for its whole life; unInit clears the managers and the gate but leaves the
 * context in place.
 */
class UacUpgradeHandler(private var context: Context?) {
    /**
     * Gate for the list, upgrade and DFU calls; checkAccessDevice recomputes it and unInit clears
     * it.
     */
    var hasAccessDevice = false
    var audiManager: MvcAudioDeviceManager? = null
    var usbManager: UsbManager? = null
    /**
     * Rebuilt together with uacMvcDeviceInfoList by getAudioDeviceList; entry i of each list
     * refers to the same device, and i is written as that UacUpgradeDevice's address.
     */
    var uacUpgradeDeviceList = ArrayList<UacUpgradeDevice>()
    var uacMvcDeviceInfoList = ArrayList<MvcAudioDeviceInfo>()

    fun init() {
        // Without a context neither manager can be fetched, so the gate stays closed and both
        // managers stay null.
        if (context == null) {
            hasAccessDevice = false
            return
        }
        audiManager = MvcAudioDeviceManager.getInstance(context)
        usbManager = context!!.getSystemService(Context.USB_SERVICE) as UsbManager?
        checkAccessDevice()
    }

    private fun checkAccessDevice() {
        // Reset first so that a true left over from an earlier scan does not survive once the
        // device is gone.
        hasAccessDevice = false
        if (usbManager == null) {
            return
        }
        val deviceList = usbManager!!.deviceList

        for (device in deviceList.values) {
            if (HidUtil.isUvcDevice(device)) {
                // Only UVC devices are looked up; the first one whose type code is 19 opens the
                // gate and ends the scan.
                val cameraType = UVCCamera.GetDeviceCameraType(device.vendorId, device.productId, "", "")
                if (cameraType == 19) {
                    hasAccessDevice = true
                    break
                }
            }
        }
    }

    fun unInit() {
        hasAccessDevice = false
        audiManager = null
        usbManager = null
    }

    fun getAudioDeviceList(): List<UacUpgradeDevice> {
        // Scans again on each call, so unplugging the gating camera makes this return an empty
        // list.
        checkAccessDevice()
        if (!hasAccessDevice) {
            return ArrayList()
        }
        // Both lists are cleared before refilling, so an address from an earlier call may now
        // point at a different device.
        uacUpgradeDeviceList.clear()
        uacMvcDeviceInfoList.clear()
        // Asks for devices with the filter value 17; a null or empty result gives an empty list.
        var audioDeviceList = audiManager?.getDevices(17)
        if (audioDeviceList != null && audioDeviceList.isNotEmpty()) {
            var index = 0
            for (deviceInfo in audioDeviceList) {
                if (!isSupportFwUpgrade(deviceInfo!!)) {
                    continue
                }
                // index only advances for devices that pass both checks, so addresses have no
                // gaps: with three devices where the middle one fails, the kept two get addresses
                // 0 and 1.
                val usbDevice = deviceInfo.usbDevice ?: continue
                uacMvcDeviceInfoList.add(deviceInfo)
                val uacUpgradeDevice = UacUpgradeDevice(usbDevice.vendorId, usbDevice.productId, usbDevice.productName.toString(), index)
                uacUpgradeDeviceList.add(uacUpgradeDevice)
                index++
            }
        }
        // Returns a copy so callers cannot change the lists that the address lookups rely on.
        return ArrayList(uacUpgradeDeviceList)
    }

    fun getFwVersion(device: UacUpgradeDevice?, callback: UacGetFwVersionCallback) {
        if (device == null) {
            callback.onFwVersion("")
            return
        }
        val deviceInfoIndex = device.address
        // The address is used as a position in uacMvcDeviceInfoList; a value past its end means
        // the list changed or was never built, and this is reported as an empty version string.
        if (deviceInfoIndex >= uacMvcDeviceInfoList.size) {
            callback.onFwVersion("")
            return
        }

        val mvcDeviceInfo = uacMvcDeviceInfoList[deviceInfoIndex]
        val uacDeviceUpgradeControl = getUacDeviceUpgradeControl(mvcDeviceInfo)
        if (uacDeviceUpgradeControl == null) {
            callback.onFwVersion("")
            return
        }
        val usbDevice = getUsbDevice(mvcDeviceInfo)
        if (usbDevice == null) {
            callback.onFwVersion("")
            return
        }
        // The control reports the version to the callback itself; each early exit above reports an
        // empty string instead.
        uacDeviceUpgradeControl.getFwVersion(context, usbDevice, callback)
    }

    fun startUpgrade(device: UacUpgradeDevice, path: String?, callback: UacUpgradeCallback?) {
        if (path.isNullOrEmpty()) {
            callback?.onUpdateStatus(0, UacUpgradeError.INVALID_PARAM.ordinal)
            return
        }
        // hasAccessDevice holds the result of the last check from init or getAudioDeviceList; this
        // method does not scan again.
        if (!hasAccessDevice) {
            callback?.onUpdateStatus(0, UacUpgradeError.DEVICE_NOT_FOUND.ordinal)
            return
        }
        val deviceInfoIndex = device.address
        if (deviceInfoIndex >= uacMvcDeviceInfoList.size) {
            callback?.onUpdateStatus(0, UacUpgradeError.INVALID_PARAM.ordinal)
            return
        }
        val mvcDeviceInfo = uacMvcDeviceInfoList[deviceInfoIndex]
        val usbDevice = mvcDeviceInfo.usbDevice
        if (usbDevice == null) {
            callback?.onUpdateStatus(0, UacUpgradeError.INVALID_PARAM.ordinal)
            return
        }
        // Refuses an address whose slot now holds a different vendor or product, as happens after
        // the list is rebuilt with other devices.
        if (usbDevice.vendorId != device.vid || usbDevice.productId != device.pid) {
            callback?.onUpdateStatus(0, UacUpgradeError.INVALID_PARAM.ordinal)
            return
        }
        // Passes the handler's own context to the overload that does the work.
        startUpgrade(context, mvcDeviceInfo, path, callback)
    }

    fun findDfuDevice(): Boolean {
        if (!hasAccessDevice) {
            return false
        }
        var dfuUsbDeviceList = findAudioDfu(context)
        return !(dfuUsbDeviceList == null || dfuUsbDeviceList.isEmpty())
    }

    // Upgrades the first DFU device found with the given firmware file
    fun repairDfuDevice(path: String?, callback: UacUpgradeCallback?) {
        if (path.isNullOrEmpty()) {
            callback?.onUpdateStatus(0, UacUpgradeError.INVALID_PARAM.ordinal)
            return
        }
        if (!hasAccessDevice) {
            callback?.onUpdateStatus(0, UacUpgradeError.DEVICE_NOT_FOUND.ordinal)
            return
        }
        var dfuUsbDeviceList = findAudioDfu(context)
        // The list merges every control's DFU results in factory order, so index 0 is the first
        // device of the first control that reports one.
        if (dfuUsbDeviceList.isNotEmpty()) {
            startUpgradeFromDfu(context, dfuUsbDeviceList[0], path, callback)
        } else {
            callback?.onUpdateStatus(0, UacUpgradeError.DEVICE_NOT_FOUND.ordinal)
        }
    }

    fun isSupportFwUpgrade(deviceInfo: MvcAudioDeviceInfo): Boolean {
        // A device qualifies when its audio type is 3, or when its type is 1 and it exposes both
        // UAC and HID.
        return isMA402Device(deviceInfo) || isMA16Device(deviceInfo)
    }

    fun getFwVersion(deviceInfo: MvcAudioDeviceInfo, callback: UacGetFwVersionCallback) {
        val uacDeviceUpgradeControl = getUacDeviceUpgradeControl(deviceInfo)
        if (uacDeviceUpgradeControl == null) {
            callback.onFwVersion("")
            return
        }
        val usbDevice = getUsbDevice(deviceInfo)
        if (usbDevice == null) {
            callback.onFwVersion("")
            return
        }
        uacDeviceUpgradeControl.getFwVersion(context, usbDevice, callback)
    }

    /**
     * Unlike the address-based overload, this one makes no checks of its own and returns without
     * calling back when no control or USB device is available.
     */
    fun startUpgrade(context: Context?, deviceInfo: MvcAudioDeviceInfo, path: String?, callback: UacUpgradeCallback?) {
        val uacDeviceUpgradeControl = getUacDeviceUpgradeControl(deviceInfo)
        if (uacDeviceUpgradeControl == null) {
            return
        }
        val usbDevice = getUsbDevice(deviceInfo)
        if (usbDevice == null) {
            return
        }
        uacDeviceUpgradeControl.startUpgrade(context, usbDevice, path, callback)
    }

    fun findAudioDfu(context: Context?): ArrayList<UsbDevice> {
        val allDfuUsbDeviceList = ArrayList<UsbDevice>()
        // Checks only usbManager, so a handler that was never initialised returns an empty list;
        // the context is handed to each control as given.
        if (usbManager == null) {
            return allDfuUsbDeviceList
        }
        // Queries every control the factory can make, so results are not limited to one model;
        // null entries are dropped.
        val allUacUpgradeControl = UacUpgradeControlFactory.createAll()
        for (uacUpgradeControl in allUacUpgradeControl) {
            val dfuUsbDeviceList = uacUpgradeControl.findDfuDevice(context)
            if (dfuUsbDeviceList != null && dfuUsbDeviceList.isNotEmpty()) {
                for (dfuUsbDevice in dfuUsbDeviceList) {
                    if (dfuUsbDevice != null) {
                        allDfuUsbDeviceList.add(dfuUsbDevice)
                    }
                }
            }
        }
        return allDfuUsbDeviceList
    }

    fun findAudioDfu(context: Context?, vid: Int, pid: Int): Array<UsbDevice?>? {
        // Types 1 and 3 search for any DFU device of that control, types 2 and 4 narrow the search
        // by vid and pid, and other types give null.
        val deviceType = NativeUsbAudioDevice.getAudioDeviceType(vid, pid)
        val uacDeviceUpgradeControl = getUacDeviceUpgradeControl(vid, pid)
        if (uacDeviceUpgradeControl == null) {
            return null
        }
        return when (deviceType) {
            1, 3 -> uacDeviceUpgradeControl.findDfuDevice(context)
            2, 4 -> uacDeviceUpgradeControl.findDfuDevice(context, vid, pid)
            else -> null
        }
    }

    fun startUpgradeFromDfu(context: Context?, device: UsbDevice?, path: String?, callback: UacUpgradeCallback?) {
        if (device == null) {
            return
        }
        // The control is chosen from the DFU device's own vendor and product ids.
        val uacDeviceUpgradeControl = getUacDeviceUpgradeControl(device.vendorId, device.productId)
        if (uacDeviceUpgradeControl == null) {
            return
        }
        uacDeviceUpgradeControl.startUpgradeFromDfu(context, device, path, callback)
    }

    private fun getUsbDevice(deviceInfo: MvcAudioDeviceInfo): UsbDevice? {
        // Entries not backed by USB give null, which makes every caller treat them as unsupported.
        if (!deviceInfo.isUsbDevice) {
            return null
        }
        return deviceInfo.usbDevice
    }

    private fun isMA402Device(deviceInfo: MvcAudioDeviceInfo): Boolean {
        val usbDevice = getUsbDevice(deviceInfo) ?: return false
        val uacDeviceType = NativeUsbAudioDevice.getAudioDeviceType(usbDevice.vendorId, usbDevice.productId)
        return uacDeviceType == 3
    }

    private fun isMA16Device(deviceInfo: MvcAudioDeviceInfo): Boolean {
        val usbDevice = getUsbDevice(deviceInfo) ?: return false
        val vid = usbDevice.vendorId
        val pid = usbDevice.productId
        // A type-1 device counts only when it is a UAC and HID composite.
        val isCompositeDevice = HidUtil.isUacAndHidDevice(usbDevice)
        if (!isCompositeDevice) {
            return false
        }
        val uacDeviceType = NativeUsbAudioDevice.getAudioDeviceType(vid, pid)
        return uacDeviceType == 1
    }

    private fun getUacDeviceUpgradeControl(deviceInfo: MvcAudioDeviceInfo): IUacUpgradeControl? {
        val usbDevice = getUsbDevice(deviceInfo) ?: return null
        return UacUpgradeControlFactory.create(usbDevice)
    }

    private fun getUacDeviceUpgradeControl(vid: Int, pid: Int): IUacUpgradeControl? {
        return UacUpgradeControlFactory.create(vid, pid)
    }
}
