/*
 * Keeps a process-wide list of attached USB Audio Class devices, merges it with the platform's
 * audio devices and reports changes to one registered listener. The constructor takes an initial
 * snapshot from UsbManager and then subscribes to USB list updates through UsbDfuDeviceControl.
 * Each update replaces mUsbDeviceList under mLockObject, drops NativeUsbAudioMapper entries for
 * devices that vanished, and pushes a fresh list to the listener. getDevicesList builds every list
 * handed out: USB entries first, then AudioManager entries, with leading built-in devices rotated
 * to the end. initDeviceInfo and setMultichannel request USB permission and report asynchronously
 * through MvcResultListener.
 */
package com.vellavio.mvcaudio;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.vellavio.mvccamera.FwUpgrade.UsbDfuDeviceControl;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.utils.USBUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton; obtain it through getInstance(Context) so the constructor's USB subscription is set
 * up by one instance.
 */
public class MvcAudioDeviceManager {

    private Context mContext;
    private AudioManager mAudioManager;
    private UsbManager mUsbManager;
    private UsbDfuDeviceControl mDfuControl = null;
    private MvcAudioDeviceChangeListener mDeviceChangeListener = null;
    /**
     * Device-flag bits last given to setOnDeviceChangeListener; reused on every USB update so the
     * listener keeps getting the same kind of list.
     */
    private int mDeviceChangeFlag = 0;
    /**
     * Most recent list built for the listener; the listener only ever receives a clone of it.
     */
    private ArrayList<MvcAudioDeviceInfo> mLastDevicesList = null;
    /**
     * UAC devices currently attached; the USB callback replaces it under mLockObject and
     * getDevicesList reads it under the same lock.
     */
    private List<UsbDevice> mUsbDeviceList = new ArrayList<>();
    private final Object mLockObject = new Object();


    private static final String TAG = "MvcAudioDeviceManager";

    /**
     * Bits 1 and 2 equal AudioManager's GET_DEVICES_INPUTS and GET_DEVICES_OUTPUTS, so the flag
     * can be forwarded to AudioManager.getDevices unchanged.
     */
    public static final int GET_DEVICES_INPUTS = 1;
    public static final int GET_DEVICES_OUTPUTS = 2;
    public static final int GET_DEVICES_ALL = 3;
    /**
     * Bit outside AudioManager's flags; when set, getDevicesList skips AudioManager entirely.
     * Example: flag 17 yields USB inputs only.
     */
    public static final int GET_DEVICES_ONLY_USB = 16;
    /**
     * Implemented in the mvccamera native library, which the static block below loads when the
     * class initialises.
     */
    public static native boolean isVoiceDefaultDevice(int vid, int pid);
    public static native boolean isVoiceDefaultDeviceVid(int vid);

    /**
     * volatile so the double-checked lock in getInstance(Context) publishes a fully constructed
     * instance.
     */
    private static volatile MvcAudioDeviceManager mInstance;

    static {
        System.loadLibrary("mvccamera");
    }

    /**
     * Creates the singleton on the first call; later calls ignore their context argument and
     * return the existing instance.
     */
    public static MvcAudioDeviceManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MvcAudioDeviceManager.class) {
                if (mInstance == null) {
                    mInstance = new MvcAudioDeviceManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null until getInstance(Context) has run once; it never creates the instance.
     */
    public static MvcAudioDeviceManager getInstance() {
        if (mInstance == null) {
            synchronized (MvcAudioDeviceManager.class) {
                return mInstance;
            }
        }
        return mInstance;
    }


    private MvcAudioDeviceManager(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        // Both the USB update callback and the later permission requests go through this one
        // control object.
        mDfuControl = new UsbDfuDeviceControl();
        mDfuControl.initUsbManager(mContext);
        // Initial snapshot, filled without the lock because the callback is not registered yet;
        // only UAC devices are kept.
        Collection<UsbDevice> usbDevices = mUsbManager.getDeviceList().values();
        Iterator<UsbDevice> iterator = usbDevices.iterator();
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();
            if (USBUtils.isUACDevice(device)) {
                mUsbDeviceList.add(device);
            }
        }
        // The callback's list, filtered to UAC devices, replaces mUsbDeviceList wholesale rather
        // than being merged into it.
        mDfuControl.registerUsbManager(false, list -> {
            List<UsbDevice> cameraList = new ArrayList<UsbDevice>();
            for (UsbDevice device : list) {
                if (USBUtils.isUACDevice(device)) {
                    cameraList.add(device);
                }
            }
            // When the stored list is empty nothing can have been removed, so it is just filled,
            // and the listener is told only if some device arrived.
            if (mUsbDeviceList.isEmpty()) {
                synchronized (mLockObject) {
                    mUsbDeviceList.addAll(cameraList);
                }
                if (!cameraList.isEmpty() && mDeviceChangeListener != null) {
                    mLastDevicesList = getDevicesList(mDeviceChangeFlag);
                    // ArrayList.clone is a shallow copy, so the listener may reorder or drop
                    // entries without changing mLastDevicesList.
                    mDeviceChangeListener.onDeviceChange((List<MvcAudioDeviceInfo>) mLastDevicesList.clone());
                }
                return;
            }
            synchronized (mLockObject) {
                // A device in the old list but absent from the new one, matched by device name,
                // loses its NativeUsbAudioMapper entry.
                for (UsbDevice device : mUsbDeviceList) {
                    if (!inAudioDeviceList(device, cameraList)) {
                        // The key is vendor ID, a slash, product ID, then device name with no
                        // separator; e.g. vid 1, pid 2, name x gives 1/2x.
                        NativeUsbAudioMapper.deleteDevice(device.getVendorId() + "/" + device.getProductId() + device.getDeviceName());

                    }
                }
                mUsbDeviceList.clear();
                mUsbDeviceList.addAll(cameraList);
                // In this branch the listener is notified on every update, even one that changes
                // nothing; getDevicesList takes mLockObject again, which Java allows for the
                // thread already holding it.
                if (mDeviceChangeListener != null) {
                    mLastDevicesList = getDevicesList(mDeviceChangeFlag);
                    mDeviceChangeListener.onDeviceChange((List<MvcAudioDeviceInfo>) mLastDevicesList.clone());
                }
            }

        });
    }

    /**
     * The flag is updated even when listener is null, and a null listener stops notifications. A
     * non-null listener gets the current list immediately, before it is stored.
     */
    public synchronized void setOnDeviceChangeListener(int deviceFlag, MvcAudioDeviceChangeListener listener) {
        mDeviceChangeFlag = deviceFlag;
        if (listener != null) {
            mLastDevicesList = getDevicesList(deviceFlag);
            listener.onDeviceChange((List<MvcAudioDeviceInfo>) mLastDevicesList.clone());
        }
        mDeviceChangeListener = listener;
    }


    /**
     * Compares by device name only, not by vendor or product ID.
     */
    private boolean inAudioDeviceList(@NonNull UsbDevice device, List<UsbDevice> devices) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getDeviceName().equals(device.getDeviceName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Non-USB devices succeed at once. For USB the return value is always true and the real result
     * comes later through listener: true once permission is granted and the device connects, false
     * if the request is cancelled.
     */
    public boolean initDeviceInfo(@NonNull MvcAudioDeviceInfo deviceInfo, @NonNull MvcResultListener listener) {
        if (deviceInfo.isUsbDevice() == false) {
            listener.onResult(true);
            return true;
        }
        final String key = deviceInfo.getNativeUsbDeviceKey();
        // Looked up before the permission request; onConnect then either refreshes this entry's
        // control block or registers a new entry under the same key.
        NativeUsbAudioDevice nativeUsbAudioDevice = NativeUsbAudioMapper.getDevice(key);
        UsbDevice usbDevice = deviceInfo.getUsbDevice();
        mDfuControl.requestPermission(usbDevice, new USBMonitor.OnDeviceConnectListener() {
            @Override
            public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                if (nativeUsbAudioDevice != null) {
                    nativeUsbAudioDevice.updateUsbControlBlock(ctrlBlock);
                } else {
                    NativeUsbAudioMapper.addDevice(key, new NativeUsbAudioDevice(usbDevice, ctrlBlock));
                }
                listener.onResult(true);
            }

            @Override
            public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {

            }

            @Override
            public void onAttach(UsbDevice device) {

            }

            @Override
            public void onDettach(UsbDevice device) {

            }

            @Override
            public void onCancel(UsbDevice device) {
                listener.onResult(false);
            }
        });
        return true;
    }

    /**
     * True only for a USB device with one fixed vendor/product ID pair; the device itself is not
     * queried.
     */
    public boolean isSupportMultichannel(MvcAudioDeviceInfo deviceInfo) {
        if (deviceInfo.isUsbDevice() == false) {
            return false;
        }
        UsbDevice device = deviceInfo.getUsbDevice();
        if (device == null) {
            return false;
        }
        int vid = device.getVendorId();
        int pid = device.getProductId();
        return vid == 0x2E5A && pid == 0xEA14;
    }

    /**
     * Reports false at once for a non-USB or missing device; otherwise the result arrives after
     * the permission request.
     */
    public void setMultichannel(MvcAudioDeviceInfo deviceInfo, boolean enable, @NonNull MvcResultListener listener) {
        if (deviceInfo.isUsbDevice() == false) {
            listener.onResult(false);
            return;
        }
        UsbDevice device = deviceInfo.getUsbDevice();
        if (device == null) {
            listener.onResult(false);
            return;
        }
        mDfuControl.requestPermission(device, new USBMonitor.OnDeviceConnectListener() {
            @Override
            public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                // Built fresh from the new control block rather than taken from
                // NativeUsbAudioMapper; a negative resetChannel result is reported as failure.
                NativeUsbAudioDevice nativeUsbAudioDevice = new NativeUsbAudioDevice(device, ctrlBlock);
                if (nativeUsbAudioDevice.resetChannel(enable) < 0) {
                    listener.onResult(false);
                } else {
                    listener.onResult(true);
                }
            }

            @Override
            public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {

            }

            @Override
            public void onAttach(UsbDevice device) {

            }

            @Override
            public void onDettach(UsbDevice device) {

            }

            @Override
            public void onCancel(UsbDevice device) {
                listener.onResult(false);
            }
        });
    }

    /**
     * Array form of getDevicesList, with the same contents and order.
     */
    public MvcAudioDeviceInfo[] getDevices(int deviceFlag) {
        return getDevicesList(deviceFlag).toArray(new MvcAudioDeviceInfo[0]);
    }

    /**
     * Builds the list in order: USB inputs and outputs from mUsbDeviceList, then AudioManager
     * devices unless the ONLY_USB bit is set. With flag 3, a USB device that is both input and
     * output appears twice, once tagged 1 and once tagged 2.
     */
    private ArrayList<MvcAudioDeviceInfo> getDevicesList(int deviceFlag) {
        ArrayList<MvcAudioDeviceInfo> nativeAudioDevices = new ArrayList<MvcAudioDeviceInfo>();
        ArrayList<MvcAudioDeviceInfo> usbDevices = new ArrayList<MvcAudioDeviceInfo>();
        synchronized (mLockObject) {
            for (UsbDevice device : mUsbDeviceList) {
                if ((deviceFlag & GET_DEVICES_INPUTS) == GET_DEVICES_INPUTS) {
                    if (USBUtils.isUACInputDevice(device)) {
                        usbDevices.add(new MvcAudioDeviceInfo(device, 1));
                    }
                }
                if ((deviceFlag & GET_DEVICES_OUTPUTS) == GET_DEVICES_OUTPUTS) {
                    if (USBUtils.isUACOutputDevice(device)) {
                        usbDevices.add(new MvcAudioDeviceInfo(device, 2));
                    }
                }
            }
        }
        nativeAudioDevices.addAll(usbDevices);
        if ((deviceFlag & GET_DEVICES_ONLY_USB) != GET_DEVICES_ONLY_USB) {
            AudioDeviceInfo[] nativeDevices = mAudioManager.getDevices(deviceFlag);
            for (AudioDeviceInfo deviceInfo : nativeDevices) {
                nativeAudioDevices.add(new MvcAudioDeviceInfo(deviceInfo));
            }
        }
        if (!nativeAudioDevices.isEmpty()) {
            // Move built-in devices behind the others, unless every device is built-in
            boolean needSort = false;
            for (MvcAudioDeviceInfo deviceInfo : nativeAudioDevices) {
                if (!isBuildingDevice(deviceInfo)) {
                    needSort = true;
                    break;
                }
            }
            if (needSort) {
                int i = 0;
                // Rotates only the leading built-in entries to the end, keeping their relative
                // order, and i caps the rotations at the list size. Example: [builtInMic,
                // builtInSpeaker, usbCam] becomes [usbCam, builtInMic, builtInSpeaker]. Built-ins
                // after the first non-built-in stay where they are.
                while (isBuildingDevice(nativeAudioDevices.get(0)) && i < nativeAudioDevices.size()) {
                    i++;
                    nativeAudioDevices.add(nativeAudioDevices.remove(0));
                }
            }
        }
        return nativeAudioDevices;
    }

    /**
     * A USB-routed entry never counts as built-in; a native entry does when its AudioDeviceInfo
     * type is one of five fixed codes.
     */
    private boolean isBuildingDevice(@NonNull MvcAudioDeviceInfo mvcAudioDeviceInfo) {
        if (mvcAudioDeviceInfo.isUsbDevice()) {
            return false;
        }
        final int type = mvcAudioDeviceInfo.getNativeDeviceInfo().getType();
        return type == 2
                || type == 9
                || type == 25
                || type == 14
                || type == 15;
    }

    /**
     * True when any two entries share a product name and are both sinks or both sources; every
     * pair is checked once.
     */
    private boolean isUSBDeviceDuplicates(@NonNull ArrayList<MvcAudioDeviceInfo> audioDevices) {
        for (int i = 0; i < audioDevices.size(); i++) {
            MvcAudioDeviceInfo firstDeviceInfo = audioDevices.get(i);
            for (int j = i + 1; j < audioDevices.size(); j++) {
                MvcAudioDeviceInfo secondDeviceInfo = audioDevices.get(j);
                if (firstDeviceInfo.getProductName().equals(secondDeviceInfo.getProductName())) {
                    if ((firstDeviceInfo.isSink() && secondDeviceInfo.isSink())
                            || (firstDeviceInfo.isSource() && secondDeviceInfo.isSource())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /***
     * 移除native 和usb相同产品
     */
    private void clearDuplicates(ArrayList<MvcAudioDeviceInfo> nativeCameraList, ArrayList<MvcAudioDeviceInfo> usbCameraList) {
        // Does nothing if either list is empty. Each native entry whose type is USB device or USB
        // headset removes at most one matching entry from usbCameraList, which is changed in
        // place.
        if (usbCameraList.isEmpty() || nativeCameraList.isEmpty()) {
            return;
        }
        for (MvcAudioDeviceInfo deviceInfo : nativeCameraList) {
            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_USB_DEVICE || deviceInfo.getType() == AudioDeviceInfo.TYPE_USB_HEADSET) {
                removeDeviceFromList(deviceInfo, usbCameraList);
            }
        }
    }

    /**
     * Matches when the product names are equal, or when the native name is "USB-Audio - " plus the
     * USB name, and both entries have the same direction. E.g. native sink "USB-Audio - Cam"
     * removes USB sink "Cam". Returning right after the removal keeps the index loop from skipping
     * an element.
     */
    private void removeDeviceFromList(@NonNull MvcAudioDeviceInfo nativeDeviceInfo, ArrayList<MvcAudioDeviceInfo> usbDeviceList) {
        for (int i = 0; i < usbDeviceList.size(); i++) {
            MvcAudioDeviceInfo usbDeviceInfo = usbDeviceList.get(i);
            if (nativeDeviceInfo.getProductName().equals(usbDeviceInfo.getProductName())
                    || nativeDeviceInfo.getProductName().equals("USB-Audio - " + usbDeviceInfo.getProductName())) {
                if (nativeDeviceInfo.isSink() && usbDeviceInfo.isSink()) {
                    usbDeviceList.remove(i);
                    return;
                } else if (nativeDeviceInfo.isSource() && usbDeviceInfo.isSource()) {
                    usbDeviceList.remove(i);
                    return;
                }
            }
        }
    }
}
