/*
 * Callback that receives a capture's success flag and a path string.
 */
package com.vellavio.mvccapture;

public interface OnCaptureResultListener {
    void onCaptureResult(boolean result,String path);
}
