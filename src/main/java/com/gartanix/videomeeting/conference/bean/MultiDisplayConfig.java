/*
 * Holds one int setting for each of three HDMI ports, one input and two outputs. The getters and
 * setters keep the fields' upper-case names, such as getHDMIOUT1.
 */
package com.gartanix.videomeeting.conference.bean;

public class MultiDisplayConfig {
    private int HDMIIN;
    private int HDMIOUT1;
    private int HDMIOUT2;

    public int getHDMIIN() {
        return HDMIIN;
    }

    public int getHDMIOUT1() {
        return HDMIOUT1;
    }

    public int getHDMIOUT2() {
        return HDMIOUT2;
    }

    public void setHDMIIN(int HDMIIN) {
        this.HDMIIN = HDMIIN;
    }

    public void setHDMIOUT1(int HDMIOUT1) {
        this.HDMIOUT1 = HDMIOUT1;
    }

    public void setHDMIOUT2(int HDMIOUT2) {
        this.HDMIOUT2 = HDMIOUT2;
    }
}
