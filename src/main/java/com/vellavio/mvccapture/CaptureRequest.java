/*
 * Carries the settings for one snapshot: a watermark plus an optional target size for a capture
 * made at a virtual resolution.
 */
package com.vellavio.mvccapture;

public class CaptureRequest {
    protected boolean virtualResolution = false;
    protected int dstW = 0;
    protected int dstH = 0;
    protected WaterMarkInfo waterMarkInfo;

    /**
     * Leaves virtualResolution false and the target size at 0 x 0.
     */
    public CaptureRequest(WaterMarkInfo waterMarkInfo) {
        this.waterMarkInfo = waterMarkInfo;
    }

    public CaptureRequest(boolean virtualResolution, int dstW,  int dstH,WaterMarkInfo waterMarkInfo) {
        this.virtualResolution = virtualResolution;
        this.dstW = dstW;
        this.dstH = dstH;
        this.waterMarkInfo = waterMarkInfo;
    }

    public boolean isVirtualResolution() {
        return virtualResolution;
    }

    public int getDstW() {
        return dstW;
    }

    public int getDstH() {
        return dstH;
    }

    public WaterMarkInfo getWaterMarkInfo() {
        return waterMarkInfo;
    }
}
