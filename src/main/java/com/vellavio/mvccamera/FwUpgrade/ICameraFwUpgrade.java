/*
 * Contract for the firmware upgrade strategies: a device search, an upgrade reporting progress
 * through a DfuUpgradeCallback, a stop request, and a recovery that takes no camera.
 */
package com.vellavio.mvccamera.FwUpgrade;

import android.content.Context;

import com.vellavio.mvccamerabase.DfuUpgradeCallback;
import com.vellavio.nativecamera.UVCCamera;

public interface ICameraFwUpgrade {

    /**
     * find DFU device
     */
    boolean findDfuDevice(Context context);

    /**
     * firmware upgrade
     */
    boolean upgrade(UVCCamera uvcCamera, Context context, String updateBinPATH, DfuUpgradeCallback callback);

    /**
     * stop firmware upgrade
     */
    void stopUpgrade();

    /**
     * firmware recovery
     */
    boolean recovery(Context context, String updateBinPATH, DfuUpgradeCallback callback);
}
