/*
 * Abstract contract shared by the video encoders. start sets the input and output types, size,
 * frame rate and bitrate, and registers listeners for encoded packets and status changes.
 * writeData feeds raw frames and stop ends the task. Subclasses update the protected status, which
 * starts as Idle, and use the two listener fields.
 */
package com.vellavio.mvcmuxer.videoencoder;

import com.vellavio.mvccamerabase.MediaType;
import com.vellavio.mvcmuxer.base.IAVDataUpdateListener;
import com.vellavio.mvcmuxer.base.IStatusChangedListener;
import com.vellavio.mvcmuxer.base.Status;

public abstract class IVideoEncoder {
    protected Status mStatus = Status.Idle;
    protected IAVDataUpdateListener mDataUpdateListener = null;
    protected IStatusChangedListener mStatusChangedListener = null;

    public abstract boolean start(MediaType inType, MediaType outType, int width, int height, int fps, int bitrate, IAVDataUpdateListener dataUpdateListener, IStatusChangedListener statusChangedListener);
    public abstract boolean stop();
    public abstract boolean writeData(byte[] data, long timeStamp);
    public abstract boolean isSupported(MediaType inType, MediaType outType);
    public abstract Status getStatus();
    public abstract boolean requestKeyFrame();
    public abstract byte[] getMateData();
    public abstract long getCacheSize();
}
