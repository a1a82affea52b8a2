/*
 * Keeps the list of attached USB cameras in step with a USBMonitor and routes connection events to
 * each Camera's own listeners. initUsbManager creates a callback thread and the monitor with its
 * device filters. registerUsbManager starts monitoring and stores the change listener, and
 * unregister and destroy undo those steps. On a device change the camera list is rebuilt, reusing
 * Camera objects for known devices. The listener hears of it 500 ms later on the callback thread,
 * but only on the first change or when the list differs. Code that takes both the monitor's lock
 * and this object's lock takes the monitor's first.
 */
package com.vellavio.mvccamera;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.HandlerThread;

import com.vellavio.mvccamera.listener.IDeviceChangedListener;
import com.vellavio.mvccamerabase.Format;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.nativecamera.usbmonitor.USBDeviceFilter;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UsbDeviceControl {
    public Context gContext = null;
    private USBMonitor gUsbMonitor = null;
    private boolean gIsInitUsbManager = false;
    private boolean gIsRegisterUsbManager = false;
    /**
     * Replaced as a whole by each rebuild rather than edited in place, always under this object's
     * lock; readers copy it under the same lock.
     */
    private List<Camera> gCameraList = new ArrayList<>();
    private IDeviceChangedListener gDeviceChangedListener = null;
    /**
     * Listener notifications run on this thread, which is created on the first init and quit by
     * destroy.
     */
    private HandlerThread gCallbackHandlerThread = null;
    private Handler gCallbackHandler = null;
    /**
     * Static, so every instance shares the value from the last successful read; it stays 0 until a
     * read succeeds.
     */
    public static int gTargetSdkVersion;
    /**
     * True until the first change event that reads a device list; that event always replaces the
     * list and notifies, even if nothing differs.
     */
    private boolean mIsFirst = true;

    /**
     * Repeated calls keep the existing thread and monitor but refresh gContext and the target SDK
     * value; the monitor keeps the context it was created with.
     */
    public void initUsbManager(Context context) {
        gContext = context;
        if (gCallbackHandlerThread == null) {
            gCallbackHandlerThread = new HandlerThread("UsbDeviceControl-Callback");
            gCallbackHandlerThread.start();
            gCallbackHandler = new Handler(gCallbackHandlerThread.getLooper());
        }

        PackageManager pm = context.getPackageManager();
        // If the package lookup fails, the previous target SDK value stays.
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
            gTargetSdkVersion = pkgInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (gUsbMonitor == null) {
            gUsbMonitor = new USBMonitor(gContext, gOnDeviceChangedListener, gOnDeviceConnectListener);
            List<USBDeviceFilter> deviceFilters = new ArrayList<>();
            // In the USB Video Class, interface class 14 is video and subclass 2 is video
            // streaming.
            deviceFilters.add(new USBDeviceFilter(
                    -1,
                    -1,
                    14,           // videoclass
                    2,          // videosubclass
                    -1,             // protocol
                    null,           // Manufacturer Name String Descriptor
                    null,          // Product Name String Descriptor
                    null));        // Serial Number String Descriptor
            // Two further filters name fixed vendor and product IDs, with the class fields left at
            // -1.
            deviceFilters.add(new USBDeviceFilter(
                    1409,
                    2848,
                    -1,           // videoclass
                    -1,          // videosubclass
                    -1,             // protocol
                    null,           // Manufacturer Name String Descriptor
                    null,          // Product Name String Descriptor
                    null));        // Serial Number String Descriptor
            deviceFilters.add(new USBDeviceFilter(
                    9003,
                    65364,
                    -1,           // videoclass
                    -1,          // videosubclass
                    -1,             // protocol
                    null,           // Manufacturer Name String Descriptor
                    null,          // Product Name String Descriptor
                    null));        // Serial Number String Descriptor
            // The init flag is set only when a monitor is created here.
            gUsbMonitor.setDeviceFilter(deviceFilters);
            gIsInitUsbManager = true;
        }
    }

    public boolean isInitUsbManager() {
        return gIsInitUsbManager;
    }

    /**
     * Needs initUsbManager first, as the monitor is used unchecked; only the first call stores its
     * listener, and later calls are ignored until unregisterUsbManager.
     */
    public void registerUsbManager(IDeviceChangedListener deviceChangedListener) {
        if (!gIsRegisterUsbManager) {
            gUsbMonitor.register();
            gDeviceChangedListener = deviceChangedListener;
            gIsRegisterUsbManager = true;
        }
    }

    public boolean isRegisterUsbManager() {
        return gIsRegisterUsbManager;
    }

    /**
     * Clears the camera list under the lock, so getCameraObject finds nothing until the next
     * rebuild; the stored change listener is kept.
     */
    public void unregisterUsbManager() {
        if (gIsRegisterUsbManager) {
            gUsbMonitor.unregister();
            gIsRegisterUsbManager = false;
            synchronized (this) {
                gCameraList.clear();
            }
        }
    }

    public void destroyUsbManager() {
        gContext = null;
        // Must follow initUsbManager, since the thread is dereferenced unchecked; quitSafely drops
        // messages not yet due, so a notification still inside its 500 ms delay is not delivered.
        gCallbackHandlerThread.quitSafely();
        gCallbackHandlerThread = null;
        gCallbackHandler = null;
        if (gUsbMonitor != null) {
            unregisterUsbManager();
            gUsbMonitor.destroy();
            gUsbMonitor = null;
            gIsInitUsbManager = false;
        }
    }

    /**
     * Matches by UsbDevice.equals under this object's lock and returns null when nothing matches,
     * including on an empty list.
     */
    public synchronized Camera getCameraObject(UsbDevice usbDevice) {
        List<Camera> cameraList = gCameraList;
        if (cameraList != null && cameraList.size() > 0) {
            for (Camera camera : gCameraList) {
                if (camera.getUsbDevice().equals(usbDevice)) {
                    return camera;
                }
            }
        }
        return null;
    }

    /**
     * Keeps input order and returns an empty array for null or empty input; a null filter keeps
     * every format.
     */
    public static Format[] filterFormatsByFormatTypes(Format[] inFormatsList, FormatType[] filterFormatTypes) {
        Format[] formats = new Format[0];
        if (inFormatsList == null || inFormatsList.length == 0) {
            return formats;
        }

        List<Format> outFormatsList = new ArrayList<>();
        for (Format format : inFormatsList) {
            if (filterFormatTypes != null) {
                for (FormatType formatType : filterFormatTypes) {
                    // A format is added once per matching filter entry, so a filter that lists one
                    // type twice yields each such format twice.
                    if (format.getType() == formatType) {
                        outFormatsList.add(format);
                    }
                }
            } else {
                outFormatsList.add(format);
            }
        }
        formats = outFormatsList.toArray(new Format[0]);
        return formats;
    }



    UsbDevice oldDev = null;
    /**
     * Remembers the device so onAttach can request permission again if it reappears under the same
     * name; the argument must not be null, as its name is logged first. Returns false without a
     * monitor, otherwise the monitor's answer.
     */
    public boolean requestPermission(UsbDevice oldDev)
    {
        if (gUsbMonitor == null)
            return false;

        this.oldDev = oldDev;
        LogUtil.d("UsbDeviceControl requestPermission:"+oldDev.getDeviceName());
        return gUsbMonitor.requestPermission(oldDev);
    }

    /**
     * Rebuilds from the monitor's current devices while reusing existing Camera objects. The old
     * list is cleared but its Camera objects live on in the new one. The caller gets a copy, which
     * a later rebuild leaves as it is.
     */
    public List<Camera> getCameraList() {
        List<Camera> cameraList = new ArrayList<>();
        // Holding the monitor's lock keeps this rebuild from interleaving with onChanged; it does
        // not notify the listener, and the next change event compares against the list set here.
        synchronized (gUsbMonitor) {
            cameraList = updateCameraList(gUsbMonitor.getDeviceList());
            synchronized (this) {
                gCameraList.clear();
                gCameraList = cameraList;
            }
        }
        return new ArrayList<>(cameraList);
    }

    /**
     * Reads the monitor's list and rebuilds the cameras; a missing monitor, or a listing that
     * throws IllegalStateException or NullPointerException, ends the call without changes.
     */
    private final USBMonitor.OnDeviceChangedListener gOnDeviceChangedListener = new USBMonitor.OnDeviceChangedListener() {
        @Override
        public void onChanged(boolean changed, int hubPort) {
            if (gUsbMonitor == null)
                return;

            synchronized (gUsbMonitor) {
                List<UsbDevice> deviceList;
                try {
                    deviceList = gUsbMonitor.getDeviceList();
                } catch (IllegalStateException | NullPointerException e) {
                    return;
                }

                List<Camera> cameraList = updateCameraList(deviceList);
                // A rebuild that matches the current list by name and order is dropped without
                // notifying.
                if (mIsFirst || !cameraListCompare(cameraList, gCameraList)) {
                    mIsFirst = false;
                    synchronized (UsbDeviceControl.this) {
                        gCameraList.clear();
                        gCameraList = cameraList;
                    }
                } else {
                    return;
                }
            }

            if (gDeviceChangedListener != null && gCallbackHandler != null) {

                final Camera[] cameraArrays;
                synchronized (UsbDeviceControl.this) {
                    cameraArrays = gCameraList.toArray(new Camera[0]);
                }
                // The listener gets an array copied under the lock, so later swaps of the list do
                // not change what it sees; it runs 500 ms later on the callback thread.
                gCallbackHandler.postDelayed(() -> gDeviceChangedListener.onDeviceChanged(cameraArrays), 500);
            }
        }
    };

    private boolean cameraListCompare(List<Camera> newCameraList,List<Camera> oldCameraList) {
        if (newCameraList.size() != oldCameraList.size()) {
            return false;
        } else {
            for(int i = 0; i < newCameraList.size(); i++) {
                // Names are compared by position, and a new name passes only when it starts with
                // the old one, because indexOf must be 0; so two cameras that swap places count as
                // a change.
                if(newCameraList.get(i).getDeviceName().indexOf(oldCameraList.get(i).getDeviceName()) != 0)
                    return false;
            }
            return true;
        }
    }

    private final USBMonitor.OnDeviceConnectListener gOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        // If the device awaiting permission is attached again under the same name, permission is
        // requested again for the new UsbDevice, which also replaces oldDev.
        @Override
        public void onAttach(UsbDevice dev) {
            LogUtil.d("UsbDeviceControl onAttach: " + dev.getDeviceName());
            if(oldDev != null) {
                LogUtil.d("UsbDeviceControl onAttach oldDev:"+oldDev.getDeviceName());
                if(oldDev.getDeviceName().equals(dev.getDeviceName())) {
                    requestPermission(dev);
                }
            }
        }

        @Override
        public void onDettach(UsbDevice dev) {
            LogUtil.d("UsbDeviceControl onDettach:" + dev.getDeviceName());
        }

        @Override
        public void onConnect(UsbDevice dev, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            LogUtil.d("UsbDeviceControl onConnect: " + dev.getDeviceName());

            // Connecting the pending device clears oldDev, so later attaches no longer trigger
            // permission requests.
            if(oldDev != null)
            {
                LogUtil.d("UsbDeviceControl onConnect oldDev: "+oldDev.getDeviceName());
                if (oldDev.getDeviceName().equals(dev.getDeviceName())){
                    oldDev = null;
                }
            }

            // Devices without a Camera in the current list are ignored; the control block is
            // stored before the camera's own listener is called.
            Camera camera = getCameraObject(dev);
            if (camera != null) {
                camera.setUsbCtrlBlock(ctrlBlock);
                if (camera.getConnectListener() != null) {
                    camera.getConnectListener().onConnect(dev, ctrlBlock, createNew);
                }
            }
        }

        @Override
        public void onDisconnect(UsbDevice dev, USBMonitor.UsbControlBlock ctrlBlock) {
            LogUtil.d("UsbDeviceControl onDisconnect: " + dev.getDeviceName());
            Camera camera = getCameraObject(dev);
            if (camera != null) {
                // The camera's listener runs while the control block is still set, and only
                // afterwards is it cleared.
                if (camera.getDisconnectListener() != null) {
                    camera.getDisconnectListener().onDisconnect(dev, ctrlBlock);
                }
                camera.setUsbCtrlBlock(null);
            }
        }

        // Forwarded to the camera's connect listener; a null device or an unknown camera is
        // ignored.
        @Override
        public void onCancel(UsbDevice device) {
            LogUtil.d("UsbDeviceControl onCancel: " + device);
            if (device != null) {
                LogUtil.d("UsbDeviceControl onCancel: " + device.getDeviceName());
                Camera camera = getCameraObject(device);

                if (camera != null) {
                    if (camera.getConnectListener() != null) {
                        camera.getConnectListener().onCancel(device);
                    }
                }
            }
        }
    };

    /**
     * Builds a new list in the monitor's order, with known devices keeping their Camera objects.
     */
    private List<Camera> updateCameraList(List<UsbDevice> usbDeviceList) {
        List<Camera> cameraList = new ArrayList<>();
        for (int i = 0; i < usbDeviceList.size(); i++) {
            Camera camera = getCamera(usbDeviceList.get(i));
            // The device id is the index in the monitor's list, so with three devices the ids are
            // 0, 1 and 2, and a reused camera can get a new id when the order changes.
            camera.updateDeviceId(i);
            cameraList.add(camera);
        }
        return cameraList;
    }

    private Camera getCamera(UsbDevice usbDevice) {
        Camera camera = getCameraObject(usbDevice);
        if (camera == null) {
            // An unknown device gets a new Camera created with 0, which updateCameraList then
            // replaces with its index.
            camera = new Camera(0, usbDevice);
        }
        return camera;
    }
}
