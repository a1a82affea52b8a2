/*
 * Runs a USB camera firmware update as a state machine held in mFwUpdateState. Camera list changes
 * from UsbDeviceControl and storage-insert events from USBStorageHelper both feed
 * setFwUpdateState, which tells the IFwUpdateModelCallback about each step and starts the next
 * one. In the normal path, opening the camera leads to ConnectedDevice, which snapshots the
 * storage list and checks the firmware file. FoundBinUsbDisk then asks the camera to update, and
 * StartFwUpdate waits for the camera to come back as a storage disk. UnCopyFile copies the file to
 * that disk, and CopiedFile waits for the camera with the same VID/PID before FwUpdated ends the
 * app. recovery() skips the camera steps and copies straight to a disk chosen by vendor id.
 */
package com.vellavio.mvccamera.FwUpgrade;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.vellavio.mvccamera.listener.IDeviceChangedListener;
import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.nativecamera.UVCCamera;
import com.vellavio.utils.AsyncWaitUtil;
import com.vellavio.utils.LogUtil;

import java.io.File;

public class UsbDiskDeviceControl {

    /**
     * Order matters: StartFwUpdated() compares ordinals, so every constant declared after
     * StartFwUpdate counts as an update already under way.
     */
    enum FwUpdateState {
        UnConnectDevice,
        ConnectedDevice,
        UnFindBinUsbDisk,
        FoundBinUsbDisk,
        StartFwUpdate,
        UnCopyFile,
        CopiedFile,
        FwUpdated,
        Recovery,
    }

    /**
     * Several of these are called from background threads started by recovery() and the UnCopyFile
     * case, not only from USB event callbacks.
     */
    public interface IFwUpdateModelCallback {
        void showUnConnectDevice();

        void showConnectedDevice(String deviceName);

        void showUnFindBinUsbDisk();

        void showFoundBinUsbDisk();

        void showStartFwUpdate();

        void showUnCopyFile();

        void showUnCopyFileProgress(int progress);

        void showUnCopyFileWaitTimes(int seconds);

        void showCopiedFile();

        void showFwUpdated();

        void exitApp();

        void showErrorUDisk();

        void errorOpenDfuDevice();
    }

    /**
     * Static, so it is shared by every instance; stopDeviceManager() tears it down and sets it to
     * null.
     */
    private static UsbDeviceControl mUsbDeviceControl;
    private FwUpdateState mFwUpdateState = FwUpdateState.UnConnectDevice;
    /**
     * Set by findUsbBin2() in ConnectedDevice or recovery(), read by the copy step, and cleared
     * again in FwUpdated.
     */
    File mBinFile = null;
    private String mFwPath;
    private CameraControl mCameraControl = null;
    private Camera[] mCameras = null;
    private USBStorageHelper mUSBStorageHelper = null;
    private int mVid;
    private int mPid;
    /**
     * Length in seconds of the countdown after a permission request; with 10,
     * showUnCopyFileWaitTimes receives 10, 9, ... 1, one second apart.
     */
    private int mWaitTime = 10;
    /**
     * Snapshot of storage devices taken on ConnectedDevice; the UnCopyFile thread compares the
     * current list against it to find the disk that appeared, then sets it to null.
     */
    USBStorageDevice[] arr_old;
    IFwUpdateModelCallback mCallBack = null;
    /**
     * Volatile because the copy thread's timeout loop reads it while FwUpdated, possibly reached
     * from the device-change callback on another thread, clears it to end that loop early.
     */
    private volatile boolean mKeepTimeoutWait = false;

    /**
     * vid and pid identify the camera both before the update and when it reappears afterwards in
     * CopiedFile.
     */
    public UsbDiskDeviceControl(int vid, int pid, String fwPath) {
        mVid = vid;
        mPid = pid;
        mFwPath = fwPath;
    }

    /**
     * Starts in Recovery with VID/PID set to -1, so onDeviceChanged ignores every device list;
     * recovery() is the entry point for this mode.
     */
    public UsbDiskDeviceControl(String fwPath) {
        mVid = -1;
        mPid = -1;
        mFwPath = fwPath;
        mFwUpdateState = FwUpdateState.Recovery;
    }

    public void initCallback(IFwUpdateModelCallback callBack) {
        mCallBack = callBack;
    }


    public void startDeviceManager(Context context) {
        mUsbDeviceControl = new UsbDeviceControl();
        mUsbDeviceControl.initUsbManager(context);
        mUsbDeviceControl.registerUsbManager(new IDeviceChangedListener() {

            @Override
            public void onDeviceChanged(Camera[] cameras) {
                for (Camera c : cameras) {
                    LogUtil.d("Test DFU cameraControl onDeviceChanged c=" + c.getDeviceName());
                }
                mCameras = cameras;
                // During StartFwUpdate the camera is leaving to restart as a disk, so any list
                // change drops the open control.
                if (mFwUpdateState == FwUpdateState.StartFwUpdate) {
                    if (mCameraControl != null) {
                        mCameraControl.cleanCamera();
                        mCameraControl = null;
                    }
                } else if ((mFwUpdateState == FwUpdateState.CopiedFile)) {
                    // After the copy, the camera returning with the original VID/PID is taken as
                    // success; FwUpdated then clears mKeepTimeoutWait, which stops the 180-second
                    // wait.
                    for (Camera c : cameras) {
                        if ((c.getVID() == mVid && c.getPID() == mPid)) {
                            setFwUpdateState(FwUpdateState.FwUpdated);
                            break;
                        }
                    }
                } else if ((mFwUpdateState == FwUpdateState.Recovery) || (mFwUpdateState == FwUpdateState.UnCopyFile)) {
                    // nothing to do while recovering or copying the firmware
                } else {
                    // An empty list means the camera is gone, so the state falls back to
                    // UnConnectDevice and the control is dropped.
                    if (cameras.length == 0) {
                        setFwUpdateState(FwUpdateState.UnConnectDevice);
                        mCameraControl = null;
                    } else {
                        // With a control already open, check whether its device is still listed; a
                        // listed device matches when its name starts with the open device's name
                        // (indexOf returns 0).
                        if ((mCameraControl != null) && (mCameraControl.isOpen())) {
                            boolean playError = true;
                            LogUtil.d("Test DFU cameraControl 如果有设备正在运行则需要判断其是否还在列f表汇总");
                            for (Camera camera : cameras) {
                                LogUtil.d("Test DFU cameraControl camera=" + camera.getDeviceName() + " mCameraControl=" + mCameraControl.getUsbDevice().getDeviceName());
                                if (0 == camera.getUsbDevice().getDeviceName().indexOf(mCameraControl.getUsbDevice().getDeviceName())) {
                                    playError = false;
                                    break;
                                }
                            }
                            // The control is closed when its device vanished, otherwise reset,
                            // under its own lock.
                            synchronized (mCameraControl) {
                                if (playError) {
                                    if (mCameraControl.isOpen()) {
                                        mCameraControl.cleanCamera();
                                        mCameraControl = null;
                                    }
                                } else {
                                    mCameraControl.reset();
                                }
                            }
                        } else {
                            LogUtil.d("Test DFU cameraControl 设备未开启，需要先打开设备");
                            // With nothing open, the first camera whose VID/PID matches is opened;
                            // ConnectedDevice is entered only when the open callback reports
                            // success.
                            for (int i = 0; i < mCameras.length; i++) {
                                Camera camera = mCameras[i];
                                LogUtil.d("Test DFU cameraControl 设备未开启，需要先打开设备");
                                if ((camera.getVID() == mVid && camera.getPID() == mPid)) {
                                    mCameraControl = new CameraControl(camera, mUsbDeviceControl);
                                    mCameraControl.open((boolean isOK) -> {
                                        if (isOK) {
                                            setFwUpdateState(FwUpdateState.ConnectedDevice);
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Closes an open camera through AsyncWaitUtil before unregistering the USB manager. Because
     * the unregistering sits after the wait inside the try block, it is skipped when the wait
     * throws InterruptedException.
     */
    public void stopDeviceManager() {
        if ((mCameraControl != null) && (mCameraControl.isOpen())) {
            {
                try {
                    AsyncWaitUtil.getInstance().wait(new AsyncWaitUtil.Action() {
                        public void run() {
                            mCameraControl.close(new IOperateListener() {
                                @Override
                                public void OnFinished(boolean isOK) {
                                    mCameraControl = null;
                                    finish();
                                }
                            });
                        }
                    });
                    if (mUsbDeviceControl != null) {
                        mUsbDeviceControl.unregisterUsbManager();
                        mUsbDeviceControl.destroyUsbManager();
                        mUsbDeviceControl = null;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            mCameraControl = null;
            if (mUsbDeviceControl != null) {
                mUsbDeviceControl.unregisterUsbManager();
                mUsbDeviceControl.destroyUsbManager();
                mUsbDeviceControl = null;
            }
        }
    }


    /**
     * Only storage insertion drives the state; the removal, permission and failure callbacks do
     * nothing.
     */
    public void startUsbManager(Context context) {
        mUSBStorageHelper = new USBStorageHelper(context, new USBBroadCastReceiver.UsbListener() {
            @Override
            public void insertUsb(UsbDevice usbDevice) {
                // An insert while connected or still missing the file re-enters ConnectedDevice,
                // which takes a new snapshot and looks for the firmware file again.
                if (mFwUpdateState == FwUpdateState.ConnectedDevice || mFwUpdateState == FwUpdateState.UnFindBinUsbDisk) {
                    setFwUpdateState(FwUpdateState.ConnectedDevice);
                } else if (mFwUpdateState == FwUpdateState.StartFwUpdate) {
                    // An insert during StartFwUpdate is taken as the camera's disk appearing, and
                    // UnCopyFile starts the copy.
                    setFwUpdateState(FwUpdateState.UnCopyFile);
                }
            }

            @Override
            public void removeUsb(UsbDevice usbDevice) {
            }

            @Override
            public void getReadUsbPermission(UsbDevice usbDevice) {
            }

            @Override
            public void failedReadUsb(UsbDevice usbDevice) {
            }
        });
    }

    /**
     * Recovery path: with the firmware file present, it copies the file to the first storage
     * device accepted by isRv1126UsbDisk on a new thread, then waits as the normal path does.
     */
    public void recovery() {
        mBinFile = findUsbBin2();
        if (mBinFile == null) {
            setFwUpdateState(FwUpdateState.UnFindBinUsbDisk);
            return;
        }
        // Switching to UnCopyFile before the thread starts makes onDeviceChanged ignore
        // device-list changes during the copy. A missing firmware file returns before this point.
        mFwUpdateState = FwUpdateState.UnCopyFile;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // If no device matches, errorOpenDfuDevice is reported and the state stays
                // UnCopyFile.
                USBStorageDevice[] list = mUSBStorageHelper.getUsbStorageDeviceList();
                USBStorageDevice deviceToReadUsb = null;
                for (int i = 0; i < list.length; i++) {
                    if (isRv1126UsbDisk(list[i].getVendorId(), list[i].getDeviceId())) {
                        deviceToReadUsb = list[i];
                        break;
                    }
                }
                if (deviceToReadUsb == null) {
                    if (mCallBack != null) {
                        mCallBack.errorOpenDfuDevice();
                    }
                    return;
                }
                // deviceToReadUsb is assigned inside the loop, so it is not effectively final;
                // this copy lets the anonymous listener below use it.
                USBStorageDevice dstDevice = deviceToReadUsb;
                // After the permission request the code does not check the result; it runs the
                // fixed mWaitTime countdown and then copies.
                mUSBStorageHelper.requestPermission(deviceToReadUsb, 3000);
                // wait for usb permission request
                for (int s = 0; s < mWaitTime; ++s) {
                    if (mCallBack != null) {
                        mCallBack.showUnCopyFileWaitTimes(mWaitTime - s);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (mCallBack != null) {
                    mCallBack.showUnCopyFile();
                }
                mUSBStorageHelper.copyRV1126BinToUsbDisk(mBinFile, deviceToReadUsb, new USBStorageHelper.DownloadProgressListener() {
                    @Override
                    public void downloadProgress(int i) {
                        // Progress follows a simple protocol: 0 to 100 is a percentage, -1 means
                        // the copy finished and -2 means it failed.
                        if (i >= 0 && i <= 100) {
                            if (mCallBack != null) {
                                mCallBack.showUnCopyFileProgress(i);
                            }
                        } else if (i == -1) {
                            // In this path a go file is written to the disk before CopiedFile is
                            // reported; the UnCopyFile path skips this.
                            mUSBStorageHelper.createGoFile(dstDevice);
                            setFwUpdateState(FwUpdateState.CopiedFile);
                            mKeepTimeoutWait = true;
                            try {
                                // Up to 180 one-second sleeps, about three minutes, on the thread
                                // that delivered -1; if nothing clears the flag by then, the
                                // update is treated as done anyway.
                                for (int i1 = 0; i1 < 180; i1++) {
                                    if (!mKeepTimeoutWait) break;
                                    Thread.sleep(1000);
                                }
                                if (mKeepTimeoutWait) {
                                    setFwUpdateState(FwUpdateState.FwUpdated);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else if (i == -2) {
                            if (mCallBack != null) {
                                mCallBack.errorOpenDfuDevice();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Releases the storage helper; a later ConnectedDevice or copy needs startUsbManager() again,
     * since those steps read mUSBStorageHelper without a null check.
     */
    public void stopUsbManager() {
        if (mUSBStorageHelper != null) {
            mUSBStorageHelper.finishUsbHelper();
            mUSBStorageHelper = null;
        }
    }

    /**
     * True for UnCopyFile, CopiedFile, FwUpdated and Recovery; an instance built with the recovery
     * constructor returns true straight away.
     */
    public boolean StartFwUpdated() {
        return (mFwUpdateState.ordinal() > FwUpdateState.StartFwUpdate.ordinal());
    }

    /**
     * Stores the new state and notifies the callback; ConnectedDevice and FoundBinUsbDisk call
     * this method again, so one call can advance several steps.
     */
    public void setFwUpdateState(FwUpdateState state) {
        switch (state) {
            case UnConnectDevice:
                mFwUpdateState = FwUpdateState.UnConnectDevice;
                if (mCallBack != null) {
                    mCallBack.showUnConnectDevice();
                }
                break;
            case ConnectedDevice:
                mFwUpdateState = FwUpdateState.ConnectedDevice;
                // The name and firmware version are shown only when a camera control exists, but
                // the file check below runs either way.
                if ((mCameraControl != null)) {
                    if (mCallBack != null) {
                        mCallBack.showConnectedDevice(mCameraControl.getDeviceName() + "(" + mCameraControl.getFWVersion() + ")");
                    }
                }
                // This snapshot must be taken before the camera restarts as a disk, so UnCopyFile
                // can tell the new disk from ones already present.
                arr_old = mUSBStorageHelper.getUsbStorageDeviceList();
                mBinFile = findUsbBin2();
                if (mBinFile == null) {
                    setFwUpdateState(FwUpdateState.UnFindBinUsbDisk);
                } else {
                    setFwUpdateState(FwUpdateState.FoundBinUsbDisk);
                }
                break;
            case UnFindBinUsbDisk:
                mFwUpdateState = FwUpdateState.UnFindBinUsbDisk;
                if (mCallBack != null) {
                    mCallBack.showUnFindBinUsbDisk();
                }
                break;
            case FoundBinUsbDisk:
                mFwUpdateState = FwUpdateState.FoundBinUsbDisk;
                if (mCallBack != null) {
                    mCallBack.showFoundBinUsbDisk();
                }
                // Nothing further happens when mCameraControl is null. If fwUpdate() returns false,
                // the state stays FoundBinUsbDisk.
                if (mCameraControl != null && mCameraControl.fwUpdate()) {
                    setFwUpdateState(FwUpdateState.StartFwUpdate);
                }
                break;
            case StartFwUpdate:
                // Unlike the other cases, this one notifies the callback before storing the state.
                if (mCallBack != null) {
                    mCallBack.showStartFwUpdate();
                }
                mFwUpdateState = FwUpdateState.StartFwUpdate;
                break;
            case UnCopyFile:
                if (mCallBack != null) {
                    mCallBack.showUnCopyFile();
                }
                mFwUpdateState = FwUpdateState.UnCopyFile;

                // The diff and copy run off the calling thread because of the permission countdown
                // and the copy itself.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        USBStorageDevice[] list = mUSBStorageHelper.getUsbStorageDeviceList();
                        if (list != null) {
                            if (arr_old != null) {
                                // Only a longer list counts; with equal or fewer devices, or no
                                // snapshot, the thread ends silently and the state stays
                                // UnCopyFile.
                                if (list.length > arr_old.length) {
                                    // the new disk is the one that was not present before the update started
                                    USBStorageDevice newUsbDevice = null;
                                    // Picks the first device whose name is absent from the
                                    // snapshot; for example, with snapshot {A} and list {A, B}, B
                                    // is chosen.
                                    outer:
                                    for (int m = 0; m < list.length; ++m) {
                                        for (USBStorageDevice device : arr_old) {
                                            if (list[m].getDeviceName().equals(device.getDeviceName())) {
                                                continue outer;
                                            }
                                        }
                                        newUsbDevice = list[m];
                                        break;
                                    }
                                    USBStorageDevice deviceToReadUsb = newUsbDevice;
                                    // Clearing the snapshot means a later insert in this state
                                    // finds arr_old null and starts no second copy.
                                    arr_old = null;
                                    if (deviceToReadUsb == null) {
                                        if (mCallBack != null) {
                                            mCallBack.errorOpenDfuDevice();
                                        }
                                        return;
                                    }
                                    mUSBStorageHelper.requestPermission(deviceToReadUsb, 3000);
                                    // wait for usb permission request
                                    for (int s = 0; s < mWaitTime; ++s) {
                                        if (mCallBack != null) {
                                            mCallBack.showUnCopyFileWaitTimes(mWaitTime - s);
                                        }
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (mCallBack != null) {
                                        mCallBack.showUnCopyFile();
                                    }
                                    mUSBStorageHelper.copyRV1126BinToUsbDisk(mBinFile, deviceToReadUsb, new USBStorageHelper.DownloadProgressListener() {
                                        @Override
                                        public void downloadProgress(int i) {
                                            if (i >= 0 && i <= 100) {
                                                if (mCallBack != null) {
                                                    mCallBack.showUnCopyFileProgress(i);
                                                }
                                            } else if (i == -1) {
                                                setFwUpdateState(FwUpdateState.CopiedFile);
                                                mKeepTimeoutWait = true;
                                                try {
                                                    for (int i1 = 0; i1 < 180; i1++) {
                                                        if (!mKeepTimeoutWait) break;
                                                        Thread.sleep(1000);
                                                    }
                                                    if (mKeepTimeoutWait) {
                                                        setFwUpdateState(FwUpdateState.FwUpdated);
                                                    }
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (i == -2) {
                                                if (mCallBack != null) {
                                                    mCallBack.errorOpenDfuDevice();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }

                }).start();

                break;
            case CopiedFile:
                mFwUpdateState = FwUpdateState.CopiedFile;
                if (mCallBack != null) {
                    mCallBack.showCopiedFile();
                }
                break;
            case FwUpdated:
                // Clears the file and ends any running timeout loop. With a callback set, the
                // state returns to UnConnectDevice before exitApp is called.
                mBinFile = null;
                mKeepTimeoutWait = false;
                mFwUpdateState = FwUpdateState.FwUpdated;
                if (mCallBack != null) {
                    mCallBack.showFwUpdated();
                }
                if (mCallBack != null) {
                    mFwUpdateState = FwUpdateState.UnConnectDevice;
                }

                if (mCallBack != null) {
                    mCallBack.exitApp();
                }

                break;
            // Recovery is set only by the constructor; asking for it here changes nothing.
            case Recovery:
                break;
            default:
                break;
        }
    }

    /**
     * Returns the firmware file only if it exists and is non-empty; a zero-length file is treated
     * as missing.
     */
    private File findUsbBin2() {
        File file = new File(mFwPath);
        if (file.exists() && file.length() > 0) {
            return file;
        }
        return null;
    }

    /**
     * Equal VID/PID match at once; otherwise both pairs are mapped through
     * UVCCamera.GetDeviceCameraType with empty strings, and they match if they give the same type.
     */
    private boolean isSameCameraType(int vid, int pid) {
        if (vid == mVid && pid == mPid) {
            return true;
        } else {
            int camera1 = UVCCamera.GetDeviceCameraType(mVid, mPid, "", "");
            int camera2 = UVCCamera.GetDeviceCameraType(vid, pid, "", "");
            if (camera1 != camera2) {
                return false;
            }
            return true;
        }
    }

    /**
     * Only the vendor id is compared against a fixed value; deviceId is ignored.
     */
    private boolean isRv1126UsbDisk(int vendorId, int deviceId) {
        if (vendorId == 11866) {
            return true;
        } else {
            return false;
        }
    }

}
