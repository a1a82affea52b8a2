/*
 * Captures PCM through MvcAudioRecord on a background thread, for the device set with
 * setMvcAudioDeviceInfo, and passes each read to a data listener, with optional loudness updates.
 * start refuses to run without that device info, then launches the thread. The thread sizes a read
 * buffer and builds the recorder, then waits on a latch for its asynchronous start result. It then
 * reads in a loop until stop or an error clears mRunning. Status goes Start, Running, then Stop,
 * Failed or Completed, and every change is pushed to the status listener. Once built, the recorder
 * is stopped and released on every exit path.
 */
package com.vellavio.audioinput;

import android.media.AudioDeviceInfo;
import android.media.AudioRecord;

import com.vellavio.base.AudioFormat;
import com.vellavio.base.IAVDataUpdateListener;
import com.vellavio.base.IStatusChangedListener;
import com.vellavio.base.MediaType;
import com.vellavio.base.Status;
import com.vellavio.mvcaudio.MvcAudioDeviceInfo;
import com.vellavio.mvcaudio.MvcAudioRecord;
import com.vellavio.mvcaudio.MvcResultListener;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * Android MVC Audio Input: use MvcAudioRecord
 */
public class AndroidMVCAudioInput extends IAudioInput{
    private static final String TAG = "AndroidMVCAudioInput";

    /**
     * Owned by the capture thread, and set to null once it has been released.
     */
    private MvcAudioRecord mvcAudioRecord;

    private Status status = Status.Idle;

    private IAVDataUpdateListener dataUpdateListener;
    private IStatusChangedListener statusChangedListener;

    private AudioVolumeListener volumeListener;

    private int channels;
    private int sampleSize;
    private AudioFormat format;
    /**
     * Must be set before start; start returns false while this field is null.
     */
    private MvcAudioDeviceInfo deviceInfo = null;

    public AndroidMVCAudioInput() {

    }

    /**
     * Run flag shared between callers and the capture thread; stop or any capture error clears it
     * to end the read loop.
     */
    private volatile boolean mRunning = false;

    @Override
    public synchronized boolean start(int channels, int sampleSize, AudioFormat format, IAVDataUpdateListener dataUpdateListener, IStatusChangedListener statusChangedListener) {

        // Stored after the running check, so a rejected call leaves the running capture untouched.
        if (mRunning) {
            return false;
        }

        this.channels = channels;
        this.sampleSize = sampleSize;
        this.format = format;
        this.dataUpdateListener = dataUpdateListener;
        this.statusChangedListener = statusChangedListener;

        // By the time of this false return, the stored parameters and listeners have already been
        // replaced.
        if (deviceInfo == null) {
            return false;
        }

        mRunning = true;
        status = Status.Start;
        if (statusChangedListener != null) {
            statusChangedListener.onStatusChanged(status);
        }

        // Setup runs off the caller's thread, so returning true only means the thread was
        // launched.
        new Thread(() -> {
            //初始化获取最小的缓冲区大小
            int bitByte;//精度（1、2或4字节）
            int formatCode;//精度对应缩写
            if (this.format == AudioFormat.PCM_8_Bit) {
                bitByte = 1;
                formatCode = android.media.AudioFormat.ENCODING_PCM_8BIT;
            } else if (this.format == AudioFormat.PCM_32_Bit) {
                bitByte = 4;
                formatCode = android.media.AudioFormat.ENCODING_PCM_32BIT;
            } else {
                bitByte = 2;
                formatCode = android.media.AudioFormat.ENCODING_PCM_16BIT;
            }
            int bufferLen = AudioRecord.getMinBufferSize(this.sampleSize, this.channels, formatCode);
            // Sets a floor of 1024 frames: 16-bit with a channels value of 2 gives 1024 * 2 * 2 =
            // 4096 bytes.
            int soundBufferLen = 1024 * bitByte * channels;

            if (bufferLen == AudioRecord.ERROR_BAD_VALUE) {
                this.switchFailedStatus("unsupported parameters");
                mRunning = false;
                return;
            }

            // The larger value sizes only the read buffer; MvcAudioRecord is built without it.
            bufferLen = bufferLen > soundBufferLen ? bufferLen : soundBufferLen;

            try {
                //配置audioRecord
                mvcAudioRecord = new MvcAudioRecord(this.sampleSize,
                        this.channels,
                        formatCode,
                        deviceInfo);
            } catch (IllegalArgumentException e) {
                this.switchFailedStatus("invalid parameters");
                mRunning = false;
                return;
            }

            // startRecording reports its result through a callback, so the latch blocks this
            // thread until onResult runs, and the one-element array carries the result out of the
            // anonymous class.
            final CountDownLatch latch = new CountDownLatch(1);
            final boolean[] ret = new boolean[1];

            //开始录音
            try {
                mvcAudioRecord.startRecording(new MvcResultListener() {
                    @Override
                    public void onResult(boolean isOK) {
                        ret[0] = isOK;
                        latch.countDown();
                    }
                });
            } catch (IllegalStateException e) {
                this.switchFailedStatus("start failed");
                releaseRecorder();
                mRunning = false;
                return;
            }

            try {
                // Waits with no timeout; an interrupt counts as a failed start.
                latch.await();
            } catch (InterruptedException e) {
                this.switchFailedStatus("start failed");
                releaseRecorder();
                mRunning = false;
                return;
            }

            //启动是否成功
            if (!ret[0]) {
                this.switchFailedStatus("start failed");
                releaseRecorder();
                mRunning = false;
                return;
            }
            //启动成功
            this.status = Status.Running;
            if (this.statusChangedListener != null) {
                this.statusChangedListener.onStatusChanged(Status.Running);
            }

            byte[] buffer = new byte[bufferLen];
            int len;

            while (true) {
                if (!mRunning) {
                    break;
                }

                try {
                    // An IllegalStateException from read ends capture as Failed.
                    len = mvcAudioRecord.read(buffer, bufferLen);
                }catch (IllegalStateException e){
                    this.switchFailedStatus("read data error  len:-1");
                    mRunning = false;
                    break;
                }
                // A zero-length read is an error only while isAudioRecord() is true. Otherwise
                // zero falls through and an empty array is passed on.
                if(len == 0 && mvcAudioRecord.isAudioRecord()){
                    this.switchFailedStatus("read data error  len:"+len);
                    mRunning = false;
                    break;
                }

                // Negative lengths are errors; a length of zero gets here only when
                // isAudioRecord() was false.
                if (len >= 0) {
                    if (this.dataUpdateListener != null) {
                        // Each update gets a new array holding only the bytes of this read.
                        this.dataUpdateListener.onAVDataUpdate(MediaType.PCM, Arrays.copyOf(buffer, len), true, System.currentTimeMillis());
                    }
                } else {
                    //读取数据错误
                    this.switchFailedStatus("read data error  len:"+len);
                    mRunning = false;
                    break;
                }

                // calculateVolume always reads the buffer as 16-bit pairs, whatever the format.
                // Its dB level is then scaled with 30 dB as 100, so 24 dB reports 80.
                if (volumeListener != null) {
                    double volume = calculateVolume(buffer);
                    volumeListener.onVolume((int) (volume / 30 * 100));
                }
            }

            // An IllegalStateException from stop is ignored so that release still runs.
            try {
                mvcAudioRecord.stop();
            }catch (IllegalStateException e){
            }
            mvcAudioRecord.release();
            mvcAudioRecord = null;


            // Completed is reported only while status is still Running, so an earlier Stop or
            // Failed is kept.
            if (status == Status.Running) {
                status = Status.Completed;
                if (this.statusChangedListener != null) {
                    this.statusChangedListener.onStatusChanged(Status.Completed);
                }
            }
        }).start();

        return true;
    }

    @Override
    public void setAudioVolumeListener(AudioVolumeListener listener) {
        this.volumeListener = listener;
    }

    @Override
    public boolean stop() {

        // Does not wait: the capture thread stops and releases the recorder after its current read
        // returns.
        if (mRunning) {
            status = Status.Stop;
            if (statusChangedListener != null) {
                statusChangedListener.onStatusChanged(Status.Stop);
            }
            mRunning = false;

            return true;
        } else {
            return false;
        }

    }

    @Override
    public Status getStatus() {
        return status;
    }

    /**
     * Ignored; this input takes its device only from setMvcAudioDeviceInfo.
     */
    @Override
    public void setPreferredDevice(AudioDeviceInfo deviceInfo) {

    }

    @Override
    public boolean isSupportSetPreferredDevice() {
        return true;
    }

    @Override
    public void setMvcAudioDeviceInfo(MvcAudioDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Treats the buffer as little-endian 16-bit samples and folds values at or above 0x8000 to
     * 0xFFFF minus the value. It averages as sum / length / 2 and returns 10 * log10(1 + average).
     * A 4096-byte buffer of magnitude 1000 gives 2,048,000 / 4096 / 2 = 250, about 24.0 dB. The
     * buffer length must be even, because each step reads two bytes.
     */
    private double calculateVolume(final byte[] buffer) {
        double volume = 0;
        for (int i = 0; i < buffer.length; i += 2) {
            int v1 = (buffer[i] & 0xFF);
            int v2 = (buffer[i + 1] & 0xFF);
            int temp = v1 + (v2 << 8);  // 小端
            if (temp >= 0x8000) {
                temp = 0xffff - temp;
            }
            volume += Math.abs(temp);
        }
        volume = volume / buffer.length / 2;
        volume = 10 * Math.log10(1 + volume);

        return volume;
    }

    /**
     * Used on the start-failure paths: exceptions from stop are ignored so that release always
     * runs, and then the field is set to null.
     */
    private void releaseRecorder() {
        try {
            mvcAudioRecord.stop();
        } catch (IllegalStateException e) {
        }
        mvcAudioRecord.release();
        mvcAudioRecord = null;
    }

    /**
     * Reports Failed only once, so any error after the first sends no further notice.
     */
    private void switchFailedStatus(String msg) {
        if (status == Status.Failed) {
            return;
        }
        status = Status.Failed;
        if (statusChangedListener != null) {
            statusChangedListener.onStatusChanged(Status.Failed);
        }
    }
}
