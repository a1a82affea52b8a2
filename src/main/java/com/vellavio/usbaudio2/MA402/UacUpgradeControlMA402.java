/*
 * Upgrades a USB audio device's firmware and reads or confirms its version through a companion UVC
 * camera's extension-unit commands. startUpgradeFromDfu runs on its own thread. It picks a
 * recovery image and a main image from a folder, gets permission for the device and writes the
 * recovery image to the first DFU zone, counted as progress 0–25. It then waits up to 60 s for a
 * newly enumerated device and hands it to the private startUpgrade, which writes the main image as
 * 25–100 and sends a completion command to the camera. The public entry points set the fields
 * upgradeProcess and upgradeStep, and the progress lambda reads them later, so two upgrades
 * running at once on one instance would share them.
 */
package com.vellavio.usbaudio2.MA402;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.vellavio.mvcaudio.NativeUsbAudioDevice;
import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.FwUpgrade.UsbDfuDevice;
import com.vellavio.mvccamera.FwUpgrade.UsbDfuDeviceControl;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.vellavio.mvccamera.listener.IDfuDownloadImageListener;
import com.vellavio.nativecamera.UVCCamera;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.usbaudio2.IUacUpgradeControl;
import com.vellavio.usbaudio2.UacUpgradeError;
import com.vellavio.usbaudiobase.UacGetFwVersionCallback;
import com.vellavio.usbaudiobase.UacUpgradeCallback;
import com.vellavio.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * MA402COM 麦克风升级
 * <p>
 * 1.先判断这个设备是不是是DFU设备，
 *  <p>是：先升级recovery.fw，然后自动进行升级main.fw，
 *  <p>不是：直接结束，
 * <p>
 * 2.获取固件版本号
 * {@link #getFwVersion}
 */
public class UacUpgradeControlMA402 implements IUacUpgradeControl {
    private final static String TAG = "UacUpgradeControlMA402";

    /**
     * Receives the found UsbDevice and its connection and performs the main-image write;
     * isSupportUpgrade depends only on this being non-null.
     */
    private IUacDevice uacDevice = null;

    /**
     * Devices seen before the recovery download; isNewMa402Device compares against this list to
     * recognise the device after it re-enumerates.
     */
    private ArrayList<UsbDevice> usbDeviceArrayList = new ArrayList<>();

    /**
     * Base percentage added to main-image progress: 0 for a plain upgrade, at least 25 once the
     * recovery image is written.
     */
    private int upgradeProcess = 0;
    /**
     * Progress mode read by the main-image lambda: 4 (set by the DFU path) scales progress into
     * the last 75 %, and any other value (3 from the folder path) passes the percentage through
     * unchanged.
     */
    private int upgradeStep = 0;

    /**
     * One-element array so the anonymous permission listener can store the control block; the
     * block is closed at the end of the private startUpgrade.
     */
    private USBMonitor.UsbControlBlock[] usbControlBlock = new USBMonitor.UsbControlBlock[]{null};
    private UsbDeviceConnection usbDeviceConnection = null;
    /**
     * Created fresh on each run of the private startUpgrade and released when that run ends.
     */
    private UsbDfuDeviceControl dfuControl = null;

    public UacUpgradeControlMA402() {
        // Always set here, so isSupportUpgrade returns true unless the field is later cleared.
        uacDevice = new UacMA402Device();
    }

    /**
     * 查找设备连接的DFU设备
     *
     * @param context Activity context
     */
    @Override
    public UsbDevice[] findDfuDevice(Context context) {
        // 获取USB设备
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Snapshot of the devices attached right now; devices attached later are not seen by this
        // call.
        HashMap<String, UsbDevice> list = manager.getDeviceList();
        ArrayList<UsbDevice> deviceList = new ArrayList<>();
        for (UsbDevice device : list.values()) {
            // Keeps only devices whose audio-type code from NativeUsbAudioDevice equals 4.
            if (NativeUsbAudioDevice.getAudioDeviceType(device.getVendorId(), device.getProductId()) == 4) {
                deviceList.add(device);
            }
        }

        // Returns null rather than an empty array when nothing matches, so callers must check for
        // null.
        if (deviceList.isEmpty()) {
            return null;
        }

        return deviceList.toArray(new UsbDevice[0]);
    }

    /**
     * 查找指定VID PID的 USB 设备
     *
     * @param context context
     * @param VID     厂商ID
     * @param PID     产品PID
     */
    @Override
    public UsbDevice[] findDfuDevice(Context context, int VID, int PID) {
        // 获取USB设备
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> list = manager.getDeviceList();
        ArrayList<UsbDevice> deviceList = new ArrayList<>();
        for (UsbDevice device : list.values()) {
            // Requires both IDs to match exactly; several identical devices all go into the
            // result.
            if (device.getVendorId() == VID && device.getProductId() == PID) {
                deviceList.add(device);
            }
        }

        // Null, not an empty array, when no attached device has this VID/PID pair.
        if (deviceList.isEmpty()) {
            return null;
        }

        return deviceList.toArray(new UsbDevice[0]);
    }

    /**
     * 获取固件版本号
     *
     * @param fwCallback 固件版本回调函数
     */
    @Override
    public void getFwVersion(Context context, UsbDevice device, UacGetFwVersionCallback fwCallback) {
        // A null device gets an empty version at once on the caller's thread; every other result
        // arrives on the worker thread below.
        if (device == null) {
            fwCallback.onFwVersion("");
            return;
        }
        // Runs on a new thread because the latch wait blocks until the camera's open callback has
        // run.
        new Thread(() -> {
            UsbDeviceControl usbDeviceControl = new UsbDeviceControl();
            usbDeviceControl.initUsbManager(context);
            // The listener ignores list updates; only the camera list read below is used.
            usbDeviceControl.registerUsbManager(usbDeviceList -> {
                // 此处不用
            });

            boolean findCamera = false;
            Camera needCamera = null;
            List<Camera> cameraList = usbDeviceControl.getCameraList();
            // The loop has no break, so the last camera with type code 19 wins. The device
            // argument is only checked for null, and the camera is chosen by this type code.
            for (Camera camera : cameraList) {
                int deviceType = UVCCamera.GetDeviceCameraType(camera.getVID(), camera.getPID(), "", "");
                if (deviceType == 19) {
                    findCamera = true;
                    needCamera = camera;
                }
            }

            if (needCamera != null) {
                // open Camera
                CountDownLatch countDownLatch0 = new CountDownLatch(1);
                CameraControl camera = new CameraControl(needCamera, usbDeviceControl);
                camera.open(isOpen -> {
                    if (isOpen) {
                        byte[] data = new byte[64];
                        // Reads 64 bytes with extension-unit arguments 25 and 9; only a full
                        // 64-byte read counts as a version.
                        int getLength = camera.getXuCommand(25, 9, data, data.length);
                        if (getLength != data.length) {
                            fwCallback.onFwVersion("");
                        } else {
                            // Converts all 64 bytes with the platform default charset, so any
                            // trailing padding bytes remain in the returned string.
                            String fwVersion = new String(data, 0, data.length);
                            fwCallback.onFwVersion(fwVersion);
                        }
                    } else {
                        fwCallback.onFwVersion("");
                    }
                    countDownLatch0.countDown();
                });

                try {
                    // Waiting here makes sure the read finishes before close is called below.
                    countDownLatch0.await();
                } catch (InterruptedException ignored) {
                }

                // colse Camera
                camera.close(isClose -> {

                });
            }

            // With the open callback above, this gives the caller an empty version when no type-19
            // camera was present.
            if (!findCamera) {
                fwCallback.onFwVersion("");
            }

            // Reached on every path through the thread, so the manager is released whether or not
            // a camera was found.
            usbDeviceControl.unregisterUsbManager();
            usbDeviceControl.destroyUsbManager();
        }).start();
    }

    private boolean isSupportUpgrade() {
        // False only when uacDevice is null, so with the constructor as shown this check passes.
        if (uacDevice == null)
            return false;
        return true;
    }

    /**
     * 开始升级（main.fw） - 先从固件文件夹中自动查找需要的固件
     *
     * @param fwDirectory 固件文件夹路径 (包含【xxx】.fw)
     * @param callback    升级过程函数
     */
    @Override
    public void startUpgrade(Context context, UsbDevice device, String fwDirectory, UacUpgradeCallback callback) {
        File fwDirectoryFile = new File(fwDirectory);
        File firmwareFile = null;

        // Base 0 and step 3 make the main-image progress lambda report the device's percentage
        // unchanged.
        upgradeProcess = 0;
        upgradeStep = 3;

        // 从固件目录下查找固件文件
        if (fwDirectoryFile.exists() && fwDirectoryFile.isDirectory()) {
            File[] files = fwDirectoryFile.listFiles();

            List<File> fileList = new Vector<>();
            for (int index = 0; index < files.length; ++index) {
                File file = files[index];
                // Only regular files whose path ends in ".fw" count; subdirectories are skipped.
                if (!file.isDirectory() && file.getPath().endsWith(".fw"))
                    fileList.add(file);
            }

            // With exactly two images, the one not ending in "recovery.fw" is chosen. For example,
            // with recovery.fw and main.fw, main.fw is used. If neither ends that way, the one
            // listed last wins.
            if (fileList.size() == 2) {
                for (File itor : fileList) {
                    if (itor.getAbsolutePath().endsWith("recovery.fw")) {
                        continue;
                    } else {
                        // 找到固件文件
                        firmwareFile = itor;
                    }
                }
            } else if (fileList.size() == 1) {
                for (File itor : fileList) {
                    if (itor.getAbsolutePath().endsWith(".fw")) {
                        // 找到固件文件
                        firmwareFile = itor;
                    }
                }
            }
        }

        // Reported synchronously with progress 0, because no thread has been started yet.
        if (firmwareFile == null) {
            // 且固件文件为空
            callback.onUpdateStatus(upgradeProcess, UacUpgradeError.READ_FW_DATA.ordinal());
            return;
        }

        // The private overload starts its own thread, so this method returns before the upgrade
        // runs.
        startUpgrade(context, device, firmwareFile, callback);
    }

    // 升级从DFU
    @Override
    public void startUpgradeFromDfu(Context context, UsbDevice device, String fwDirectory, UacUpgradeCallback callback) {
        // The whole DFU flow runs on this thread, and every callback below comes from it.
        new Thread(() -> {
            File fwDirectoryFile = new File(fwDirectory);
            File firmwareFile = null;
            File recoveryFile = null;
            upgradeProcess = 0;
            // Step 4 makes the later main-image progress map into 25–100 on top of the recovery
            // share.
            upgradeStep = 4;

            if (uacDevice == null) {
                if (callback != null)
                    callback.onUpdateStatus(0, UacUpgradeError.UNSUPPORTED.ordinal());
                return;
            }

            // 从固件目录下查找固件文件
            if (fwDirectoryFile.exists() && fwDirectoryFile.isDirectory()) {
                File[] files = fwDirectoryFile.listFiles();

                List<File> fileList = new Vector<>();
                for (int index = 0; index < files.length; ++index) {
                    File file = files[index];
                    if (!file.isDirectory() && file.getPath().endsWith(".fw"))
                        fileList.add(file);
                }

                // This path needs both images. A folder with one .fw file leaves recoveryFile null
                // and ends with READ_FW_DATA below.
                if (fileList.size() == 2) {
                    for (File itor : fileList) {
                        if (itor.getAbsolutePath().endsWith("recovery.fw")) {
                            recoveryFile = itor;
                        } else {
                            // 找到固件文件
                            firmwareFile = itor;
                        }
                    }
                } else if (fileList.size() == 1) {
                    for (File itor : fileList) {
                        if (itor.getAbsolutePath().endsWith(".fw")) {
                            // 找到固件文件
                            firmwareFile = itor;
                        }
                    }
                }

            }

            if (firmwareFile == null || recoveryFile == null) {
                // 且固件文件为空
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.READ_FW_DATA.ordinal());
                return;
            }

            if (!isSupportUpgrade()) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.UNSUPPORTED.ordinal());
                return;
            }

            // Cleared and then filled from the first device-list delivery, so it holds only the
            // devices present before the recovery download.
            usbDeviceArrayList.clear();
            CountDownLatch countDownLatch0 = new CountDownLatch(1);
            UsbDfuDeviceControl usbDfuDeviceControl = new UsbDfuDeviceControl();
            usbDfuDeviceControl.initUsbManager(context);
            // The whole list is recorded before matching. The latch is released whether or not the
            // requested device is in it, so the wait ends after the first delivery.
            usbDfuDeviceControl.registerUsbManager(false, usbDeviceList -> {
                usbDeviceArrayList.addAll(usbDeviceList);
                for (UsbDevice usbDevice : usbDeviceList) {
                    if (usbDevice.equals(device)) {
                        uacDevice.setUsbDevice(usbDevice, true);

                        countDownLatch0.countDown();
                        return;
                    }
                }

                countDownLatch0.countDown();
            });

            try {
                countDownLatch0.await();
            } catch (InterruptedException ignored) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.DEVICE_NOT_FOUND.ordinal());
                usbDfuDeviceControl.unregisterUsbManager();
                usbDfuDeviceControl.destroyUsbManager();
                return;
            }

            // The device is known only if the listener above matched it; otherwise
            // DEVICE_NOT_FOUND ends the flow and releases the manager.
            UsbDevice usbDevice = uacDevice.getUsbDevice();
            if (usbDevice == null) {
                // 设备未发现
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.DEVICE_NOT_FOUND.ordinal());
                usbDfuDeviceControl.unregisterUsbManager();
                usbDfuDeviceControl.destroyUsbManager();
                return;
            }

            CountDownLatch countDownLatch1 = new CountDownLatch(1);
            boolean[] isCancel = {false};
            // onConnect stores the connection and onCancel marks a refusal; both release the
            // latch, so the wait below ends on either outcome.
            usbDfuDeviceControl.requestPermission(usbDevice, new USBMonitor.OnDeviceConnectListener() {

                @Override
                public void onAttach(UsbDevice device) {
                }

                @Override
                public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                    if (ctrlBlock != null && ctrlBlock.getConnection() != null) {
                        uacDevice.setConnection(ctrlBlock.getConnection());
                    }
                    countDownLatch1.countDown();
                }

                @Override
                public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
                }

                @Override
                public void onDettach(UsbDevice device) {
                }

                @Override
                public void onCancel(UsbDevice device) {
                    isCancel[0] = true;
                    countDownLatch1.countDown();
                }
            });

            try {
                countDownLatch1.await();
            } catch (InterruptedException ignored) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.WAIT_PERMISSION.ordinal());
                usbDfuDeviceControl.unregisterUsbManager();
                usbDfuDeviceControl.destroyUsbManager();
                return;
            }

            // Checks run in order: refusal first (NO_PERMISSION), then a missing connection
            // (INVALID_CONNECTION).
            if (isCancel[0]) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.NO_PERMISSION.ordinal());
                usbDfuDeviceControl.unregisterUsbManager();
                usbDfuDeviceControl.destroyUsbManager();
                return;
            }

            if (uacDevice.getConnection() == null) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.INVALID_CONNECTION.ordinal());
                usbDfuDeviceControl.unregisterUsbManager();
                usbDfuDeviceControl.destroyUsbManager();
                return;
            }

            // The main image is checked before anything is written, so a missing main.fw stops the
            // flow before the recovery download.
            if (!isFwValid(firmwareFile)) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.INVALID_UPGRADE_FILE.ordinal());
                usbDfuDeviceControl.unregisterUsbManager();
                usbDfuDeviceControl.destroyUsbManager();
                return;
            }

            // 开始查找DFU设备
            if (uacDevice.isDfuDevice()) {
                // 此为固件刷写模式
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.IDLE.ordinal());
            } else {
                // A device that is not in DFU mode is reported with the same IDLE code at progress
                // 0, and the flow ends without writing anything.
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.IDLE.ordinal());
                usbDfuDeviceControl.unregisterUsbManager();
                usbDfuDeviceControl.destroyUsbManager();
                return;
            }


            // ====== 开始升级 =========
            if (!isFwValid(recoveryFile)) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.INVALID_RECOVERY_FILE.ordinal());
                usbDfuDeviceControl.unregisterUsbManager();
                usbDfuDeviceControl.destroyUsbManager();
                return;
            }

            // DFU zones are read from the device; isDfuZonesValid must accept them before the
            // recovery image goes to the zone at index 0.
            List<UsbDfuDevice> dfuDevices = usbDfuDeviceControl.getDfuList(usbDevice);
            if (!uacDevice.isDfuZonesValid(dfuDevices)) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.DFU_ZONE.ordinal());
                usbDfuDeviceControl.unregisterUsbManager();
                usbDfuDeviceControl.destroyUsbManager();
                return;
            }

            final int[] lastProcess = {upgradeProcess};
            boolean isSuccess = usbDfuDeviceControl.downLoadDfuImage(dfuDevices.get(0), recoveryFile, new IDfuDownloadImageListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onDownLoadFile(File file, long fileByteOffset, long fileTotalBytes) {
                    // Maps bytes written to 0–25 % with integer division. For example, offset 512
                    // of 2048 gives 512·25/2048 = 6. Only changed values are reported.
                    int fwProcess = (int) (fileByteOffset * 25 / fileTotalBytes);
                    if (upgradeProcess + fwProcess != lastProcess[0]) {
                        lastProcess[0] = upgradeProcess + fwProcess;
                        callback.onUpdateStatus(lastProcess[0], UacUpgradeError.IDLE.ordinal());
                    }
                }

                @Override
                public void onInstallStart() {

                }

                @Override
                public void onInstallEnd() {

                }

                @Override
                public void onResult(boolean isSuccess) {

                }
            });

            // The download result comes from the return value; the onResult callback is left
            // empty.
            if (!isSuccess) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.DFU_DOWNLOAD.ordinal());
                usbDfuDeviceControl.unregisterUsbManager();
                usbDfuDeviceControl.destroyUsbManager();
                return;
            }

            // 先关闭
            usbDfuDeviceControl.unregisterUsbManager();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }

            // Cleared so that only the device found after re-enumeration is stored.
            uacDevice.setUsbDevice(null, false);

            CountDownLatch countDownLatch2 = new CountDownLatch(1);

            // The listener can fire on each list change; the first device that isNewMa402Device
            // accepts is stored, and further countDown calls after zero have no effect.
            usbDfuDeviceControl.registerUsbManager(false, usbDeviceList -> {
                for (UsbDevice usbDeviceItor : usbDeviceList) {
                    if (isNewMa402Device(usbDeviceItor, usbDeviceArrayList)) {
                        uacDevice.setUsbDevice(usbDeviceItor, false);
                        countDownLatch2.countDown();
                        break;
                    }
                }
            });

            try {
                // Waits at most 60 s for the new device; a timeout or interrupt reports
                // DEVICE_NOT_FOUND at the last recovery percentage.
                if (!countDownLatch2.await(60, TimeUnit.SECONDS)) {
                    callback.onUpdateStatus(lastProcess[0], UacUpgradeError.DEVICE_NOT_FOUND.ordinal());
                    return;
                }
            } catch (InterruptedException ignored) {
                callback.onUpdateStatus(lastProcess[0], UacUpgradeError.DEVICE_NOT_FOUND.ordinal());
                return;
            } finally {
                // Runs on success as well, so the manager is fully released before the main-image
                // stage creates its own.
                usbDfuDeviceControl.unregisterUsbManager();
                usbDfuDeviceControl.destroyUsbManager();
            }

            // 成功
            upgradeProcess = lastProcess[0];
            if (upgradeProcess < 25) {
                upgradeProcess = 25;
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.IDLE.ordinal());
            }

            // An interrupt during this pause ends the flow with only a log line and no callback.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "InterruptedException");
                return;
            }
            // Uses the newly enumerated device, not the one passed in; this call starts a further
            // thread and returns.
            startUpgrade(context, uacDevice.getUsbDevice(), firmwareFile, callback);
        }).start();
    }


    /**
     * 开始升级（main.fw） - 直接指定固件
     *
     * @param firmwareFile 升级文件 (固件文件，【xxx】.fw)
     * @param callback     升级过程函数
     */
    private void startUpgrade(Context context, UsbDevice device, File firmwareFile, UacUpgradeCallback callback) {
        // Runs on its own thread; every callback for the main-image stage comes from here.
        new Thread(() -> {
            if (firmwareFile == null) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.READ_FW_DATA.ordinal());
                return;
            }

            if (!isSupportUpgrade()) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.UNSUPPORTED.ordinal());
                return;
            }

            // Cleared first so that a device stored by an earlier run cannot pass the null check
            // below.
            uacDevice.setUsbDevice(null, false);

            CountDownLatch countDownLatch0 = new CountDownLatch(1);
            dfuControl = new UsbDfuDeviceControl();
            dfuControl.initUsbManager(context);
            // Stores the requested device with flag false and releases the latch on the first
            // delivery, whether it matched or not.
            dfuControl.registerUsbManager(false, usbDeviceList -> {
                for (UsbDevice usbDevice : usbDeviceList) {
                    if (usbDevice.equals(device)) {
                        uacDevice.setUsbDevice(usbDevice, false);
                        countDownLatch0.countDown();
                        return;
                    }
                }
                countDownLatch0.countDown();
            });

            try {
                countDownLatch0.await();
            } catch (InterruptedException ignored) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.DEVICE_NOT_FOUND.ordinal());
                dfuControl.unregisterUsbManager();
                dfuControl.destroyUsbManager();
                return;
            }

            UsbDevice usbDevice = uacDevice.getUsbDevice();
            if (usbDevice == null) {
                // 设备未发现
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.DEVICE_NOT_FOUND.ordinal());
                dfuControl.unregisterUsbManager();
                dfuControl.destroyUsbManager();
                return;
            }

            CountDownLatch countDownLatch1 = new CountDownLatch(1);
            boolean[] isCancel = {false};
            {
                dfuControl.registerUsbManager(false, usbDeviceList -> {
                });
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                }
            }


            // On connect, the control block and connection go into fields so the block can be
            // closed after the upgrade; a cancel only marks a refusal.
            dfuControl.requestPermission(usbDevice, new USBMonitor.OnDeviceConnectListener() {

                @Override
                public void onAttach(UsbDevice device) {
                }

                @Override
                public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                    if (ctrlBlock != null && ctrlBlock.getConnection() != null) {
                        usbControlBlock[0] = ctrlBlock;
                        usbDeviceConnection = ctrlBlock.getConnection();
                        uacDevice.setConnection(usbDeviceConnection);
                    }
                    countDownLatch1.countDown();
                }

                @Override
                public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
                }

                @Override
                public void onDettach(UsbDevice device) {
                }

                @Override
                public void onCancel(UsbDevice device) {
                    isCancel[0] = true;
                    countDownLatch1.countDown();
                }
            });

            try {
                countDownLatch1.await();
            } catch (InterruptedException ignored) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.WAIT_PERMISSION.ordinal());
                dfuControl.unregisterUsbManager();
                dfuControl.destroyUsbManager();
                return;
            }

            // Same order as the DFU path: refusal, then a missing connection, then an invalid main
            // image, each releasing dfuControl.
            if (isCancel[0]) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.NO_PERMISSION.ordinal());
                dfuControl.unregisterUsbManager();
                dfuControl.destroyUsbManager();
                return;
            }

            if (uacDevice.getConnection() == null) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.INVALID_CONNECTION.ordinal());
                dfuControl.unregisterUsbManager();
                dfuControl.destroyUsbManager();
                return;
            }

            if (!isFwValid(firmwareFile)) {
                callback.onUpdateStatus(upgradeProcess, UacUpgradeError.INVALID_UPGRADE_FILE.ordinal());
                dfuControl.unregisterUsbManager();
                dfuControl.destroyUsbManager();
                return;
            }

            // ====== 开始升级 =========
            final int[] lastProcess = {upgradeProcess};
            // A return code of 0 continues to the camera confirmation. Any other value skips to
            // closing the block and sends no final callback from here.
            int error = uacDevice.startUpgrade(firmwareFile, (percentage, errorCode) -> {
                // Reads the fields when each update arrives. Step 4 maps into the remaining 75 %:
                // with base 25, a value of 40 gives 25 + 40·3/4 = 55, and 99 gives 99. A value of
                // 100 is held back in both modes, because 100 is sent only after the camera
                // confirms.
                switch (upgradeStep) {
                    case 4:
                        // recovery 已占前 25%，main.fw 占剩余 75%
                        if (percentage != 100) {
                            int uplady = upgradeProcess + percentage * 3 / 4;
                            if (lastProcess[0] != uplady) {
                                lastProcess[0] = uplady;
                                callback.onUpdateStatus(uplady, errorCode);
                            }
                        }
                        break;
                    default:
                        if (percentage != 100) {
                            callback.onUpdateStatus(percentage, errorCode);
                        }
                        break;
                }
            });
            if (error == 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }

                UsbDeviceControl usbDeviceControl = new UsbDeviceControl();
                usbDeviceControl.initUsbManager(context);
                usbDeviceControl.registerUsbManager(usbDeviceList -> {
                    // 此处不用
                });

                boolean[] commandSuccess = {false};
                Camera needCamera;
                boolean findCamera = false;
                boolean[] openSuccess = {false};
                // Up to three attempts, each followed by a 2 s pause unless the command succeeded.
                // findCamera stays true once any attempt finds a camera, while openSuccess
                // reflects the latest open.
                for (int i = 0; i < 3; ++i) {
                    needCamera = null;
                    List<Camera> cameraList = usbDeviceControl.getCameraList();
                    for (Camera camera : cameraList) {
                        int deviceType = UVCCamera.GetDeviceCameraType(camera.getVID(), camera.getPID(), "", "");
                        if (deviceType == 19) {
                            findCamera = true;
                            needCamera = camera;
                        }
                    }

                    if (needCamera != null) {
                        // open Camera
                        CameraControl camera = new CameraControl(needCamera, usbDeviceControl);
                        CountDownLatch openLatch = new CountDownLatch(1);
                        camera.open(isOpen -> {
                            openSuccess[0] = isOpen;
                            if (isOpen) {
                                // 发送升级完成
                                int setLength = camera.setXuCommand(25, 7, new byte[]{1}, 1);
                                commandSuccess[0] = (setLength == 1);
                            }
                            openLatch.countDown();
                        });

                        // The open callback sets both flags before this wait returns, so the
                        // checks below see their final values.
                        try {
                            openLatch.await();
                        } catch (InterruptedException ignored) {
                        }

                        // colse Camera
                        camera.close(isClose -> {

                        });

                        if (commandSuccess[0]) {
                            break;
                        }
                    }

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ignored) {
                    }
                }

                // Failures are reported at 99 and checked in order: no camera, open failed,
                // command rejected. Each branch closes the camera manager, the control block and
                // dfuControl.
                if (!findCamera) {
                    // XU 相机没有发现
                    callback.onUpdateStatus(99, UacUpgradeError.XU_DEVICE_NOT_FOUND.ordinal());
                    usbDeviceControl.unregisterUsbManager();
                    usbDeviceControl.destroyUsbManager();
                    usbControlBlock[0].close();
                    dfuControl.unregisterUsbManager();
                    dfuControl.destroyUsbManager();
                    return;
                }

                if (!openSuccess[0]) {
                    // 打开失败
                    callback.onUpdateStatus(99, UacUpgradeError.XU_DEVICE_OPEN_FAILED.ordinal());
                    usbDeviceControl.unregisterUsbManager();
                    usbDeviceControl.destroyUsbManager();
                    usbControlBlock[0].close();
                    dfuControl.unregisterUsbManager();
                    dfuControl.destroyUsbManager();
                    return;
                }

                if (!commandSuccess[0]) {
                    callback.onUpdateStatus(99, UacUpgradeError.XU_DEVICE_RET_FAILED.ordinal());
                    usbDeviceControl.unregisterUsbManager();
                    usbDeviceControl.destroyUsbManager();
                    usbControlBlock[0].close();
                    dfuControl.unregisterUsbManager();
                    dfuControl.destroyUsbManager();
                    return;
                }

                usbDeviceControl.unregisterUsbManager();
                usbDeviceControl.destroyUsbManager();

                // A 5 s pause comes after confirmation and before 100 is reported.
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ignored) {
                }

                callback.onUpdateStatus(100, UacUpgradeError.IDLE.ordinal());
            }

            // Reached after success and after a nonzero return code, so the connection block and
            // dfuControl are released on both.
            usbControlBlock[0].close();

            dfuControl.unregisterUsbManager();
            dfuControl.destroyUsbManager();
        }).start();
    }


    /**
     * Checks only that the path exists and is not a directory; the file's contents are not
     * examined.
     */
    private boolean isFwValid(File file) {
        if (file == null)
            return false;

        if (!file.exists())
            return false;

        if (file.isDirectory())
            return false;

        return true;
    }

    private boolean isNewMa402Device(UsbDevice device, ArrayList<UsbDevice> oldDevices) {
        if (device == null)
            return false;

        // Only devices with audio-type code 3 can count as the re-enumerated device.
        if (NativeUsbAudioDevice.getAudioDeviceType(device.getVendorId(), device.getProductId()) != 3)
            return false;

        // With no snapshot, any type-3 device is taken as new.
        if (oldDevices == null || oldDevices.isEmpty())
            return true;

        // A device counts as old only when VID, PID and device name all match an earlier entry.
        // The device name is the bus path, so the same IDs on a new path still count as new.
        for (UsbDevice itor : oldDevices) {
            if (itor.getVendorId() == device.getVendorId() &&
                    itor.getProductId() == device.getProductId() &&
                    itor.getDeviceName().equals(device.getDeviceName()))
                return false;
        }

        return true;
    }
}
