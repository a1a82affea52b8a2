/*
 * AppDbHelper implements this contract. The two reads return Room Flowables of call records sorted
 * by date_time descending, and the four writes return nothing.
 */
package com.gartanix.dao;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

public interface DbHelper {
    public Flowable<List<CallRecord>> getAllCallRecord();
    public Flowable<List<CallRecord>> getAllCallRecord(int callType);

    public void insertCallRecord(CallRecord callRecord);
    public void deleteCallRecord(long id);
    public void deleteAllCallRecordByCallType(int callType);
    public void deleteAllCallRecord();
}
