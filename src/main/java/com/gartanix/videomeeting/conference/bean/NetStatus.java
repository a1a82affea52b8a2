/*
 * Wraps one int enable flag; the no-argument constructor leaves it 0.
 */
package com.gartanix.videomeeting.conference.bean;

public class NetStatus {
    private int enable;

    public NetStatus(int enable) {
        this.enable = enable;
    }

    public NetStatus() {
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
