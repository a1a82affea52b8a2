/*
 * Drives a camera firmware update over USB DFU. upgrade and recovery check the image directory,
 * reset the shared device-list state and wrap the caller's callback so that a success or failure
 * state clears the running flag and tears down the DFU USB manager, then start a worker thread.
 * That thread waits for the DFU device to appear by diffing successive USB device lists, requests
 * permission and calls downloadDfuImages. downloadDfuImages may flash a uboot partition and
 * re-enumerate, then pairs image files with DFU partitions by name, downloads them with progress,
 * resets the device and waits for the camera to return. The running flag, the device lists, the
 * chosen device and the UsbDfuDeviceControl are fields shared by the calling thread, the worker
 * thread and the USB callbacks, so only one run is accepted at a time.
 */
package com.vellavio.mvccamera.FwUpgrade;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Build;

import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.listener.IDfuDownloadImageListener;
import com.vellavio.mvccamerabase.DfuState;
import com.vellavio.mvccamerabase.DfuUpgradeCallback;
import com.vellavio.nativecamera.UVCCamera;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.utils.LogUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CameraFwUpgradeImplementsDfu implements ICameraFwUpgrade {


    /**
     * Seconds, used with TimeUnit.SECONDS for every wait for a device to appear or reappear after
     * a reset, so each wait lasts at most five minutes.
     */
    static final int WAIT_DEVICE_TIMEOUT = 300;     // 超时等待时间5min
    /**
     * Set just before a worker thread starts and cleared only by the wrapped callback on a success
     * or failure state; while it is true, upgrade and recovery return false without starting
     * anything.
     */
    private boolean isDFUThreadRunning = false;
    /**
     * Baseline snapshot taken from the first list callback of a wait; later callbacks subtract it
     * to find devices that have newly appeared.
     */
    private List<UsbDevice> lastDeviceList = null;
    /**
     * Copy of the latest device list with the baseline removed; what remains is treated as the set
     * of newly attached devices.
     */
    private List<UsbDevice> currentDeviceList = null;
    /**
     * The DFU target chosen by the list callbacks; used afterwards for permission requests,
     * partition listing and reset.
     */
    private UsbDevice dfuUsbDevice = null;
    /**
     * Created on the worker thread and nulled by the wrapped callback on a terminal state;
     * stopUpgrade uses it to break off a running transfer.
     */
    private UsbDfuDeviceControl dfuControl = null;
    /**
     * Number of images that finished downloading in this run; the progress formula uses it to
     * offset the current image within the overall percentage.
     */
    private int imageNum = 0;
    /**
     * Set by stopUpgrade and cleared at the start of each download phase; read before each
     * partition download and again after the download loop.
     */
    boolean isStopFunC = false;
    /**
     * Source of the vendor id, product id, serial number and device name that identify this camera
     * in DFU mode and after it resets.
     */
    private CameraControl cameraControl;

    public CameraFwUpgradeImplementsDfu(CameraControl control) {
        cameraControl = control;
    }

    /**
     * Returns false when a run is active, when imagePath is not an existing non-empty directory,
     * or when uvcCamera is null; otherwise it starts the worker thread and returns true at once,
     * so the real outcome arrives later through callback on the worker thread.
     */
    @Override
    public boolean upgrade(UVCCamera uvcCamera, Context context,
                           String imagePath, DfuUpgradeCallback callback) {
        DfuUpgradeCallback innerCallback;

        /**********
         * A0 运行标记
         * A1 查找升级文件夹，判断是否有效
         * A2 初始化变量
         * A3 获取UVCCamera对象
         * A4 初始化状态回调
         **********/
        LogUtil.d("Test DFU upgrade isDFUThreadRunning=" + isDFUThreadRunning);
        LogUtil.d("Test DFU upgrade A0 运行标记");
        // A second concurrent run would share and overwrite the same device lists and dfuControl,
        // so it is refused here.
        if (isDFUThreadRunning) {
            //dfu线程还在运行
            return false;
        }

        LogUtil.d("Test DFU upgrade A1 查找升级文件");
        File dfuBinFile = new File(imagePath);
        if (!dfuBinFile.exists()) {
            return false;
        }

        if (!dfuBinFile.isDirectory()) {
            return false;
        }

        // listFiles returns null on an I/O error, so null and empty are both treated as no images
        // to flash.
        File[] files = dfuBinFile.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }

        LogUtil.d("Test DFU upgrade A2 初始化变量");
        // Clears any snapshots left from an earlier run so the first list callback of the new wait
        // takes a fresh baseline instead of diffing against stale devices.
        imageNum = 0;
        if (this.lastDeviceList != null)
            this.lastDeviceList.clear();
        this.lastDeviceList = null;

        if (this.currentDeviceList != null)
            this.currentDeviceList.clear();
        this.currentDeviceList = null;

        LogUtil.d("Test DFU upgrade A3 获取UVCCamera对象");
        UVCCamera uvcCamera1 = uvcCamera;
        // With no camera there is nothing to switch into DFU mode; a DFU manager left from an
        // earlier run is released before returning false.
        if (uvcCamera1 == null) {
            if (dfuControl != null) {
                dfuControl.unregisterUsbManager();
                dfuControl.destroyUsbManager();
                dfuControl = null;
            }

            return false;
        }

        LogUtil.d("Test DFU upgrade A4 初始化状态回调");
        // Wraps the caller's callback: on success or failure it first clears the running flag and
        // chosen device and releases the DFU manager, then forwards every state, terminal or not,
        // to the caller.
        innerCallback = (state, code) -> {
            LogUtil.d("Test DFU upgrade state="+state+" value="+code);
            if (state == DfuState.DFU_STATE_FAILED ||
                    state == DfuState.DFU_STATE_SUCCESS) {
                isDFUThreadRunning = false;
                dfuUsbDevice = null;
                if (dfuControl != null) {
                    dfuControl.unregisterUsbManager();
                    dfuControl.destroyUsbManager();
                    dfuControl = null;
                }
            }

            callback.onStateChanged(state, code);
        };

        /**********
         * B 进入DFU升级
         **********/
        LogUtil.d("Test DFU funB");
        // Set before the thread is started so that a call arriving while the thread spins up is
        // already refused.
        isDFUThreadRunning = true;
        prepareDfuUpgrade(uvcCamera1, context, innerCallback, dfuBinFile);
        return true;
    }

    /**
     * Same checks and callback wrapping as upgrade, but there is no camera to switch: it expects a
     * device that is already in DFU mode and takes the first one the DFU manager reports.
     */
    @Override
    public boolean recovery(Context context, String imagePath, DfuUpgradeCallback callback) {

        if (isDFUThreadRunning) {
            return false;
        }

        File dfuBinFile = new File(imagePath);
        if (!dfuBinFile.exists()) {
            return false;
        }

        if (!dfuBinFile.isDirectory()) {
            return false;
        }

        File[] files = dfuBinFile.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }


        imageNum = 0;
        if (this.lastDeviceList != null)
            this.lastDeviceList.clear();

        this.lastDeviceList = null;
        if (this.currentDeviceList != null)
            this.currentDeviceList.clear();

        this.currentDeviceList = null;

        // finalCallback keeps the caller's callback for forwarding, while the parameter is then
        // reassigned so prepareDfuRecovery receives the wrapped one.
        DfuUpgradeCallback finalCallback = callback;
        DfuUpgradeCallback innerCallback = (state, code) -> {
            if (state == DfuState.DFU_STATE_FAILED ||
                    state == DfuState.DFU_STATE_SUCCESS) {
                isDFUThreadRunning = false;
                dfuUsbDevice = null;
                if (dfuControl != null) {
                    dfuControl.unregisterUsbManager();
                    dfuControl.destroyUsbManager();
                    dfuControl = null;
                }
            }

            finalCallback.onStateChanged(state, code);
        };
        /**********
         * B 进入DFU升级
         **********/
        callback = innerCallback;
        isDFUThreadRunning = true;
        prepareDfuRecovery(context, callback, dfuBinFile);
        return true;
    }

    /**
     * Sets the stop flag and asks the active DFU manager to break off the current transfer; with
     * no manager yet, only the flag is set, and downloadDfuImages clears it again when it begins.
     */
    @Override
    public void stopUpgrade() {
        isStopFunC = true;
        if (dfuControl != null) {
            dfuControl.breakDownLoadDfuImage();
        }
    }

    /**
     * Blocks the caller for up to 30 seconds until a temporary DFU manager reports its first
     * device list, and returns true if that list was non-empty. It uses a local manager, so the
     * dfuControl field and any running update are untouched.
     */
    @Override
    public boolean findDfuDevice(Context context) {
        final boolean[] isSuccess = {false};

        //启动DFU查找
        CountDownLatch attach = new CountDownLatch(1);
        UsbDfuDeviceControl dfuControl = new UsbDfuDeviceControl();   //新建类去等待DFU 进入
        dfuControl.initUsbManager(context);
        dfuControl.registerUsbManager(true, usbDeviceList -> {
            if (usbDeviceList.size() > 0) {
                isSuccess[0] = true;
            } else {
                isSuccess[0] = false;
            }

            attach.countDown();
        });

        try {
            // A timeout forces the result to false; an interrupt keeps whatever the callback had
            // already set.
            if (!attach.await(30, TimeUnit.SECONDS)) {
                //超时失败
                isSuccess[0] = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        dfuControl.unregisterUsbManager();
        dfuControl.destroyUsbManager();
        return isSuccess[0];
    }

    /**
     * Decides whether a newly seen DFU-mode device belongs to this camera by passing the camera's
     * ids, serial number and name together with the candidate's ids to UVCCamera.isSelfDfuDevice;
     * the formatted hex strings feed only the log line.
     */
    private boolean checkSelfDfuDevice(UsbDevice device) {
        final String strVID0 = String.format("%04x", cameraControl.getVendorId());
        final String strPID0 = String.format("%04x", cameraControl.getProductId());// %x 16进制数 %d 10进制数
        final String strVID1 = String.format("%04x", device.getVendorId());
        final String strPID1 = String.format("%04x", device.getProductId());// %x 16进制数 %d 10进制数
        LogUtil.d("Test DFU checkSelfDfuDevice vid="+strVID1+" pid="+strPID1);
        boolean ret = UVCCamera.isSelfDfuDevice(cameraControl.getVendorId(),
                cameraControl.getProductId(), cameraControl.getSerialNumber(), cameraControl.getDeviceName(),
                device.getVendorId(), device.getProductId()
        );
        if (ret)
            return true;

        return false;
    }

    /**
     * Recognises the camera after it leaves DFU mode: an exact vendor and product id match
     * succeeds, otherwise the device is accepted when GetDeviceCameraType yields the same type for
     * both id pairs, so a device returning with other ids but the same type still counts.
     */
    private boolean checkSelfUsbDevice(UsbDevice device) {
        if (cameraControl.getVendorId() == device.getVendorId() && cameraControl.getProductId() == device.getProductId())
            return true;

        int sessionCameraType = UVCCamera.GetDeviceCameraType(cameraControl.getVendorId(),
                cameraControl.getProductId(), "", "");
        int deviceCameraType = UVCCamera.GetDeviceCameraType(device.getVendorId(),
                device.getProductId(), "", "");

        if (sessionCameraType == deviceCameraType)
            return true;

        return false;
    }

    /**
     * Device phase of an upgrade on a new thread: registers the list listener, switches the camera
     * into DFU mode, waits for the DFU device, cleans up the camera, obtains permission, then
     * calls downloadDfuImages on this same thread.
     */
    private void prepareDfuUpgrade(UVCCamera uvcCamera,
                                   Context context,
                                   DfuUpgradeCallback callback,
                                   File dfuBinFile) {
        LogUtil.d("Test DFU funB");
        new Thread(() -> {
            USBMonitor.OnDeviceConnectListener connectListener;
            CountDownLatch waitDevice = new CountDownLatch(1);
            final boolean[] isOtherDevice = {false};

            dfuControl = new UsbDfuDeviceControl();

            dfuControl.initUsbManager(context);
            // Registered before setDfuMode so the list changes caused by the mode switch are
            // observed; each report is diffed against the baseline held in the fields.
            dfuControl.registerUsbManager(true, list -> {
                UsbDevice device = null;
                List<UsbDevice> usbDeviceList = list;
                LogUtil.d("Test DFU funB lastDeviceList = " + lastDeviceList);
                LogUtil.d("Test DFU funB usbDeviceList = " + usbDeviceList);
                // First report of this wait only records the baseline; the device is looked for in
                // later reports.
                if (lastDeviceList == null) {
                    lastDeviceList = new ArrayList<>(usbDeviceList);
                } else {
                    currentDeviceList = new ArrayList<>(usbDeviceList);
                    LogUtil.d("Test DFU funB currentDeviceList.size() = " + currentDeviceList.size());

                    // An empty list empties the baseline, so every device in the next report
                    // counts as new.
                    if (currentDeviceList.isEmpty()) {
                        lastDeviceList.clear();
                    } else {
                        //差集----剩下我们需要的设备
                        List<UsbDevice> lastList = lastDeviceList;

                        for (UsbDevice device1 : currentDeviceList) {
                            LogUtil.d("Test DFU funB currentDeviceList device = " + device1.getProductName());
                        }
                        // Removes the baseline from the copy using UsbDevice equality, leaving
                        // only devices that appeared since. Example: baseline [A, B] and report
                        // [A, B, D] leave [D].
                        for (UsbDevice device1 : lastList) {
                            LogUtil.d("Test DFU funB lastDeviceList device = " + device1.getProductName());
                            currentDeviceList.remove(device1);
                        }

                        // Nothing new, for example after a removal: the report becomes the new
                        // baseline and the wait continues.
                        if (currentDeviceList.isEmpty()) {
                            lastDeviceList = new ArrayList<>(usbDeviceList);
                            return;
                        }
                        LogUtil.d("Test DFU funB device : currentDeviceList.size =" + currentDeviceList.size());
                        // Only the first new device is examined: if it is this camera's DFU device
                        // the loop breaks and it is chosen, otherwise the wait ends at once with
                        // isOtherDevice set, which the thread reports as failure -1.
                        for (UsbDevice device1 : currentDeviceList) {
                            device = device1;
                            LogUtil.d("Test DFU funB device : currentDeviceList =" + device.getProductName());
                            LogUtil.d("Test DFU funB device vid =" + device.getVendorId() + " pid = " + device.getProductId());
                            LogUtil.d("Test DFU funB checkSelfDfuDevice =" + checkSelfDfuDevice(device));
                            if (checkSelfDfuDevice(device)) {
                                break;
                            } else {
                                isOtherDevice[0] = true;
                                waitDevice.countDown();
                                return;
                            }
                        }

                        dfuUsbDevice = device;
                        LogUtil.d("Test DFU dfuUsbDevice="+dfuUsbDevice.getProductName());

                        LogUtil.d("Test DFU waitDevice.countDown()");
                        // Releases the worker thread blocked in waitDevice.await.
                        waitDevice.countDown();
                    }
                }
            });

            LogUtil.d("Test DFU cameraControl="+cameraControl);
            LogUtil.d("Test DFU funB B1.1 初始化UsbDfuDeviceControl（用于等待进入DFU模式）");
            LogUtil.d("Test DFU funB B1 进入DFU模式");
            // Any non-zero result fails the run with code -1 before any waiting begins.
            int result = uvcCamera.setDfuMode();
            LogUtil.d("Test DFU funB uvcCamera.setDfuMode() result = " + result);
            if (result != 0) {
                callback.onStateChanged(DfuState.DFU_STATE_FAILED, -1);
                return;
            }
            LogUtil.d("Test DFU funB B2 等待DFU设备（waitDevice在dfuControl.registerUsbManager()中获取到设备后调用waitDevice.countDown()）");
            callback.onStateChanged(DfuState.DFU_STATE_WAIT_DEVICE, 0);
            try {
                LogUtil.d("Test DFU waitDevice.await");
                // Waits up to five minutes; a timeout fails with -5, and a new device that was not
                // this camera's fails with -1.
                if (!waitDevice.await(WAIT_DEVICE_TIMEOUT, TimeUnit.SECONDS)) {
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -5);
                    return;
                }
                if (isOtherDevice[0]) {
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -1);
                    return;
                }
                cameraControl.cleanCamera();    //清理相机
                LogUtil.d("Test DFU funB B3 获取DFU设备的权限");
                // onConnect releases the lock when permission is granted; onCancel releases it
                // with isCancel set, which fails the run with -10.
                CountDownLatch permissionLock = new CountDownLatch(1);  //权限锁
                final boolean[] isCancel = {false};
                //请求权限
                connectListener = new USBMonitor.OnDeviceConnectListener() {

                    @Override
                    public void onAttach(UsbDevice device) {
                        LogUtil.d("Test DFU funB onAttach device="+device.getProductName());
                    }

                    @Override
                    public void onDettach(UsbDevice device) {
                        LogUtil.d("Test DFU funB onDettach device="+device.getProductName());
                    }

                    @Override
                    public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                        LogUtil.d("Test DFU funB onConnect device="+device.getProductName());
                        permissionLock.countDown();
                    }

                    @Override
                    public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
                        LogUtil.d("Test DFU funB onDisconnect device="+device.getProductName());
                    }

                    @Override
                    public void onCancel(UsbDevice device) {
                        LogUtil.d("Test DFU funB onCancel");
                        isCancel[0] = true;
                        permissionLock.countDown();
                    }
                };

                dfuControl.requestPermission(dfuUsbDevice, connectListener);
                LogUtil.d("Test DFU funB B4 等待DFU设备权限（permissionLock在dfuControl.requestPermission中onConnect 调用 permissionLock.countDown()）");
                // Untimed wait, so the thread stays here until onConnect or onCancel fires or the
                // thread is interrupted.
                permissionLock.await();

                LogUtil.d("Test DFU funB permissionCancel[0]="+isCancel[0]);
                if (isCancel[0]) {
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -10);
                    return;
                }
            } catch (InterruptedException e) {
                callback.onStateChanged(DfuState.DFU_STATE_FAILED, -2);
                return;
            } finally {
                // Runs on every way out of the try, early returns included, to stop the list
                // listener; the null check matters because a failure reported above has already
                // made the wrapped callback clear dfuControl.
                LogUtil.d("Test DFU funB B2.1 关闭dfu设备列表的监听");
                if (dfuControl != null) {
                    dfuControl.unregisterUsbManager();
                }
            }
            LogUtil.d("Test DFU funB funC");
            // Reached only once the device is identified and permission granted; the whole
            // download runs on this worker thread.
            downloadDfuImages(callback, dfuBinFile);

        }).start();
    }


    /**
     * Recovery worker: takes the first device of any non-empty list report as the DFU target, with
     * no baseline diff and no identity check, then requests permission and continues into
     * downloadDfuImages.
     */
    private void prepareDfuRecovery(Context context,
                                    DfuUpgradeCallback callback,
                                    File dfuBinFile) {
        new Thread(() -> {
            USBMonitor.OnDeviceConnectListener connectListener;
            CountDownLatch waitDevice = new CountDownLatch(1);

            dfuControl = new UsbDfuDeviceControl();

            dfuControl.initUsbManager(context);
            dfuControl.registerUsbManager(true, list -> {
                List<UsbDevice> usbDeviceList = list;
                currentDeviceList = new ArrayList<>(usbDeviceList);
                // The loop breaks after its first pass, so only the first device of the report is
                // used.
                if (currentDeviceList.size() > 0) {
                    for (UsbDevice device : currentDeviceList) {
                        dfuUsbDevice = device;
                        waitDevice.countDown();
                        break;
                    }
                }
            });

            callback.onStateChanged(DfuState.DFU_STATE_WAIT_DEVICE, 0);
            try {
                // Same five-minute wait and -5 timeout code as the upgrade path.
                if (!waitDevice.await(WAIT_DEVICE_TIMEOUT, TimeUnit.SECONDS)) {
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -5);
                    return;
                }

                CountDownLatch permissionLock = new CountDownLatch(1);  //权限锁
                final boolean[] isCancel = {false};
                //请求权限
                connectListener = new USBMonitor.OnDeviceConnectListener() {

                    @Override
                    public void onAttach(UsbDevice device) {

                    }

                    @Override
                    public void onDettach(UsbDevice device) {

                    }

                    @Override
                    public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                        permissionLock.countDown();
                    }

                    @Override
                    public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {

                    }

                    @Override
                    public void onCancel(UsbDevice device) {
                        isCancel[0] = true;
                        permissionLock.countDown();
                    }
                };

                dfuControl.requestPermission(dfuUsbDevice, connectListener);
                // Untimed wait, released only by onConnect or onCancel; a cancel fails the run
                // with -10.
                permissionLock.await();

                if (isCancel[0]) {
                    callback.onStateChanged(DfuState.DFU_STATE_FAILED, -10);
                    return;
                }
            } catch (InterruptedException e) {
                callback.onStateChanged(DfuState.DFU_STATE_FAILED, -2);
                return;
            } finally {
                if (dfuControl != null) {
                    dfuControl.unregisterUsbManager();
                }
            }

            downloadDfuImages(callback, dfuBinFile);

        }).start();
    }

    /**
     * Runs on the worker thread after permission: reads the device's DFU partitions, optionally
     * flashes uboot and re-enumerates, pairs each partition with at most one image file, downloads
     * them in partition-list order while reporting progress, then resets the device and waits for
     * the camera to return. Each failure is reported through innerCallback with a negative code
     * and ends the method.
     */
    private void downloadDfuImages(DfuUpgradeCallback innerCallback, File dfuBinFile) {
        /**********
         * B6 获取DFU设备相应的分区
         **********/
        isStopFunC = false;
        // The stop flag is cleared first, so only a stopUpgrade call made after this point is seen
        // by the download loop.
        innerCallback.onStateChanged(DfuState.DFU_STATE_MATCH_BIN, 0);
        List<UsbDfuDevice> usbDfuDeviceList = dfuControl.getDfuList(dfuUsbDevice);
        // A device that exposes no partitions fails the run with -3.
        if (usbDfuDeviceList.size() == 0) {
            innerCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -3);
            return;
        }
        //获取运行时分区
        UsbDfuDevice runtimeDevice = null;
        // Remembers the partition named exactly runtime; it is left out of the normal download map
        // and written only on the stop path.
        for (UsbDfuDevice d : usbDfuDeviceList) {
            LogUtil.d("Test DFU d="+d.getName());
            if (d.getName().equals("runtime")) {
                runtimeDevice = d;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Paths.get(dfuBinFile.getAbsolutePath());
        }
        //获取uboot 文件
        File[] imagesUboot = dfuBinFile.listFiles((dir, name) -> dir.equals(dfuBinFile)
                && name.contains("dfu_uboot.bin")
                && (name.indexOf("dfu_uboot.bin") == 0));
        // imagesUboot holds files directly in the image directory whose names start with
        // dfu_uboot.bin; the uboot step runs only when exactly one such file exists.
        boolean findDfuUboo = false;
        if (imagesUboot.length == 1) {
            findDfuUboo = true;
        }
        File fileUboot = findDfuUboo ? imagesUboot[0] : null;

        LogUtil.d("Test DFU findDfuUboo="+findDfuUboo);
        if (findDfuUboo) {
            UsbDfuDevice dfuUboot = null;
            // Takes the first partition whose name starts with uboot; if there is none the file is
            // not written, but the reset and re-enumeration below still run.
            for (UsbDfuDevice d : usbDfuDeviceList) {
                if (d.getName().indexOf("uboot") == 0) {
                    dfuUboot = d;
                    break;
                }
            }

            if (dfuUboot != null)
                if (!dfuControl.downLoadDfuImage(dfuUboot, fileUboot, new IDfuDownloadImageListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onDownLoadFile(File file, long readbytes, long bytestotal) {
                    }

                    @Override
                    public void onResult(boolean isSuccess) {
                    }

                    @Override
                    public void onInstallStart() {

                    }

                    @Override
                    public void onInstallEnd() {

                    }
                })) {
                    // A failed uboot write fails the run with -7.
                    innerCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -7);
                    return;
                }


            //重新获取dfu 分区信息
            CountDownLatch waitReset = new CountDownLatch(1);

            // After the uboot write the device is reset and must be found again: the listener is
            // re-registered with the flag false, the baseline diff runs as before, and the first
            // new device that passes checkSelfDfuDevice becomes dfuUsbDevice. The lists are not
            // cleared here, so any baseline left by the earlier wait still applies.
            if (dfuControl != null) {
                dfuControl.unregisterUsbManager();
            }
            dfuControl.registerUsbManager(false, list -> {
                List<UsbDevice> usbDeviceList1 = list;
                if (lastDeviceList == null) {
                    lastDeviceList = new ArrayList<>(usbDeviceList1);
                } else {
                    currentDeviceList = new ArrayList<>(usbDeviceList1);
                    if (currentDeviceList.size() == 0) {
                        lastDeviceList.clear();
                    } else {
                        //差集----剩下我们需要的设备
                        List<UsbDevice> lastList = lastDeviceList;
                        for (UsbDevice device : lastList) {
                            currentDeviceList.remove(device);
                        }
                        if (currentDeviceList.size() > 0) {
                            for (UsbDevice device : currentDeviceList) {
                                if (checkSelfDfuDevice(device)) {
                                    dfuUsbDevice = device;
                                    waitReset.countDown();
                                    break;
                                }
                            }

                        } else {
                            lastDeviceList = new ArrayList<>(usbDeviceList1);
                        }
                    }
                }
            });

            // The reset is issued only after the listener is in place; a failed reset is only
            // logged, and the wait below decides, failing with -9 after five minutes.
            if (!dfuControl.resetDeviceFromDfuMode(dfuUsbDevice))
                LogUtil.e("startDfuUpdate: waitResetDevice  reset failed!");
            try {
                if (!waitReset.await(WAIT_DEVICE_TIMEOUT, TimeUnit.SECONDS)) {
                    innerCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -9);
                    return;
                }

                CountDownLatch permissionLock1 = new CountDownLatch(1);  //权限锁
                final boolean[] isCancel1 = {false};
                //请求权限
                USBMonitor.OnDeviceConnectListener connectListener = new USBMonitor.OnDeviceConnectListener() {

                    @Override
                    public void onAttach(UsbDevice device) {

                    }

                    @Override
                    public void onDettach(UsbDevice device) {

                    }

                    @Override
                    public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                        permissionLock1.countDown();
                    }

                    @Override
                    public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {

                    }

                    @Override
                    public void onCancel(UsbDevice device) {
                        isCancel1[0] = true;
                        permissionLock1.countDown();
                    }
                };

                // The re-enumerated device needs permission again; once granted, its partition
                // list replaces the one read before the uboot write, so matching below uses the
                // new layout.
                dfuControl.requestPermission(dfuUsbDevice, connectListener);
                permissionLock1.await();

                if (isCancel1[0]) {
                    innerCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -10);
                    return;
                }

                //获取新的dfu列表
                usbDfuDeviceList = dfuControl.getDfuList(dfuUsbDevice);
            } catch (InterruptedException e) {
                innerCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -2);
                return;
            } finally {
                if (dfuControl != null) {
                    dfuControl.unregisterUsbManager();
                }
            }
        }
        LogUtil.d("Test DFU B6 匹配dfu分区和升级文件");
        // Maps each non-runtime partition to its single image file; the runtime partition's file
        // is kept apart in runtimeImage.
        HashMap<UsbDfuDevice, File> usbDfuDeviceMap = new HashMap<>();
        File runtimeImage = null;
        for (UsbDfuDevice d : usbDfuDeviceList) {
            final UsbDfuDevice dfuDevice = d;
            // A file matches when its name starts with the partition name, or when the part of its
            // name before .img is a prefix of the partition name. Example: partition kernel
            // matches kernel_v2.bin by the first rule, and partition rootfs_a matches rootfs.img
            // by the second.
            File[] images = dfuBinFile.listFiles((dir, name) -> {
                if (dir.equals(dfuBinFile)) {
                    if (name.contains(dfuDevice.getName())
                            && (name.indexOf(dfuDevice.getName()) == 0))
                        return true;

                    int end = name.indexOf(".img");
                    if (end >= 0) {
                        String dfuImageName = name.substring(0, end);
                        if (dfuDevice.getName().contains(dfuImageName)
                                && (dfuDevice.getName().indexOf(dfuImageName) == 0)) {
                            LogUtil.d("Test DFU device.getName()="+dfuDevice.getName()+" name="+name);
                            return true;
                        }
                    }
                }

                return false;
            });
            // More than one matching file fails with -4; a partition with no file is skipped.
            if (images.length > 1) {
                innerCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -4);
                return;
            } else if (images.length == 1) {
                if (!d.getName().equals("runtime")) {
                    //one device only have one image
                    usbDfuDeviceMap.put(d, images[0]);
                } else {
                    //暂存运行固件位置
                    runtimeImage = images[0];
                }
            }
        }
        // At least one non-runtime partition must have an image, otherwise the run fails with -6.
        final int totalImage = usbDfuDeviceMap.size();
        if (totalImage < 1) {
            innerCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -6);
            return;
        }
        LogUtil.d("Test DFU B7 下载镜像");

        IDfuDownloadImageListener dfuDownloadImageListener = new IDfuDownloadImageListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onDownLoadFile(File file, long readbytes, long bytestotal) {
                LogUtil.d("Test DFU onDownLoadFile downLoadSize:" + readbytes + "  totalSize:" + bytestotal+" "+file.getName());
                // Each finished image adds 100/totalImage in integer division, plus the current
                // image's fraction scaled by the same share. Example with three images, second
                // half done: 33*1 + (100*500/1000)/3 = 33 + 16 = 49. With truncation the last
                // image would end at 33*2 + 33 = 99, so its final chunk is set to 100.
                int progress = (int) (((100 / totalImage) * imageNum) + ((100 * readbytes / bytestotal) / totalImage));
                //返回百分比数据
                if (readbytes == bytestotal && imageNum == totalImage - 1) {
                    progress = 100;
                }
                innerCallback.onStateChanged(DfuState.DFU_STATE_DOWNLOAD, progress);
            }

            @Override
            public void onResult(boolean isSuccess) {
                // imageNum advances only after a successful image, so the next image's progress
                // starts from the right offset; a failure is reported here with -7.
                if (isSuccess)
                    imageNum++;
                else {
                    innerCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -7);
                }
            }

            @Override
            public void onInstallStart() {
                //do nothing
            }

            @Override
            public void onInstallEnd() {
                //do nothing
            }
        };

        // Downloads follow the partition-list order and skip partitions without a mapped file; the
        // stop flag is checked before each one, so after a stop the loop ends once the current
        // transfer returns.
        for (UsbDfuDevice d : usbDfuDeviceList) {
            if (isStopFunC)
                break;

            File file = usbDfuDeviceMap.get(d);
            if (file != null)
                if (!dfuControl.downLoadDfuImage(d, file, dfuDownloadImageListener)) {
                    innerCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -7);
                    return;
                }
        }

        // Drops both snapshots so the reset wait below starts from a fresh baseline.
        LogUtil.d("Test DFU B7.1 清空设备列表");
        //清空设备列表
        if (lastDeviceList != null)
            lastDeviceList.clear();
        lastDeviceList = null;

        if (currentDeviceList != null)
            currentDeviceList.clear();

        currentDeviceList = null;
        LogUtil.d("Test DFU isStopFunC="+isStopFunC);
        // When a stop was requested, the runtime image is written if both its partition and file
        // exist, a write failure is only logged, and after a fixed six-second pause success is
        // reported without the reset step.
        if (isStopFunC) {
            //运行系统烧录
            if (runtimeDevice != null && runtimeImage != null) {
                if (!dfuControl.downLoadDfuImage(runtimeDevice, runtimeImage, dfuDownloadImageListener)) {
                    LogUtil.e("Test DFU startDfuUpdate: download error ！");
                }
            }

            try {
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            innerCallback.onStateChanged(DfuState.DFU_STATE_SUCCESS, 0);
            return;
        }

        LogUtil.d("Test DFU B8 重启设备");
        // The listener is re-registered with the flag false so the device can be seen after reset;
        // here new devices are checked with checkSelfUsbDevice, so the camera counts as back once
        // a new device matches by ids or camera type.
        CountDownLatch waitReset = new CountDownLatch(1);
        dfuControl.unregisterUsbManager();
        dfuControl.registerUsbManager(false, list -> {
            LogUtil.d("Test DFU funC lastDeviceList = " + lastDeviceList);
            LogUtil.d("Test DFU funC usbDeviceList = " + list);
            List<UsbDevice> usbDeviceList1 = list;
            if (lastDeviceList == null) {
                lastDeviceList = new ArrayList<>(usbDeviceList1);
            } else {
                currentDeviceList = new ArrayList<>(usbDeviceList1);
                if (currentDeviceList.size() == 0) {
                    lastDeviceList.clear();
                } else {
                    //差集----剩下我们需要的设备
                    List<UsbDevice> lastList = lastDeviceList;
                    for (UsbDevice device : lastList) {
                        currentDeviceList.remove(device);
                    }
                    if (currentDeviceList.size() > 0) {
                        //判断vid 是否和之前的相同
                        for (UsbDevice device : currentDeviceList) {
                            if (checkSelfUsbDevice(device)) {
                                waitReset.countDown();
                                break;
                            }
                        }

                    } else {
                        lastDeviceList = new ArrayList<>(usbDeviceList1);
                    }
                }
            }
        });

        // Tells the caller a reset is pending, then triggers it; a reset failure is only logged
        // and the five-minute wait decides, with -9 on timeout.
        innerCallback.onStateChanged(DfuState.DFU_STATE_WAIT_RESET, 0);
        if (!dfuControl.resetDeviceFromDfuMode(dfuUsbDevice))
            LogUtil.e("startDfuUpdate: waitResetDevice  reset failed!");

        try {
            if (!waitReset.await(WAIT_DEVICE_TIMEOUT, TimeUnit.SECONDS)) {
                innerCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -9);
                return;
            }
        } catch (InterruptedException e) {
            LogUtil.e("startDfuUpdate: waitDevice  InterruptedException");
            innerCallback.onStateChanged(DfuState.DFU_STATE_FAILED, -2);
            return;
        } finally {
            // The null check is needed because a failure reported above has already cleared
            // dfuControl through the wrapped callback.
            if (dfuControl != null) {
                dfuControl.unregisterUsbManager();
            }
        }

        // Success is reported only after the camera reappears; the wrapped callback then releases
        // the DFU manager and clears the running flag.
        innerCallback.onStateChanged(DfuState.DFU_STATE_SUCCESS, 0);
    }



}
