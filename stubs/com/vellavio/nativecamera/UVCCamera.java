/*
 * Stand-in for UVCCamera of the vellavio USB camera library: the Java face of its native USB
 * camera driver (libmvccamera), which is not in the tree. Written from its callers. There is no
 * driver and no table of known devices here: every device is an unknown plain UVC device with one
 * stream, and open() fails with UVC_ERROR_NOT_SUPPORTED, so the program's camera code takes its
 * no-camera path.
 */
package com.vellavio.nativecamera;

import com.vellavio.nativecamera.usbmonitor.USBMonitor;

public class UVCCamera {

    public static boolean isKnownDevice(int vid, int pid, String serialNumber, String deviceName) {
        return false;
    }

    public static boolean isSupportFaceTracking(int vid, int pid, String serialNumber, String deviceName) {
        return false;
    }

    public static boolean isSupportSoundTracking(int vid, int pid, String serialNumber, String deviceName) {
        return false;
    }

    public static boolean isSupportH264SVCT(int vid, int pid, String serialNumber, String deviceName) {
        return false;
    }

    public static boolean isSupportH265SVCT(int vid, int pid, String serialNumber, String deviceName) {
        return false;
    }

    public static int getSupportStreamCount(int vid, int pid, String serialNumber, String deviceName) {
        return 1;
    }

    /** -1: not a camera type the driver knows. */
    public static int GetDeviceCameraType(int vid, int pid, String serialNumber, String deviceName) {
        return -1;
    }

    public static boolean IsHi3519(int vid, int pid, String serialNumber, String deviceName) {
        return false;
    }

    public static boolean isSelfDfuDevice(int vid, int pid, String serialNumber, String deviceName, int dfuVid, int dfuPid) {
        return false;
    }

    /** Fails: there is no driver to open the device with. */
    public int open(USBMonitor.UsbControlBlock ctrlBlock) {
        return UVCError.UVC_ERROR_NOT_SUPPORTED;
    }

    public void destroy() {
    }

    // The calls below need an opened camera, which this stand-in never has.

    public int getStreamCount() {
        return 0;
    }

    /** The formats as JSON {"formats":[...]} (see Format.getFormatListFromString). */
    public String getSupportedFormats() {
        return null;
    }

    public String getFWVersion() {
        return "";
    }

    public String getFwSdkVersion() {
        return "";
    }

    public int startPreview(int streamIndex, int frameFormat, int width, int height, int fps, int bps, int gop,
                            IUVCCameraListener listener) {
        return UVCError.UVC_ERROR_NO_DEVICE;
    }

    public int stopPreview(int streamIndex) {
        return UVCError.UVC_ERROR_NO_DEVICE;
    }

    public int requestKeyFrame(int streamIndex) {
        return UVCError.UVC_ERROR_NO_DEVICE;
    }

    /** The frame that onFrame announced for a stream's buffer slot. */
    public byte[] getByteBuffer(int slot) {
        return null;
    }

    public int setDfuMode() {
        return UVCError.UVC_ERROR_NO_DEVICE;
    }

    public int reset() {
        return UVCError.UVC_ERROR_NO_DEVICE;
    }

    public int fwUpdate() {
        return UVCError.UVC_ERROR_NO_DEVICE;
    }

    public int getXuCommand(int unit, int selector, byte[] data, int length) {
        return UVCError.UVC_ERROR_NO_DEVICE;
    }

    public int setXuCommand(int unit, int selector, byte[] data, int length) {
        return UVCError.UVC_ERROR_NO_DEVICE;
    }
}
