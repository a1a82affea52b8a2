/*
 * Callback reporting a DfuState together with an integer percent.
 */
package com.vellavio.mvccamerabase;

public interface DfuUpgradeCallback {
    void onStateChanged(DfuState dfuState, int percent);
}
