/*
 * Describes one direction of a USB audio device. Identity comes from the UsbDevice, while formats,
 * channel counts and sample rates are read through the NativeUsbAudioDevice registered under this
 * object's key. A flag of 1 selects the input side and any other value the output side. Each
 * capability getter returns an empty array when no device is registered or the native query fails.
 */
package com.vellavio.mvcaudio;

import android.hardware.usb.UsbDevice;

class UsbAudioDeviceInfo {
    private int mFlag = 0;
    private String mProductName;
    private int mVendorId;
    private int mProductId;
    private String mDeviceKey;
    private UsbDevice mUsbDevice;

    public UsbAudioDeviceInfo(UsbDevice usbDevice, int flag) {
        this.mProductName = usbDevice.getProductName();
        this.mVendorId = usbDevice.getVendorId();
        this.mProductId = usbDevice.getProductId();
        // The empty string adds nothing: for vendor 1234, product 5678 and name
        // "/dev/bus/usb/001/002" the key is "1234/5678/dev/bus/usb/001/002".
        this.mDeviceKey = this.mVendorId + "/" + this.mProductId + "" + usbDevice.getDeviceName();
        this.mFlag = flag;
        this.mUsbDevice = usbDevice;
    }

    int[] getEncodings() {
        int outputFormat;
        NativeUsbAudioDevice device = NativeUsbAudioMapper.getDevice(this.mDeviceKey);
        if (device == null) {
            return new int[0];
        }
        if (this.mFlag == 1) {
            outputFormat = device.getInputFormat();
        } else {
            outputFormat = device.getOutputFormat();
        }
        // A non-positive value covers both the -1 failure code and a format of 0.
        if (outputFormat <= 0) {
            return new int[0];
        }
        // Maps the bit depth to an audio encoding
        if (outputFormat == 8) {
            outputFormat = 3;
        } else if (outputFormat == 16) {
            outputFormat = 2;
        } else {
            // Any depth other than 8 or 16, such as 24 or 32, gets the value 4.
            outputFormat = 4;
        }
        return new int[]{outputFormat};
    }

    public int[] getChannelCounts() {
        int outputChannels;
        NativeUsbAudioDevice device = NativeUsbAudioMapper.getDevice(this.mDeviceKey);
        if (device == null) {
            return new int[0];
        }
        if (this.mFlag == 1) {
            outputChannels = device.getInputChannels();
        } else {
            outputChannels = device.getOutputChannels();
        }
        if (outputChannels <= 0) {
            return new int[0];
        }
        return new int[]{outputChannels};
    }

    public int[] getChannelIndexMasks() {
        return new int[0];
    }

    public int[] getChannelMasks() {
        return new int[0];
    }

    public int[] getSampleRates() {
        int inputSamplesNum;
        NativeUsbAudioDevice device = NativeUsbAudioMapper.getDevice(this.mDeviceKey);
        if (device == null) {
            return new int[0];
        }
        if (this.mFlag == 1) {
            inputSamplesNum = device.getInputSamplesNum();
        } else {
            inputSamplesNum = device.getOutputSamplesNum();
        }
        if (inputSamplesNum <= 0) {
            return new int[0];
        }
        // One slot per reported rate; a failing per-index lookup leaves -1 in that slot.
        int[] sampleRates = new int[inputSamplesNum];
        for (int i = 0; i < inputSamplesNum; i++) {
            if (this.mFlag == 1) {
                sampleRates[i] = device.getInputSample(i);
            } else {
                sampleRates[i] = device.getOutputSample(i);
            }
        }
        return sampleRates;
    }

    public String getAddress() {
        return "";
    }

    public CharSequence getProductName() {
        return this.mProductName;
    }

    public UsbDevice getUsbDevice() {
        return this.mUsbDevice;
    }

    public String getUsbDeviceKey() {
        return this.mDeviceKey;
    }

    public int getId() {
        return -1;
    }
}
