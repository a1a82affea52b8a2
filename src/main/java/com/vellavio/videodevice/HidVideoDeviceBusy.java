/*
 * Answers whether a USB camera is already streaming by asking it over HID once permission is
 * granted, and hands the question to V4l2VideoDeviceBusy when the HID answer is inconclusive. The
 * result arrives through the listener, not as a return value.
 */
package com.vellavio.videodevice;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.vellavio.hid.IVideoHidDevice;
import com.vellavio.hid.UsbHidDeviceControl;
import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;

public class HidVideoDeviceBusy extends IVideoDeviceBusy {
    private IVideoHidDevice mHidDevice = null;
    private UsbDeviceConnection mConnection = null;
    private UsbDevice mUsbDevice;
    private UsbHidDeviceControl mHidDeviceControl;

    public HidVideoDeviceBusy(UsbDevice usbDevice, UsbHidDeviceControl usbHidDeviceControl) {
        mUsbDevice = usbDevice;
        mHidDeviceControl = usbHidDeviceControl;
        mHidDevice = IVideoHidDevice.getInstance(mUsbDevice);
    }

    @Override
    public void isBusy(final IOperateListener iOperateListener) {
        mHidDeviceControl.requestPermission(mHidDevice, new USBMonitor.OnDeviceConnectListener() {
            @Override
            public void onAttach(UsbDevice device) {

            }

            @Override
            public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                // The connection is kept in a field so onDisconnect can close it.
                mConnection = ctrlBlock.getConnection();

                int nProcessStatus = mHidDevice.getStreamState(mConnection);

                boolean isStreaming = false;

                // A failed HID read is reported as busy.
                if (nProcessStatus < 0) {
                    isStreaming = true;
                } else {
                    // Status 1 means streaming and 0 or other values not streaming; 2 hands the
                    // same listener to the V4L2 check, so this callback does not answer it.
                    if (nProcessStatus == 2) {
                        // state unknown over HID, ask through V4L2 instead
                        V4l2VideoDeviceBusy v4l2VideoDeviceBusy = new V4l2VideoDeviceBusy(mUsbDevice);
                        v4l2VideoDeviceBusy.isBusy(iOperateListener);
                        return;
                    }

                    isStreaming = nProcessStatus == 1;
                }

                if (iOperateListener != null) {
                    iOperateListener.OnFinished(isStreaming);
                }
            }

            @Override
            public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
                if (mConnection != null) {
                    mConnection.close();
                }
                mConnection = null;
            }

            @Override
            public void onDettach(UsbDevice device) {

            }

            @Override
            public void onCancel(UsbDevice device) {
                // Denied permission is reported as busy, so callers treat a device they could not
                // query as in use.
                if(iOperateListener != null){
                    iOperateListener.OnFinished(true);
                }
            }
        });
    }
}
