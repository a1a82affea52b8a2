/*
 * Bean for a contact entry in which every field, including bandwidth, call protocol and record id,
 * is held as a String. It has only getters and setters with no checks, so unset fields read null.
 */
package com.gartanix.videomeeting.conference.bean;

public class AddContact {
    private String addrName;
    private String addrNum;
    /**
     * Kept as a String here, while AddressBook holds the same field as an int, so moving values
     * between the two needs conversion.
     */
    private String bandwidth;
    private String callProt;
    private String ip;
    private String recordId;

    public String getAddrName() {
        return addrName;
    }

    public String getAddrNum() {
        return addrNum;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public String getCallProt() {
        return callProt;
    }

    public String getIp() {
        return ip;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setAddrName(String addrName) {
        this.addrName = addrName;
    }

    public void setAddrNum(String addrNum) {
        this.addrNum = addrNum;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setCallProt(String callProt) {
        this.callProt = callProt;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
