/*
 * Callback that receives one success flag, such as play's start outcome.
 */
package com.vellavio.mvcaudio;

public interface MvcResultListener {
    void onResult(boolean success);
}
