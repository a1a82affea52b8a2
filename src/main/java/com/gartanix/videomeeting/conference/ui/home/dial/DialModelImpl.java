/*
 * Passes every call-record operation straight to the AppDbHelper singleton: deleting one record or
 * all of them, and reading the records as RxJava Flowable lists, either unfiltered or filtered by
 * transport type.
 */
package com.gartanix.videomeeting.conference.ui.home.dial;

import com.gartanix.dao.AppDbHelper;
import com.gartanix.dao.CallRecord;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

public class DialModelImpl implements DialContact.DialModel {
    @Override
    public void deleteRecord(long recordId) {
        AppDbHelper.getInstance().deleteCallRecord(recordId);
    }

    @Override
    public void deleteAllRecord() {
        AppDbHelper.getInstance().deleteAllCallRecord();
    }

    @Override
    public Flowable<List<CallRecord>> getRecordList() {
        return AppDbHelper.getInstance().getAllCallRecord();
    }

    @Override
    public Flowable<List<CallRecord>> getRecordList(int transportType) {
        return AppDbHelper.getInstance().getAllCallRecord(transportType);
    }
}
