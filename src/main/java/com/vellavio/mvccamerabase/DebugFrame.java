/*
 * Snapshot of one frame's size and timestamp plus an interval, taken from a Frame or copied from
 * another DebugFrame.
 */
package com.vellavio.mvccamerabase;

public class DebugFrame {
    long timeStamp;
    int frameSize;
    int interval;
    int fps;

    public DebugFrame (Frame frame, int fps) {
        this.frameSize = frame.frameSize;
        this.timeStamp = frame.timeStamp;
        this.fps = fps;
        if (0 != fps) {
            // Integer division: 30 fps gives 33. An fps of 0 falls back to 50, so the division
            // never runs with zero.
            this.interval = 1000 / fps;
        } else {
            this.interval = 50;
        }
    }

    public DebugFrame (DebugFrame frame) {
        timeStamp = frame.timeStamp;
        frameSize = frame.frameSize;
        interval = frame.interval;
        fps = frame.fps;
    }

    public void setInterval (DebugFrame frame) {
        // Replaces the fps-based interval with the timestamp gap to the given frame, cast to int;
        // passing a later frame gives a negative value.
        interval = (int) (timeStamp - frame.timeStamp);
    }

    public long getInterval () {
        return interval;
    }

    public int getFrameSize () {
        return frameSize;
    }
}
