/*
 * Stand-in for USBDeviceFilter of the vellavio USB camera library (com.vellavio.nativecamera),
 * whose sources and native library are not in the tree. Written from its callers: a USB device
 * filter that USBMonitor applies to the attached devices.
 */
package com.vellavio.nativecamera.usbmonitor;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

/**
 * -1 (numbers) or null (strings) match anything. The class, subclass and protocol match the
 * device's own or those of any of its interfaces.
 */
public class USBDeviceFilter {
    private final int mVendorId;
    private final int mProductId;
    private final int mClass;
    private final int mSubclass;
    private final int mProtocol;
    private final String mManufacturerName;
    private final String mProductName;
    private final String mSerialNumber;

    public USBDeviceFilter(int vendorId, int productId, int clasz, int subclass, int protocol,
                           String manufacturerName, String productName, String serialNumber) {
        mVendorId = vendorId;
        mProductId = productId;
        mClass = clasz;
        mSubclass = subclass;
        mProtocol = protocol;
        mManufacturerName = manufacturerName;
        mProductName = productName;
        mSerialNumber = serialNumber;
    }

    public boolean matches(UsbDevice device) {
        if (mVendorId != -1 && device.getVendorId() != mVendorId) return false;
        if (mProductId != -1 && device.getProductId() != mProductId) return false;
        if (mManufacturerName != null && !mManufacturerName.equals(device.getManufacturerName())) return false;
        if (mProductName != null && !mProductName.equals(device.getProductName())) return false;
        if (mSerialNumber != null && !mSerialNumber.equals(device.getSerialNumber())) return false;
        if (matchesClass(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol())) return true;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (matchesClass(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol())) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesClass(int clasz, int subclass, int protocol) {
        return (mClass == -1 || clasz == mClass)
                && (mSubclass == -1 || subclass == mSubclass)
                && (mProtocol == -1 || protocol == mProtocol);
    }
}
