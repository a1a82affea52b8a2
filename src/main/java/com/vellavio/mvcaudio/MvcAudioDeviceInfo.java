package com.vellavio.mvcaudio;

import android.hardware.usb.UsbDevice;
import android.media.AudioDeviceInfo;

/**
 * One audio device as the manager lists it: either a USB Audio Class side (flag 1 input, 2 output)
 * reached over raw USB, or a device the platform routes.
 */
public class MvcAudioDeviceInfo {
    private UsbAudioDeviceInfo mUsbDeviceInfo = null;
    private AudioDeviceInfo mNativeDeviceInfo = null;
    private int mFlag = 0;

    public MvcAudioDeviceInfo(UsbDevice usbDevice, int flag) {
        this.mUsbDeviceInfo = new UsbAudioDeviceInfo(usbDevice, flag);
        this.mFlag = flag;
    }

    public MvcAudioDeviceInfo(AudioDeviceInfo deviceInfo) {
        this.mNativeDeviceInfo = deviceInfo;
    }

    public boolean isUsbDevice() {
        return mUsbDeviceInfo != null;
    }

    /**
     * Null for USB entries.
     */
    public AudioDeviceInfo getNativeDeviceInfo() {
        return mNativeDeviceInfo;
    }

    /**
     * The key NativeUsbAudioMapper stores the device under; null for platform entries.
     */
    public String getNativeUsbDeviceKey() {
        return isUsbDevice() ? mUsbDeviceInfo.getUsbDeviceKey() : null;
    }

    /**
     * Null for platform entries.
     */
    public UsbDevice getUsbDevice() {
        return isUsbDevice() ? mUsbDeviceInfo.getUsbDevice() : null;
    }

    public CharSequence getProductName() {
        return isUsbDevice() ? mUsbDeviceInfo.getProductName() : mNativeDeviceInfo.getProductName();
    }

    /**
     * AudioDeviceInfo.getType(); USB entries are TYPE_USB_DEVICE.
     */
    public int getType() {
        return isUsbDevice() ? AudioDeviceInfo.TYPE_USB_DEVICE : mNativeDeviceInfo.getType();
    }

    public boolean isSource() {
        return isUsbDevice() ? mFlag == 1 : mNativeDeviceInfo.isSource();
    }

    public boolean isSink() {
        return isUsbDevice() ? mFlag != 1 : mNativeDeviceInfo.isSink();
    }
}
