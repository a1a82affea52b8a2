/*
 * Bundles the settings used to start a preview: format, size, frame rate and frame listener, plus
 * an optional bitrate and GOP.
 */
package com.vellavio.mvccamera;

import com.vellavio.mvccamera.listener.IFrameListener;
import com.vellavio.mvccamerabase.FormatType;

public class StartPreviewParameter {
    public FormatType formatType;
    public int width;
    public int height;
    public int fps;
    public int bps;
    public int gop;
    public IFrameListener frameListener;

    public StartPreviewParameter(FormatType formatType, int width, int height, int fps, IFrameListener frameListener) {
        this.formatType = formatType;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frameListener = frameListener;
        // The short constructor leaves bps and gop at -1; the long one chains to it and then
        // overwrites both.
        this.bps = -1;
        this.gop = -1;
    }

    public StartPreviewParameter(FormatType formatType, int width, int height, int fps, int bps, int gop, IFrameListener frameListener) {
        this(formatType, width, height, fps, frameListener);
        this.bps = bps;
        this.gop = gop;
    }
}
