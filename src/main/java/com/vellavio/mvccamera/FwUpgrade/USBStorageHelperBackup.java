/*
 * Wraps USB mass-storage access for a firmware-upgrade flow. It registers a broadcast receiver for
 * attach, detach and permission intents, lists mass-storage devices and requests permission for
 * each, then browses folders and copies files between app storage and USB drives. Most device
 * operations init the device, work in the root of its first partition, and close the device, so
 * callers need USB permission before calling them. The threaded copy methods report progress
 * through DownloadProgressListener, and currentFolder is shared browsing state read by
 * getParentFolder and getCurrentFolder.
 */
package com.vellavio.mvccamera.FwUpgrade;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.fs.UsbFileInputStream;
import com.github.mjdev.libaums.fs.UsbFileOutputStream;
import com.github.mjdev.libaums.partition.Partition;
import com.vellavio.utils.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each instance owns one receiver registration, made in the constructor and released only by
 * finishUsbHelper.
 */
public class USBStorageHelperBackup {
    private Context context;
    /**
     * Replaced by every call to getDeviceList or getUsbStorageDeviceList with a fresh list from
     * getMassStorageDevices.
     */
    private UsbMassStorageDevice[] storageDevices;
    private USBBroadCastReceiver.UsbListener usbListener;
    private static String TAG="UsbHelper";
    /**
     * Null until readDevice finds a partition, getUsbFolderFileList runs or test runs;
     * getParentFolder walks up from it.
     */
    private UsbFile currentFolder = null;
    private USBBroadCastReceiver mUsbReceiver;

    /**
     * Registering in the constructor means each instance must later be paired with
     * finishUsbHelper, or the receiver stays registered on the context.
     */
    public USBStorageHelperBackup(Context context,USBBroadCastReceiver.UsbListener usbListener){
        this.context = context;
        this.usbListener = usbListener;
        registerReceiver();
    }
    /**
     * The same receiver object is registered twice, once for attach and detach and once for the
     * permission action that the PendingIntent below broadcasts, so one listener sees all three
     * kinds of event.
     */
    private void registerReceiver() {
        mUsbReceiver = new USBBroadCastReceiver();
        mUsbReceiver.setUsbListener(this.usbListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        this.context.registerReceiver(mUsbReceiver, filter);
        filter = new IntentFilter("com.android.example.USB_PERMISSION");
        this.context.registerReceiver(mUsbReceiver, filter);
    }

    /**
     * requestPermission is asynchronous, so the devices returned may still lack permission; the
     * user's answer arrives later at the receiver as the permission broadcast.
     */
    private UsbMassStorageDevice[] getDeviceList(){
        final UsbManager usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        this.storageDevices = UsbMassStorageDevice
                .getMassStorageDevices(this.context);
        int flag=0;
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // set there, letting the system add the device and grant extras, and 0 below it. Request
        // code 0 and a fixed action mean every call reuses the same PendingIntent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_MUTABLE;
        }
        // Setting the package makes the broadcast explicit, so only this app's receiver gets the
        // permission result.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, new Intent("com.android.example.USB_PERMISSION").setPackage(this.context.getPackageName()), flag);
        for (UsbMassStorageDevice device : this.storageDevices) {
            if (!usbManager.hasPermission(device.getUsbDevice())) {
                usbManager.requestPermission(device.getUsbDevice(), pendingIntent);
            }
        }
        return storageDevices;
    }
    /**
     * Performs the same listing and permission request as getDeviceList, then wraps each device.
     * Index i of the result matches index i of storageDevices, and an empty array comes back when
     * no mass-storage device is attached.
     */
    public USBStorageDevice[] getUsbStorageDeviceList(){
        final UsbManager usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        this.storageDevices = UsbMassStorageDevice
                .getMassStorageDevices(this.context);
        int flag=0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_MUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, new Intent("com.android.example.USB_PERMISSION").setPackage(this.context.getPackageName()), flag);
        for (UsbMassStorageDevice device : this.storageDevices) {
            if (!usbManager.hasPermission(device.getUsbDevice())) {
                usbManager.requestPermission(device.getUsbDevice(), pendingIntent);
            }
        }
        USBStorageDevice[] usbStorageDevices = new USBStorageDevice[storageDevices.length];
        int i=0;
        for (UsbMassStorageDevice device : this.storageDevices) {
            usbStorageDevices[i] = new USBStorageDevice(device);
            i++;
        }
        return usbStorageDevices;
    }
    /**
     * Any exception during init or listing is printed and an empty list is returned. With no
     * partitions the list is also empty and currentFolder keeps its old value. The device is
     * closed in every case.
     */
    public ArrayList<UsbFile> readDevice(UsbMassStorageDevice device) {
        ArrayList<UsbFile> fileList = new ArrayList<>();
        try {
            device.init();

            // we always use the first partition of the device
            if(device.getPartitions().size() > 0 ) {
                currentFolder = device.getPartitions().get(0).getFileSystem()
                        .getRootDirectory();
                // Only the root's direct entries are listed; subfolders are not descended into.
                Collections.addAll(fileList, currentFolder.listFiles());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            device.close();
        }
        return fileList;
    }
    /**
     * Compares names case-insensitively against the root entries only, so "UPDATE.BIN" matches
     * "update.bin". On a match, readDevice runs a second time before breaking. That call reopens
     * and closes the device and sets currentFolder to the root again.
     */
    public boolean findFile(UsbMassStorageDevice device, String fileName) {
        boolean result = false;
        ArrayList<UsbFile> files = readDevice(device);
        for (UsbFile file : files) {
            if (file.getName().toLowerCase().equals(fileName.toLowerCase())) {
                result = true;
                readDevice(device);
                break;
            }
        }
        return result;
    }
    /**
     * currentFolder is set before listing, so even when listFiles throws and an empty list is
     * returned, getParentFolder walks up from usbFolder.
     */
    public ArrayList<UsbFile> getUsbFolderFileList(UsbFile usbFolder){
        ArrayList<UsbFile> fileArrayList = new ArrayList<>();
        this.currentFolder = usbFolder;
        try {
            Collections.addAll(fileArrayList,usbFolder.listFiles());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileArrayList;
    }
    /**
     * Runs on the caller's thread and copies a local file into responseUsbfolder under the same
     * name. Any entry with that exact, case-sensitive name is replaced. It returns true once both
     * streams close; on any exception both are closed quietly and false is returned.
     */
    public boolean saveSDFileToUsb(File file,UsbFile responseUsbfolder,DownloadProgressListener progressListener){
        FileInputStream fis = null;
        UsbFileOutputStream uos = null;
        try {
            //如果已存在, 先删除该文件
            boolean isExist = false;
            UsbFile saveFile = null;
            UsbFile saveFolder = responseUsbfolder;
            // The loop does not break, so when several entries share the name the last one is the
            // one deleted.
            for (UsbFile f : saveFolder.listFiles()) {
                if (f.getName().equals(file.getName())) {
                    isExist = true;
                    saveFile = f;
                }
            }
            if (isExist) {
                saveFile.delete();
            }

            saveFile = saveFolder.createFile(file.getName());
            fis = new FileInputStream(file);
            // available() is read once before any read, so for a local file it stands for the
            // whole length and is the divisor for every progress value.
            int avi = fis.available();
            uos = new UsbFileOutputStream(saveFile);
            int bytesRead;
            int bytesSum = 0;
            byte[] buffer = new byte[8192];
            while ((bytesRead = fis.read(buffer)) != -1) {
                uos.write(buffer, 0, bytesRead);
                bytesSum += bytesRead;
                if(null != progressListener){
                    // The 100L makes the product a long, so bytesSum*100 cannot overflow an int
                    // past about 21 MB. Example: a 20,000-byte file reports 40 after its first
                    // 8192-byte chunk (819,200/20,000 = 40.96, truncated).
                    progressListener.downloadProgress((int) (bytesSum*100L/avi));
                }
            }
            uos.flush();
            fis.close();
            uos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fis);
            closeQuietly(uos);
        }
        return false;
    }
    /**
     * Copies a USB file to a local path on the caller's thread; FileOutputStream truncates
     * destFile if it already exists. Progress divides by getLength, so a 4096-byte file read in 1
     * KiB chunks reports 25, 50, 75 and then 100.
     */
    public boolean saveUSbFileToLocal(UsbFile usbFile,String destFile,DownloadProgressListener progressListener) {
        UsbFileInputStream fis = null;
        FileOutputStream fos = null;
        try{
            fis = new UsbFileInputStream(usbFile);
            fos = new FileOutputStream(destFile);
            final long total = usbFile.getLength();
            int len = -1;
            int readLen = 0;
            final int BUF_SIZE = 1024;
            byte buf[] = new byte[BUF_SIZE];
            while ((len = fis.read(buf)) != -1){
                fos.write(buf,0,len);
                readLen+=len;
                if(null != progressListener){
                    progressListener.downloadProgress((int) (readLen*100L/total));
                }
            }
            fos.flush();
            fis.close();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fis);
            closeQuietly(fos);
        }
        return false;
    }
    /**
     * Lets the error paths release both streams when one was never opened (null) or when close
     * itself throws.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
    /**
     * Returns null both when nothing has been browsed and when currentFolder is the root, so null
     * means there is no level to go up to. It does not move currentFolder; a caller navigates by
     * passing the parent to getUsbFolderFileList.
     */
    public UsbFile getParentFolder(){
        if(null != currentFolder){
            if(currentFolder.isRoot()){
                return null;
            }else{
                return currentFolder.getParent();
            }
        }
        return null;
    }
    public UsbFile getCurrentFolder(){
        return currentFolder;
    }
    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this must run once per instance.
     */
    public void finishUsbHelper(){
        this.context.unregisterReceiver(mUsbReceiver);
    }
    /**
     * Writes the bytes of "hello" into foo/bar.txt on the first partition, creating the folder and
     * the file when either is missing. It also sets currentFolder to the root. Only IOException is
     * caught.
     */
    public void test(UsbMassStorageDevice device) {
        try {
            device.init();
            List<Partition> partitions = device.getPartitions();
            Partition partition = partitions.get(0);
            FileSystem fs = partition.getFileSystem();

            UsbFile root = fs.getRootDirectory();

            currentFolder = root;

            boolean isFooExist = false;
            UsbFile targetTestFolder = null;

            for (UsbFile f : root.listFiles()) {
                if (f.getName().equals("foo")) {
                    isFooExist = true;
                    targetTestFolder = f;
                    break;
                }
            }
            if (!isFooExist) {
                targetTestFolder = root.createDirectory("foo");
            }

            boolean isBarExist = false;
            UsbFile targetTestFile = null;
            for (UsbFile f : targetTestFolder.listFiles()) {
                if (f.getName().equals("bar.txt")) {
                    isBarExist = true;
                    targetTestFile = f;
                    break;
                }
            }
            if (!isBarExist) {
                targetTestFile = targetTestFolder.createFile("bar.txt");
            }

            OutputStream os = new UsbFileOutputStream(targetTestFile);
            os.write("hello".getBytes());
            os.close();


            device.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns at once; the work runs on a new thread that calls the listener from that thread. In
     * the source root it looks for a folder named saveFolder (case-insensitive) holding exactly
     * one entry. It then recreates saveFolder in the destination root and copies that entry into
     * it. No completion or failure value is sent, and the finally block closes both devices.
     */
    public void saveUSbFileToUsb(UsbMassStorageDevice originUsbDevice, UsbMassStorageDevice destUsbDevice, final String saveFolder, DownloadProgressListener progressListener) {
        final UsbMassStorageDevice srcDevice = originUsbDevice;
        final UsbMassStorageDevice dstDevice = destUsbDevice;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    List<UsbFile> fileList = new ArrayList<>();
                    srcDevice.init();
                    Collections.addAll(fileList,
                            srcDevice.getPartitions().get(0).getFileSystem().getRootDirectory().listFiles());
                    UsbFile targetFile = null;
                    for(UsbFile f : fileList){
                        if(f.getName().toLowerCase().equals(saveFolder.toLowerCase())){
                            if(f.isDirectory()){
                                List<UsbFile> innerFile = new ArrayList<>();
                                Collections.addAll(innerFile,
                                        f.listFiles());
                                // A matching folder with zero or several entries is skipped and
                                // the search goes on, so the first match holding exactly one entry
                                // wins.
                                if(innerFile.size() == 1){
                                    targetFile = innerFile.get(0);
                                    break;
                                }
                            }
                        }
                    }
                    // The return still runs the finally block, which closes both devices, so the
                    // destination is never touched when no folder qualifies.
                    if(null == targetFile){
                        srcDevice.close();
                        return;
                    }
                    dstDevice.init();
                    UsbFile destDriver = dstDevice.getPartitions().get(0).getFileSystem().getRootDirectory();
                    boolean isDstFolderExist = false;
                    UsbFile existFolder = null;
                    for (UsbFile f : destDriver.listFiles()) {
                        // This match is case-sensitive, unlike the source lookup, so "FW" in the
                        // source and "fw" in the destination are not treated as the same folder.
                        if (f.getName().equals(saveFolder) && f.isDirectory()) {
                            isDstFolderExist = true;
                            existFolder = f;
                            break;
                        }
                    }
                    if (isDstFolderExist) {
                        existFolder.delete();
                    }
                    // The recreated folder holds only the copied entry, keeping its original name.
                    UsbFile saveFile = destDriver.createDirectory(saveFolder).createFile(targetFile.getName());
                    UsbFileInputStream fis = new UsbFileInputStream(targetFile);
                    final long total = targetFile.getLength();
                    UsbFileOutputStream uos = new UsbFileOutputStream(saveFile);
                    // A 24 MiB buffer (25,165,824 bytes). If each read fills it, a 50,000,000-byte
                    // file reports 50 and then 100; bytesSum and total are longs here, so the
                    // product cannot overflow.
                    byte[] buffer = new byte[1024*1024*24];
                    int bytesRead;
                    long bytesSum = 0;
                    while ((bytesRead = fis.read(buffer)) != -1) {
                        uos.write(buffer, 0, bytesRead);
                        bytesSum += bytesRead;
                        if(null != progressListener){
                            progressListener.downloadProgress((int) (bytesSum*100/total));
                        }
                    }
                    uos.flush();
                    fis.close();
                    uos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    originUsbDevice.close();
                    destUsbDevice.close();
                }
            }
        }).start();
    }
    /**
     * Uses the same lookup as saveUSbFileToUsb: a source root folder named binFileName
     * (case-insensitive) holding exactly one entry. That entry is created directly in the
     * destination root without first deleting an existing file. The destination is initialised
     * before the source. After the percentages it sends -1, and any exception sends -2. When no
     * folder qualifies it returns without sending either.
     */
    public void copyRV1126BinToUsbDisk(UsbMassStorageDevice originUsbDevice, UsbMassStorageDevice destUsbDevice, final String binFileName, DownloadProgressListener progressListener) {
        final UsbMassStorageDevice srcDevice = originUsbDevice;
        final UsbMassStorageDevice dstDevice = destUsbDevice;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    dstDevice.init();
                    List<UsbFile> fileList = new ArrayList<>();
                    srcDevice.init();
                    Collections.addAll(fileList,
                            srcDevice.getPartitions().get(0).getFileSystem().getRootDirectory().listFiles());
                    UsbFile targetFile = null;
                    for(UsbFile f : fileList){
                        if(f.getName().toLowerCase().equals(binFileName.toLowerCase())){
                            if(f.isDirectory()){
                                List<UsbFile> innerFile = new ArrayList<>();
                                Collections.addAll(innerFile,
                                        f.listFiles());
                                if(innerFile.size() == 1){
                                    targetFile = innerFile.get(0);
                                    break;
                                }
                            }
                        }
                    }
                    if(null == targetFile){
                        srcDevice.close();
                        return;
                    }
                    UsbFile destDriver = dstDevice.getPartitions().get(0).getFileSystem().getRootDirectory();
                    UsbFile saveFile = destDriver.createFile(targetFile.getName());
                    UsbFileInputStream fis = new UsbFileInputStream(targetFile);
                    final long total = targetFile.getLength();
                    UsbFileOutputStream uos = new UsbFileOutputStream(saveFile);
                    // An 8 MiB buffer: a 20,000,000-byte entry read in full chunks reports 41, 83
                    // and then 100.
                    byte[] buffer = new byte[1024 * 1024 * 8];
                    int bytesRead;
                    long bytesSum = 0;
                    while ((bytesRead = fis.read(buffer)) != -1) {
                        uos.write(buffer, 0, bytesRead);
                        bytesSum += bytesRead;
                        if(null != progressListener){
                            progressListener.downloadProgress((int) (bytesSum*100/total));
                        }
                    }
                    uos.flush();
                    fis.close();
                    uos.close();
                    if(null != progressListener){
                        progressListener.downloadProgress(-1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(null != progressListener){
                        progressListener.downloadProgress(-2);
                    }
                } finally {
                    originUsbDevice.close();
                    destUsbDevice.close();
                }
            }
        }).start();
    }
    /**
     * Public entry for copying a local file; it only unwraps the libaums device and hands off to
     * the threaded worker.
     */
    public void copyRV1126BinToUsbDisk(File binFile, USBStorageDevice usbStorageDevice, DownloadProgressListener progressListener){
        copyRV1126BinToUsbDisk2(binFile,usbStorageDevice.getUsbMassStorageDevice(),progressListener);
    }
    /**
     * Returns at once; a new thread copies the local file into the root of the destination's first
     * partition. Any entry with the exact same name is replaced first. Every listener call,
     * including -1 and -2, is made on that worker thread.
     */
    private void copyRV1126BinToUsbDisk2(File binFile, UsbMassStorageDevice dstUsbDevice, DownloadProgressListener progressListener) {
        LogUtil.d("Test DFU copyRV1126BinToUsbDisk2");
        final UsbMassStorageDevice dstDevice = dstUsbDevice;
        final File file = binFile;
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileInputStream fis = null;
                UsbFileOutputStream uos = null;
                try{
                    LogUtil.d("Test DFU dstDevice.init()");
                    dstDevice.init();
                    UsbFile saveFolder = dstDevice.getPartitions().get(0).getFileSystem().getRootDirectory();
                    boolean isExist = false;
                    UsbFile saveFile = null;
                    for (UsbFile f : saveFolder.listFiles()) {
                        if (f.getName().equals(file.getName())) {
                            isExist = true;
                            saveFile = f;
                        }
                    }
                    if (isExist) {
                        saveFile.delete();
                    }
                    saveFile = saveFolder.createFile(file.getName());
                    LogUtil.d("Test DFU: targetFile.getName():"+file.getName());
                    LogUtil.d("Test DFU: saveFolder:"+saveFolder.getName());
                    LogUtil.d("Test DFU: saveFile:"+saveFile.getName());
                    LogUtil.d("Test DFU: avi="+file.length());
                    fis = new FileInputStream(file);
                    // Taken before any read, so this is the whole file length and is the divisor
                    // for all progress values.
                    long avi = fis.available();
                    LogUtil.d("Test DFU FileInputStream: avi="+avi);
                    uos = new UsbFileOutputStream(saveFile);
                    byte[] buffer = new byte[1024 * 1024 * 8];
                    int bytesRead;
                    int bytesSum = 0;
                    // Progress is bytes written times 100 divided by the size. Example: avi
                    // 50,000,000 gives onepercent 500,000, so after one 8 MiB chunk (8,388,608
                    // bytes) progress is 16.
                    long onepercent = avi/100;
                    while ((bytesRead = fis.read(buffer)) != -1) {
                        uos.write(buffer, 0, bytesRead);
                        bytesSum += bytesRead;
                        LogUtil.d("Test DFU Progress : "+bytesSum+" /"+onepercent);
                        // bytesSum is an int; the 100L widens the product to long so it cannot
                        // overflow before the division.
                        final int progress = (int) (bytesSum*100L/avi);
                        LogUtil.d("Test DFU Progress : "+progress);
                        if(null != progressListener){
                            progressListener.downloadProgress(progress);
                        }
                    }
                    uos.flush();
                    fis.close();
                    uos.close();
                    // The device is closed here on the success path. The catch blocks close the
                    // streams and the device, then report -2.
                    dstDevice.close();
                    if(null != progressListener){
                        progressListener.downloadProgress(-1);
                    }
                } catch (IllegalStateException e ) {
                    e.printStackTrace();
                    closeQuietly(fis);
                    closeQuietly(uos);
                    dstDevice.close();
                    if(null != progressListener){
                        progressListener.downloadProgress(-2);
                    }
                } catch (Exception e ) {
                    e.printStackTrace();
                    closeQuietly(fis);
                    closeQuietly(uos);
                    dstDevice.close();
                    if(null != progressListener){
                        progressListener.downloadProgress(-2);
                    }
                }
            }
        }).start();
    }
    /**
     * Unwraps the wrapper to its libaums device and delegates.
     */
    public void createGoFile(USBStorageDevice usbStorageDevice){
        createGoFile2(usbStorageDevice.getUsbMassStorageDevice());
    }
    /**
     * Creates an empty file named "go" in the root of the first partition unless a root entry with
     * that exact name already exists. The finally block closes the device on the early return too.
     */
    private void createGoFile2(UsbMassStorageDevice device){
        try {
            device.init();
            List<Partition> partitions = device.getPartitions();
            Partition partition = partitions.get(0);
            FileSystem fs = partition.getFileSystem();
            UsbFile root = fs.getRootDirectory();
            for (UsbFile f : root.listFiles()) {
                if (f.getName().equals("go")) {
                    return;
                }
            }
            root.createFile("go");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            device.close();
        }
    }
    /**
     * Receives percentages from 0 to 100 during copies. The copyRV1126BinToUsbDisk variants also
     * pass -1 for success and -2 for failure.
     */
    public interface DownloadProgressListener{
        void downloadProgress(int progress);
    }
    /**
     * Builds a temporary helper whose listener ignores every event and lists devices, which also
     * requests permission for any that lack it. It checks each one against a fixed vendor and
     * product id and unregisters the receiver before returning. The ids come from the USB
     * descriptor, which is readable without permission.
     */
    public static boolean findDevice(Context context){
        USBStorageHelperBackup usbStorageHelper = new USBStorageHelperBackup(context, new USBBroadCastReceiver.UsbListener() {
            @Override
            public void insertUsb(UsbDevice device) {
                String vendorId = String.format("%04x", device.getVendorId());
                String productId = String.format("%04x", device.getProductId());
            }

            @Override
            public void removeUsb(UsbDevice device) {

            }

            @Override
            public void getReadUsbPermission(UsbDevice usbDevice) {

            }

            @Override
            public void failedReadUsb(UsbDevice usbDevice) {

            }
        });
        UsbMassStorageDevice[] devices = usbStorageHelper.getDeviceList();
        boolean isFindDevice = false;
        if(devices.length >0){
            for (UsbMassStorageDevice device : devices) {
                // target storage device: vendorId 11866, productId 0
                if(device.getUsbDevice().getVendorId() == 11866 && device.getUsbDevice().getProductId() == 0){
                    isFindDevice = true;
                    break;
                }
            }
        }
        // Unregistering before the return keeps each call from leaving a receiver registered on
        // the context.
        usbStorageHelper.finishUsbHelper();
        return isFindDevice;
    }
}
