/*
 * Subclasses report asynchronously, through the listener, whether the device is busy.
 */
package com.vellavio.videodevice;

import com.vellavio.mvccamera.listener.IOperateListener;

public abstract class IVideoDeviceBusy {
    abstract void isBusy(IOperateListener iOperateListener);
}
