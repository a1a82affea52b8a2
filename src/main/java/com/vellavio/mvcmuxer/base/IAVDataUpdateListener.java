/*
 * Receives converted output with its media type, key-frame flag and timestamp.
 */
package com.vellavio.mvcmuxer.base;

import com.vellavio.mvccamerabase.MediaType;

public interface IAVDataUpdateListener
{
    //每次回调传递一帧数据
    void onAVDataUpdate(MediaType mediaType, byte[] data, boolean keyFrame, long timestamp);
}
