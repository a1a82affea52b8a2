/*
 * Runs USB camera firmware upgrades on top of a UsbCameraControl that it owns: init creates and
 * starts it, and destroy closes it and tears it down. findDevice runs on a background thread. It
 * first asks CameraFwUpgradeFactory for a device of type DFU or UsbStorage; failing that, it opens
 * the camera matched by vid and pid, reads its firmware version and closes it again.
 * startFwUpgrade opens the matched camera and runs a DFU update from a directory, extracting
 * update_ota.img first when it is present. recoveryFwUpgrade updates by numeric vid and pid using
 * the isDfuType flag that findDevice left behind. Results reach DfuFindDeviceCallback or
 * DfuUpgradeCallback as a DfuState and an int.
 */
package com.vellavio.usbcamera;

import android.content.Context;
import android.util.Log;

import com.vellavio.mvccamera.FwUpgrade.CameraFwUpgradeFactory;
import com.vellavio.mvccamerabase.DfuFindDeviceCallback;
import com.vellavio.mvccamerabase.DfuState;
import com.vellavio.mvccamerabase.DfuUpgradeCallback;
import com.vellavio.mvccamerabase.UsbCamera;
import com.vellavio.utils.FileUtil;
import com.vellavio.utils.LogUtil;
import com.vellavio.utils.ZipUncompressUtils;

import java.io.File;

public class UvcUpgradeControl {
    /**
     * Written by findDevice's worker thread and read by recoveryFwUpgrade, so findDevice has to
     * report before a recovery upgrade starts; until then it is false.
     */
    boolean isDfuType = false;//是否为DFU
    /**
     * Null until init runs; findDevice and both upgrade methods pass it to the factory and the
     * camera control.
     */
    private Context context = null;
    private UsbCameraControl cameraControl = null;

    /**
     * init must run before every other method, since they all use cameraControl. The control is
     * created and then started; the context is stored after that.
     */
    public void init(Context context) {
        cameraControl = new UsbCameraControl();
        cameraControl.create(context);
        cameraControl.start();
        this.context = context;
    }

    /**
     * After this, cameraControl is null: findUsbCamera then catches the NullPointerException and
     * returns null, and stopDfuUpgrade is a no-op, but recoveryFwUpgrade would throw. A second
     * call does nothing.
     */
    public void destroy() {
        if (cameraControl != null) {
            if (cameraControl.isOpen()) {
                cameraControl.close();
            }
            cameraControl.stop();
            cameraControl.destroy();
            cameraControl = null;
        }
    }

    /**
     * Returns at once; the callback runs later, off the caller's thread, either from the worker
     * thread or from inside open's callback.
     */
    public void findDevice(String vid, String pid, DfuFindDeviceCallback dfuFindDeviceCallback) {
        new Thread(() -> {
            LogUtil.d("Test DFU findDevice vid = " + vid + " pid = " + pid);
            // Both probes always run before the test, so isDfuType reflects the DFU probe even
            // when a UsbStorage device is also found.
            boolean isDfu = CameraFwUpgradeFactory.findDfuDevice(context, CameraFwUpgradeFactory.CameraFwUpgradeType.DFU);
            boolean isIsp = CameraFwUpgradeFactory.findDfuDevice(context, CameraFwUpgradeFactory.CameraFwUpgradeType.UsbStorage);
            if (isDfu || isIsp) {
                // If only the UsbStorage probe succeeds, isDfuType becomes false, which selects
                // that kind for a later recoveryFwUpgrade.
                isDfuType = isDfu;
                if (dfuFindDeviceCallback != null) {
                    // Only this path reports true in the third argument, with an empty version
                    // string, because no camera is opened here.
                    dfuFindDeviceCallback.onStateChanged(DfuState.DFU_STATE_SUCCESS,0,true,"");
                }
                return;
            }

            // Neither upgrade-mode device was found, so the camera is looked up by vid and pid;
            // -101 is reported when none matches.
            UsbCamera usbCamera = findUsbCamera(vid, pid);
            if (usbCamera == null) {
                if (dfuFindDeviceCallback != null)
                    dfuFindDeviceCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -101,false,"");
                return;
            }
            LogUtil.d("Test DFU cameraControl.open");
            LogUtil.d("Test DFU usbCamera=" + usbCamera.getDeviceName());
            cameraControl.open(usbCamera.getId(), it -> {
                LogUtil.d("Test DFU cameraControl.open it=" + it);
                LogUtil.d("Test DFU cameraControl.isOpen()=" + cameraControl.isOpen());
                LogUtil.d("Test DFU cameraControl.getProductName()=" + cameraControl.mCameraControl.getProductName());
                // A failed open reports -102 and returns without calling close.
                if (!it) {
                    if (dfuFindDeviceCallback != null)
                        dfuFindDeviceCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -102,false,"");
                    return;
                }
                if (!cameraControl.isSupportDfuUpdate()) {
                    if (dfuFindDeviceCallback != null)
                        dfuFindDeviceCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -103,false,"");
                    cameraControl.close();
                    return;
                }

                // The device is already known to support DFU here; a missing version read is also
                // reported as FAILED with -103.
                if (cameraControl.isSupportGetFWVersion()) {
                    String fwVersion = cameraControl.getFWVersion();
                    if (dfuFindDeviceCallback != null) {
                        dfuFindDeviceCallback.onStateChanged(DfuState.DFU_STATE_SUCCESS, 0,false,fwVersion);
                    }
                } else {
                    if (dfuFindDeviceCallback != null) {
                        dfuFindDeviceCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -103,false,"");
                    }
                }
                // The camera is only probed here and is closed after both outcomes, so
                // startFwUpgrade can open it again.
                cameraControl.close();
            });
        }).start();
    }

    /**
     * Checks run in order: the directory must exist and be non-empty (-6), a camera must match
     * (-101), open must succeed (-102), and the device must support DFU (-103). Only then does the
     * update start.
     */
    public void startFwUpgrade(String vid, String pid, String binPath, DfuUpgradeCallback callback) {
        File binFile = findFwUpgradeFile(binPath);

        if (binFile == null) {
            if (callback != null) {
                callback.onStateChanged(DfuState.DFU_STATE_FAILED, -6);
            }
            return;
        }

        UsbCamera usbCamera = findUsbCamera(vid, pid);
        if (usbCamera == null) {
            if (callback != null) {
                callback.onStateChanged(DfuState.DFU_STATE_FAILED, -101);
            }
            return;
        }
        LogUtil.d("Test DFU cameraControl.open");
        LogUtil.d("Test DFU cameraControl usbCamera=" + usbCamera.getDeviceName() + " id=" + usbCamera.getId());
        // Diagnostic only: lists every device id next to the one chosen.
        for (UsbCamera usbCamera1 : cameraControl.getDeviceList()) {
            LogUtil.d("Test DFU cameraControl usbCamera1=" + usbCamera1.getDeviceName() + " id=" + usbCamera1.getId());
        }
        // The device stays open for the whole upgrade; this method closes it only on the -103
        // path and when extraction of the packed image fails.
        cameraControl.open(usbCamera.getId(), it -> {
            if (!it) {
                if (callback != null) {
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -102);
                }
                return;
            }
            LogUtil.d("Test DFU cameraControl.open it=" + it);
            LogUtil.d("Test DFU cameraControl.isOpen()=" + cameraControl.isOpen());
            LogUtil.d("Test DFU cameraControl.getProductName()=" + cameraControl.mCameraControl.getProductName());
            if (!cameraControl.isSupportDfuUpdate()) {
                if (callback != null) {
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -103);
                }
                cameraControl.close();
                return;
            }

                Log.d("TAG", "startFwUpgrade: FwUpgradeManager binPath=" + binPath);
                // A packed image named update_ota.img in binPath is extracted to binPath/fw/ and
                // the update reads from there; without it, binPath itself is handed to the update.
                File upgradeFile = new File(binPath + File.separator + "update_ota.img");
                if (upgradeFile.exists()) {
                    String uncompressFilePath = binPath + File.separator + "fw" + File.separator;
                    // Clears earlier extraction output so files from a previous image are not
                    // mixed with the new ones.
                    FileUtil.deleteDirectory(uncompressFilePath);
                    ZipUncompressUtils.uncompress(upgradeFile.getAbsolutePath(), uncompressFilePath, new ZipUncompressUtils.UncompressCallback() {
                        // onError may come once per bad entry and still be followed by onSuccess.
                        private boolean failed = false;

                        @Override
                        public void onSuccess() {
                            if (failed) {
                                return;
                            }
                            // Removing the archive means a later call with the same binPath takes
                            // the else branch and passes binPath itself.
                            FileUtil.deleteSingleFile(upgradeFile.getAbsolutePath());

                            cameraControl.startDfuUpdate(context, binPath + File.separator + "fw" + File.separator, (dfuState, progress) -> {
                                // Only these six states are forwarded with their progress value;
                                // any other DfuState the control reports is dropped.
                                switch (dfuState) {
                                    case DFU_STATE_SUCCESS:
                                    case DFU_STATE_FAILED:
                                    case DFU_STATE_WAIT_DEVICE:
                                    case DFU_STATE_MATCH_BIN:
                                    case DFU_STATE_DOWNLOAD:
                                    case DFU_STATE_WAIT_RESET:
                                        if (callback != null) {
                                            callback.onStateChanged(dfuState, progress);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            });
                        }

                        @Override
                        public void onError(String msg) {
                            if (failed) {
                                return;
                            }
                            failed = true;
                            // The extraction directory holds no usable firmware, reported as -6.
                            if (callback != null) {
                                callback.onStateChanged(DfuState.DFU_STATE_FAILED, -6);
                            }
                            // Only this failure path and the -103 path close the device; a
                            // successful or failed DFU run leaves closing to the caller.
                            cameraControl.close();
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                } else {


                // Same state filter as the extracted branch, applied to binPath directly.
                cameraControl.startDfuUpdate(context, binPath, (dfuState, progress) -> {
                    switch (dfuState) {
                        case DFU_STATE_SUCCESS:
                        case DFU_STATE_FAILED:
                        case DFU_STATE_WAIT_DEVICE:
                        case DFU_STATE_MATCH_BIN:
                        case DFU_STATE_DOWNLOAD:
                        case DFU_STATE_WAIT_RESET:
                            if (callback != null) {
                                callback.onStateChanged(dfuState, progress);
                            }
                            break;
                        default:
                            break;
                    }
                });


            }
        });
    }

    /**
     * Opens no camera and needs no vid/pid match in the device list; it still first requires
     * binPath to be a non-empty directory, otherwise it reports -6.
     */
    public void recoveryFwUpgrade(String vid, String pid, String binPath, DfuUpgradeCallback callback) {
        File binFile = findFwUpgradeFile(binPath);

        if (binFile == null) {
            if (callback != null) {
                callback.onStateChanged(DfuState.DFU_STATE_FAILED, -6);
            }
            return;
        }

        int vid1 = 0;
        int pid1 = 0;
        // vid and pid are hex digits without a prefix: "1A2B" becomes "0x1A2B" and decodes to
        // 6699. A null value, a failed decode or an existing "0x" prefix leaves that number 0, and
        // if only pid fails, vid1 keeps its decoded value.
        if (vid != null && pid != null) {
            try {
                vid1 = Integer.decode("0x" + vid);
                pid1 = Integer.decode("0x" + pid);
            } catch (Exception e) {
            }
        }

        // isDfuType comes from the last findDevice run and is false if findDevice has not reported
        // yet.
        cameraControl.startRecoveryDfuUpdate(vid1, pid1, isDfuType, context, binPath, (dfuState, progress) -> {
            switch (dfuState) {
                case DFU_STATE_SUCCESS:
                case DFU_STATE_FAILED:
                case DFU_STATE_WAIT_DEVICE:
                case DFU_STATE_MATCH_BIN:
                case DFU_STATE_DOWNLOAD:
                case DFU_STATE_WAIT_RESET:
                    if (callback != null) {
                        callback.onStateChanged(dfuState, progress);
                    }
                    break;
                default:
                    break;
            }
        });
    }
    /**
     * Safe to call after destroy, because of the null check.
     */
    public void stopDfuUpgrade() {
        if(cameraControl!=null) cameraControl.stopDfuUpdate();
    }

    /**
     * Match is case-insensitive and the first camera in list order wins; for example, a vid of
     * "1a2b" matches a device reporting "1A2B". vid and pid must not be null.
     */
    private UsbCamera findUsbCamera(String vid, String pid) {
        UsbCamera[] usbCameraList = new UsbCamera[0];
        try {
            usbCameraList = cameraControl.getDeviceList();
        } catch (IllegalStateException | NullPointerException e) {
            return null;
        }

        UsbCamera foundCamera = null;
        for (UsbCamera camera : usbCameraList) {
            if (camera.getVID().toUpperCase().equals(vid.toUpperCase()) &&
                    camera.getPID().toUpperCase().equals(pid.toUpperCase())) {
                foundCamera = camera;
                break;
            }
        }

        return foundCamera;
    }

    /**
     * Returns the directory itself rather than a firmware file. The result is null when the path
     * is missing, is not a directory, cannot be listed or is empty; the entries' contents are not
     * checked.
     */
    private File findFwUpgradeFile(String binPath) {
        File binFile = new File(binPath);
        if (!binFile.exists())
            return null;
        if (!binFile.isDirectory())
            return null;
        File[] files = binFile.listFiles();

        if (files == null || (files.length == 0))
            return null;
        return binFile;
    }
}
