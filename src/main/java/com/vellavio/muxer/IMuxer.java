/*
 * Abstract base for container writers. Callers add a video channel description and, if wanted, an
 * audio one. They start writing to a file path and feed timestamped encoded samples. They may
 * pause, resume or stop, and progress reaches the listener passed to start.
 */
package com.vellavio.muxer;

import com.vellavio.base.AVType;
import com.vellavio.base.AudioFormat;
import com.vellavio.base.IStatusChangedListener;
import com.vellavio.base.MediaType;
import com.vellavio.base.Status;

public abstract class IMuxer {
    protected IStatusChangedListener mStatusChangedListener;
    /**
     * Starts as Idle, and getStatus returns this field unchanged.
     */
    protected Status mStatus = Status.Idle;
    //启动录制
    public abstract boolean start(String saveFullPath,IStatusChangedListener statusChangedListener);

    //停止录制
    public abstract boolean stop();
    //添加视频信息
    public abstract boolean addVideoChannel(MediaType inputType,MediaType encodeType,
                                            int width, int height, int fps,
                                            byte[] mateData);
    //添加音频信息
    public abstract boolean addAudioChannel(MediaType encodeType,int channels, int sampleRate,
                                            AudioFormat audioFormat, byte[] mateData);
    //写入数据

    public abstract boolean writeData(AVType avType, byte[] data, boolean keyFrame, long timeStamp);

    /**
     * MuxerHelper passes System.currentTimeMillis() as the timestamp for both pause and reStart.
     */
    public abstract boolean pause(long timeStamp);

    public abstract boolean reStart(long timeStamp);

    /**
     * MuxerHelper only calls this on video encoders and converters, not on muxers.
     */
    public abstract long getCacheSize();

    public Status getStatus(){
        return mStatus;
    }
}
