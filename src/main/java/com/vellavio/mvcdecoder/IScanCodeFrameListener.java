/*
 * Callback that receives one video frame's format, bytes, width and height.
 */
package com.vellavio.mvcdecoder;

import com.vellavio.mvccamerabase.FormatType;

public interface IScanCodeFrameListener {
    void onVideoFrame(FormatType type, byte[] data, int w, int h);
}
