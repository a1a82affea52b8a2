/*
 * Bean for one address book entry, holding name, number, IP and call number as strings and
 * bandwidth, call type, protocol, record id, endpoint type, state and stor number as ints. Plain
 * getters and setters only: unset ints read 0 and unset strings null.
 */
package com.gartanix.videomeeting.conference.bean;

public class AddressBook {

    private String addrName;
    private String addrNum;
    private int bandwidth;
    private int callType;
    private int callProt;
    private String ip;
    /**
     * Int here, unlike the String record id in AddContact.
     */
    private int recordId;
    private int endpointType;
    private int state;
    private int storNum;
    /**
     * Stored separately from addrNum; nothing in this class links or derives one from the other.
     */
    private String callNum;

    public String getAddrName() {
        return addrName;
    }

    public String getAddrNum() {
        return addrNum;
    }

    public int getBandwidth() {
        return bandwidth;
    }

    public int getCallType() {
        return callType;
    }

    public int getCallProt() {
        return callProt;
    }

    public String getIp() {
        return ip;
    }

    public int getRecordId() {
        return recordId;
    }

    public int getEndpointType() {
        return endpointType;
    }

    public int getState() {
        return state;
    }

    public int getStorNum() {
        return storNum;
    }

    public String getCallNum() {
        return callNum;
    }

    public void setAddrName(String addrName) {
        this.addrName = addrName;
    }

    public void setAddrNum(String addrNum) {
        this.addrNum = addrNum;
    }

    public void setBandwidth(int bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setCallProt(int callProt) {
        this.callProt = callProt;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setEndpointType(int endpointType) {
        this.endpointType = endpointType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCallNum(String callNum) {
        this.callNum = callNum;
    }

    public void setStorNum(int storNum) {
        this.storNum = storNum;
    }
}
