/*
 * Wraps a native USB audio device in a capture API shaped like AudioRecord and reuses the
 * AudioRecord state constants. startRecording asks MvcAudioDeviceManager to initialise the device,
 * then looks up the native device by its key and calls start, which opens capture and answers the
 * listener. read passes bytes through only while recording, stop ends capture, and release drops
 * the native device reference.
 */
package com.vellavio.mvcaudio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

class UsbAudioRecord {

    private String TAG="UsbAudioInput";

    private int mUsrSampleRateHz;/*采样频率*/
    private int mUsrChannel;/*通道*/
    private int mUsrFormat;/*位宽*/

    /**
     * Null until the init callback in startRecording finds the device, and null again after
     * release; start, stop and read each check it before use.
     */
    private NativeUsbAudioDevice mUsbAudioDevice = null;
    private String      mDeviceKey = null;
    private MvcAudioDeviceInfo      mMvcAudioDeviceInfo = null;

    private int         mState = AudioRecord.STATE_UNINITIALIZED;
    private int         mRecordingState = AudioRecord.RECORDSTATE_STOPPED;

    //采样频率、通道、位宽，设备信息
    public UsbAudioRecord(int sampleRateInHz, int channelCount, int audioFormat, MvcAudioDeviceInfo info) throws IllegalArgumentException {

        mUsrSampleRateHz = sampleRateInHz;
        mUsrChannel = channelCount;
        mUsrFormat = audioFormat;
        mDeviceKey = info.getNativeUsbDeviceKey();
        mMvcAudioDeviceInfo = info;

        // Only integer PCM is accepted, so the bit-depth switch in start only has to choose
        // between 8 and 16 bits.
        if(mUsrFormat == AudioFormat.ENCODING_PCM_FLOAT)
        {
            throw new IllegalArgumentException("unsupported ENCODING_PCM_FLOAT");
        }

        mState = AudioRecord.STATE_INITIALIZED;

    }

    public synchronized void startRecording(MvcResultListener result_listener)
    {

        MvcAudioDeviceManager usb_audio_manager = MvcAudioDeviceManager.getInstance();

        if(usb_audio_manager == null)
        {
            if(result_listener != null)
            {
                result_listener.onResult(false);
            }
            return;
        }

        // The device lookup and start run inside this callback, so the listener is answered from
        // there, with false on each failure branch.
        usb_audio_manager.initDeviceInfo(mMvcAudioDeviceInfo, (bSucc) -> {

            if(bSucc)
            {
                mUsbAudioDevice = NativeUsbAudioMapper.getDevice(mDeviceKey);

                if(mUsbAudioDevice != null)
                {
                    start(result_listener);
                }
                else
                {
                    if(result_listener != null)
                    {
                        result_listener.onResult(false);
                    }

                }
            }
            else
            {
                if(result_listener != null)
                {
                    result_listener.onResult(false);
                }

            }
        });

    }




    private void start(MvcResultListener result_listener)
    {
        if(mUsbAudioDevice == null)
        {
            return;
        }

        // Encodings other than 8-bit, for example ENCODING_DEFAULT, fall through the switch and
        // keep the 16-bit default.
        int bit_num = 16;
        switch (mUsrFormat)
        {
            case AudioFormat.ENCODING_PCM_8BIT:
                bit_num = 8;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
                bit_num = 16;
                break;
        }

        try {

            int ret_code = mUsbAudioDevice.startRecord(mUsrSampleRateHz, mUsrChannel, bit_num);


            // Any non-negative code marks the recorder as recording, while the listener below
            // hears true only for a code of exactly zero.
            if(ret_code < 0)
            {
                Log.e(TAG, "startRecord failed " + ret_code);
            }
            else {
                mRecordingState = AudioRecord.RECORDSTATE_RECORDING;
            }


            if(result_listener != null)
            {
                result_listener.onResult(ret_code == 0 ? true : false);
            }


        }catch (IllegalStateException e)
        {
            if(result_listener != null)
            {
                result_listener.onResult(false);
            }
        }
    }

    public synchronized void stop()
    {
        if(mUsbAudioDevice != null)
        {
            mUsbAudioDevice.stopRecord();
            mRecordingState = AudioRecord.RECORDSTATE_STOPPED;
        }
    }

    public int read(byte[] audioData, int sizeInBytes){

        // Throws instead of returning a code when startRecording has not succeeded or stop has
        // been called.
        if(mRecordingState != AudioRecord.RECORDSTATE_RECORDING)
        {
            throw new IllegalStateException("not in recording state");
        }

        // Returned unchanged when no native device is attached; otherwise the native read result
        // is passed straight through.
        int ret_code = -20108;

        if(mUsbAudioDevice != null)
        {
            ret_code = mUsbAudioDevice.read(audioData, sizeInBytes);
        }

        return ret_code;
    }


    public int getState()
    {
        return mState;
    }

    public int getRecordingState()
    {
        return mRecordingState;
    }

    public synchronized void release()
    {
        // The recording state is left as it was; in this class only start and stop change it.
        mState = AudioRecord.STATE_UNINITIALIZED;
        mUsbAudioDevice = null;
    }

}
