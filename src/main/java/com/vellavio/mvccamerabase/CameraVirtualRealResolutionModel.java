/*
 * Pairs a format type with a virtual width and height and a real width and height. All five values
 * are set once by the constructor and read through getters. The class is package-private, so only
 * code in this package can create it.
 */
package com.vellavio.mvccamerabase;

class CameraVirtualRealResolutionModel {
    private FormatType formatType;
    //分辨率
    private int virtualW;
    private int virtualH;
    private int realW;
    private int realH;

    public CameraVirtualRealResolutionModel(FormatType formatType, int virtualW, int virtualH, int realW, int realH) {
        this.formatType = formatType;
        this.virtualW = virtualW;
        this.virtualH = virtualH;
        this.realW = realW;
        this.realH = realH;
    }

    public FormatType getFormatType() {
        return formatType;
    }

    public int getVirtualW() {
        return virtualW;
    }

    public int getVirtualH() {
        return virtualH;
    }

    public int getRealW() {
        return realW;
    }

    public int getRealH() {
        return realH;
    }

    @Override
    public String toString() {
        // Prints format, virtual size, then real size; e.g. virtual 1920x1080 with real 1280x720
        // gives the format's string followed by " 1920x1080 1280x720".
        StringBuilder resolutionStr = new StringBuilder().append(getFormatType()).append(" ").append(getVirtualW()).append("x").append(getVirtualH());
        resolutionStr.append(" ").append(getRealW()).append("x").append(getRealH());
        return resolutionStr.toString();
    }
}
