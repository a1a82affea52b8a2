/*
 * Serializable set of arguments for placing a call. Three constructors fill different subsets:
 * record id with media type, name and bandwidth; number with SIP flag and media type; or number
 * with media type. equals and hashCode use the same six fields and leave out isSip.
 */
package com.gartanix.videomeeting.conference.bean;

import java.io.Serializable;
import java.util.Objects;

public class CallArgs implements Serializable {
    private Integer bandwidth;
    private String callName;
    private String callNum;
    private Integer callProt;
    private Integer mediaType;
    private Integer recordId;
    /**
     * Defaults to false. Being a Boolean, setSip(null) or the SIP constructor can still make it
     * null.
     */
    private Boolean isSip = false;

    @Override
    public String toString() {
        return "CallArgs{" +
                "bandwidth=" + bandwidth +
                ", callName='" + callName + '\'' +
                ", callNum='" + callNum + '\'' +
                ", callProt=" + callProt +
                ", mediaType=" + mediaType +
                ", recordId=" + recordId +
                ", isSip=" + isSip +
                '}';
    }

    public Boolean getSip() {
        return isSip;
    }

    public void setSip(Boolean sip) {
        isSip = sip;
    }

    /**
     * Leaves callNum and callProt null and isSip false.
     */
    public CallArgs(Integer recordId, Integer mediaType, String callName, Integer bandwidth) {
        this.recordId = recordId;
        this.mediaType = mediaType;
        this.callName = callName;
        this.bandwidth = bandwidth;
    }

    // sip 方式呼叫
    public CallArgs(String callNum, Boolean isSip, Integer mediaType) {
        this.callNum = callNum;
        this.mediaType = mediaType;
        this.isSip = isSip;
    }

    /**
     * Number-only form: isSip keeps its default false, and recordId, bandwidth, callName and
     * callProt stay null.
     */
    public CallArgs(String callNum, Integer mediaType) {
        this.callNum = callNum;
        this.mediaType = mediaType;
    }


    /**
     * Leaves every field null except isSip, which is false.
     */
    public CallArgs() {
    }

    public Integer getBandwidth() {
        return bandwidth;
    }

    public String getCallName() {
        return callName;
    }

    public String getCallNum() {
        return callNum;
    }

    public Integer getCallProt() {
        return callProt;
    }

    public Integer getMediaType() {
        return mediaType;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public void setBandwidth(Integer bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public void setCallNum(String callNum) {
        this.callNum = callNum;
    }

    public void setCallProt(Integer callProt) {
        this.callProt = callProt;
    }

    public void setMediaType(Integer mediaType) {
        this.mediaType = mediaType;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof CallArgs))
            return false;

        CallArgs other = (CallArgs) obj;
        // Objects.equals treats two nulls as equal. isSip is not compared, so new CallArgs("100",
        // true, 1) equals new CallArgs("100", 1).
        return Objects.equals(this.getBandwidth(), other.getBandwidth()) &&
                Objects.equals(this.getCallName(), other.getCallName()) &&
                Objects.equals(this.getCallNum(), other.getCallNum()) &&
                Objects.equals(this.getCallProt(), other.getCallProt()) &&
                Objects.equals(this.getMediaType(), other.getMediaType()) &&
                Objects.equals(this.getRecordId(), other.getRecordId());
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal objects always get equal hash codes.
        return Objects.hash(getBandwidth(), getCallName(), getCallNum(), getCallProt(), getMediaType(), getRecordId());
    }

}
