/*
 * Callback that receives a list of Android UsbDevice objects.
 */
package com.vellavio.mvccamera.listener;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface IUsbDeviceChangedListener {
    void onDeviceChanged(List<UsbDevice> usbDeviceList);
}
