/*
 * Receives one control property's id and value, or failure code 1.
 */
package com.vellavio.rtspcamera;

public interface V4lCtlPropertyCallback {
    void onFailed(int code);

    void onSuccess(int property, int value);
}
