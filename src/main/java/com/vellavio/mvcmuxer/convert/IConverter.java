/*
 * Defines the converter contract: start a session with formats, size and listeners, feed frames by
 * array or native pointer, query the cache size, and stop. Subclasses set mStatus from native
 * callbacks and read the listeners kept here.
 */
package com.vellavio.mvcmuxer.convert;

import com.vellavio.mvccamerabase.MediaType;
import com.vellavio.mvcmuxer.base.IAVDataUpdateListener;
import com.vellavio.mvcmuxer.base.IStatusChangedListener;
import com.vellavio.mvcmuxer.base.Status;

public abstract class IConverter {
    /**
     * Stays Idle until a subclass records a reported status.
     */
    protected Status mStatus = Status.Idle;
    public Status getStatus() {
        return mStatus;
    }
    public abstract boolean start(MediaType inMediaType, MediaType outMediaType, int width,
                                  int height, IAVDataUpdateListener dataUpdateListener, IStatusChangedListener statusChangedListener);
    public abstract boolean stop();
    public abstract boolean convert(byte[] data, long timestamp);
    public abstract boolean convert(long data, int index, long timestamp);
    public abstract long getCacheSize();
    protected IAVDataUpdateListener mDataUpdateListener;
    protected IStatusChangedListener mStatusChangedListener;
}
