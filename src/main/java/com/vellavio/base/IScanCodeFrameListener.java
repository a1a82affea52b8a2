/*
 * Callback receiving one frame's bytes with its FormatType, width and height.
 */
package com.vellavio.base;

import com.vellavio.mvccamerabase.FormatType;

public interface IScanCodeFrameListener {
    //解码视频数据回调接口
    void onVideoFrame(FormatType type, byte[] data, int w, int h);
}
