/*
 * Wraps a native library behind Java methods that discover devices on a network, start and stop
 * RTSP streams, and decode AAC audio to a file. The constructor hands the observer to the native
 * side first. Each public method then forwards its arguments to a matching native method and
 * returns that method's int result unchanged.
 */
package com.vellavio.nativecamera;

import com.vellavio.rtspcamera.RTSPCameraControl;

public class RTSPCameraNativeHelper {
    static {
        // Runs once, when the class is first initialised, so the native methods are bound before
        // the constructor's initNative call; if the library is missing, this step fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("mvccamera");
    }

    private RTSPCameraControl.RTSPCameraObserver observer;
    public RTSPCameraNativeHelper(RTSPCameraControl.RTSPCameraObserver observer){
        this.observer = observer;
        this.initNative(this.observer);
    }


    public int startDiscover(int discoverPort, int socketTimeout, String network) {
        return this.startNativeDiscover(discoverPort, socketTimeout, network);
    }

    public int stopDiscover() {
        return this.stopNativeDiscover();
    }

    public int startRtspStream(String rtspUrl, String user) {
        return this.startNativeRtspStream(rtspUrl, user);
    }

    public int stopRtspStream(String uri, String channelid) {
        // Only uri is passed on to the native call.
        return this.stopNativeRtspStream(uri);
    }

    public int startDecodeAAC(String outputFile, int audioType, int channels, int sampleRate) {
        return this.startNativeDecodeAAC(outputFile, audioType, channels, sampleRate);
    }

    public int stopDecodeAAC(String out_path) {
        return this.stopNativeDecodeAAC(out_path);
    }


    native int startNativeDiscover(int discoverPort, int socketTimeout, String network);

    native int stopNativeDiscover();

    native int initNative(RTSPCameraControl.RTSPCameraObserver observer);

    native int unInitNative();

    native int startNativeRtspStream(String rtspUrl, String user);

    native int stopNativeRtspStream(String uri);

    native int startNativeDecodeAAC(String outputFile, int audioType, int channels, int sampleRate);

    native int stopNativeDecodeAAC(String out_path);
}
