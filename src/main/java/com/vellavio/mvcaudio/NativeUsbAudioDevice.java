/*
 * Drives a USB audio class device through the mvccamera native library, keeping separate native
 * handles for capture and for playback. Each direction follows the same cycle. Start creates a
 * handle, initialises it with the USB identifiers and file descriptor from the stored control
 * block, and starts streaming. Read or write then pass byte buffers to that handle, and stop halts
 * streaming and frees it. Capability queries open a short-lived handle per direction, copy sample
 * rates, channel count and bit format into fields, and cache them after the first full success.
 */
package com.vellavio.mvcaudio;

import android.hardware.usb.UsbDevice;
import android.text.TextUtils;

import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.utils.USBUtils;

public class NativeUsbAudioDevice {
    /**
     * Negative codes returned by the public methods, which use the literal values, so a change
     * here must be made there as well.
     */
    private static final int AUDIO_ERROR_INVALID_PARAM = -20100;
    public static final int AUDIO_ERROR_INVALID_STATE = -20108;
    private static final int AUDIO_ERROR_IS_RUNNING = -20102;
    private static final int AUDIO_ERROR_NATIVE_PTR = -20107;
    private static final int AUDIO_ERROR_NOT_SUPPORTED = -20105;
    private static final int AUDIO_ERROR_NO_RUNNING = -20101;
    /**
     * Fallback usbfs root used when none can be derived from the device name.
     */
    private static final String DEFAULT_USBFS = "/dev/bus/usb";
    private int mVid = 0;
    private int mPid = 0;
    private int mAddress = 0;
    private int mBusNum = 0;
    private int mDevNum = 0;
    /**
     * Supported directions, fixed at construction; methods for an unsupported direction return
     * AUDIO_ERROR_NOT_SUPPORTED.
     */
    private boolean mIsRecorderDevice = false;
    private boolean mIsPlayerDevice = false;
    /**
     * True between a successful start and the next stop of each direction; a second start while it
     * is set returns AUDIO_ERROR_IS_RUNNING.
     */
    private boolean mIsRecording = false;
    private boolean mIsPlaying = false;
    /**
     * Native stream handles held by this object; 0 means no handle, and each field is set back to
     * 0 right after its handle is released.
     */
    private long mInputNativePtr = 0;
    private long mOutputNativePtr = 0;
    private String TAG = "NativeUsbAudioDevice";
    private USBMonitor.UsbControlBlock mCtrlBlock;
    /**
     * Set only when getDeviceInfo succeeds for every supported direction; until then each getter
     * reruns the whole query.
     */
    private boolean mHasGetDeviceInfo = false;
    /**
     * Cached input capabilities filled by getDeviceInfo: the rate count, the rates themselves, the
     * channel count and the bit format; the mOutput fields hold the same for playback.
     */
    private int mInputSampleNum = 0;
    private int[] mInputSamples = null;
    private int mInputChannels = 0;
    private int mInputFormat = 0;
    private int mOutputSampleNum = 0;
    private int[] mOutputSamples = null;
    private int mOutputChannels = 0;
    private int mOutputFormat = 0;

    /**
     * Handles go through create, then init with the USB identifiers, then start or a query, and
     * the matching release frees them.
     */
    private native long nativeInputCreate();

    private native int nativeInputInit(long ptr, int vendorId, int productId, int busNum, int devNum, int fileDescriptor, String usbfs);

    private native boolean nativeIsPlaying(long ptr);

    private native boolean nativeIsRecording(long ptr);

    private native long nativeOutputCreate();

    private native int nativeOutputInit(long ptr, int vendorId, int productId, int busNum, int devNum, int fileDescriptor, String usbfs);

    private native int nativeResetChannel(long ptr, int enable, int vendorId, int productId, int busNum, int devNum, int fileDescriptor, String usbfs);

    private native void nativeInputRelease(long ptr);

    private native void nativeOutPutRelease(long ptr);

    private native int nativeStartRecord(long ptr, int channelCount, int sampleRate, int bitFormat);

    private native int nativeStartPlay(long ptr, int channelCount, int sampleRate, int bitFormat);

    private native int nativeRead(long ptr, byte[] buffer, int size);

    private native int nativeWrite(long ptr, byte[] buffer, int size);

    private native int nativeStopRecord(long ptr);

    private native int nativeStopPlay(long ptr);

    private native int nativeGetInputSampleNum(long ptr);

    private native int nativeGetInputSampleRate(long ptr, int index);

    private native int nativeGetInputChannelCount(long ptr);

    private native int nativeGetInputBitFormat(long ptr);

    private native int nativeGetOutputSampleNum(long ptr);

    private native int nativeGetOutputSampleRate(long ptr, int index);

    private native int nativeGetOutputChannelCount(long ptr);

    private native int nativeGetOutputBitFormat(long ptr);

    public static native int getAudioDeviceType(int vendorId, int productId);

    static {
        // Loads the native library when the class is initialised, before any native method can
        // run.
        System.loadLibrary("mvccamera");
    }

    public NativeUsbAudioDevice(UsbDevice usbDevice, USBMonitor.UsbControlBlock usbControlBlock) {
        this.mVid = usbDevice.getVendorId();
        this.mPid = usbDevice.getProductId();
        this.mIsRecorderDevice = USBUtils.isUACInputDevice(usbDevice);
        this.mIsPlayerDevice = USBUtils.isUACOutputDevice(usbDevice);
        try {
            // Works on its own copy of the control block where cloning is supported, and otherwise
            // shares the caller's instance.
            this.mCtrlBlock = usbControlBlock.clone();
        } catch (CloneNotSupportedException e) {
            this.mCtrlBlock = usbControlBlock;
        }
    }

    /**
     * Replaces the block used by the next start, query or reset; a stream already running keeps
     * the handle it was opened with.
     */
    public void updateUsbControlBlock(USBMonitor.UsbControlBlock usbControlBlock) {
        try {
            this.mCtrlBlock = usbControlBlock.clone();
        } catch (CloneNotSupportedException e) {
            this.mCtrlBlock = usbControlBlock;
        }
    }

    /**
     * Synchronized so two callers cannot both pass the running check and each create an input
     * handle.
     */
    public synchronized int startRecord(int sampleRate, int channelCount, int bitFormat) throws IllegalStateException {
        if (!this.mIsRecorderDevice) {
            return -20105;
        }
        if (this.mIsRecording) {
            return -20102;
        }
        this.mInputNativePtr = nativeInputCreate();
        if (this.mInputNativePtr == 0) {
            return -20107;
        }
        int nativeInputInit = nativeInputInit(this.mInputNativePtr, this.mCtrlBlock.getVenderId(), this.mCtrlBlock.getProductId(), this.mCtrlBlock.getBusNum(), this.mCtrlBlock.getDevNum(), this.mCtrlBlock.getFileDescriptor(), getUSBFSName(this.mCtrlBlock));
        // A failed init or start frees the new handle and zeroes the field, so another start can
        // be tried, and returns the native error code.
        if (nativeInputInit < 0) {
            nativeInputRelease(this.mInputNativePtr);
            this.mInputNativePtr = 0L;
            return nativeInputInit;
        }
        // The native call takes channel count, rate, format, unlike this method's rate, count,
        // format order.
        int nativeStartRecord = nativeStartRecord(this.mInputNativePtr, channelCount, sampleRate, bitFormat);
        if (nativeStartRecord < 0) {
            nativeInputRelease(this.mInputNativePtr);
            this.mInputNativePtr = 0L;
            return nativeStartRecord;
        }
        this.mIsRecording = true;
        return 0;
    }

    public boolean isRecording() {
        if (!this.mIsRecorderDevice) {
            return false;
        }
        // Reads the handle once so the zero check and the native call see the same value even if a
        // stop runs meanwhile.
        long inputPtr = this.mInputNativePtr;
        if (inputPtr == 0) {
            return false;
        }
        return nativeIsRecording(inputPtr);
    }

    public int read(byte[] buffer, int size) {
        if (!this.mIsRecorderDevice) {
            return -20105;
        }
        if (!this.mIsRecording) {
            return -20101;
        }
        long inputPtr = this.mInputNativePtr;
        if (inputPtr == 0) {
            return -20107;
        }
        // Negative sizes are rejected without native code, and size 0 returns 0 without a native
        // call.
        if (size < 0) {
            return -20100;
        }
        if (size == 0) {
            return 0;
        }
        return nativeRead(inputPtr, buffer, size);
    }

    /**
     * The flag is cleared before the native stop, so read() reports not running from this point.
     * The handle is released and zeroed whether or not the native stop succeeds.
     */
    public synchronized int stopRecord() {
        if (!this.mIsRecorderDevice) {
            return -20105;
        }
        if (!this.mIsRecording) {
            return -20101;
        }
        long inputPtr = this.mInputNativePtr;
        if (inputPtr == 0) {
            return -20107;
        }
        this.mIsRecording = false;
        int nativeStopRecord = nativeStopRecord(inputPtr);
        if (nativeStopRecord < 0) {
            nativeInputRelease(inputPtr);
            this.mInputNativePtr = 0L;
            return nativeStopRecord;
        }
        nativeInputRelease(this.mInputNativePtr);
        this.mInputNativePtr = 0L;
        return 0;
    }

    /**
     * Output counterpart of startRecord: it creates, inits and starts the output handle, freeing
     * it and returning the native code if init or start fails.
     */
    public int startPlay(int sampleRate, int channelCount, int bitFormat) throws IllegalStateException {
        if (!this.mIsPlayerDevice) {
            return -20105;
        }
        if (this.mIsPlaying) {
            return -20102;
        }
        this.mOutputNativePtr = nativeOutputCreate();
        if (this.mOutputNativePtr == 0) {
            return -20107;
        }
        int nativeOutputInit = nativeOutputInit(this.mOutputNativePtr, this.mCtrlBlock.getVenderId(), this.mCtrlBlock.getProductId(), this.mCtrlBlock.getBusNum(), this.mCtrlBlock.getDevNum(), this.mCtrlBlock.getFileDescriptor(), getUSBFSName(this.mCtrlBlock));
        if (nativeOutputInit < 0) {
            nativeOutPutRelease(this.mOutputNativePtr);
            this.mOutputNativePtr = 0L;
            return nativeOutputInit;
        }
        int nativeStartPlay = nativeStartPlay(this.mOutputNativePtr, channelCount, sampleRate, bitFormat);
        if (nativeStartPlay < 0) {
            nativeOutPutRelease(this.mOutputNativePtr);
            this.mOutputNativePtr = 0L;
            return nativeStartPlay;
        }
        this.mIsPlaying = true;
        return 0;
    }

    public boolean isPlaying() {
        if (!this.mIsPlayerDevice) {
            return false;
        }
        long outputPtr = this.mOutputNativePtr;
        if (outputPtr == 0) {
            return false;
        }
        return nativeIsPlaying(outputPtr);
    }

    public int write(byte[] buffer, int size) {
        if (!this.mIsPlayerDevice) {
            return -20105;
        }
        if (!this.mIsPlaying) {
            return -20101;
        }
        long outputPtr = this.mOutputNativePtr;
        if (outputPtr == 0) {
            return -20107;
        }
        if (size < 0) {
            return -20100;
        }
        if (size == 0) {
            return 0;
        }
        // Returns the native result unchanged.
        return nativeWrite(outputPtr, buffer, size);
    }

    public int stopPlay() {
        if (!this.mIsPlayerDevice) {
            return -20105;
        }
        if (!this.mIsPlaying) {
            return -20101;
        }
        long outputPtr = this.mOutputNativePtr;
        if (outputPtr == 0) {
            return -20107;
        }
        // Clearing the flag first makes write report AUDIO_ERROR_NO_RUNNING from here on, and the
        // handle is released whether or not the native stop succeeds.
        this.mIsPlaying = false;
        int nativeStopPlay = nativeStopPlay(outputPtr);
        if (nativeStopPlay < 0) {
            nativeOutPutRelease(outputPtr);
            this.mOutputNativePtr = 0L;
            return nativeStopPlay;
        }
        nativeOutPutRelease(this.mOutputNativePtr);
        this.mOutputNativePtr = 0L;
        return 0;
    }

    /**
     * Uses fresh handles that are released before returning, separate from any stream handle. If
     * input succeeds but output then fails, the input fields stay filled while the cache flag
     * stays false, so the next getter repeats both queries. A device with neither direction
     * returns true with every count left at 0.
     */
    public boolean getDeviceInfo() {
        if (this.mIsRecorderDevice) {
            long nativeInputCreate = nativeInputCreate();
            if (nativeInputCreate == 0) {
                return false;
            }
            if (nativeInputInit(nativeInputCreate, this.mCtrlBlock.getVenderId(), this.mCtrlBlock.getProductId(), this.mCtrlBlock.getBusNum(), this.mCtrlBlock.getDevNum(), this.mCtrlBlock.getFileDescriptor(), getUSBFSName(this.mCtrlBlock)) < 0) {
                nativeInputRelease(nativeInputCreate);
                return false;
            }
            this.mInputSampleNum = nativeGetInputSampleNum(nativeInputCreate);
            // A device reporting no sample rates counts as a failed query.
            if (this.mInputSampleNum <= 0) {
                nativeInputRelease(nativeInputCreate);
                return false;
            }
            this.mInputSamples = new int[this.mInputSampleNum];
            // Rates are fetched one index at a time; a count of 3 reads indices 0, 1 and 2.
            for (int index = 0; index < this.mInputSampleNum; index++) {
                this.mInputSamples[index] = nativeGetInputSampleRate(nativeInputCreate, index);
            }
            this.mInputChannels = nativeGetInputChannelCount(nativeInputCreate);
            this.mInputFormat = nativeGetInputBitFormat(nativeInputCreate);
            nativeInputRelease(nativeInputCreate);
        }
        if (this.mIsPlayerDevice) {
            long nativeOutputCreate = nativeOutputCreate();
            if (nativeOutputCreate == 0) {
                return false;
            }
            if (nativeOutputInit(nativeOutputCreate, this.mCtrlBlock.getVenderId(), this.mCtrlBlock.getProductId(), this.mCtrlBlock.getBusNum(), this.mCtrlBlock.getDevNum(), this.mCtrlBlock.getFileDescriptor(), getUSBFSName(this.mCtrlBlock)) < 0) {
                nativeOutPutRelease(nativeOutputCreate);
                return false;
            }
            this.mOutputSampleNum = nativeGetOutputSampleNum(nativeOutputCreate);
            if (this.mOutputSampleNum <= 0) {
                nativeOutPutRelease(nativeOutputCreate);
                return false;
            }
            this.mOutputSamples = new int[this.mOutputSampleNum];
            for (int index = 0; index < this.mOutputSampleNum; index++) {
                this.mOutputSamples[index] = nativeGetOutputSampleRate(nativeOutputCreate, index);
            }
            this.mOutputChannels = nativeGetOutputChannelCount(nativeOutputCreate);
            this.mOutputFormat = nativeGetOutputBitFormat(nativeOutputCreate);
            nativeOutPutRelease(nativeOutputCreate);
        }
        this.mHasGetDeviceInfo = true;
        return true;
    }

    public int getInputSamplesNum() {
        // Runs getDeviceInfo on first use and returns -1 if it fails.
        if (!this.mHasGetDeviceInfo && !getDeviceInfo()) {
            return -1;
        }
        return this.mInputSampleNum;
    }

    public int getInputSample(int index) {
        if (!this.mHasGetDeviceInfo && !getDeviceInfo()) {
            return -1;
        }
        // Out-of-range indexes, including any index when the count is 0, return -1 instead of
        // throwing.
        if (index < 0) {
            return -1;
        }
        if (index >= this.mInputSampleNum) {
            return -1;
        }
        return this.mInputSamples[index];
    }

    public int getInputChannels() {
        if (!this.mHasGetDeviceInfo && !getDeviceInfo()) {
            return -1;
        }
        return this.mInputChannels;
    }

    public int getInputFormat() {
        if (!this.mHasGetDeviceInfo && !getDeviceInfo()) {
            return -1;
        }
        return this.mInputFormat;
    }

    public int getOutputSamplesNum() {
        if (!this.mHasGetDeviceInfo && !getDeviceInfo()) {
            return -1;
        }
        return this.mOutputSampleNum;
    }

    public int getOutputSample(int index) {
        if (!this.mHasGetDeviceInfo && !getDeviceInfo()) {
            return -1;
        }
        if (index < 0) {
            return -1;
        }
        if (index >= this.mOutputSampleNum) {
            return -1;
        }
        return this.mOutputSamples[index];
    }

    public int getOutputChannels() {
        if (!this.mHasGetDeviceInfo && !getDeviceInfo()) {
            return -1;
        }
        return this.mOutputChannels;
    }

    public int getOutputFormat() {
        if (!this.mHasGetDeviceInfo && !getDeviceInfo()) {
            return -1;
        }
        return this.mOutputFormat;
    }

    /**
     * Opens a temporary input handle, even on a device without capture, and passes enable as 1 or
     * 0 with the block's identifiers. The handle is released before the native result is returned,
     * and -1 means no handle could be created.
     */
    public int resetChannel(boolean enable) {
        long nativeInputCreate = nativeInputCreate();
        if (nativeInputCreate == 0) {
            return -1;
        }
        int result = nativeResetChannel(nativeInputCreate, enable ? 1 : 0, this.mCtrlBlock.getVenderId(), this.mCtrlBlock.getProductId(), this.mCtrlBlock.getBusNum(), this.mCtrlBlock.getDevNum(), this.mCtrlBlock.getFileDescriptor(), getUSBFSName(this.mCtrlBlock));
        nativeInputRelease(nativeInputCreate);
        return result;
    }

    // Derives the usbfs root from the device path, falling back to the default one.
    private final String getUSBFSName(USBMonitor.UsbControlBlock usbControlBlock) {
        String[] parts;
        String deviceName = usbControlBlock.getDeviceName();
        String usbfs = null;
        if (!TextUtils.isEmpty(deviceName)) {
            parts = deviceName.split("/");
        } else {
            parts = null;
        }
        // Drops the last two path parts: "/dev/bus/usb/001/002" splits into "", dev, bus, usb,
        // 001, 002, and rejoining parts 0 to 3 gives "/dev/bus/usb". A name with at most two
        // parts, or one that rejoins to an empty string, falls back to the default.
        if (parts != null && parts.length > 2) {
            StringBuilder sb = new StringBuilder(parts[0]);
            for (int i = 1; i < parts.length - 2; i++) {
                sb.append("/").append(parts[i]);
            }
            usbfs = sb.toString();
        }
        if (TextUtils.isEmpty(usbfs)) {
            return DEFAULT_USBFS;
        }
        return usbfs;
    }
}
