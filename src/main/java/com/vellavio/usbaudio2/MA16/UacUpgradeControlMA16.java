/*
 * Drives a firmware upgrade for a USB device that first appears as a HID device and later in DFU
 * mode. findDevice picks the HID device and records its serial number as the version, and
 * startUpgrade needs that device to start a USBMonitor on a background thread. The change listener
 * asks for permission on either the HID device or a DFU-mode device. On connect, the HID path
 * writes a 16-byte report and sets mIsUpGrade, while the DFU path matches image files to DFU
 * entries, downloads them and resets the device. When the HID device shows up again with
 * mIsUpGrade set, success is reported and the monitor is torn down.
 */
package com.vellavio.usbaudio2.MA16;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.vellavio.mvccamera.FwUpgrade.UsbDfuDevice;
import com.vellavio.mvccamera.listener.IDfuDownloadImageListener;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.usbaudio2.IUacUpgradeControl;
import com.vellavio.usbaudio2.UacUpgradeError;
import com.vellavio.usbaudio2.utils.DfuUtil;
import com.vellavio.usbaudio2.utils.HidUtil;
import com.vellavio.usbaudiobase.UacGetFwVersionCallback;
import com.vellavio.usbaudiobase.UacUpgradeCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UacUpgradeControlMA16 implements IUacUpgradeControl {

    private final static String TAG = "UacUpgradeControlRK3308";

    /**
     * Serial number of the last matching device seen by findDevice; it stays empty until a device
     * is found.
     */
    private String fwVersion = "";
    /**
     * Folder set by startUpgrade, which the DFU download thread reads later to find image files.
     */
    private String fwPath = "";

    private UacUpgradeCallback mUacUpgradeCallback = null;
    USBMonitor mUSBMonitor = null;
    /**
     * Replaced on every onConnect and cleared only when the same block disconnects.
     */
    USBMonitor.UsbControlBlock mCtrlBlock = null;

    private HidUtil mHidUtil = new HidUtil();
    private DfuUtil mDfuUtil = new DfuUtil();

    private UsbDevice mDevice = null;
    /**
     * While false, a HID device seen by onChanged counts as the device before the upgrade; once
     * true, its reappearance counts as a finished upgrade.
     */
    private boolean mIsUpGrade = false;

    /**
     * Progress value sent with the UNSUPPORTED status in failure reports.
     */
    private int mUpgradeProcess = 0;

    public UacUpgradeControlMA16() {}

    /**
     * Returns 0 for exactly one HID-capable device, 1 for more, -1 for none; with two matches the
     * count is 2 and it returns 1, while mDevice and fwVersion keep the last device in map
     * iteration order.
     */
    public int findDevice(Context context) {

        int deviceCount = 0;
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            boolean isUvcHidDevice = mHidUtil.hidIsUvcHidDevice(device);
            if (isUvcHidDevice) {
                String serialNumber = device.getSerialNumber();
                fwVersion = serialNumber;
                mDevice = device;
                deviceCount++;
            }

        }

        if (deviceCount > 0) {
            if (deviceCount == 1) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }

    public String getFwVersion() {
        return fwVersion;
    }

    /**
     * Clears the upgrade flag, reports UNSUPPORTED and destroys the monitor so that a later
     * startUpgrade creates a fresh one.
     */
    private void failUpgrade(String reason) {
        Log.e(TAG, reason);
        mIsUpGrade = false;
        if (mUacUpgradeCallback != null) {
            mUacUpgradeCallback.onUpdateStatus(mUpgradeProcess, UacUpgradeError.UNSUPPORTED.ordinal());
        }
        if (mUSBMonitor != null) {
            mUSBMonitor.unregister();
            mUSBMonitor.destroy();
            mUSBMonitor = null;
        }
    }

    /**
     * Needs findDevice to have set mDevice first; without it the caller only gets UNSUPPORTED and
     * no monitor is created.
     */
    public void startUpgrade(Context context, String binPath, UacUpgradeCallback callback) {
        new Thread(() -> {
            if (mDevice == null) {
                if (callback != null) {
                    callback.onUpdateStatus(mUpgradeProcess, UacUpgradeError.UNSUPPORTED.ordinal());
                }
                return;
            }

            mUacUpgradeCallback = callback;
            fwPath = binPath;

            if (mUSBMonitor == null) {
                mUSBMonitor = new USBMonitor(context, mOnDeviceChangedListener, mOnDeviceConnectListener);
            }
            // Registering the monitor lets the listeners below carry on with the rest of the
            // upgrade.
            mUSBMonitor.register();
        }).start();
    }

    private final USBMonitor.OnDeviceChangedListener mOnDeviceChangedListener = new USBMonitor.OnDeviceChangedListener() {
        @Override
        public void onChanged(boolean isAttached, int vid) {
            // Entries of this list are matched by index to getUsbDevice(i), and the scan stops at
            // the first HID or DFU device.
            List<String> devHidStr = mUSBMonitor.getDevStrList();
            if (devHidStr.size() > 0) {
                UsbDevice usbDevice = null;
                mDevice = null;//使用设备标志是否为升级前设备
                for (int i = 0; i < devHidStr.size(); i++) {
                    if (mHidUtil.hidIsUvcHidDevice(mUSBMonitor.getUsbDevice(i))) {
                        mDevice = mUSBMonitor.getUsbDevice(i);
                        break;
                    }

                    if (mDfuUtil.isDfuModeDevice(mUSBMonitor.getUsbDevice(i))) {
                        usbDevice = mUSBMonitor.getUsbDevice(i);
                        break;
                    }
                }

                // Without the flag, permission is requested so that onConnect can send the HID
                // report; with the flag, the device has come back as HID after the DFU reset.
                if (mDevice != null) {
                    if (!mIsUpGrade) {
                        mUSBMonitor.requestPermission(mDevice);//获取升级前设备权限

                    } else {
                        mIsUpGrade = false;//升级后设备

                        if (mUacUpgradeCallback != null) {
                            mUacUpgradeCallback.onUpdateStatus(100, UacUpgradeError.IDLE.ordinal());
                        }

                        mUSBMonitor.unregister();
                        mUSBMonitor.destroy();
                        mUSBMonitor = null;

                    }
                } else {
                    // Only a DFU-mode device is present, so permission is requested for it so that
                    // onConnect starts the image download.
                    if (usbDevice != null) {
                        mUSBMonitor.requestPermission(usbDevice);//获取升级中设备
                    }
                }


            }
        }
    };

    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
            // A HID device that is not also in DFU mode takes the first branch and then returns at
            // the DFU check.
            mCtrlBlock = ctrlBlock;

            if (mHidUtil.hidIsUvcHidDevice(device)) {
                UsbInterface hidIntf = mHidUtil.hidGetUsbInterface(device);
                if (hidIntf == null) {
                    // These throws happen before mIsUpGrade is set, so the flag stays false and a
                    // later HID sighting still counts as the device before the upgrade.
                    throw new IllegalArgumentException("do not find hid Interface");
                }
                UsbEndpoint writeing = mHidUtil.hidGetHidEndpoint(hidIntf, true);
                if (writeing == null) {
                    throw new IllegalArgumentException("do not find hid Endpoint write");
                }
                UsbEndpoint reading = mHidUtil.hidGetHidEndpoint(hidIntf, false);
                if (reading == null) {
                    throw new IllegalArgumentException("do not find hid Endpoint read");
                }

                // Set before the claim and the write; on either failure, failUpgrade clears it
                // again.
                mIsUpGrade = true;

                UsbDeviceConnection connection = ctrlBlock.getConnection();
                boolean claimed = mHidUtil.claimInterface(connection, hidIntf);
                if (!claimed) {
                    failUpgrade("isSupportFaceTracking: ERROR_CLAIM");
                    throw new IllegalArgumentException("isSupportFaceTracking: ERROR_CLAIM");
                } else {
                    byte[] tx = new byte[16];
                    {
                        // f0 02 08 00 03 11 00 00 00 00 00 00 00 00 00 00      FaceDetect_ENABLE
                        // f0 02 08 00 03 11 01 00 00 00 00 00 00 00 00 00      FaceDetect_DISABLE
                        // f0 02 08 00 03 10 00 00 00 00 00 00 00 00 00 00      FaceDetect_Status（output 0x00/0x01）

                        tx[0] = (byte) 0xf0;
                        tx[1] = (byte) 0x02;
                        tx[2] = (byte) 0x08;
                        tx[3] = (byte) 0x00;
                        tx[4] = (byte) 0x03;//domain

                        //面部跟踪状态
                        tx[5] = (byte) 0x10;
                        tx[6] = (byte) 0x00;
                        tx[7] = (byte) 0x00;
                        tx[8] = (byte) 0x01;
                        tx[9] = (byte) 0x00;
                        tx[10] = (byte) 0x00;
                        tx[11] = (byte) 0x00;
                        tx[12] = (byte) 0x00;
                        tx[13] = (byte) 0x00;
                        tx[14] = (byte) 0x00;
                        tx[15] = (byte) 0x00;
                    }


                    // A failed write clears mIsUpGrade and throws.
                    boolean writed = mHidUtil.hidWriteData(connection, writeing, tx);
                    if (!writed) {
                        failUpgrade("isSupportFaceTracking: ERROR_WRITE");
                        throw new IllegalArgumentException("isSupportFaceTracking: ERROR_WRITE");
                    }
                }

            }

            // The download below runs for DFU-mode devices only.
            boolean isDfuModeDevice = mDfuUtil.isDfuModeDevice(device);
            if (!isDfuModeDevice) {
                return;
            }

            // The folder scan and the downloads run on their own thread, and failures are reported
            // through failUpgrade.
            new Thread(() -> {
                List<UsbDfuDevice> list = mDfuUtil.getDfuList(device);

                // The firmware images are read from the folder that startUpgrade was given.
                String binFolder = fwPath;
                File f = new File(binFolder);

                if (!f.exists()) {
                    failUpgrade("binFolder.exists");
                    return;
                }
                if (!f.isDirectory()) {
                    failUpgrade("binFolder.isDirectory");
                    return;
                }

                // Catches an empty or unreadable folder before any entry is matched.
                File[] fs = f.listFiles();
                if (fs == null || fs.length == 0) {
                    failUpgrade("fs == null || fs.length == 0");
                    return;
                }

                HashMap<UsbDfuDevice, File> downloadFiles = new HashMap<>();
                for (UsbDfuDevice dev : list) {
                    // A file matches when its name up to ".img" (the whole name if that is absent)
                    // starts the entry name; for entry "abc_main", both "abc.img" and
                    // "abc_main.img" match.
                    fs = f.listFiles((dir, filename) -> {
                        int index = filename.indexOf(".img", 0);
                        String prefix = filename;
                        if (index >= 0) {
                            prefix = filename.substring(0, index);
                        }
                        return dev.getName().indexOf(prefix) == 0;
                    });

                    // If more than one file matches a single entry, the one whose prefix equals the
                    // entry name is taken; without exactly one such file, the whole download is aborted.
                    // If no file matches, that entry is skipped.
                    if (fs.length > 1) {
                        File[] exact = f.listFiles((dir, filename) -> {
                            int index = filename.indexOf(".img", 0);
                            return (index >= 0 ? filename.substring(0, index) : filename).equals(dev.getName());
                        });
                        if (exact != null && exact.length == 1) {
                            fs = exact;
                        }
                    }
                    if (fs.length > 1) {
                        failUpgrade("ERROR_TOO_MANY_BIN");
                        return;
                    }
                    if (fs.length == 1) {
                        downloadFiles.put(dev, fs[0]);
                    }
                }

                // No DFU entry had a matching file, so there is nothing to download.
                if (downloadFiles.size() < 1) {
                    failUpgrade("ERROR_NO_DOWNLOAD_BIN");
                    return;
                }


                // Arrays of one element let the anonymous listener change counters that the
                // enclosing lambda then reads.
                int [] n = new int[1];
                n[0] = 0;
                boolean[] failed = new boolean[1];

                Set<Map.Entry<UsbDfuDevice, File>> entries = downloadFiles.entrySet();
                for (Map.Entry<UsbDfuDevice, File> entry : entries) {
                    // Each matched DFU entry is downloaded with its own file over the same device
                    // and control block, and any false result sets the shared flag.
                    mDfuUtil.downLoadDfuImage(device, entry.getKey(), ctrlBlock, entry.getValue(), new IDfuDownloadImageListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onDownLoadFile(File file, long offset, long total) {
                            long percent = offset * 100 / total;
                        }

                        @Override
                        public void onInstallStart() {
                        }

                        @Override
                        public void onInstallEnd() {
                            n[0]++;
                        }

                        @Override
                        public void onResult(boolean result) {
                            if (!result) {
                                failed[0] = true;
                            }
                        }

                    });

                }

                // The flag is read after the loop has started a download for every entry.
                if (failed[0]) {
                    failUpgrade("ERROR_DOWNLOAD");
                    return;
                }
                // With mIsUpGrade still true, the next HID sighting in onChanged reports 100.
                mDfuUtil.resetDeviceFromDfuMode(device, ctrlBlock);
            }).start();
        }

        private void updateProcess(int progress, int total, int n) {
            // Integer division applies to both terms, so progress 50, total 2 and n 1 give 1/2 = 0
            // plus 50/2 = 25, which is 25.
            int process = n / total;

            mUpgradeProcess = process + progress / total;

            // A value of exactly 100 is not reported here; the completion report comes from
            // onChanged.
            if (mUpgradeProcess == 100) {

            } else {
                if (mUacUpgradeCallback != null) {
                    mUacUpgradeCallback.onUpdateStatus(mUpgradeProcess, UacUpgradeError.IDLE.ordinal());
                }
            }
        }

        @Override
        public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
            // A disconnect of some other block leaves the stored one unchanged.
            if (mCtrlBlock != null && mCtrlBlock.equals(ctrlBlock)) {
                mCtrlBlock = null;
            }
        }

        @Override
        public void onDettach(final UsbDevice device) {
        }

        @Override
        public void onCancel(final UsbDevice device) {
            // A denied or cancelled permission request is only logged, so no failure status
            // reaches the callback.
            Log.v(TAG, "onCancel:" + device.getDeviceName());
        }

        @Override
        public void onAttach(UsbDevice device) {
        }
    };

    @Override
    public void getFwVersion(Context context, UsbDevice usbDevice, UacGetFwVersionCallback callback) {
        // This overload reports an empty version and does not look at the given device.
        callback.onFwVersion("");
    }

    @Override
    public UsbDevice[] findDfuDevice(Context context) {
        // Both DFU lookups return null instead of an array.
        return null;
    }

    @Override
    public UsbDevice[] findDfuDevice(Context context, int vendorId, int productId) {
        return null;
    }

    /**
     * The overloads that take a device do nothing and send no status to the callback.
     */
    @Override
    public void startUpgrade(Context context, UsbDevice usbDevice, String binPath, UacUpgradeCallback callback) {
    }

    @Override
    public void startUpgradeFromDfu(Context context, UsbDevice usbDevice, String binPath, UacUpgradeCallback callback) {
    }
}
