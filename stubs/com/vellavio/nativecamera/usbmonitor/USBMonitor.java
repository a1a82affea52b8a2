/*
 * Stand-in for USBMonitor of the vellavio USB camera library (com.vellavio.nativecamera), whose
 * sources and native library (libmvccamera) are not in the tree. Written from its callers over
 * Android's UsbManager: the attached devices that pass the filters, attach/detach broadcasts and
 * permission requests. Where no USB device is attached (as under Robolectric) the list is empty,
 * and the program takes its no-camera path.
 */
package com.vellavio.nativecamera.usbmonitor;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps Android's UsbManager and serves listeners on a handler thread. register hooks one receiver
 * for permission, attach and detach broadcasts, then posts a first onChanged. requestPermission
 * either posts connect at once or asks the system, whose broadcast answer leads to connect or
 * onCancel. connect stores a UsbControlBlock per device name, closing any block it replaces, and
 * always reports createNew as true. A detach calls onDisconnect, closes and drops that block, then
 * calls onDettach and posts onChanged. Every onChanged passes true and hub port 0. destroy must
 * come last: it closes all blocks and quits the handler's looper, so anything posted afterwards
 * never runs.
 */
public class USBMonitor {
    private static final String ACTION_USB_PERMISSION = "com.vellavio.nativecamera.USB_PERMISSION";

    public interface OnDeviceChangedListener {
        void onChanged(boolean changed, int hubPort);
    }

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);
        void onDettach(UsbDevice device);
        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);
        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);
        void onCancel(UsbDevice device);
    }

    private final Context mContext;
    private final UsbManager mUsbManager;
    private final OnDeviceChangedListener mChangedListener;
    private final OnDeviceConnectListener mConnectListener;
    private final Handler mHandler = USBHandlerThreadHandler.createHandler("USBMonitor");
    private final Map<String, UsbControlBlock> mCtrlBlocks = new HashMap<>();
    private List<USBDeviceFilter> mFilters = new ArrayList<>();
    private boolean mRegistered;

    public USBMonitor(Context context, OnDeviceChangedListener changedListener, OnDeviceConnectListener connectListener) {
        mContext = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mChangedListener = changedListener;
        mConnectListener = connectListener;
    }

    public void setDeviceFilter(List<USBDeviceFilter> filters) {
        mFilters = new ArrayList<>(filters);
    }

    /** Starts listening; the first onChanged reports the devices already attached. */
    public synchronized void register() {
        if (mRegistered) return;
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        mRegistered = true;
        mHandler.post(() -> mChangedListener.onChanged(true, 0));
    }

    public synchronized void unregister() {
        if (!mRegistered) return;
        mRegistered = false;
        mContext.unregisterReceiver(mReceiver);
    }

    public synchronized void destroy() {
        unregister();
        for (UsbControlBlock block : mCtrlBlocks.values()) {
            block.close();
        }
        mCtrlBlocks.clear();
        mHandler.getLooper().quitSafely();
    }

    /** The attached devices that pass a filter (all of them when no filter is set). */
    public List<UsbDevice> getDeviceList() {
        List<UsbDevice> result = new ArrayList<>();
        if (mUsbManager == null) return result;
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (mFilters.isEmpty()) {
                result.add(device);
                continue;
            }
            for (USBDeviceFilter filter : mFilters) {
                if (filter.matches(device)) {
                    result.add(device);
                    break;
                }
            }
        }
        return result;
    }

    public List<String> getDevStrList() {
        List<String> names = new ArrayList<>();
        for (UsbDevice device : getDeviceList()) {
            names.add(device.getDeviceName());
        }
        return names;
    }

    public UsbDevice getUsbDevice(int index) {
        List<UsbDevice> devices = getDeviceList();
        return index >= 0 && index < devices.size() ? devices.get(index) : null;
    }

    /**
     * Connects at once when permission is held, else asks the user; the answer comes as onConnect
     * or onCancel. Returns false when there is nothing to ask for.
     */
    public boolean requestPermission(UsbDevice device) {
        if (device == null || mUsbManager == null) return false;
        if (mUsbManager.hasPermission(device)) {
            mHandler.post(() -> connect(device));
        } else {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName());
            int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
            mUsbManager.requestPermission(device, PendingIntent.getBroadcast(mContext, 0, intent, flags));
        }
        return true;
    }

    private void connect(UsbDevice device) {
        UsbDeviceConnection connection = mUsbManager.openDevice(device);
        if (connection == null) {
            mConnectListener.onCancel(device);
            return;
        }
        UsbControlBlock block = new UsbControlBlock(device, connection);
        UsbControlBlock old;
        synchronized (this) {
            old = mCtrlBlocks.put(device.getDeviceName(), block);
        }
        if (old != null) old.close();
        mConnectListener.onConnect(device, block, true);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) return;
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    mHandler.post(() -> connect(device));
                } else {
                    mConnectListener.onCancel(device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                mConnectListener.onAttach(device);
                mHandler.post(() -> mChangedListener.onChanged(true, 0));
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbControlBlock block;
                synchronized (USBMonitor.this) {
                    block = mCtrlBlocks.remove(device.getDeviceName());
                }
                if (block != null) {
                    mConnectListener.onDisconnect(device, block);
                    block.close();
                }
                mConnectListener.onDettach(device);
                mHandler.post(() -> mChangedListener.onChanged(true, 0));
            }
        }
    };

    /** An open connection to one device. */
    public static class UsbControlBlock implements Cloneable {
        private final UsbDevice mDevice;
        private UsbDeviceConnection mConnection;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            mDevice = device;
            mConnection = connection;
        }

        public UsbDeviceConnection getConnection() {
            return mConnection;
        }

        public int getFileDescriptor() {
            return mConnection != null ? mConnection.getFileDescriptor() : -1;
        }

        public String getDeviceName() {
            return mDevice.getDeviceName();
        }

        public int getVenderId() {
            return mDevice.getVendorId();
        }

        public int getProductId() {
            return mDevice.getProductId();
        }

        /** Bus number from the device name "/dev/bus/usb/BBB/DDD". */
        public int getBusNum() {
            return nameField(2);
        }

        public int getDevNum() {
            return nameField(1);
        }

        private int nameField(int fromEnd) {
            String[] parts = mDevice.getDeviceName().split("/");
            try {
                return Integer.parseInt(parts[parts.length - fromEnd]);
            } catch (RuntimeException e) {
                return 0;
            }
        }

        public synchronized void close() {
            if (mConnection != null) {
                mConnection.close();
                mConnection = null;
            }
        }

        @Override
        public UsbControlBlock clone() throws CloneNotSupportedException {
            return (UsbControlBlock) super.clone();
        }
    }
}
