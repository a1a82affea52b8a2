/*
 * Receives a camera setting result; RTSPCameraControl reports failures with code 1.
 */
package com.vellavio.rtspcamera;

public interface RtspConfigCallback {
    void onFailed(int code);

    void onSuccess();
}
