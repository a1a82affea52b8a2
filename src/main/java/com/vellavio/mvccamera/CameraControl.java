package com.vellavio.mvccamera;

import android.hardware.usb.UsbDevice;

import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.mvccamerabase.Format;
import com.vellavio.nativecamera.UVCCamera;
import com.vellavio.nativecamera.UVCError;
import com.vellavio.nativecamera.UVCFrameFormat;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.utils.LogUtil;

/**
 * Opens one Camera of a UsbDeviceControl through the native UVCCamera and starts and stops its
 * streams, one CameraListener per stream. open() reports once the device permission is answered,
 * on the UsbDeviceControl's callback thread; the other operations report before they return.
 */
public class CameraControl {
    private final Camera mCamera;
    private final UsbDeviceControl mUsbDeviceControl;
    private UVCCamera mUvcCamera = null;
    private CameraListener[] mCameraListeners = new CameraListener[0];

    public CameraControl(Camera camera, UsbDeviceControl usbDeviceControl) {
        mCamera = camera;
        mUsbDeviceControl = usbDeviceControl;
    }

    public synchronized boolean isOpen() {
        return mUvcCamera != null;
    }

    /**
     * Asks for permission to the device, then opens the camera on the control block it brings. A
     * refused permission or a failed open reports false.
     */
    public void open(final IOperateListener listener) {
        if (isOpen()) {
            listener.OnFinished(true);
            return;
        }
        mCamera.setConnectListener(new Camera.IUsbDeviceConnectListener() {
            @Override
            public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                mCamera.setConnectListener(null);
                listener.OnFinished(openCamera(ctrlBlock));
            }

            @Override
            public void onCancel(UsbDevice device) {
                mCamera.setConnectListener(null);
                LogUtil.w("CameraControl open " + mCamera.getDeviceName() + ": permission refused");
                listener.OnFinished(false);
            }
        });
        if (!mUsbDeviceControl.requestPermission(mCamera.getUsbDevice())) {
            mCamera.setConnectListener(null);
            listener.OnFinished(false);
        }
    }

    private boolean openCamera(USBMonitor.UsbControlBlock ctrlBlock) {
        UVCCamera uvcCamera = new UVCCamera();
        int ret = uvcCamera.open(ctrlBlock);
        if (ret != UVCError.UVC_SUCCESS) {
            LogUtil.w("CameraControl open " + mCamera.getDeviceName() + ": " + UVCError.UVCErrorToString(ret));
            uvcCamera.destroy();
            return false;
        }
        synchronized (this) {
            mUvcCamera = uvcCamera;
        }
        mCamera.setUvcCamera(uvcCamera);
        return true;
    }

    /** Stops the streams and releases the camera; closing a camera that is not open succeeds. */
    public void close(IOperateListener listener) {
        cleanCamera();
        listener.OnFinished(true);
    }

    /** close() without a listener. */
    public void cleanCamera() {
        UVCCamera uvcCamera;
        synchronized (this) {
            uvcCamera = mUvcCamera;
            mUvcCamera = null;
        }
        if (uvcCamera != null) {
            stopStreams(uvcCamera);
            uvcCamera.destroy();
            mCamera.setUvcCamera(null);
        }
    }

    public Camera getCamera() {
        return mCamera;
    }

    public UsbDevice getUsbDevice() {
        return mCamera.getUsbDevice();
    }

    public int getVendorId() {
        return mCamera.getVID();
    }

    public int getProductId() {
        return mCamera.getPID();
    }

    public String getSerialNumber() {
        return mCamera.getSerialNumber();
    }

    public String getDeviceName() {
        return mCamera.getDeviceName();
    }

    /** True from a successful startPreview until the streams are stopped. */
    public synchronized boolean isPreviewing() {
        return mCameraListeners.length > 0;
    }

    /** Resets the open device; nothing happens when it is not open. */
    public void reset() {
        UVCCamera uvcCamera = mUvcCamera;
        if (uvcCamera != null) {
            uvcCamera.reset();
        }
    }

    /** Switches the open camera to its firmware update mode; false when not open or refused. */
    public boolean fwUpdate() {
        UVCCamera uvcCamera = mUvcCamera;
        return uvcCamera != null && uvcCamera.fwUpdate() == UVCError.UVC_SUCCESS;
    }

    /**
     * Reads length bytes of an extension unit control into data; returns the count read, or a
     * negative UVCError.
     */
    public int getXuCommand(int unit, int selector, byte[] data, int length) {
        UVCCamera uvcCamera = mUvcCamera;
        return uvcCamera != null ? uvcCamera.getXuCommand(unit, selector, data, length) : UVCError.UVC_ERROR_NO_DEVICE;
    }

    /**
     * Writes length bytes of data to an extension unit control; returns the count written, or a
     * negative UVCError.
     */
    public int setXuCommand(int unit, int selector, byte[] data, int length) {
        UVCCamera uvcCamera = mUvcCamera;
        return uvcCamera != null ? uvcCamera.setXuCommand(unit, selector, data, length) : UVCError.UVC_ERROR_NO_DEVICE;
    }

    /** The number of streams the open device offers; 0 when it is not open. */
    public int getStreamCount() {
        UVCCamera uvcCamera = mUvcCamera;
        return uvcCamera != null ? uvcCamera.getStreamCount() : 0;
    }

    public Format[] getFormats() {
        UVCCamera uvcCamera = mUvcCamera;
        if (uvcCamera == null) {
            return new Format[0];
        }
        return Format.getFormatListFromString(uvcCamera.getSupportedFormats(), mCamera.getVID(), mCamera.getPID());
    }

    public String getFWVersion() {
        UVCCamera uvcCamera = mUvcCamera;
        return uvcCamera != null ? uvcCamera.getFWVersion() : "";
    }

    public String getFwSdkVersion() {
        UVCCamera uvcCamera = mUvcCamera;
        return uvcCamera != null ? uvcCamera.getFwSdkVersion() : "";
    }

    /** Asks the camera for a key frame on the stream. */
    public void requestKey(int streamIndex) {
        UVCCamera uvcCamera = mUvcCamera;
        if (uvcCamera != null) {
            uvcCamera.requestKeyFrame(streamIndex);
        }
    }

    /**
     * Starts stream i with parameters[i]; its frames go to parameters[i].frameListener. When one
     * stream fails, the ones already started are stopped and the result is false.
     */
    public void startPreview(StartPreviewParameter[] parameters, IOperateListener listener) {
        UVCCamera uvcCamera = mUvcCamera;
        if (uvcCamera == null || parameters == null || parameters.length == 0) {
            listener.OnFinished(false);
            return;
        }
        EnumMultipleStreamMode mode = parameters.length > 1 ? EnumMultipleStreamMode.SingleEndPoint : EnumMultipleStreamMode.None;
        CameraListener[] cameraListeners = new CameraListener[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            StartPreviewParameter p = parameters[i];
            cameraListeners[i] = new CameraListener();
            cameraListeners[i].init(mode, i, uvcCamera, p.frameListener);
            int ret = uvcCamera.startPreview(i, UVCFrameFormat.StringToUVCFrameFormat(p.formatType.name()),
                    p.width, p.height, p.fps, p.bps, p.gop, cameraListeners[i]);
            if (ret != UVCError.UVC_SUCCESS) {
                LogUtil.w("CameraControl startPreview stream " + i + ": " + UVCError.UVCErrorToString(ret));
                for (int j = 0; j < i; j++) {
                    uvcCamera.stopPreview(j);
                }
                listener.OnFinished(false);
                return;
            }
        }
        synchronized (this) {
            mCameraListeners = cameraListeners;
        }
        listener.OnFinished(true);
    }

    public void stopPreview(IOperateListener listener) {
        UVCCamera uvcCamera = mUvcCamera;
        if (uvcCamera != null) {
            stopStreams(uvcCamera);
        }
        listener.OnFinished(true);
    }

    private void stopStreams(UVCCamera uvcCamera) {
        CameraListener[] cameraListeners;
        synchronized (this) {
            cameraListeners = mCameraListeners;
            mCameraListeners = new CameraListener[0];
        }
        for (int i = 0; i < cameraListeners.length; i++) {
            uvcCamera.stopPreview(i);
        }
    }
}
