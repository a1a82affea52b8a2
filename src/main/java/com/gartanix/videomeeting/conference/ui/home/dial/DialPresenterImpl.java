/*
 * Presenter for the dial screen's call-record list. It builds a DialModelImpl as its model and
 * forwards single and bulk deletions to it. It loads record lists either whole or by an int
 * argument. Each load runs on the IO scheduler, delivers on the Android main thread, and hands the
 * list to the view's getRecordListResult.
 */
package com.gartanix.videomeeting.conference.ui.home.dial;

import com.gartanix.videomeeting.conference.base.mvp.BasePresenter;
import com.gartanix.videomeeting.debug.MLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class DialPresenterImpl extends BasePresenter<DialContact.DialModel, DialContact.DialView> implements DialContact.DialPresenter {
    private Disposable deleteRecord;
    private Disposable deleteAllRecord;
    private Disposable getRecordList;
    private boolean isSelf = false;

    @Override
    protected DialContact.DialModel createModel() {
        return new DialModelImpl();
    }

    @Override
    public void deleteRecord(long id) {
        isSelf=true;
        model.deleteRecord(id);

    }

    @Override
    public void deleteAllRecord() {
        model.deleteAllRecord();

    }

    @Override
    public void getRecordList() {
        // The load's Disposable is stored in the getRecordList field and registered with
        // addDispose so the base presenter can cancel it. Both the success and the error callback
        // remove it once the stream ends. Errors are only logged, so the view gets no callback on
        // failure.
        addDispose(getRecordList = model.getRecordList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    removeDispose(getRecordList);
                    getView().getRecordListResult(list);

                    MLog.e(TAG, "getRecordList=" + list);
                }, error -> {
                    removeDispose(getRecordList);
                    MLog.e(TAG, "getRecordList error" + error);
                }));
    }

    @Override
    public void getRecordList(int fragment) {
        // Same pipeline as the no-argument load, with the int passed straight to the model's
        // getRecordList.
        addDispose(getRecordList = model.getRecordList(fragment).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    removeDispose(getRecordList);
                    getView().getRecordListResult(list);

                    MLog.e(TAG, "getRecordList=" + list);
                }, error -> {
                    removeDispose(getRecordList);
                    MLog.e(TAG, "getRecordList error" + error);
                }));
    }

}
