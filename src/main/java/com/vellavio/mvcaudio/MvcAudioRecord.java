/*
 * Offers one recording API over two back ends, chosen in the constructor from the device info:
 * UsbAudioRecord for USB devices, or the platform AudioRecord routed to the device for all others.
 * After construction exactly one of the two fields is set, and every method forwards to it.
 * Callers construct, call startRecording, read repeatedly, then stop and release.
 */
package com.vellavio.mvcaudio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;

public class MvcAudioRecord {
    /**
     * These values, like the state constants below, equal the matching AudioFormat and AudioRecord
     * constants, so they pass to the platform recorder unchanged.
     */
    public static final int ENCODING_PCM_16BIT = 2;
    public static final int ENCODING_PCM_8BIT = 3;
    /**
     * 实例化成功状态
     */
    public static final int STATE_INITIALIZED = 1;
    /**
     * 正在录音状态
     */
    public static final int RECORDSTATE_RECORDING = 3;
    /**
     * 停止录音状态
     */
    public static final int RECORDSTATE_STOPPED = 1;
    private AudioRecord mNativeAudioRecord = null;
    private UsbAudioRecord mUsbAudioRecord = null;

    /**
     * Throws IllegalArgumentException if the platform recorder fails to initialise or cannot be
     * routed to the device; in both cases it is released first, so no recorder stays open.
     */
    public MvcAudioRecord(int sampleRateInHz, int channelCount, int audioFormat, @NonNull MvcAudioDeviceInfo deviceInfo) throws IllegalArgumentException {
        if (deviceInfo.isUsbDevice()) {
           mUsbAudioRecord = new UsbAudioRecord(sampleRateInHz,channelCount,audioFormat,deviceInfo);
        } else {
            // A channel count of 1 gives mono; any other count, e.g. 2 or 6, gives stereo.
            final int channelConfig = channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
            final int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            // Opens the microphone source with the minimum buffer size; setPreferredDevice below
            // then routes it to the chosen device.
            mNativeAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig, audioFormat, minBufferSize);
            if (mNativeAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                mNativeAudioRecord.release();
                throw new IllegalArgumentException("MvcAudioRecord init error");
            }
            if (!mNativeAudioRecord.setPreferredDevice(deviceInfo.getNativeDeviceInfo())) {
                mNativeAudioRecord.release();
                throw new IllegalArgumentException("MvcAudioRecord setPreferredDevice error");
            }
        }
    }

    /**
     * The result goes to listener, which may be null. The platform path checks the recording state
     * right after starting, and an IllegalStateException from either path reports false.
     */
    public void startRecording(MvcResultListener listener) {
        try {
            if (mUsbAudioRecord != null) {
                mUsbAudioRecord.startRecording(listener);
            } else {
                mNativeAudioRecord.startRecording();
                if (mNativeAudioRecord.getRecordingState() ==  AudioRecord.RECORDSTATE_RECORDING) {
                    if (listener != null) {
                        listener.onResult(true);
                    }
                }else {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                }
            }
        }catch (IllegalStateException e){
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    public int getRecordingState() {
        if (mUsbAudioRecord != null) {
            return mUsbAudioRecord.getRecordingState();
        }
        return mNativeAudioRecord.getRecordingState();
    }

    /**
     * True when the platform AudioRecord back end is in use.
     */
    public boolean isAudioRecord() {
        return mUsbAudioRecord == null;
    }

    private boolean isLibUsbRecord() {
        return mUsbAudioRecord != null;
    }

    public int getState() {
        if (mUsbAudioRecord != null) {
            return mUsbAudioRecord.getState();
        }
        return mNativeAudioRecord.getState();
    }

    /**
     * Fills audioData from offset 0 and returns the number of bytes read; AudioRecord returns a
     * negative error code on failure.
     */
    public int read(byte[] audioData, int sizeInBytes) {
        if (mUsbAudioRecord != null) {
            return mUsbAudioRecord.read(audioData, sizeInBytes);
        }
        return mNativeAudioRecord.read(audioData, 0, sizeInBytes);
    }

    public void stop() {
        if (mUsbAudioRecord != null) {
            mUsbAudioRecord.stop();
        } else {
            // Stopping only when initialised avoids the IllegalStateException that
            // AudioRecord.stop throws on an uninitialised recorder, such as one already released.
            if (mNativeAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                mNativeAudioRecord.stop();
            }
        }
    }

    public void release(){
        if (mUsbAudioRecord != null) {
            mUsbAudioRecord.release();;
        } else {
            mNativeAudioRecord.release();
        }
    }
}
