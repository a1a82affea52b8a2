/*
 * Abstract base for frame converters: holds the Status, which starts Idle, and the data and status
 * listeners that start supplies. Subclasses accept frames either as a Java array or as a native
 * address with a size, and report a cache size.
 */
package com.vellavio.convert;

import com.vellavio.base.IAVDataUpdateListener;
import com.vellavio.base.IStatusChangedListener;
import com.vellavio.base.MediaType;
import com.vellavio.base.Status;

public abstract class IConverter {
    protected Status mStatus = Status.Idle;

    protected IAVDataUpdateListener mDataUpdateListener;
    protected IStatusChangedListener mStatusChangedListener;

    public Status getStatus() {
        return mStatus;
    }

    abstract public boolean start(MediaType inMediaType, MediaType outMediaType, int w, int h, IAVDataUpdateListener dataUpdateListener, IStatusChangedListener statusChangedListener);

    abstract public boolean stop();

    abstract public boolean convert(byte[] orgin, long pts);
    abstract public boolean convert(long orgin, int size, long pts);

    abstract public long getCacheSize();
}
