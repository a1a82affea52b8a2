/*
 * Represents one attached USB camera by its UsbDevice and an index, and answers identity and
 * capability questions about it. VID, PID, serial number and name are read from the UsbDevice,
 * with fixed fallbacks when none is held. Each capability query forwards those four values to a
 * static UVCCamera lookup. The class also carries per-device state set through protected
 * accessors: the USB control block, a main and a secondary UVCCamera handle, and connect and
 * disconnect listeners.
 */
package com.vellavio.mvccamera;

import android.hardware.usb.UsbDevice;
import android.os.Build;

import com.vellavio.nativecamera.UVCCamera;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;

public class Camera {
    private UsbDevice usbDevice;
    private int index;
    private USBMonitor.UsbControlBlock usbCtrlBlock = null;
    private IUsbDeviceConnectListener connectListener = null;
    private IUsbDeviceDisconnectListener disconnectListener = null;
    private UVCCamera uvcCamera = null;
    private UVCCamera uvcCameraSub = null;

    protected Camera(int index, UsbDevice device) {
        this.index = index;
        this.usbDevice = device;
    }

    public UsbDevice getUsbDevice() {
        return this.usbDevice;
    }

    public boolean isKnown() {
        // When both the platform and UsbDeviceControl.gTargetSdkVersion are 29 or higher, the
        // serial is passed as empty; otherwise getSerialNumber supplies it.
        if(Build.VERSION.SDK_INT >= 29 && UsbDeviceControl.gTargetSdkVersion >= 29) {
            return UVCCamera.isKnownDevice(getVID(), getPID(), "", getDeviceName());
        }
        return UVCCamera.isKnownDevice(getVID(), getPID(), getSerialNumber(), getDeviceName());
    }

    public boolean isSupportFaceTracking(){
        return UVCCamera.isSupportFaceTracking(getVID(), getPID(), getSerialNumber(), getDeviceName());
    }

    public boolean isSupportSoundTracking(){
        return UVCCamera.isSupportSoundTracking(getVID(), getPID(), getSerialNumber(), getDeviceName());
    }

    public boolean isSupportH264SVCT(){
        return UVCCamera.isSupportH264SVCT(getVID(), getPID(), getSerialNumber(), getDeviceName());
    }

    public boolean isSupportH265SVCT(){
        return UVCCamera.isSupportH265SVCT(getVID(), getPID(), getSerialNumber(), getDeviceName());
    }

    public int getSupportStreamCount() {
        return UVCCamera.getSupportStreamCount(getVID(), getPID(), getSerialNumber(), getDeviceName());
    }

    protected void setUsbCtrlBlock(USBMonitor.UsbControlBlock usbCtrlBlock) {
        this.usbCtrlBlock = usbCtrlBlock;
    }

    protected USBMonitor.UsbControlBlock getUsbCtrlBlock() {
        return usbCtrlBlock;
    }

    protected void setUvcCamera(UVCCamera uvcCamera) {
        this.uvcCamera = uvcCamera;
    }

    protected UVCCamera getUvcCamera(){
        return uvcCamera;
    }

    protected void setUvcCameraSub(UVCCamera uvcCamera) {
        this.uvcCameraSub = uvcCamera;
    }

    protected UVCCamera getUvcCameraSub(){
        return uvcCameraSub;
    }

    protected void setConnectListener(IUsbDeviceConnectListener listener){
        this.connectListener = listener;
    }

    protected IUsbDeviceConnectListener getConnectListener(){
        return connectListener;
    }

    protected void setDisconnectListener(IUsbDeviceDisconnectListener listener){
        this.disconnectListener = listener;
    }

    protected IUsbDeviceDisconnectListener getDisconnectListener(){
        return disconnectListener;
    }

    /**
     * Ignored while no UsbDevice is held, so the index only changes for a camera that has a
     * device.
     */
    protected void updateDeviceId(int deviceId) {
        if (this.usbDevice != null) {
            this.index = deviceId;
        }
    }

    /**
     * Returns 0 instead of the stored index when no UsbDevice is held.
     */
    public int getDeviceId() {
        int deviceId = 0;
        if (this.usbDevice != null) {
            deviceId = this.index;
        }
        return deviceId;
    }

    /**
     * Falls back to "UVC Camera" when the device reports no product name, and to "none" when there
     * is no device at all.
     */
    public String getDeviceName() {
        String deviceName = "none";
        if (this.usbDevice != null) {
            if (this.usbDevice.getProductName() != null) {
                deviceName = this.usbDevice.getProductName();
            } else {
                deviceName = "UVC Camera";
            }
        }
        return deviceName;
    }

    /**
     * VID and PID both fall back to 0 when there is no device.
     */
    public int getVID() {
        int vid = 0;
        if (this.usbDevice != null) {
            vid = this.usbDevice.getVendorId();
        }
        return vid;
    }

    public int getPID() {
        int pid = 0;
        if (this.usbDevice != null) {
            pid = this.usbDevice.getProductId();
        }
        return pid;
    }

    /**
     * Always empty on API 29 and above; below that, the device's serial number, or empty when it
     * reports none.
     */
    public String getSerialNumber() {
        String serialNumber = "";
        if (this.usbDevice != null) {
            if(Build.VERSION.SDK_INT >= 29) {
                serialNumber = "";
            } else {
                if(this.usbDevice.getSerialNumber() != null) {
                    serialNumber = this.usbDevice.getSerialNumber();
                } else {
                    serialNumber = "";
                }
            }
        }
        return serialNumber;
    }

    @Override
    public String toString() {
        // Calls getSupportStreamCount, so building this string performs a UVCCamera lookup; a VID
        // of 255, for example, prints as 0x00ff.
        return String.format("UsbDevice id %d: Name=%s Vid/Pid=0x%04x/0x%04x SupportStreamCount=%d",
                getDeviceId(), getDeviceName(), getVID(), getPID(), getSupportStreamCount());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Clears the device reference and sets the index to -1 when the object is finalised.
        this.usbDevice = null;
        index = -1;
    }

    /**
     * onConnect delivers the device, its control block and a createNew flag; onCancel delivers
     * only the device.
     */
    protected interface IUsbDeviceConnectListener{
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew);
        public void onCancel(UsbDevice device);
    }

    protected interface IUsbDeviceDisconnectListener{
        public void onDisconnect(UsbDevice usbDevice, USBMonitor.UsbControlBlock ctrlBlock);
    }

}
