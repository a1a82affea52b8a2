/*
 * Callback contract for recording start and stop, each video frame, and the video format.
 */
package com.vellavio.mvcmuxer;

import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;

public interface MuxerListener {
    void onStart();
    void onStop();
    void onVideoFrame(Frame frame);
    FormatType getVideoType();
}
