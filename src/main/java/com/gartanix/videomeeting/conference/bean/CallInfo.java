/*
 * Bean for the state of one call: id, number, display name, remote IP, status, and several int
 * fields for chair, second dial, secondary video and conference control. isAudCall is the only
 * boolean. Getters and setters carry no checks, and toString prints every field, numbers first.
 */
package com.gartanix.videomeeting.conference.bean;

public class CallInfo {

    private int callId;
    private String callNum;
    private int callStat;
    private int chair;
    private String displayName;
    private String remoteIp;
    /**
     * These fields are ints rather than booleans, so whatever int is set is stored and printed
     * unchanged.
     */
    private int enSecondDial;
    private int supportSecVid;
    private int rcvSecVid;
    private int sendSecVid;
    private int supportConfCtrl;
    private boolean isAudCall;

    @Override
    public String toString() {
        return "CallInfo{" +
                "callId=" + callId +
                ", callStat=" + callStat +
                ", chair=" + chair +
                ", enSecondDial=" + enSecondDial +
                ", supportSecVid=" + supportSecVid +
                ", rcvSecVid=" + rcvSecVid +
                ", sendSecVid=" + sendSecVid +
                ", supportConfCtrl=" + supportConfCtrl +
                ", isAudCall=" + isAudCall +
                ", callNum='" + callNum + '\'' +
                ", displayName='" + displayName + '\'' +
                ", remoteIp='" + remoteIp + '\'' +
                '}';
    }

    public int getCallId() {
        return callId;
    }

    public String getCallNum() {
        return callNum;
    }

    public int getCallStat() {
        return callStat;
    }

    public int getChair() {
        return chair;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public int getEnSecondDial() {
        return enSecondDial;
    }

    public int getSupportSecVid() {
        return supportSecVid;
    }

    public int getRcvSecVid() {
        return rcvSecVid;
    }

    public int getSendSecVid() {
        return sendSecVid;
    }

    public int getSupportConfCtrl() {
        return supportConfCtrl;
    }

    /**
     * isAudCall paired with setAudCall follows the JavaBean boolean convention, so bean tools see
     * a property named audCall.
     */
    public boolean isAudCall() {
        return isAudCall;
    }

    public void setAudCall(boolean audCall) {
        isAudCall = audCall;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public void setCallNum(String callNum) {
        this.callNum = callNum;
    }

    public void setCallStat(int callStat) {
        this.callStat = callStat;
    }

    public void setChair(int chair) {
        this.chair = chair;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public void setEnSecondDial(int enSecondDial) {
        this.enSecondDial = enSecondDial;
    }

    public void setSupportSecVid(int supportSecVid) {
        this.supportSecVid = supportSecVid;
    }

    public void setRcvSecVid(int rcvSecVid) {
        this.rcvSecVid = rcvSecVid;
    }

    public void setSendSecVid(int sendSecVid) {
        this.sendSecVid = sendSecVid;
    }

    public void setSupportConfCtrl(int supportConfCtrl) {
        this.supportConfCtrl = supportConfCtrl;
    }

}
