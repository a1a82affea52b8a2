package com.gartanix.videomeeting.conference.bean;

/**
 * The licence period read from the activation reply's data. validTime is the expiry as a date
 * string that java.util.Date can parse; currentTime is the server time the reply came with.
 */
public class ActivateTime {
    private String validTime;
    private long currentTime;

    public String getValidTime() {
        return validTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public String toString() {
        return "ActivateTime{" +
                "validTime='" + validTime + '\'' +
                ", currentTime=" + currentTime +
                '}';
    }
}
