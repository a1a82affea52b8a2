/*
 * Wraps a native USB audio device in a playback API shaped like AudioTrack, in the same pattern as
 * the recording wrapper. play asks MvcAudioDeviceManager to initialise the device and, in that
 * callback, fetches the native device by key and calls start to open playback. write sends bytes
 * only while playing, stop ends playback, and release drops the native device reference.
 */
package com.vellavio.mvcaudio;

import android.media.AudioFormat;
import android.media.AudioTrack;

class UsbAudioTrack {


    private static final String DEFAULT_USBFS = "/dev/bus/usb";

    static {
        // Loads the native library once, when the class is first initialised.
        System.loadLibrary("mvccamera");
    }

    private String TAG = "UsbAudioInput";

    private int mUsrSampleRateHz;/*采样频率*/
    private int mUsrChannel;/*通道*/
    private int mUsrFormat;/*位宽*/

    private NativeUsbAudioDevice mUsbAudioDevice = null;
    private String mDeviceKey = null;
    private int mState = AudioTrack.STATE_UNINITIALIZED;
    private int mPlayState     = AudioTrack.PLAYSTATE_STOPPED;

    private MvcAudioDeviceInfo mDeviceInfo = null;

    /**
     * No encoding is rejected here, so ENCODING_PCM_FLOAT reaches start and takes the 16-bit
     * default in its switch.
     */
    public UsbAudioTrack(int sampleRateInHz, int channelCount, int audioFormat, MvcAudioDeviceInfo info) {

        mUsrSampleRateHz = sampleRateInHz;
        mUsrChannel = channelCount;
        mUsrFormat = audioFormat;
        mDeviceInfo = info;

        mDeviceKey = info.getNativeUsbDeviceKey();
        mState = AudioTrack.STATE_INITIALIZED;

    }

    public synchronized void play(MvcResultListener result_listener) {

        MvcAudioDeviceManager usb_audio_manager = MvcAudioDeviceManager.getInstance();
        if (usb_audio_manager == null) {
            if (result_listener != null) {
                result_listener.onResult(false);
            }
            return;
        }

        usb_audio_manager.initDeviceInfo(mDeviceInfo, (bSucc) -> {

            if (bSucc) {
                mUsbAudioDevice = NativeUsbAudioMapper.getDevice(mDeviceKey);
                if (mUsbAudioDevice != null) {
                    start(result_listener);
                } else {
                    if (result_listener != null) {
                        result_listener.onResult(false);
                    }
                }
            } else {
                if (result_listener != null) {
                    result_listener.onResult(false);
                }
            }
        });
    }

    private void start(MvcResultListener result_listener) {
        if (mUsbAudioDevice == null) {
            return;
        }

        int bit_num = 16;
        switch (mUsrFormat) {
            case AudioFormat.ENCODING_PCM_8BIT:
                bit_num = 8;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
                bit_num = 16;
                break;
        }

        try {

            int ret_code = mUsbAudioDevice.startPlay(mUsrSampleRateHz, mUsrChannel, bit_num);

            // A non-negative code sets the playing state, but the listener is told success only
            // when the code is exactly zero.
            if (ret_code >= 0) {
                mPlayState = AudioTrack.PLAYSTATE_PLAYING;
            }

            if (result_listener != null) {
                result_listener.onResult(ret_code == 0 ? true : false);
            }

        } catch (IllegalStateException e) {
            if (result_listener != null) {
                result_listener.onResult(false);
            }
        }
    }

    public synchronized void stop()
    {
        if (mUsbAudioDevice != null) {
            mUsbAudioDevice.stopPlay();
            mPlayState = AudioTrack.PLAYSTATE_STOPPED;
        }
    }

    public int write(byte[] audioData, int sizeInBytes) {


        // Calling write before a successful play, or after stop, throws instead of returning a
        // code.
        if (mPlayState != AudioTrack.PLAYSTATE_PLAYING) {
            throw new IllegalStateException("not in playing state");
        }
        // Returned when no native device is attached; otherwise the native write result is passed
        // through.
        int ret_code = -20108;

        if (mUsbAudioDevice != null) {
            ret_code = mUsbAudioDevice.write(audioData, sizeInBytes);
        }

        return ret_code;

    }

    public synchronized void release()
    {
        // The play state is left unchanged; only start and stop alter it.
        mState = AudioTrack.STATE_UNINITIALIZED;
        mUsbAudioDevice = null;
    }

    public int getState()
    {
        return mState;
    }
    public int getPlayState()
    {
        return mPlayState;
    }
}
