// Stand-in for the MA402 microphone chip's upgrade protocol (control transfers to the chip); no
// such chip can be reached here, so no DFU zone is valid and every upgrade fails.
package com.vellavio.usbaudio2.MA402;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.vellavio.mvccamera.FwUpgrade.UsbDfuDevice;
import com.vellavio.usbaudio2.UacUpgradeError;
import com.vellavio.usbaudiobase.UacUpgradeCallback;

import java.io.File;
import java.util.List;

public class UacMA402Device implements IUacDevice {
    private UsbDevice usbDevice = null;
    private boolean isDfu = false;
    private UsbDeviceConnection connection = null;

    @Override
    public boolean isDfuZonesValid(List<? extends UsbDfuDevice> dfuDevices) {
        return false;
    }

    /**
     * Reports DEVICE_NOT_FOUND and returns its code.
     */
    @Override
    public int startUpgrade(File upgradeFile, UacUpgradeCallback callback) {
        callback.onUpdateStatus(0, UacUpgradeError.DEVICE_NOT_FOUND.ordinal());
        return UacUpgradeError.DEVICE_NOT_FOUND.ordinal();
    }

    @Override
    public void setUsbDevice(UsbDevice device, boolean isDfu) {
        this.usbDevice = device;
        this.isDfu = isDfu;
    }

    @Override
    public UsbDeviceConnection getConnection() {
        return connection;
    }

    @Override
    public void setConnection(UsbDeviceConnection connection) {
        this.connection = connection;
    }

    @Override
    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    @Override
    public boolean isDfuDevice() {
        return isDfu;
    }
}
