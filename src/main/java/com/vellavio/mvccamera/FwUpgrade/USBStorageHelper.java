/*
 * Finds attached USB mass-storage devices, gets USB permission for them, and writes a firmware
 * image plus a "go" marker file to the root of a disk's first partition. The constructor registers
 * a broadcast receiver for attach, detach and permission events, and finishUsbHelper must be
 * called afterwards to unregister it. Callers enumerate with getUsbStorageDeviceList, call
 * requestPermission, and then run the copy or the go-file step on the device they chose. The copy
 * runs on its own thread and reports progress through DownloadProgressListener, with -1 for
 * success and -2 for failure.
 */
package com.vellavio.mvccamera.FwUpgrade;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.fs.UsbFileOutputStream;
import com.github.mjdev.libaums.partition.Partition;
import com.vellavio.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class USBStorageHelper {
    private Context context;
    private USBBroadCastReceiver mUsbReceiver;
    private USBBroadCastReceiver.UsbListener usbListener;
    /**
     * Holds the result of the most recent enumeration from getUsbStorageDeviceList or
     * getDeviceList; it is overwritten on each call.
     */
    private UsbMassStorageDevice[] storageDevices;


    /**
     * Receives values from 0 up on the copy thread during a copy, then -1 once the copy has
     * finished and the device is closed, or -2 if an exception stopped it.
     */
    public interface DownloadProgressListener {
        void downloadProgress(int progress);
    }

    /**
     * Builds a temporary helper, which requests permission for any listed device not yet allowed,
     * and returns true when a listed device has vendor id 0x2E5A and product id 0x0000. The
     * helper's receiver is unregistered before returning.
     */
    public static boolean findDevice(Context context) {
        boolean find = false;
        USBStorageHelper helper = new USBStorageHelper(context, new USBBroadCastReceiver.UsbListener() {
            @Override
            public void insertUsb(UsbDevice usbDevice) {
                String vid = String.format("%04x", usbDevice.getVendorId());
                String pid = String.format("%04x", usbDevice.getProductId());
            }

            @Override
            public void removeUsb(UsbDevice usbDevice) {

            }

            @Override
            public void failedReadUsb(UsbDevice usbDevice) {

            }

            @Override
            public void getReadUsbPermission(UsbDevice usbDevice) {

            }
        });

        UsbMassStorageDevice[] deviceList = helper.getDeviceList();
        if (deviceList.length > 0) {
            for (UsbMassStorageDevice usbMassStorageDevice : deviceList) {
                if (usbMassStorageDevice.getUsbDevice().getVendorId() == 0x2E5A && usbMassStorageDevice.getUsbDevice().getProductId() == 0x0000) {
                    find = true;
                    break;
                }
            }
        }

        // The constructor registered a receiver, so it is unregistered here whether or not a match
        // was found.
        helper.finishUsbHelper();

        return find;
    }

    public USBStorageHelper(Context context, USBBroadCastReceiver.UsbListener usbListener) {
        this.context = context;
        this.usbListener = usbListener;
        registerReceiver();
    }

    /**
     * Wraps each device from a fresh enumeration in a USBStorageDevice, in the same order. It asks
     * for no permission, so callers follow up with requestPermission.
     */
    public USBStorageDevice[] getUsbStorageDeviceList() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbMassStorageDevice[] devices = UsbMassStorageDevice.getMassStorageDevices(context);
        storageDevices = devices;


        USBStorageDevice[] myUSBStorageDevices = new USBStorageDevice[devices.length];

        int index = 0;
        for (UsbMassStorageDevice device : devices) {
            myUSBStorageDevices[index] = new USBStorageDevice(device);
            index++;
        }

        return myUSBStorageDevices;
    }

    /**
     * Asks the user for permission only when the device lacks it, and the answer arrives later as
     * a broadcast to mUsbReceiver. With a positive timeout, nothing counts the latch down, so the
     * calling thread blocks for the whole timeout whether or not the user answers. A timeout of 0
     * or less returns at once.
     */
    public void requestPermission(USBStorageDevice storageDevice, long timeout) {

        int flag = 0;
        // Android 12允许创建PendingIntent对象时，可以显示指定PendingIntent的可变性。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A mutable PendingIntent lets the system add the device and the grant result to the
            // broadcast.
            flag = PendingIntent.FLAG_MUTABLE;
        }

        // setPackage limits the broadcast to this app, and the action string must match the filter
        // registered in registerReceiver.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.example.USB_PERMISSION").setPackage(context.getPackageName()), flag);

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        if (!usbManager.hasPermission(storageDevice.getUsbMassStorageDevice().getUsbDevice())) {


            usbManager.requestPermission(storageDevice.getUsbMassStorageDevice().getUsbDevice(), permissionIntent);

            if (timeout > 0) {
                CountDownLatch countDownLatch = new CountDownLatch(1);
                try {
                    countDownLatch.await(timeout, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void copyRV1126BinToUsbDisk(File file, USBStorageDevice dstDevice, DownloadProgressListener downloadProgressListener) {
        copyRV1126BinToUsbDisk2(file, dstDevice.getUsbMassStorageDevice(), downloadProgressListener);
    }

    public void createGoFile(USBStorageDevice storageDevice) {
        createGoFile2(storageDevice.getUsbMassStorageDevice());
    }

    /**
     * unregisterReceiver drops both registrations of mUsbReceiver at once. A second call throws
     * IllegalArgumentException because the receiver is no longer registered.
     */
    public void finishUsbHelper() {
        context.unregisterReceiver(mUsbReceiver);
    }

    /**
     * The same receiver instance is registered under two filters, one for attach and detach and
     * one for the permission result, so a single listener sees all three kinds of event.
     */
    private void registerReceiver() {
        mUsbReceiver = new USBBroadCastReceiver();
        mUsbReceiver.setUsbListener(usbListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(mUsbReceiver, filter);

        //IntentFilter for the USB permission result
        IntentFilter intentFilter = new IntentFilter("com.android.example.USB_PERMISSION");
        context.registerReceiver(mUsbReceiver, intentFilter);
    }

    /**
     * Works like getUsbStorageDeviceList, but returns the raw devices and fires a permission
     * request for each one without permission, without waiting for the answers.
     */
    private UsbMassStorageDevice[] getDeviceList() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbMassStorageDevice[] devices = UsbMassStorageDevice.getMassStorageDevices(context);
        storageDevices = devices;

        // Android 12允许创建PendingIntent对象时，可以显示指定PendingIntent的可变性。
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_MUTABLE;
        }


        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.example.USB_PERMISSION").setPackage(context.getPackageName()), flag);
        for (UsbMassStorageDevice device : devices) {
            if (!usbManager.hasPermission(device.getUsbDevice())) {
                usbManager.requestPermission(device.getUsbDevice(), permissionIntent);
            }
        }
        return devices;
    }

    /**
     * Returns at once and does the work on a new thread. The listener is called from that thread,
     * not from the caller's thread.
     */
    private void copyRV1126BinToUsbDisk2(File file, UsbMassStorageDevice dstDevice, DownloadProgressListener downloadProgressListener) {

        LogUtil.d("Test DFU copyRV1126BinToUsbDisk2");

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileInputStream inputStream = null;
                UsbFileOutputStream outputStream = null;
                try {
                    LogUtil.d("Test DFU dstDevice.init()");
                    dstDevice.init();
                    List<Partition> partitions = dstDevice.getPartitions();
                    // Only the first partition is used. If the device has no partitions, get(0)
                    // throws, and the general catch reports -2.
                    Partition partition = partitions.get(0);
                    FileSystem currentFs = partition.getFileSystem();
                    UsbFile saveFolder = currentFs.getRootDirectory();

                    UsbFile saveFile = null;
                    //查看同名文件是否已存在，如存在则删除原文件。
                    boolean isFind = false;
                    UsbFile[] files = saveFolder.listFiles();
                    for (UsbFile aFile : files) {
                        if (aFile.getName().equals(file.getName())) {
                            isFind = true;
                            saveFile = aFile;
                        }
                    }
                    // An existing file with the same name is deleted before a new one is created,
                    // so the image is never appended to an old copy.
                    if (isFind) {
                        saveFile.delete();
                        saveFile = null;
                    }
                    saveFile = saveFolder.createFile(file.getName());
                    LogUtil.d("Test DFU: targetFile.getName():" + file.getName());
                    LogUtil.d("Test DFU: saveFolder:" + saveFolder.getName());
                    LogUtil.d("Test DFU: saveFile:" + saveFile.getName());
                    LogUtil.d("Test DFU: avi=" + file.length());
                    inputStream = new FileInputStream(file);
                    // For a local file, available() gives the bytes not yet read, which here is
                    // the whole file size and serves as the total for progress.
                    long avi = inputStream.available();
                    LogUtil.d("Test DFU FileInputStream: avi=" + avi);
                    outputStream = new UsbFileOutputStream(saveFile);
                    // The 8 MiB buffer means a file under 8 MiB goes in a single write.
                    byte[] readBuf = new byte[1024 * 1024 * 8];
                    int currentSize = 0;
                    long averageSize = avi / 100;
                    int len;
                    boolean reachedFull = false;
                    while ((len = inputStream.read(readBuf)) != -1) {
                        outputStream.write(readBuf, 0, len);
                        currentSize = currentSize + len;

                        // 任务进度
                        LogUtil.d("Test DFU Progress : " + currentSize + " /" + inputStream.available());
                        // currentSize is an int, so the running total stays correct only below 2
                        // GiB. Example: a 20,000,000-byte file gives averageSize 200,000, and the
                        // chunks end at 8,388,608, 16,777,216 and 20,000,000 bytes, which report
                        // 41, 83 and 100.
                        int progress = (int) (currentSize / averageSize);
                        LogUtil.d("Test DFU Progress : " + progress);

                        // The go file is created only if some chunk's integer progress equals
                        // exactly 100, after the image stream is flushed and closed.
                        if (progress == 100) {
                            // 进度到 100 时创建 go 文件。
                            reachedFull = true;
                        }

                        if (downloadProgressListener != null) {
                            downloadProgressListener.downloadProgress(progress);
                        }


                    }
                    outputStream.flush();

                    //关闭流
                    inputStream.close();
                    outputStream.close();
                    if (reachedFull) {
                        LogUtil.d("Test DFU Progress : createGoFile2: goFile=" + saveFolder.createFile("go"));
                    }
                    // The device is closed before -1 is sent, so a listener that receives -1 can
                    // use the disk again.
                    dstDevice.close();


                    if (downloadProgressListener != null) {
                        LogUtil.d("Test DFU Progress : -1");
                        downloadProgressListener.downloadProgress(-1);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    // The streams may still be null if the failure came before they were opened,
                    // and closeQuietly allows for that.
                    closeQuietly(inputStream, outputStream, dstDevice);
                    if (downloadProgressListener != null) {
                        downloadProgressListener.downloadProgress(-2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeQuietly(inputStream, outputStream, dstDevice);
                    if (downloadProgressListener != null) {
                        downloadProgressListener.downloadProgress(-2);
                    }
                }
            }
        }).start();


    }

    /**
     * Runs on the caller's thread. It creates a "go" file in the root of the first partition
     * unless one already exists, and the finally block closes the device whether or not an
     * IOException occurred. Exceptions other than IOException, such as a missing partition, still
     * pass to the caller after the close.
     */
    private void createGoFile2(UsbMassStorageDevice storageDevice) {
        try {
            storageDevice.init();
            List<Partition> partitionList = storageDevice.getPartitions();
            Partition partition = partitionList.get(0);
            FileSystem currentFs = partition.getFileSystem();
            UsbFile saveFolder = currentFs.getRootDirectory();

            boolean isExist = false;
            UsbFile[] files = saveFolder.listFiles();
            for (UsbFile aFile : files) {
                if (aFile.getName().equals("go")) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                UsbFile goFile = saveFolder.createFile("go");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            storageDevice.close();
        }
    }

    /**
     * Each close has its own try so that a failure in one still lets the others run. device must
     * not be null, since it has no null check.
     */
    private static void closeQuietly(FileInputStream inputStream, UsbFileOutputStream outputStream, UsbMassStorageDevice device) {
        try {
            if (inputStream != null) inputStream.close();
        } catch (Exception ignored) {
        }
        try {
            if (outputStream != null) outputStream.close();
        } catch (Exception ignored) {
        }
        try {
            device.close();
        } catch (Exception ignored) {
        }
    }

}
