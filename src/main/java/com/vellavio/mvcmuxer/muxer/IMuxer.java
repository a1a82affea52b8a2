/*
 * Abstract contract for a muxer. Audio and video channels are declared with codec types, sizes and
 * codec metadata, start takes an output path and a status listener, and writeData passes audio or
 * video packets, each tagged with a key-frame flag and a timestamp. The base class holds only a
 * status, which starts as Idle, and a listener field that subclasses fill in and update.
 */
package com.vellavio.mvcmuxer.muxer;

import com.vellavio.mvccamerabase.MediaType;
import com.vellavio.mvcmuxer.base.AVType;
import com.vellavio.mvcmuxer.base.AudioFormat;
import com.vellavio.mvcmuxer.base.IStatusChangedListener;
import com.vellavio.mvcmuxer.base.Status;

public abstract class IMuxer {
    protected Status mStatus = Status.Idle;
    protected IStatusChangedListener mStatusChangedListener;

    public Status getStatus() {
        return mStatus;
    }

    public abstract boolean addAudioChannel(MediaType inAudioType, int channels, int sampleRate, AudioFormat sampleFormat, byte[] metaData);

    public abstract boolean addVideoChannel(MediaType inVideoType, MediaType outVideoType, int width, int height, int frameRate, byte[] metaData);

    public abstract boolean start(String outputFilePath, IStatusChangedListener listener);

    public abstract boolean pause(long timeStamp);

    public abstract boolean reStart(long timeStamp);

    public abstract boolean stop();

    public abstract long getCacheSize();

    public abstract boolean writeData(AVType inType, byte[] data, boolean isKeyFrame, long timeStamp);
}
