// Stand-in for the USB DFU device control of the camera library (watching USB devices, asking for
// permission, DFU downloads); no USB device can be reached here, so it reports none and refuses
// every request.
package com.vellavio.mvccamera.FwUpgrade;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.vellavio.mvccamera.listener.IDfuDownloadImageListener;
import com.vellavio.mvccamera.listener.IUsbDeviceChangedListener;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UsbDfuDeviceControl {
    public void initUsbManager(Context context) {
    }

    /**
     * Reports the (empty) device list at once.
     */
    public void registerUsbManager(boolean onlyDfu, IUsbDeviceChangedListener listener) {
        listener.onDeviceChanged(new ArrayList<>());
    }

    public void unregisterUsbManager() {
    }

    public void destroyUsbManager() {
    }

    /**
     * Permission is never granted: the listener hears onCancel.
     */
    public void requestPermission(UsbDevice device, USBMonitor.OnDeviceConnectListener listener) {
        listener.onCancel(device);
    }

    public List<UsbDfuDevice> getDfuList(UsbDevice device) {
        return new ArrayList<>();
    }

    public boolean downLoadDfuImage(UsbDfuDevice dfuDevice, File file, IDfuDownloadImageListener listener) {
        return false;
    }

    public void breakDownLoadDfuImage() {
    }

    public boolean resetDeviceFromDfuMode(UsbDevice device) {
        return false;
    }
}
