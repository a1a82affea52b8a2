/*
 * Declares a USB audio device that can be upgraded: it holds the USB device and connection, checks
 * DFU zones, and starts an upgrade that reports through a callback.
 */
package com.vellavio.usbaudio2.MA402

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection

import com.vellavio.mvccamera.FwUpgrade.UsbDfuDevice
import com.vellavio.usbaudiobase.UacUpgradeCallback

import java.io.File

interface IUacDevice {
    fun isDfuZonesValid(dfuDevices: List<UsbDfuDevice>): Boolean
    fun startUpgrade(upgradeFile: File, callback: UacUpgradeCallback): Int

    fun setUsbDevice(device: UsbDevice?, isDfu: Boolean)

    var connection: UsbDeviceConnection?
    val usbDevice: UsbDevice?
    val isDfuDevice: Boolean
}
