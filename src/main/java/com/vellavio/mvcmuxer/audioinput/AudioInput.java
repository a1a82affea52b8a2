/*
 * Records mono 16-bit microphone audio at 44100 Hz on a background thread and passes each read
 * chunk, with a scaled loudness value, to a callback. startRecord first calls stopRecord, so
 * starting again tears down the earlier recorder and thread. stopRecord clears the volatile flag,
 * joins the thread, then stops and releases the recorder.
 */
package com.vellavio.mvcmuxer.audioinput;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

public class AudioInput {
    private static final String TAG = "AudioTestModel";
    private volatile boolean isRecording;

    public static final int SAMPLE_RATE_INHZ = 44100; // 音频采样率
    public static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO; // 单声道
    public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT; // PCM编码
    public static final int AUDIO_RECORD_TIME_MAX = 60000;
    IAudioInputCallback mCallback;
    private AudioRecord audioRecord;
    Thread mRecordThread = null;

    public AudioInput() {
    }

    public void startRecord(IAudioInputCallback callback){
        // Joins any earlier capture before the recorder, thread and callback are replaced.
        stopRecord();
        mCallback = callback;
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_INHZ, CHANNEL_CONFIG,
                AUDIO_FORMAT);
        // The recorder's internal buffer is twice the minimum while each read asks for the
        // minimum, which leaves slack between reads.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_INHZ, CHANNEL_CONFIG, AUDIO_FORMAT,
                minBufferSize*2);
        final byte[] data = new byte[minBufferSize];
        audioRecord.startRecording();

        isRecording = true;

        mRecordThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (isRecording) {
                    int read = audioRecord.read(data, 0, data.length);
                    // ERROR_INVALID_OPERATION and empty reads are skipped, and other errors end
                    // the loop. The callback gets only the bytes filled by this read.
                    if (read < 0 && AudioRecord.ERROR_INVALID_OPERATION != read) {
                        break;
                    }
                    if (read > 0) {
                        byte[] chunk = Arrays.copyOf(data, read);
                        int volume = (int) (calculateVolume(chunk) / 30 * 100);
                        if(mCallback != null) {
                            mCallback.onAudioInput(chunk,volume);
                        }
                    }
                }
            }
        });
        mRecordThread.start();
    }

    /**
     * Returns at once when not recording. The join waits for the loop to finish its current read,
     * so the recorder is stopped only after the thread has ended.
     */
    public void stopRecord() {
        if (!isRecording) {
            return;
        }
        isRecording = false;

        //阻塞等待
        if (mRecordThread != null) {
            try {
                mRecordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mRecordThread = null;
        }

        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }
    /**
     * 计算音频声音值 大概范围为0-30
     *
     * @param buffer
     * @return
     */
    private double calculateVolume(byte[] buffer) {
        double ret = 0;
        for (int i = 0; i < buffer.length; i += 2) {
            int v = ((buffer[i] & 0xff)) + ((buffer[i + 1] & 0xff) << 8);
            if (v >= 0x8000) {
                v = 0xFFFF - v;
            }

            ret += Math.abs(v);
        }
        ret = ret / buffer.length / 2;
        return 10 * Math.log10(1 + ret);
    }

    public interface IAudioInputCallback{
        public void onAudioInput(byte[] data, int volume);
    }
}
