/*
 * Controls a camera whose preview comes from the V4l2VideoDeviceControl parent while its camera
 * features are read and written over a USB HID link. open asks UsbHidDeviceControl for permission
 * and, once the connection arrives and the camera is valid, keeps that connection and sets the
 * inherited isOpen flag; close clears the flag and releases the connection. Each feature method
 * first passes checkOpen, then forwards to the IVideoHidDevice with the stored connection and
 * turns its integer status into a boolean or a value. Mirror and flip share one device value, so
 * each of their setters reads it back to keep the other setting.
 */
package com.vellavio.videodevice;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.vellavio.hid.IVideoHidDevice;
import com.vellavio.hid.UsbHidDeviceControl;
import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.utils.LogUtil;

public class HidV4l2VideoDeviceControl extends V4l2VideoDeviceControl {
    private IVideoHidDevice mVideoHidDevice = null;//hid设备
    private UsbHidDeviceControl mUsbHidDeviceControl = null;
    /**
     * Set only in the permission callback of open when the camera is valid, and closed and cleared
     * by close; null while closed.
     */
    private UsbDeviceConnection mConnection = null;
    private UsbHidDeviceControl hidDeviceControl = null;

    public HidV4l2VideoDeviceControl(VideoDevice videoDevice, UsbHidDeviceControl usbHidDeviceControl) {
        super(videoDevice);
        // The HID handle is looked up from the camera's own UsbDevice.
        mVideoHidDevice = IVideoHidDevice.getInstance(videoDevice.getMvcCameraDevice().getUsbDevice());
        mUsbHidDeviceControl = usbHidDeviceControl;
    }

    protected UsbDeviceConnection getConnection() {
        return mConnection;
    }

    /**
     * Guard for every feature method: when the device is not open it logs a warning and returns
     * false, and the caller then returns its own failure value (false, null or -1) without
     * touching the connection.
     */
    protected boolean checkOpen() {
        if (!isOpen) {
            LogUtil.w("VideoDeviceControl", "you should open device fist!");
            return false;
        }
        return true;
    }

    @Override
    public void open(final IOperateListener operateListener) {
        // A second open while already open is reported as failure and does not request permission
        // again.
        if (isOpen) {
            if (operateListener != null) {
                operateListener.OnFinished(false);
            }
            return;
        }

        // Permission is asynchronous: the listener is answered from onConnect or onCancel, not
        // from this method.
        mUsbHidDeviceControl.requestPermission(mVideoHidDevice, new USBMonitor.OnDeviceConnectListener() {
            @Override
            public void onAttach(UsbDevice device) {

            }

            @Override
            public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                // The connection is kept only for a valid camera, and isOpen is set from the same
                // check, so an open state goes together with a stored connection.
                boolean valid = mCameraDevice.isValidDevice();
                if (valid) {
                    mConnection = ctrlBlock.getConnection();
                }
                isOpen = valid;
                if (operateListener != null) {
                    operateListener.OnFinished(isOpen);
                }

                // For a rejected camera the control block is closed so its connection does not
                // stay open.
                if (!isOpen) {
                    ctrlBlock.close();
                    return;
                }
            }

            @Override
            public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            }

            @Override
            public void onDettach(UsbDevice device) {

            }

            @Override
            public void onCancel(UsbDevice device) {
                // Denied permission is reported as a failed open; isOpen stays false.
                if(operateListener != null){
                    operateListener.OnFinished(false);
                }
            }
        });
    }

    @Override
    public void close(IOperateListener operateListener) {
        if (!isOpen) {
            if (operateListener != null) {
                operateListener.OnFinished(false);
            }
            return;
        }

        // isOpen is cleared before the preview stops and the connection closes, so feature calls
        // made meanwhile fail at checkOpen instead of using a closing connection.
        isOpen = false;
        stopPreView(null);
        if (mConnection != null) {
            mConnection.close();
            mConnection = null;
        }
        if (operateListener != null) {
            operateListener.OnFinished(true);
        }
    }

    @Override
    public boolean isSupportPTZ() {
        if (!checkOpen()) {
            return false;
        }

        // All three capabilities are queried even when an earlier one is true; one supported axis
        // is enough.
        boolean supportPan = mVideoHidDevice.isSupportPan(getConnection());
        boolean supportTilt = mVideoHidDevice.isSupportTilt(getConnection());
        boolean supportZoom = mVideoHidDevice.isSupportZoom(getConnection());
        return supportPan || supportTilt || supportZoom;
    }

    @Override
    public PTZParams getPTZParams(PTZType ptzType) {
        if (!checkOpen()) {
            return null;
        }

        IVideoHidDevice.PTZProperty ptzProperty = new IVideoHidDevice.PTZProperty();

        // Any type other than PAN and TILT, null included, reads the zoom value; a non-zero status
        // from the device gives null.
        if (ptzType == PTZType.PAN) {
            if (mVideoHidDevice.getPanValue(getConnection(), ptzProperty) != 0) {
                return null;
            }
        } else if (ptzType == PTZType.TILT) {
            if (mVideoHidDevice.getTiltValue(getConnection(), ptzProperty) != 0) {
                return null;
            }
        } else {
            if (mVideoHidDevice.getZoomValue(getConnection(), ptzProperty) != 0) {
                return null;
            }
        }

        int def = ptzProperty.getDefaultValue();
        int cur = ptzProperty.getCurrentValue();
        int max = ptzProperty.getMaxValue();
        int min = ptzProperty.getMinValue();
        // The step size is not read from the device and is reported as 1.
        int res = 1;

        return new PTZParams(cur, max, min, res, def);
    }

    @Override
    public boolean setPTZValue(PTZType ptzType, int value) {
        if (!checkOpen()) {
            return false;
        }

        if (ptzType == PTZType.PAN) {
            // The value is narrowed to a byte, so only its low 8 bits reach the device; for
            // example 300 arrives as 44 and 200 as -56.
            if (mVideoHidDevice.setPanValue(getConnection(), (byte) value) != 0) {
                return false;
            }
        } else if (ptzType == PTZType.TILT) {
            if (mVideoHidDevice.setTiltValue(getConnection(), (byte) value) != 0) {
                return false;
            }
        } else {
            if (mVideoHidDevice.setZoomValue(getConnection(), (byte) value) != 0) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean isSupportFaceTracking() {
        if (!checkOpen()) {
            return false;
        }

        return mVideoHidDevice.isSupportFaceTracking(getConnection());
    }

    @Override
    public boolean getFaceTracking() {
        if (!checkOpen()) {
            return false;
        }

        // Only a status of exactly 1 counts as enabled; 0, other values and negative errors all
        // read as off.
        return mVideoHidDevice.getFaceTracking(getConnection()) == 1;
    }

    @Override
    public boolean setFaceTracking(boolean enable) {
        if (!checkOpen()) {
            return false;
        }

        // Any non-negative status counts as success.
        return mVideoHidDevice.setFaceTracking(getConnection(), enable) >= 0;
    }

    @Override
    public boolean isSupportSoundTracking() {
        if (!checkOpen()) {
            return false;
        }

        return mVideoHidDevice.isSupportSoundTracking(getConnection());
    }

    @Override
    public boolean getSoundTracking() {
        if (!checkOpen()) {
            return false;
        }

        return mVideoHidDevice.getSoundTracking(getConnection()) == 1;
    }

    @Override
    public boolean setSoundTracking(boolean enable) {
        if (!checkOpen()) {
            return false;
        }

        return mVideoHidDevice.setSoundTracking(getConnection(), enable) >= 0;
    }

    @Override
    public boolean isSupportFlip() {
        if (!checkOpen()) {
            return false;
        }

        return mVideoHidDevice.isSupportFlip(getConnection());
    }

    @Override
    public boolean getFlip() {
        if (!checkOpen()) {
            return false;
        }

        // A negative status reads as not flipped; the caller cannot tell it from a real false.
        int res = mVideoHidDevice.getMirrorAndFlip(getConnection());
        if (res < 0) {
            return false;
        }

        //mirror/flip value:
        //                0------非镜像    非翻转
        //                1------镜像    非翻转
        //                2------非镜像    翻转
        //                3------镜像    翻转
        return res >= 2;
    }

    @Override
    public boolean setFlip(boolean enable) {
        if (!checkOpen()) {
            return false;
        }

        // Mirror and flip are written together, so the current value is read first to carry the
        // mirror setting over; for example a current value of 1 (mirror on) with enable true
        // writes mirror true and flip true.
        int res = mVideoHidDevice.getMirrorAndFlip(getConnection());
        if (res < 0) {
            return false;
        }

        boolean mirror = res == 1 || res == 3;

        res = mVideoHidDevice.setMirrorAndFlip(getConnection(), mirror, enable);

        return res >= 0;
    }

    @Override
    public boolean isSupportMirror() {
        if (!checkOpen()) {
            return false;
        }

        return mVideoHidDevice.isSupportMirror(getConnection());
    }

    @Override
    public boolean getMirror() {
        if (!checkOpen()) {
            return false;
        }

        int res = mVideoHidDevice.getMirrorAndFlip(getConnection());
        if (res < 0) {
            return false;
        }

        return res == 1 || res == 3;
    }

    @Override
    public boolean setMirror(boolean enable) {
        if (!checkOpen()) {
            return false;
        }

        // Same read-modify-write as setFlip with the roles swapped: a current value of 2 keeps
        // flip on, so setMirror(true) writes mirror true and flip true.
        int res = mVideoHidDevice.getMirrorAndFlip(getConnection());
        if (res < 0) {
            return false;
        }

        boolean flip = res >= 2;

        res = mVideoHidDevice.setMirrorAndFlip(getConnection(), enable, flip);

        return res >= 0;
    }

    @Override
    public boolean isSupportPowerLineFrequency() {
        if (!checkOpen()) {
            return false;
        }

        return mVideoHidDevice.isSupportPowerLineFrequency(getConnection());
    }

    @Override
    public int getPowerLineFrequency() {
        if (!checkOpen()) {
            return -1;
        }

        // The device value is returned as is, with no mapping.
        return mVideoHidDevice.getPowerLineFrequency(getConnection());
    }

    @Override
    public boolean setPowerLineFrequency(int value) {
        if (!checkOpen()) {
            return false;
        }

        return mVideoHidDevice.setPowerLineFrequency(getConnection(), value) >= 0;
    }

    @Override
    public boolean isSupportSensor() {
        if (!checkOpen()) {
            return false;
        }

        return mVideoHidDevice.isSupportSensor(getConnection());
    }

    @Override
    public int getSensor() {
        if (!checkOpen()) {
            return -1;
        }

        return mVideoHidDevice.getSensor(getConnection());
    }

    @Override
    public boolean setSensor(int value) {
        if (!checkOpen()) {
            return false;
        }

        return mVideoHidDevice.setSensor(getConnection(), value) >= 0;
    }

    @Override
    public int getSupportAfModeType() {
        if (!checkOpen()) {
            return -1;
        }

        // Returns the raw value from getFocusMode, not a mapped mode type.
        return mVideoHidDevice.getFocusMode(getConnection());
    }

    @Override
    public boolean setAFocus(int afType) {
        if (!checkOpen()) {
            return false;
        }

        // AutoFocus is the starting value, so any afType other than 2, 3 or 4, including 1 and
        // out-of-range numbers, requests automatic focus.
        IVideoHidDevice.FocusMode focusMode = IVideoHidDevice.FocusMode.AutoFocus;

        if (afType == 1) {
            focusMode = IVideoHidDevice.FocusMode.AutoFocus;
        } else if (afType == 2) {
            focusMode = IVideoHidDevice.FocusMode.OnceFocus;
        } else if (afType == 3) {
            focusMode = IVideoHidDevice.FocusMode.FocusAdd;
        } else if (afType == 4) {
            focusMode = IVideoHidDevice.FocusMode.FocusSubtract;
        }

        return mVideoHidDevice.setFocusMode(getConnection(), focusMode) >= 0;
    }
}
