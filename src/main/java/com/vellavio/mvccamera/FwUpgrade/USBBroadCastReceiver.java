/*
 * Maps each received intent's action to one listener method and passes on the device the intent
 * carries. Actions other than the three it checks are ignored. A permission answer is split into
 * granted and refused.
 */
package com.vellavio.mvccamera.FwUpgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Passes USB attach/detach broadcasts and the answer to USBStorageHelper's permission request
 * ("com.android.example.USB_PERMISSION") on to its listener.
 */
public class USBBroadCastReceiver extends BroadcastReceiver {
    /**
     * Must equal the action of the permission request's PendingIntent, or the answer never matches
     * the branch below.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private UsbListener usbListener;

    public interface UsbListener {
        void insertUsb(UsbDevice usbDevice);

        void removeUsb(UsbDevice usbDevice);

        void getReadUsbPermission(UsbDevice usbDevice);

        void failedReadUsb(UsbDevice usbDevice);
    }

    public void setUsbListener(UsbListener usbListener) {
        this.usbListener = usbListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        // With no listener set yet, or an intent without EXTRA_DEVICE, the broadcast is dropped
        // without any call.
        if (usbListener == null || usbDevice == null) {
            return;
        }
        String action = intent.getAction();
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            usbListener.insertUsb(usbDevice);
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            usbListener.removeUsb(usbDevice);
        } else if (ACTION_USB_PERMISSION.equals(action)) {
            // A missing EXTRA_PERMISSION_GRANTED extra counts as refused, because the default
            // passed here is false.
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                usbListener.getReadUsbPermission(usbDevice);
            } else {
                usbListener.failedReadUsb(usbDevice);
            }
        }
    }
}
