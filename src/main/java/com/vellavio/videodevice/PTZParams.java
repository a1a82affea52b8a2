package com.vellavio.videodevice;

/**
 * Range and position of one PTZ axis, fixed at construction.
 */
public class PTZParams {
    private int current;
    private int max;
    private int min;
    private int resolution;
    private int defaultValue;

    public PTZParams(int current, int max, int min, int resolution, int defaultValue) {
        this.current = current;
        this.max = max;
        this.min = min;
        this.resolution = resolution;
        this.defaultValue = defaultValue;
    }
}
