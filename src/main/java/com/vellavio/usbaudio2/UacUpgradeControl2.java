/*
 * Updates a USB device's firmware over HID and DFU. findDevice looks up an HID device by ids and
 * reports its serial number as the version. An upgrade registers a USBMonitor, sends a command
 * that switches the HID device into DFU mode, waits for the DFU-mode device, downloads image files
 * matched from a directory, resets it, and reports success when the HID device comes back. The
 * flags mIsUpgrade and mIsDfuDownload, shared by the change and connect callbacks and the download
 * thread, decide what each reappearing device means. Every state goes through funResult. Failures
 * use -1 for HID setup, -6 for the firmware path and matching, -7 for a download, -10 for
 * onCancel, and -101 when findDevice finds nothing.
 */
package com.vellavio.usbaudio2;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.vellavio.mvccamera.FwUpgrade.UsbDfuDevice;
import com.vellavio.mvccamera.listener.IDfuDownloadImageListener;
import com.vellavio.mvccamerabase.DfuFindDeviceCallback;
import com.vellavio.mvccamerabase.DfuState;
import com.vellavio.mvccamerabase.DfuUpgradeCallback;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.usbaudio2.utils.DfuUtil;
import com.vellavio.usbaudio2.utils.HidUtil;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UacUpgradeControl2 {
    private static final String TAG =UacUpgradeControl2.class.getSimpleName();
    /**
     * Set by findDevice from the matched device's serial number and passed to its callback;
     * nothing else reads it.
     */
    private String fwVersion ="";
    /**
     * Replaced on each startFwUpgrade and read again by the download thread in onConnect.
     */
    private String fwPath = "";
    private DfuUpgradeCallback mDfuUpgradeCallback = null;
    /**
     * Created lazily by startFwUpgrade and set back to null by funResult on a final state, so each
     * new upgrade registers a fresh monitor.
     */
    USBMonitor mUSBMonitor = null;
    USBMonitor.UsbControlBlock mCtrlBlock = null;
    private HidUtil mHidUtil = new HidUtil();
    private DfuUtil mDfuUtil = new DfuUtil();
    /**
     * Set once the DFU command is written; the next HID device seen by onChanged then counts as
     * the upgraded device returning, and success is reported instead of a new permission request.
     */
    private boolean mIsUpgrade = false;
    /**
     * True while a DFU download thread runs, so onChanged does not request permission for the DFU
     * device again during the download.
     */
    private boolean mIsDfuDownload = false;
    private Context mContext = null;


    /**
     * Must be called before findDevice or startFwUpgrade, which use the stored context.
     */
    public void init(Context context) {
        mContext = context;
    }


    /**
     * Runs on a new thread and calls the callback there exactly once. Only devices accepted by
     * hidIsUvcHidDevice are compared, so vid2 and pid2 must be four upper-case hex digits.
     */
    public void findDevice(String vid2, String pid2, DfuFindDeviceCallback dfuFindDeviceCallback) {
        new Thread(()->{

            UsbManager mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            Collection<UsbDevice> values = deviceList.values();
            for (UsbDevice device : values){
                // %04x pads to four digits before upper-casing, so vendor id 0x5a becomes "005A"
                // and 0x1a2b becomes "1A2B".
                String vid = String.format("%04x",device.getVendorId()).toUpperCase();
                String pid = String.format("%04x",device.getProductId()).toUpperCase();
                if (mHidUtil.hidIsUvcHidDevice(device)){
                    if (vid.equals(vid2) && pid.equals(pid2)){
                        fwVersion = device.getSerialNumber();
                        if (dfuFindDeviceCallback != null){
                            dfuFindDeviceCallback.onStateChanged(DfuState.DFU_STATE_SUCCESS,0,false,fwVersion);
                        }
                        return;
                    }
                }
            }

            if (dfuFindDeviceCallback != null){
                dfuFindDeviceCallback.onStateChanged(DfuState.DFU_STATE_FAILED,-101,false,"");
            }

        }).start();
    }

    /**
     * Returns at once; progress and the outcome come through dfuUpgradeCallback via funResult.
     * Only the existence of fwPath is checked here, and the DFU step later also requires it to be
     * a non-empty directory.
     */
    public void startFwUpgrade(String vid, String pid,  String fwPath, DfuUpgradeCallback dfuUpgradeCallback) {
        mDfuUpgradeCallback = dfuUpgradeCallback;
        this.fwPath = fwPath;
        // Both flags are cleared so state left over from an earlier run does not change how
        // onChanged treats devices.
        mIsUpgrade = false;
        mIsDfuDownload = false;
        new Thread(()->{
            File file = new File(this.fwPath);
            if (!file.exists()) {
                funResult(DfuState.DFU_STATE_FAILED, -6);
                return;
            }
            if (mUSBMonitor == null){
                mUSBMonitor = new USBMonitor(mContext,mOnDeviceChangedListener,mOnDeviceConnectListener);
            }
            // Registering starts the device callbacks that drive the rest of the upgrade.
            mUSBMonitor.register();

        }).start();
    }

    private final USBMonitor.OnDeviceChangedListener mOnDeviceChangedListener = new USBMonitor.OnDeviceChangedListener() {
        @Override
        public void onChanged(boolean b, int i) {

            // Only the size of this list is used; the devices themselves are fetched from the
            // monitor by the same index.
            List<String> devStrList = mUSBMonitor.getDevStrList();
            if (devStrList.size() >0){
                UsbDevice devHid = null;
                UsbDevice devDfu = null;
                // The loop stops at the first device that is either HID or DFU-mode, so when both
                // are present the earlier one in the list wins.
                for (int j = 0;j < devStrList.size();j++){
                    UsbDevice device = mUSBMonitor.getUsbDevice(j);
                    if (mHidUtil.hidIsUvcHidDevice(device)){
                        devHid = device;
                        break;
                    }else if (mDfuUtil.isDfuModeDevice(mUSBMonitor.getUsbDevice(j))){
                        devDfu = device;
                        break;
                    }
                }

                if (devHid != null){
                    // Before the DFU command is sent, an HID device gets a permission request,
                    // which leads to onConnect.
                    if (!mIsUpgrade) {
                        mUSBMonitor.requestPermission(devHid);
                    }else{
                        // After the command, an HID device showing up again means the device has
                        // left DFU mode, so the flag is cleared and success ends the run.
                        mIsUpgrade = false;
                        funResult(DfuState.DFU_STATE_SUCCESS, 0);
                    }
                }else if (devDfu != null){
                    if (!mIsDfuDownload){
                        mUSBMonitor.requestPermission(devDfu);
                    }
                }
            }

        }
    };

    private  final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(UsbDevice usbDevice) {

        }

        @Override
        public void onConnect(UsbDevice usbDevice, USBMonitor.UsbControlBlock usbControlBlock, boolean b) {
            // Kept so that onDisconnect can clear it when this particular connection goes away.
            mCtrlBlock = usbControlBlock;
            if (mHidUtil.hidIsUvcHidDevice(usbDevice)){
                // Each HID setup step that yields null or false ends the run with error -1.
                UsbInterface usbInterface = mHidUtil.hidGetUsbInterface(usbDevice);
                if (usbInterface == null){
                    funResult(DfuState.DFU_STATE_FAILED, -1);
                    return;
                }

                UsbEndpoint endpoint = mHidUtil.hidGetHidEndpoint(usbInterface,true);
                if (endpoint == null){
                    funResult(DfuState.DFU_STATE_FAILED, -1);
                    return;
                }

                UsbEndpoint endpoint2 = mHidUtil.hidGetHidEndpoint(usbInterface,false);
                if (endpoint2 == null){
                    funResult(DfuState.DFU_STATE_FAILED, -1);
                    return;
                }
                UsbDeviceConnection connection = usbControlBlock.getConnection();
                if (!mHidUtil.claimInterface(connection,usbInterface)){
                    funResult(DfuState.DFU_STATE_FAILED, -1);
                    return;
                }

                // HID command that switches the device into DFU mode
                byte[] data = new byte[]{(byte) 0xF0,0x02,0x08,0x00,0x03,0x10,0x00,0x00,0x01,0x00,0x00,0x00,0x00,0x00,0x00,0x00};

                if(!mHidUtil.hidWriteData(connection,endpoint,data)){
                    funResult(DfuState.DFU_STATE_FAILED, -1);
                    return;
                }

                // The monitor stays registered and waits for the device to come back in DFU mode,
                // which onChanged then requests permission for.
                funResult(DfuState.DFU_STATE_WAIT_DEVICE, 0);
                mIsUpgrade = true;
            }

            // This check is independent of the HID branch rather than an else, so it is evaluated
            // for every connected device.
            if (mDfuUtil.isDfuModeDevice(usbDevice)) {
                // Set before the thread starts, so a device change arriving in the meantime does
                // not request permission again.
                mIsDfuDownload = true;
                new Thread(()->{
                    List<UsbDfuDevice> dfuList = mDfuUtil.getDfuList(usbDevice);
                    File file = new File(fwPath);
                    if (!file.exists()) {
                        funResult(DfuState.DFU_STATE_FAILED, -6);
                        return;
                    }

                    // fwPath must be a directory; a path to a single image file fails here with
                    // -6.
                    if (!file.isDirectory()){
                        funResult(DfuState.DFU_STATE_FAILED, -6);
                        return;
                    }

                    File[] files = file.listFiles();
                    if (files == null || files.length == 0) {
                        funResult(DfuState.DFU_STATE_FAILED, -6);
                        return;
                    }

                    // Because this is a HashMap, images are downloaded in its iteration order, not
                    // in the order of dfuList.
                    Map<UsbDfuDevice,File> map = new HashMap<>();
                    File[] binFiles = null;
                    boolean isFind  = false;
                    for (UsbDfuDevice dfuDevice : dfuList){
                        // image files are matched by their name without ".img" as a prefix of the DFU name
                        binFiles = file.listFiles((dir, name) -> {
                            // Only the text before the first ".img" is kept, so "boot.img" is
                            // compared as "boot".
                            int i = name.indexOf(".img",0);
                            if (i >= 0){
                                name =  name.substring(0,i);
                            }
                            if (dfuDevice.getName().indexOf(name) == 0){
                                return true;
                            }
                            return false;
                        });

                        // If more than one file matches a DFU entry, the one whose name without
                        // ".img" equals the entry name is taken; without exactly one such file, the
                        // whole download is aborted. Entries with no match are skipped.
                        if (binFiles.length > 1){
                            File[] exact = file.listFiles((dir, name) -> {
                                int i = name.indexOf(".img",0);
                                return (i >= 0 ? name.substring(0, i) : name).equals(dfuDevice.getName());
                            });
                            // For DFU entry "boot_a", the files "boot.img" and "boot_a.img" both
                            // pass the prefix filter, and the exact filter keeps only
                            // "boot_a.img". If neither file were exact, both would remain and the
                            // run would fail.
                            if (exact != null && exact.length == 1){
                                binFiles = exact;
                            }
                        }
                        if (binFiles.length > 1){
                            funResult(DfuState.DFU_STATE_FAILED, -6);
                            return;
                        }else if (binFiles.length == 1){
                            isFind = true;
                            map.put(dfuDevice,binFiles[0]);
                        }
                    }

                    // Fails with -6 when no DFU entry found a matching file.
                    if (!isFind  || map.size() < 1){
                        funResult(DfuState.DFU_STATE_FAILED, -6);
                        return;
                    }

                    // MATCH_BIN is reported once, before the first download.
                    funResult(DfuState.DFU_STATE_MATCH_BIN, 0);
                    // A one-element array lets the anonymous listener record a failure. It is read
                    // only after every image has been handed to downLoadDfuImage, so one failure
                    // does not stop the later images.
                    boolean[] failed = new boolean[1];
                    for (Map.Entry<UsbDfuDevice, File> entry :map.entrySet()){
                        mDfuUtil.downLoadDfuImage(usbDevice, entry.getKey(),usbControlBlock, entry.getValue(),  new IDfuDownloadImageListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onResult(boolean isSuccess) {
                                if (!isSuccess) {
                                    failed[0] = true;
                                }
                            }

                            @Override
                            public void onDownLoadFile(File file, long l, long l1) {
                                // Percent of the current file: with 512 and 2048 this gives (512 /
                                // 2048.0) * 100 = 25.
                                funResult(DfuState.DFU_STATE_DOWNLOAD, (int) ((l / (double) l1) * 100));
                            }

                            @Override
                            public void onInstallStart() {
                            }

                            @Override
                            public void onInstallEnd() {
                            }
                        });
                    }
                    // A failed image leaves the device in DFU mode and ends the run with -7.
                    if (failed[0]) {
                        mIsDfuDownload = false;
                        funResult(DfuState.DFU_STATE_FAILED, -7);
                        return;
                    }
                    // This thread reports nothing after the reset. Success comes from onChanged,
                    // and only if mIsUpgrade is set when the HID device reappears.
                    mDfuUtil.resetDeviceFromDfuMode(usbDevice,usbControlBlock);
                    mIsDfuDownload = false;
                }).start();

            }
        }

        @Override
        public void onDisconnect(UsbDevice usbDevice, USBMonitor.UsbControlBlock usbControlBlock) {
            // Only a disconnect of the stored control block clears it; other blocks leave it in
            // place.
            if(mCtrlBlock != null && mCtrlBlock.equals(usbControlBlock)){
                mCtrlBlock = null;
            }
        }

        @Override
        public void onDettach(UsbDevice usbDevice) {

        }

        @Override
        public void onCancel(UsbDevice usbDevice) {
            // Ends the run with -10 and tears down the monitor through funResult.
            funResult(DfuState.DFU_STATE_FAILED, -10);
        }
    };

    /**
     * Forwards every state. Only SUCCESS and FAILED unregister and destroy the monitor, so
     * WAIT_DEVICE, MATCH_BIN and DOWNLOAD keep its callbacks running.
     */
    private void funResult(DfuState dfuState, int error) {
        if (mDfuUpgradeCallback != null) {
            mDfuUpgradeCallback.onStateChanged(dfuState, error);
        }
        if (dfuState == DfuState.DFU_STATE_SUCCESS || dfuState == DfuState.DFU_STATE_FAILED){
            if (mUSBMonitor != null){
                mUSBMonitor.unregister();
                mUSBMonitor.destroy();
                mUSBMonitor = null;
            }
        }
    }

    /**
     * This is a static call, so the size applies to the DfuUtil class as a whole, not only to this
     * instance's mDfuUtil.
     */
    public void setBufferSize(int size) {
     DfuUtil.setBufferSize(size);
    }

    public void destroy() {
    }
}
