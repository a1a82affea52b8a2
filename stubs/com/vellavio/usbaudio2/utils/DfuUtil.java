// Stand-in for the USB DFU (device firmware upgrade) transfers of the audio upgrade library; no DFU
// device can be reached here, so it finds none and every download fails.
package com.vellavio.usbaudio2.utils;

import android.hardware.usb.UsbDevice;

import com.vellavio.mvccamera.FwUpgrade.UsbDfuDevice;
import com.vellavio.mvccamera.listener.IDfuDownloadImageListener;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DfuUtil {
    /** Block size of the DFU downloads, for every instance; no download is made here. */
    private static int bufferSize;

    public static void setBufferSize(int size) {
        bufferSize = size;
    }

    public boolean isDfuModeDevice(UsbDevice device) {
        return false;
    }

    public List<UsbDfuDevice> getDfuList(UsbDevice device) {
        return new ArrayList<>();
    }

    public void downLoadDfuImage(UsbDevice device, UsbDfuDevice dfuDevice, USBMonitor.UsbControlBlock ctrlBlock,
                                 File file, IDfuDownloadImageListener listener) {
        listener.onResult(false);
    }

    public void resetDeviceFromDfuMode(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
    }
}
