/*
 * Pairs an integer id with a Camera and forwards name, VID/PID and tracking-support queries to it.
 * VID and PID become four-digit lowercase hex, for example 255 gives "00ff".
 */
package com.vellavio.mvccamerabase;

import com.vellavio.mvccamera.Camera;

public class UsbCamera {
    private Camera camera;
    private int id;

    /**
     * The camera is stored without a null check; every getter except getId dereferences it.
     */
    public UsbCamera(int id, Camera camera) {
        this.camera = camera;
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public Camera getCamera() {
        return this.camera;
    }

    public String getDeviceName() {
        return this.camera.getDeviceName();
    }

    public String getVID(){
        return String.format("%04x", this.camera.getVID());
    }

    public String getPID() {
        return String.format("%04x", this.camera.getPID());
    }

    public boolean isSupportFaceTracking(){
        return this.camera.isSupportFaceTracking();
    }
    public boolean isSupportSoundTracking(){
        return this.camera.isSupportSoundTracking();
    }

    @Override
    public String toString() {
        // Example output: "name (00ff/0a01)".
        return this.getDeviceName() + " (" + this.getVID() + "/" + this.getPID() + ")";
    }
}
