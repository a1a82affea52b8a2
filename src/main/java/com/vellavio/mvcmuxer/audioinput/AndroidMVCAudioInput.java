/*
 * Captures PCM through the MvcAudioRecord wrapper, from a device chosen with
 * setMvcAudioDeviceInfo, on a worker thread that feeds a data listener and an optional loudness
 * callback. start refuses to run without a device, then launches the thread. The thread builds the
 * recorder, waits on a latch for the asynchronous start result, and loops reading until the
 * volatile mRunning flag is cleared by stop or by a read error. Status moves through Start,
 * Running and Completed, or to Failed at any setup or read step. Once the recorder is built, the
 * worker releases it on every path.
 */
package com.vellavio.mvcmuxer.audioinput;

import android.media.AudioDeviceInfo;
import android.media.AudioRecord;

import com.vellavio.mvcaudio.MvcAudioDeviceInfo;
import com.vellavio.mvcaudio.MvcAudioRecord;
import com.vellavio.mvcaudio.MvcResultListener;
import com.vellavio.mvccamerabase.MediaType;
import com.vellavio.mvcmuxer.base.AudioFormat;
import com.vellavio.mvcmuxer.base.IAVDataUpdateListener;
import com.vellavio.mvcmuxer.base.IStatusChangedListener;
import com.vellavio.mvcmuxer.base.Status;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

class AndroidMVCAudioInput extends IAudioInput {
    private static final String TAG = "AndroidMVCAudioInput";

    private IStatusChangedListener statusChangedListener = null;
    private IAVDataUpdateListener dataUpdateListener = null;
    private AudioVolumeListener volumeListener = null;
    private Status status = Status.Idle;
    private MvcAudioDeviceInfo deviceInfo = null;
    private MvcAudioRecord mvcAudioRecord = null;
    /**
     * Shared between the caller and the worker. Set before the thread starts so a second start
     * returns false, and cleared by stop or on any worker failure.
     */
    private volatile boolean mRunning = false;
    private int sampleSize;
    private int channels;
    private AudioFormat format;

    /**
     * 启动函数
     *
     * @param channels           声道配置
     * @param sampleSize         采样率
     * @param format             输出的数据格式 （内部支持8bit，16bit,32bit格式，其余格式按16bit输出）
     * @param dataUpdateListener 输出数据回调
     * @param statusListener     状态回调
     */
    @Override
    public synchronized boolean start(int channels, int sampleSize, AudioFormat format, IAVDataUpdateListener dataUpdateListener, IStatusChangedListener statusListener) {
        if (mRunning) {
            return false;
        }

        this.channels = channels;
        this.sampleSize = sampleSize;
        this.format = format;
        this.dataUpdateListener = dataUpdateListener;
        this.statusChangedListener = statusListener;

        // The settings and listeners are already overwritten when this returns false, and no
        // status is reported for the missing device.
        if(deviceInfo == null){
            return false;
        }

        status = Status.Start;
        if (statusChangedListener != null) {
            statusChangedListener.onStatusChanged(status);
        }

        mRunning = true;
        new Thread(() -> {
            int bytesPerSample;//一个数据点占用的字节数
            int mvcAudioFormat ;//编码格式
            if (this.format == AudioFormat.PCM_8_Bit) { //只在8bit,16bit,32bit支持直接输出
                mvcAudioFormat = android.media.AudioFormat.ENCODING_PCM_8BIT;
                bytesPerSample = 1;
            } else if (this.format == AudioFormat.PCM_32_Bit) {
                mvcAudioFormat = android.media.AudioFormat.ENCODING_PCM_32BIT;
                bytesPerSample = 4;
            } else {
                mvcAudioFormat = android.media.AudioFormat.ENCODING_PCM_16BIT;
                bytesPerSample = 2;
            }

            // The platform minimum is used here to validate the settings, even though capture goes
            // through MvcAudioRecord.
            int buffsize = AudioRecord.getMinBufferSize(this.sampleSize, this.channels, mvcAudioFormat);
            // Preferred read size from 1024, the channels argument as given, and the sample width,
            // raised below to the platform minimum. It sizes only the read buffer, because the
            // MvcAudioRecord constructor takes no size.
            int length = 1024 * channels * bytesPerSample;//首选的buffSize

            if (buffsize == AudioRecord.ERROR_BAD_VALUE) {
                switchFailedStatus("unsupported parameters");//不支持的参数
                mRunning = false;
                return;
            }

            if (length < buffsize) {
                length = buffsize;
            }

            try {
                mvcAudioRecord = new MvcAudioRecord(this.sampleSize,this.channels,mvcAudioFormat,deviceInfo);
            } catch (IllegalArgumentException i) {
                switchFailedStatus("invalid parameters");//参数错误
                mRunning = false;
                return;
            }

            // The start result arrives through a callback, possibly on another thread. The
            // one-element array carries the result, and the latch both waits for it and makes the
            // write visible here.
            CountDownLatch latch = new CountDownLatch(1);
            boolean[] ret = new boolean[1];
            try {
                mvcAudioRecord.startRecording(new MvcResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        ret[0] = result;
                        latch.countDown();
                    }
                });
            } catch (IllegalStateException i) {
                switchFailedStatus("start failed");//启动异常
                mRunning = false;
                mvcAudioRecord.release();
                mvcAudioRecord = null;
                return;
            }

            try {
                // Blocks with no timeout until the listener fires; an interrupt counts as a failed
                // start.
                latch.await();
            } catch (InterruptedException e) {
                switchFailedStatus("start failed");//启动异常
                mRunning = false;
                mvcAudioRecord.release();
                mvcAudioRecord = null;
                return;
            }

            // A false result from the wrapper is treated as a start failure, just like an
            // exception.
            if(!ret[0]){
                switchFailedStatus("start failed");//启动异常
                mRunning = false;
                mvcAudioRecord.release();
                mvcAudioRecord = null;
                return;
            }

            status = Status.Running;
            if (statusChangedListener != null) {
                statusChangedListener.onStatusChanged(status);
            }

            byte[] audioData = new byte[length];

            while (mRunning) {
                // Preset to -1 so the failure message has a value when read throws.
                int result = -1;
                try {
                    result = mvcAudioRecord.read(audioData, length);
                }catch (IllegalStateException e){
                    switchFailedStatus("read data error " + " len:" + result);
                    mRunning = false;
                    break;
                }

                //底层为AudioRecord时读取长度为0视为读取失败
                if(result == 0 && mvcAudioRecord.isAudioRecord()){
                    switchFailedStatus("read data error " + " len:" + result);
                    mRunning = false;
                    break;
                }

                if (result > 0) {
                    // A full read passes the reused buffer itself, so listeners must copy data
                    // they keep; a short read gets a trimmed copy.
                    byte[] data = result >= length ? audioData : Arrays.copyOf(audioData, result);
                    if (this.dataUpdateListener != null) {
                        this.dataUpdateListener.onAVDataUpdate(MediaType.PCM, data, true, System.currentTimeMillis());
                    }

                    if (volumeListener != null) {
                        // The level can exceed 30, so the volume can exceed 100; the highest
                        // level, about 39.1, gives 130.
                        int volume = (int) (calculateVolume(data) / 30 * 100);
                        volumeListener.onVolume(volume);
                    }
                } else if (result < 0) {
                    switchFailedStatus("read data error " + " len:" + result);
                    mRunning = false;
                    break;
                }
            }

            // Stop failures are ignored so that release below still runs and Completed can still
            // be reported.
            try {
                mvcAudioRecord.stop();
            }catch (IllegalStateException i){
            }

            mvcAudioRecord.release();
            mvcAudioRecord = null;

            // Completed is reported only after a normal or stop-requested end; a Failed run stays
            // Failed.
            if (status == Status.Running || status == Status.Stop) {
                status = Status.Completed;
                if (statusChangedListener != null) {
                    statusChangedListener.onStatusChanged(status);
                }
            }
        }).start();

        return true;
    }

    public void setAudioVolumeListener(AudioVolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    @Override
    public boolean stop() {
        if (mRunning) {
            status = Status.Stop;
            if (statusChangedListener != null) {
                statusChangedListener.onStatusChanged(status);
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
     * 需要在start之前调用
     *
     * @param deviceInfo 输入设备信息
     */
    @Override
    public void setMvcAudioDeviceInfo(MvcAudioDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * 计算音频声音值
     *
     * @param buffer
     * @return
     */
    private double calculateVolume(byte[] buffer) {
        double ret = 0;
        for (int i = 0; i + 1 < buffer.length; i += 2) {
            int v = ((buffer[i] & 0xff)) + ((buffer[i + 1] & 0xff) << 8);
            if (v >= 0x8000) {
                v = 0xFFFF - v;
            }

            ret += Math.abs(v);
        }
        ret = ret / buffer.length / 2;
        return 10 * Math.log10(1 + ret);
    }

    /**
     * Notifies Failed only once, so later failures in the same run don't report again.
     */
    private void switchFailedStatus(String errorMsg) {
        if (status == Status.Failed) {
            return;
        }

        status = Status.Failed;
        if (statusChangedListener != null) {
            statusChangedListener.onStatusChanged(status);
        }
    }

    /**
     * Returns true although this backend takes its device through setMvcAudioDeviceInfo;
     * setPreferredDevice below has no effect.
     */
    @Override
    public boolean isSupportSetPreferredDevice() {
        return true;
    }

    @Override
    public void setPreferredDevice(AudioDeviceInfo deviceInfo) {

    }

}
