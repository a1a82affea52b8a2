/*
 * Picks one of two ICameraFwUpgrade implementations for an upgrade type, either bound to a camera
 * control or, for the device search, a throwaway instance built with a null control.
 */
package com.vellavio.mvccamera.FwUpgrade;

import android.content.Context;

import com.vellavio.mvccamera.CameraControl;

public class CameraFwUpgradeFactory {
    public enum CameraFwUpgradeType {
        DFU,
        UsbStorage
    }

    public static ICameraFwUpgrade create(CameraControl cameraControl, CameraFwUpgradeType type)
    {
        switch (type) {
            case DFU:
                return new CameraFwUpgradeImplementsDfu(cameraControl);
            case UsbStorage:
                return new CameraFwUpgradeImplementsUsbStorage(cameraControl);
        }
        // A null type throws NullPointerException at the switch instead of reaching here.
        return null;
    }

    public static boolean findDfuDevice(Context context,CameraFwUpgradeType type) {
        switch (type) {
            case DFU:
                return new CameraFwUpgradeImplementsDfu(null).findDfuDevice(context);
            case UsbStorage:
                return new CameraFwUpgradeImplementsUsbStorage(null).findDfuDevice(context);
        }
        return false;
    }
}
