package com.vellavio.utils;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

/**
 * Reads a USB device's interface descriptors to tell USB Audio Class devices and their directions.
 */
public class USBUtils {
    /**
     * Audio interface subclass that carries the sound streams.
     */
    private static final int AUDIO_SUBCLASS_STREAMING = 2;

    /**
     * Usage type bits of an endpoint's attributes, and the value marking a feedback endpoint.
     */
    private static final int ENDPOINT_USAGE_MASK = 0x30;
    private static final int ENDPOINT_USAGE_FEEDBACK = 0x10;

    public static boolean isUACDevice(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a streaming interface has an IN endpoint (the device records).
     */
    public static boolean isUACInputDevice(UsbDevice device) {
        return hasStreamingEndpoint(device, UsbConstants.USB_DIR_IN);
    }

    /**
     * True when a streaming interface has an OUT endpoint (the device plays).
     */
    public static boolean isUACOutputDevice(UsbDevice device) {
        return hasStreamingEndpoint(device, UsbConstants.USB_DIR_OUT);
    }

    private static boolean hasStreamingEndpoint(UsbDevice device, int direction) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() != UsbConstants.USB_CLASS_AUDIO
                    || usbInterface.getInterfaceSubclass() != AUDIO_SUBCLASS_STREAMING) {
                continue;
            }
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                if (endpoint.getDirection() == direction
                        && (endpoint.getAttributes() & ENDPOINT_USAGE_MASK) != ENDPOINT_USAGE_FEEDBACK) {
                    return true;
                }
            }
        }
        return false;
    }
}
