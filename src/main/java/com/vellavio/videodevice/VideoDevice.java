package com.vellavio.videodevice;

import com.vellavio.mvccamera.Camera;

/**
 * One video device as the device lists report it: the UVC camera behind it.
 */
public class VideoDevice {
    private Camera mCamera;

    public VideoDevice(Camera camera) {
        mCamera = camera;
    }

    public Camera getCamera() {
        return mCamera;
    }
}
