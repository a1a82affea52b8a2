// Stand-in for the HID side of the USB audio upgrade library (HID reports to the audio chip); no
// HID device can be reached here, so it finds none and every transfer fails.
package com.vellavio.usbaudio2.utils;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public class HidUtil {
    public static boolean isUvcDevice(UsbDevice device) {
        return false;
    }

    public static boolean isUacAndHidDevice(UsbDevice device) {
        return false;
    }

    public boolean hidIsUvcHidDevice(UsbDevice device) {
        return false;
    }

    public UsbInterface hidGetUsbInterface(UsbDevice device) {
        return null;
    }

    public UsbEndpoint hidGetHidEndpoint(UsbInterface usbInterface, boolean write) {
        return null;
    }

    public boolean claimInterface(UsbDeviceConnection connection, UsbInterface usbInterface) {
        return false;
    }

    public boolean hidWriteData(UsbDeviceConnection connection, UsbEndpoint endpoint, byte[] data) {
        return false;
    }
}
