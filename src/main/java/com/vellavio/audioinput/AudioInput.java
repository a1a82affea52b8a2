/*
 * Records 44.1 kHz mono 16-bit microphone audio on its own thread and passes each read to a
 * callback. Each read comes with a loudness value scaled so that 30 dB is 100. startRecord first
 * stops any earlier recording, then builds and starts the recorder and launches the read loop.
 * stopRecord clears the volatile flag and joins that thread, and only then stops and releases the
 * recorder.
 */
package com.vellavio.audioinput;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

//使用AudioRecord实现音频音量显示
public class AudioInput {
    private static final String TAG = "AudioTestModel";

    // 采样率
    public final static int SAMPLE_RATE_INHZ = 44100;
    // 声道
    public final static int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    // 位数
    public final static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    // 最长录音时间
    public final static int AUDIO_RECORD_TIME_MAX = 60000;
    // 录音线程
    Thread mRecordThread = null;

    private volatile boolean isRecording; // 是否录音中
    private AudioRecord audioRecord;

    IAudioInputCallback mCallback;

    /**
     * Calling this while recording restarts capture; the callback is replaced only after the old
     * thread has been joined.
     */
    public void startRecord(IAudioInputCallback callback) {
        stopRecord();
        mCallback = callback;

        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_INHZ, CHANNEL_CONFIG, AUDIO_FORMAT);
        // The recorder gets twice the minimum buffer, while each read asks for a single
        // minimum-sized chunk.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_INHZ, CHANNEL_CONFIG, AUDIO_FORMAT, minBufferSize * 2);

        final byte[] data = new byte[minBufferSize];
        audioRecord.startRecording();
        isRecording = true;
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An error exit leaves isRecording true, so a later stopRecord still joins the
                // thread and releases the recorder.
                while (isRecording) {
                    int len = audioRecord.read(data, 0, minBufferSize);
                    // ERROR_INVALID_OPERATION and empty reads are skipped, and other errors end
                    // the loop. The callback gets only the bytes filled by this read.
                    if (AudioRecord.ERROR_INVALID_OPERATION == len || len == 0) {
                        continue;
                    }
                    if (len < 0) {
                        break;
                    }
                    final byte[] chunk = Arrays.copyOf(data, len);

                    int volume = (int) (calculateVolume(chunk) / 30 * 100);

                    if (mCallback != null) {
                        mCallback.onAudioInput(chunk, volume);
                    }
                }
            }

        });
        mRecordThread.start();
    }

    /**
     * Joins before stop and release, so the recorder stays alive until the loop's last read
     * returns; an interrupted join is logged and teardown goes on.
     */
    public void stopRecord() {
        if (!isRecording)
            return;
        isRecording = false;
        if (null != mRecordThread) {
            try {
                mRecordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mRecordThread = null;
        }
        if (null != audioRecord) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;

        }
    }

    /**
     * Uses the same 16-bit little-endian measure as the MVC input. It runs on each copied chunk,
     * so only the bytes this read filled are counted.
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

    public interface IAudioInputCallback {
        void onAudioInput(byte[] data, int volume);
    }
}
