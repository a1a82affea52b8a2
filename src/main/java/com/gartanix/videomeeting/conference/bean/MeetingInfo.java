/*
 * Holds a call's media parameters as ints: bandwidth, protocol, encryption flag and dual-stream
 * type, each coded as its field comment gives. Values outside those codes are stored unchecked.
 */
package com.gartanix.videomeeting.conference.bean;

public class MeetingInfo {
    private int bandwidth; //带宽
    private int callprot; //协议 0h323 1:sip
    private int encrpyt; //是否支持加密  1：支持 0：不支持
    private int rdnType; //双流类型：0：h329，1：h239


    public int getBandwidth() {
        return bandwidth;
    }

    public int getCallprot() {
        return callprot;
    }

    public int getEncrpyt() {
        return encrpyt;
    }

    public int getRdnType() {
        return rdnType;
    }

    public void setBandwidth(int bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setCallprot(int callprot) {
        this.callprot = callprot;
    }

    public void setEncrpyt(int encrpyt) {
        this.encrpyt = encrpyt;
    }

    public void setRdnType(int rdnType) {
        this.rdnType = rdnType;
    }

    @Override
    public String toString() {
        // The printed label is MediaInfo rather than the class name, so a search of output for
        // MeetingInfo will not match these lines.
        return "MediaInfo{" +
                "callprot=" + callprot +
                ", bandwidth=" + bandwidth +
                ", encrpyt=" + encrpyt +
                ", rdnType=" + rdnType +
                '}';
    }
}
