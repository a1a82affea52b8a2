package com.gartanix.videomeeting.conference.bean;

/**
 * The licence period read from the activation reply's data: validTime is the expiry and
 * currentTime the server time the reply came with, both in milliseconds since the epoch.
 */
public class ActivateTime {
    private long validTime;
    private long currentTime;

    public long getValidTime() {
        return validTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public String toString() {
        return "ActivateTime{" +
                "validTime=" + validTime +
                ", currentTime=" + currentTime +
                '}';
    }
}
