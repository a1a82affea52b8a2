/*
 * Captures microphone PCM through the platform AudioRecord on a background thread and passes each
 * read to a data listener, with optional loudness updates. start stores the parameters and
 * launches the thread. The thread sizes the buffer, builds and starts the recorder, then reads in
 * a loop until stop or a read error clears the volatile mRunning flag. Status goes from Idle to
 * Start to Running, then to Stop, Failed or Completed, and every change is pushed to the status
 * listener. The thread reads the preferred device only at the moment it builds the recorder.
 */
package com.vellavio.audioinput;

import android.media.AudioDeviceInfo;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.vellavio.base.AudioFormat;
import com.vellavio.base.IAVDataUpdateListener;
import com.vellavio.base.IStatusChangedListener;
import com.vellavio.base.MediaType;
import com.vellavio.base.Status;
import com.vellavio.mvcaudio.MvcAudioDeviceInfo;

import java.util.Arrays;

public class AndroidAudioInput extends IAudioInput {
    private static final String TAG = "AndroidAudioInput";

    /**
     * Created and owned by the capture thread. It is released and set to null when the read loop
     * ends, and released on every setup failure that comes after construction.
     */
    private AudioRecord audioRecord;

    /**
     * Written by the caller's thread (start, stop) and by the capture thread. switchFailedStatus
     * and the Completed check both depend on its current value.
     */
    private Status status = Status.Idle;

    private IAVDataUpdateListener dataUpdateListener;
    private IStatusChangedListener statusChangedListener;

    private AudioVolumeListener volumeListener;

    private int channels;
    private int sampleSize;
    private AudioFormat format;
    private AudioDeviceInfo deviceInfo = null;

    public AndroidAudioInput() {

    }

    /**
     * Run flag shared across threads: start sets it, and stop or any capture error clears it, so
     * the read loop exits at its next check.
     */
    private volatile boolean mRunning = false;

    @Override
    public synchronized boolean start(int channels, int sampleSize, AudioFormat format, IAVDataUpdateListener dataUpdateListener, IStatusChangedListener statusChangedListener) {

        // Parameters and listeners are stored after the running check, so a rejected call leaves
        // the capture already running untouched.
        if (mRunning) {
            return false;
        }

        this.channels = channels;
        this.sampleSize = sampleSize;
        this.format = format;
        this.dataUpdateListener = dataUpdateListener;
        this.statusChangedListener = statusChangedListener;

        mRunning = true;
        status = Status.Start;
        if (statusChangedListener != null) {
            statusChangedListener.onStatusChanged(status);
        }

        // All setup runs off the caller's thread, so start returns true before the recorder
        // exists, and setup errors show up only as a Failed status.
        new Thread(() -> {
            //初始化获取最小的缓冲区大小
            int bitByte;//精度（1、2或4字节）
            int formatCode;//精度对应缩写
            // Any format other than 8-bit or 32-bit falls back to 16-bit.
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
            // channels is passed as the platform channel mask, which is why the channel count
            // below comes from counting its set bits.
            int bufferLen = AudioRecord.getMinBufferSize(this.sampleSize, this.channels, formatCode);
            // Sets a floor of 1024 frames: a mask with two bits set at 16-bit gives 1024 * 2 * 2 =
            // 4096 bytes.
            int soundBufferLen = 1024 * bitByte * Integer.bitCount(channels);

            if (bufferLen == AudioRecord.ERROR_BAD_VALUE) {
                this.switchFailedStatus("unsupported parameters");
                mRunning = false;
                return;
            }
            // The larger of the platform minimum and the 1024-frame floor sizes both the recorder
            // and each read.
            bufferLen = bufferLen > soundBufferLen ? bufferLen : soundBufferLen;

            try {
                //配置audioRecord
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        this.sampleSize,
                        this.channels,
                        formatCode,
                        bufferLen);
            } catch (IllegalArgumentException e) {
                this.switchFailedStatus("invalid parameters");
                mRunning = false;
                return;
            }

            // deviceInfo is read at this point; a setPreferredDevice call made after the thread
            // gets here does not affect this capture.
            if (this.deviceInfo != null) {
                boolean isPreferredDeviceSuccess = audioRecord.setPreferredDevice(deviceInfo);
                if (!isPreferredDeviceSuccess) {
                    audioRecord.release();
                    this.switchFailedStatus("invalid deviceInfo");
                    mRunning = false;
                    return;
                }
            }
            //开始录音
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                audioRecord.release();
                this.switchFailedStatus("start failed");
                mRunning = false;
                return;
            }

            //启动是否成功
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.release();
                this.switchFailedStatus("start failed");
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

                // Blocks until at most bufferLen bytes arrive; a result of zero or a negative
                // error code ends capture as Failed.
                len = audioRecord.read(buffer, 0, bufferLen);

                if (len > 0) {
                    if (this.dataUpdateListener != null) {
                        // Each update gets a new array holding only the bytes of this read.
                        this.dataUpdateListener.onAVDataUpdate(MediaType.PCM, Arrays.copyOf(buffer, len), true, System.currentTimeMillis());
                    }

                } else {
                    //读取数据错误
                    this.switchFailedStatus("read data error");
                    mRunning = false;
                    break;
                }

                // Maps the dB level to a percentage with 30 dB as 100, so 24 dB reports 80; louder
                // input reports values above 100.
                if (volumeListener != null) {
                    double volume = calculateVolume(buffer);
                    volumeListener.onVolume((int) (volume / 30 * 100));
                }
            }

            // Stop and release run on this thread after the loop, so the recorder is never
            // released during a read.
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;

            // Completed is reported only while status is still Running, so an earlier Stop or
            // Failed is not overwritten.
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

        // Does not wait for the thread: it reports Stop and clears the flag, and the capture
        // thread releases the recorder after its current read returns.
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

    @Override
    public void setPreferredDevice(AudioDeviceInfo deviceInfo) {
        // Read by the capture thread when it builds the recorder; null skips the device
        // preference.
        this.deviceInfo = deviceInfo;
    }

    @Override
    public boolean isSupportSetPreferredDevice() {
        return true;
    }

    /**
     * Does nothing here; only AndroidMVCAudioInput uses this kind of device info.
     */
    @Override
    public void setMvcAudioDeviceInfo(MvcAudioDeviceInfo deviceInfo) {

    }

    /**
     * Reads each sample as a little-endian 16-bit value (the top two bytes for 32-bit, the
     * sign-adjusted byte shifted up for 8-bit) and folds negative values, so 0xFFFF gives
     * 0 and 0x8000 gives 0x7FFF. The sum is divided by four times the sample count. For example, a
     * 4096-byte buffer of magnitude 3996 gives 999, and 10 * log10(1000) gives 30.
     */
    private double calculateVolume(final byte[] buffer) {
        double volume = 0;
        int step = format == AudioFormat.PCM_8_Bit ? 1 : (format == AudioFormat.PCM_32_Bit ? 4 : 2);
        // The loop bound skips any trailing partial sample.
        for (int i = 0; i + step <= buffer.length; i += step) {
            int v1 = step == 1 ? 0 : (buffer[i + step - 2] & 0xFF);
            int v2 = step == 1 ? ((buffer[i] & 0xFF) ^ 0x80) : (buffer[i + step - 1] & 0xFF);
            int temp = v1 + (v2 << 8);  // 小端
            if (temp >= 0x8000) {
                temp = 0xffff - temp;
            }
            volume += Math.abs(temp);
        }
        volume = volume * step / buffer.length / 4;
        // Adding 1 keeps silence at 0 dB instead of negative infinity.
        volume = 10 * Math.log10(1 + volume);

        return volume;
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
