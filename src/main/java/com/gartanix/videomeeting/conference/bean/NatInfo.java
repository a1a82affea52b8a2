/*
 * Holds NAT settings: an int enable flag, an external address, the H.225 call and RAS ports, and
 * begin and end ports for a call range and an RTP range. Fields are set one at a time with no
 * checks, so nothing keeps a begin port at or below its end port or within 0 to 65535.
 */
package com.gartanix.videomeeting.conference.bean;

public class NatInfo {
    private int callBeginPort;
    private int callEndPort;
    private int enable;
    private String externalIp;
    private int h225CallPort;
    private int h225RasPort;
    /**
     * Setting an RTP range such as 10000 to 10999 takes both setters; setting only one leaves the
     * other end at its old value or 0.
     */
    private int rtpBeginPort;
    private int rtpEndPort;

    public int getCallBeginPort() {
        return callBeginPort;
    }

    public int getCallEndPort() {
        return callEndPort;
    }

    public int getEnable() {
        return enable;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public int getH225CallPort() {
        return h225CallPort;
    }

    public int getH225RasPort() {
        return h225RasPort;
    }

    public int getRtpBeginPort() {
        return rtpBeginPort;
    }

    public int getRtpEndPort() {
        return rtpEndPort;
    }

    public void setCallBeginPort(int callBeginPort) {
        this.callBeginPort = callBeginPort;
    }

    public void setCallEndPort(int callEndPort) {
        this.callEndPort = callEndPort;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }

    public void setH225CallPort(int h225CallPort) {
        this.h225CallPort = h225CallPort;
    }

    public void setH225RasPort(int h225RasPort) {
        this.h225RasPort = h225RasPort;
    }

    public void setRtpBeginPort(int rtpBeginPort) {
        this.rtpBeginPort = rtpBeginPort;
    }

    public void setRtpEndPort(int rtpEndPort) {
        this.rtpEndPort = rtpEndPort;
    }
}
