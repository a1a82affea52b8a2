/*
 * Wraps a libaums UsbMassStorageDevice and reads vendor ID, product ID, device ID and name from
 * its Android UsbDevice; only code in this package can create one, as the constructor is
 * package-private.
 */
package com.vellavio.mvccamera.FwUpgrade;

import com.github.mjdev.libaums.UsbMassStorageDevice;

public class USBStorageDevice {
    UsbMassStorageDevice d;

    /*package*/ USBStorageDevice(UsbMassStorageDevice d) {
        this.d = d;
    }

    protected UsbMassStorageDevice getUsbMassStorageDevice() {
        return d;
    }

    public int getVendorId() {
        return d.getUsbDevice().getVendorId();
    }

    public int getProductId() {
        return d.getUsbDevice().getProductId();
    }

    public int getDeviceId() {
        return d.getUsbDevice().getDeviceId();
    }

    public String getDeviceName() {
        return d.getUsbDevice().getDeviceName();
    }
}
