/*
 * Callback reporting a DfuState with an error code, a DFU-mode flag and a name string.
 */
package com.vellavio.mvccamerabase;

public interface DfuFindDeviceCallback {
    void onStateChanged(DfuState dfuState, int errorCode, boolean isDfuMode, String proName);
}
