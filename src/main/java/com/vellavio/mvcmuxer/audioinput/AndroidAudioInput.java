/*
 * Captures microphone PCM through the platform AudioRecord on a worker thread and hands each read
 * to a data listener, with an optional loudness callback. start stores the settings and launches
 * the thread. The thread sizes the buffer, builds and starts the recorder, then loops reading
 * until the volatile mRunning flag is cleared by stop or by a read error. Progress goes to the
 * status listener as Start, Running, then Completed, or Failed at any setup or read step. stop
 * only flips the flag; the worker stops and releases the recorder itself.
 */
package com.vellavio.mvcmuxer.audioinput;

import android.media.AudioDeviceInfo;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.vellavio.mvcaudio.MvcAudioDeviceInfo;
import com.vellavio.mvccamerabase.MediaType;
import com.vellavio.mvcmuxer.base.AudioFormat;
import com.vellavio.mvcmuxer.base.IAVDataUpdateListener;
import com.vellavio.mvcmuxer.base.IStatusChangedListener;
import com.vellavio.mvcmuxer.base.Status;

import java.util.Arrays;

class AndroidAudioInput extends IAudioInput {
    private static final String TAG = "AndroidAudioInput";

    private IStatusChangedListener statusChangedListener = null;
    private IAVDataUpdateListener dataUpdateListener = null;
    private AudioVolumeListener volumeListener = null;
    private Status status = Status.Idle;
    private AudioDeviceInfo deviceInfo = null;
    private AudioRecord audioRecord = null;
    /**
     * Shared between the caller and the worker thread. It is set before the worker starts, so a
     * second start is refused, and it is cleared by stop, or by the worker on failure, to end the
     * read loop.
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

        status = Status.Start;
        if (statusChangedListener != null) {
            statusChangedListener.onStatusChanged(status);
        }

        // Raised before the thread exists, so start returns true even when setup later fails; such
        // failures show up only as a Failed status.
        mRunning = true;
        new Thread(() -> {
            // Anything other than 8 or 32 bit falls back to 16-bit encoding at 2 bytes per sample.
            int bytesPerSample = 1;//一个数据点占用的字节数
            int mvcAudioFormat = android.media.AudioFormat.ENCODING_PCM_16BIT;//编码格式
            if (this.format == AudioFormat.PCM_8_Bit) { //只在8bit,16bit,32bit支持直接输出
                mvcAudioFormat = android.media.AudioFormat.ENCODING_PCM_8BIT;
            } else if (this.format == AudioFormat.PCM_32_Bit) {
                mvcAudioFormat = android.media.AudioFormat.ENCODING_PCM_32BIT;
                bytesPerSample = 4;
            } else {
                bytesPerSample = 2;
            }

            // getMinBufferSize returns ERROR_BAD_VALUE for a rate, channel mask or encoding that
            // can't be recorded, which ends the start below.
            int buffsize = AudioRecord.getMinBufferSize(this.sampleSize, this.channels, mvcAudioFormat);
            // Prefers 1024 samples per channel; channels is a channel mask, so its set bits count the
            // channels, e.g. stereo at 16-bit gives 1024 * 2 * 2 = 4096 bytes.
            int length = 1024 * Integer.bitCount(channels) * bytesPerSample;//首选的buffSize

            if (buffsize == AudioRecord.ERROR_BAD_VALUE) {
                switchFailedStatus("unsupported parameters");//不支持的参数
                mRunning = false;
                return;
            }

            // The platform minimum wins when it is larger, so each read asks for at least what
            // AudioRecord requires.
            if (length < buffsize) {
                length = buffsize;
            }

            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleSize, this.channels, mvcAudioFormat, length);
            } catch (IllegalArgumentException i) {
                switchFailedStatus("invalid parameters");//参数错误
                mRunning = false;
                return;
            }

            // A device given through setPreferredDevice is applied before recording starts, and a
            // rejected device aborts the start.
            if (deviceInfo != null && !audioRecord.setPreferredDevice(deviceInfo)) {
                switchFailedStatus("invalid deviceInfo");//指定输入设备失败
                audioRecord.release();
                audioRecord = null;
                mRunning = false;
                return;
            }

            try {
                audioRecord.startRecording();
            } catch (IllegalStateException i) {
                switchFailedStatus("start failed");//启动异常
                audioRecord.release();
                audioRecord = null;
                mRunning = false;
                return;
            }

            // startRecording can return without throwing yet leave the recorder not recording, so
            // the state is checked as well.
            if(audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING){
                switchFailedStatus("start failed");//启动异常
                audioRecord.release();
                audioRecord = null;
                mRunning = false;
                return;
            }

            status = Status.Running;
            if (statusChangedListener != null) {
                statusChangedListener.onStatusChanged(status);
            }

            byte[] audioData = new byte[length];

            while (mRunning) {
                int result;
                result = audioRecord.read(audioData, 0, length);
                if (result > 0) {
                    // A full read passes the reused buffer itself, so a listener that keeps the
                    // data must copy it before the next read overwrites it; a short read gets a
                    // trimmed copy.
                    byte[] data = result >= length ? audioData : Arrays.copyOf(audioData, result);
                    if (this.dataUpdateListener != null) {
                        this.dataUpdateListener.onAVDataUpdate(MediaType.PCM, data, true, System.currentTimeMillis());
                    }

                    if (volumeListener != null) {
                        // Scales the level so that 30 maps to 100. With the samples 1000 and -1000
                        // the level is about 23.99, which gives 79.
                        int volume = (int) (calculateVolume(data) / 30 * 100);
                        volumeListener.onVolume(volume);
                    }
                } else {
                    // A zero or negative read count ends capture as Failed, and Completed is then
                    // skipped because status is neither Running nor Stop.
                    switchFailedStatus("read data error");
                    mRunning = false;
                    break;
                }
            }

            // The worker owns the recorder and releases it after the loop, whether stop or a read
            // error ended it.
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;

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

    /**
     * Not synchronized. It reports Stop and clears the flag; the worker finishes its current read,
     * then releases the recorder and reports Completed. Returns false when nothing is running,
     * including after a failed start.
     */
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
    public void setPreferredDevice(AudioDeviceInfo deviceInfo) {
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

    @Override
    public boolean isSupportSetPreferredDevice() {
        return true;
    }

    /**
     * Has no effect here; this backend takes its device through setPreferredDevice.
     */
    @Override
    public void setMvcAudioDeviceInfo(MvcAudioDeviceInfo deviceInfo) {

    }

    /**
     * Notifies Failed only once, so repeated failures don't report again.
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

}
