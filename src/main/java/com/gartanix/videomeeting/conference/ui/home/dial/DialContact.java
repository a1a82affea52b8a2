/*
 * MVP contracts for the dial screen's call history. The view receives loaded record lists and a
 * delete result. The presenter and the model both delete by time, delete all and load records with
 * or without a type, and the model returns its lists as RxJava Flowable streams.
 */
package com.gartanix.videomeeting.conference.ui.home.dial;

import com.gartanix.dao.CallRecord;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IModel;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IPresenter;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IView;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

public interface DialContact {
    interface DialModel extends IModel {

        void deleteRecord(long time);

        void deleteAllRecord();

        Flowable<List<CallRecord>> getRecordList();

        Flowable<List<CallRecord>> getRecordList(int type);
    }
    interface DialView extends IView {

        void getRecordListResult(List<CallRecord> callRecordList);

        void deleteRecordResult(boolean result);
    }
    interface DialPresenter extends IPresenter {

        void deleteRecord(long time);
        void deleteAllRecord();

        void getRecordList(int type);

        void getRecordList();
    }
}
