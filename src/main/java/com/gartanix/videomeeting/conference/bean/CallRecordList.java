/*
 * Container for a batch of Linphone CallLog entries with an endFlag and a totalCount. All three
 * are set independently, and nothing here derives the count from the list or checks the flag.
 */
package com.gartanix.videomeeting.conference.bean;

import java.util.List;

import org.linphone.core.CallLog;

public class CallRecordList {
    private int endFlag;
    private int totalCount;
    private List<CallLog> rcdInfo;

    public int getEndFlag() {
        return endFlag;
    }

    public List<CallLog> getRcdInfo() {
        return rcdInfo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setEndFlag(int endFlag) {
        this.endFlag = endFlag;
    }

    public void setRcdInfo(List<CallLog> rcdInfo) {
        this.rcdInfo = rcdInfo;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
