/*
 * Runs a firmware update or recovery by handing the update_ota.img image from the given folder to
 * a UsbDiskDeviceControl and turning its callbacks into DfuState reports. Upgrade first checks the
 * image and the open camera, then builds the disk control from the camera's vendor and product
 * IDs. Only once the camera control has closed does it install the callback and start the USB and
 * device managers. Recovery skips the camera and, after starting the managers, asks the disk
 * control to recover. Both return as soon as the work is set up, and the outcome arrives only
 * through the callback.
 */
package com.vellavio.mvccamera.FwUpgrade;

import android.content.Context;

import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamerabase.DfuState;
import com.vellavio.mvccamerabase.DfuUpgradeCallback;
import com.vellavio.nativecamera.UVCCamera;
import com.vellavio.utils.LogUtil;

import java.io.File;

public class CameraFwUpgradeImplementsUsbStorage implements ICameraFwUpgrade {
    /**
     * Set to true as the managers start and reset to false only in exitApp.
     */
    private boolean isDFUThreadRunning = false;
    /**
     * May be null, as the factory's device search builds instances with null; upgrade dereferences
     * it, so such an instance must not be used for upgrade.
     */
    private CameraControl cameraControl;

    public CameraFwUpgradeImplementsUsbStorage(CameraControl cameraControl) {
        LogUtil.d("Test DFU cameraControl CameraFwUpgradeImplementsUsbStorage getDeviceName="
                + (cameraControl != null ? cameraControl.getDeviceName() : null));
        this.cameraControl = cameraControl;
    }

    @Override
    public boolean findDfuDevice(Context context) {
        return USBStorageHelper.findDevice(context);
    }

    @Override
    public boolean upgrade(UVCCamera uvcCamera, final Context context, final String updateBinPATH, final DfuUpgradeCallback callback) {
        // Serialises the setup steps of upgrade and recovery on this instance.
        synchronized (this) {
            // A missing image fails at once with -6, the same code later reported when no disk
            // matches the image, and nothing is closed or started.
            if (new File(updateBinPATH + "/update_ota.img").exists() == false) {
                if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_FAILED, -6);
                return false;
            }

            // Without an open camera this fails with -102 before anything is closed, because the
            // IDs below are read from that camera.
            if (this.cameraControl.getCamera() == null) {
                if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_FAILED, -102);
                return false;
            }

            // The vendor and product IDs are read here, before the close below.
            final UsbDiskDeviceControl usbStorage = new UsbDiskDeviceControl(cameraControl.getCamera().getVID(), cameraControl.getCamera().getPID(), updateBinPATH + "/update_ota.img");

            // Everything from here on runs in the close callback, and its result argument is
            // ignored; if the close completes later, upgrade has already returned true.
            this.cameraControl.close(ret -> {
            isDFUThreadRunning = true;
            usbStorage.initCallback(new UsbDiskDeviceControl.IFwUpdateModelCallback() {

                @Override
                public void errorOpenDfuDevice() {
                    // Each open failure stops both managers, then restarts the whole upgrade,
                    // including the file check and closing the camera again.
                    usbStorage.stopUsbManager();
                    usbStorage.stopDeviceManager();
                    upgrade(uvcCamera, context, updateBinPATH, callback);
                }

                @Override
                public void showErrorUDisk() {

                }

                @Override
                public void showStartFwUpdate() {

                }

                @Override
                public void showFwUpdated() {

                }

                @Override
                public void showCopiedFile() {
                    // A finished copy is reported as waiting for the device to reset.
                    if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_WAIT_RESET, 0);
                }

                @Override
                public void showUnCopyFileProgress(int percent) {

                    // Copy progress passes through unchanged, so a percent of 40 reports
                    // DFU_STATE_DOWNLOAD with 40.
                    if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_DOWNLOAD, percent);
                }

                @Override
                public void showUnCopyFileWaitTimes(int waitTimes) {

                }

                @Override
                public void showUnCopyFile() {
                    // A pending copy and a newly connected device are both reported as waiting for
                    // the device, each with value 0.
                    if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_WAIT_DEVICE, 0);
                }

                @Override
                public void showFoundBinUsbDisk() {
                    if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_MATCH_BIN, 0);
                }

                @Override
                public void showUnFindBinUsbDisk() {
                    // Both managers stop before -6 is reported; unlike an open error, this failure
                    // does not retry.
                    usbStorage.stopUsbManager();
                    usbStorage.stopDeviceManager();

                    if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_FAILED, -6);
                }

                @Override
                public void showConnectedDevice(String devicePath) {
                    if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_WAIT_DEVICE, 0);
                }

                @Override
                public void showUnConnectDevice() {
                    usbStorage.stopUsbManager();
                    usbStorage.stopDeviceManager();
                    // A lost device ends the attempt with -1 and no retry.
                    if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_FAILED, -1);
                }

                @Override
                public void exitApp() {
                    usbStorage.stopUsbManager();
                    usbStorage.stopDeviceManager();
                    // Success is reported only from exitApp, after both managers are stopped.
                    if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_SUCCESS, 0);
                    isDFUThreadRunning = false;
                }
            });

            // The callback is installed before the managers start, so events they raise already
            // reach it.
            usbStorage.startUsbManager(context);
            usbStorage.startDeviceManager(context);
            });
        }

        // true means the steps were set up, not that the update finished.
        return true;
    }

    @Override
    public void stopUpgrade() {
    }

    @Override
    public boolean recovery(final Context context, final String updateBinPATH, final DfuUpgradeCallback callback) {
        synchronized (this) {
            if (new File(updateBinPATH + "/update_ota.img").exists() == false) {
                if (callback != null)
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -6);
                return false;
            }

            // Built from the image path alone, with no vendor or product ID, since recovery has no
            // camera to read them from.
            final UsbDiskDeviceControl usbStorage = new UsbDiskDeviceControl(updateBinPATH + "/update_ota.img");

            isDFUThreadRunning = true;
            usbStorage.initCallback(new UsbDiskDeviceControl.IFwUpdateModelCallback() {

                @Override
                public void errorOpenDfuDevice() {
                    // Each open failure stops both managers and restarts recovery from the file check.
                    usbStorage.stopUsbManager();
                    usbStorage.stopDeviceManager();
                    recovery(context, updateBinPATH, callback);
                }

                @Override
                public void showErrorUDisk() {

                }

                @Override
                public void showStartFwUpdate() {

                }

                @Override
                public void showFwUpdated() {

                }

                @Override
                public void showCopiedFile() {
                    if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_WAIT_RESET, 0);
                }

                @Override
                public void showUnCopyFileProgress(int percent) {

                    if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_DOWNLOAD, percent);
                }

                @Override
                public void showUnCopyFileWaitTimes(int waitTimes) {

                }

                @Override
                public void showUnCopyFile() {
                    if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_WAIT_DEVICE, 0);
                }

                @Override
                public void showFoundBinUsbDisk() {
                    if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_MATCH_BIN, 0);
                }

                @Override
                public void showUnFindBinUsbDisk() {
                    // Failure handling matches upgrade: -6 for no matching disk, -1 for a lost
                    // device, neither retried.
                    usbStorage.stopUsbManager();
                    usbStorage.stopDeviceManager();

                    if (callback != null)
                        callback.onStateChanged(DfuState.DFU_STATE_FAILED, -6);
                }

                @Override
                public void showConnectedDevice(String devicePath) {
                    if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_WAIT_DEVICE, 0);
                }

                @Override
                public void showUnConnectDevice() {
                    usbStorage.stopUsbManager();
                    usbStorage.stopDeviceManager();
                    if (callback != null)
                        callback.onStateChanged(DfuState.DFU_STATE_FAILED, -1);
                }

                @Override
                public void exitApp() {
                    usbStorage.stopUsbManager();
                    usbStorage.stopDeviceManager();
                    if (callback != null) callback.onStateChanged(DfuState.DFU_STATE_SUCCESS, 0);
                    isDFUThreadRunning = false;
                }
            });

            usbStorage.startUsbManager(context);
            usbStorage.startDeviceManager(context);
            // Recovery is requested only after the callback is set and both managers are running.
            usbStorage.recovery();
        }
        // Returns true once recovery has been requested; failures arrive through the callback.
        return true;
    }
}
