package com.gartanix.videomeeting.conference.api;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.FlowableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ApiCompose {

    /**
     * Subscribes upstream on the io scheduler and delivers on the main thread.
     */
    public static <T> FlowableTransformer<T, T> rxIoSchedulerHelper() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
