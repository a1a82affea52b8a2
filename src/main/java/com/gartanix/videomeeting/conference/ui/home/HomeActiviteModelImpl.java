/*
 * Activation model that sends the device's ANDROID_ID, plus the entered code for activation, to
 * the API service. Both Flowables subscribe on the io scheduler, so the network call leaves the
 * caller's thread; no observeOn is applied here.
 */
package com.gartanix.videomeeting.conference.ui.home;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.gartanix.videomeeting.conference.api.BaseResponse;
import com.gartanix.videomeeting.conference.api.IApi;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;
import com.gartanix.videomeeting.debug.MLog;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class HomeActiviteModelImpl implements HomeActivite.HomeActiviteModel {
    @Override
    public Flowable<BaseResponse> checkActivate() {
        // The ID is read twice, once for the log and once for the request.
        MLog.e("HomeActiviteModelImpl", "androidId=" + getAndroidId());
        return IApi.getService().checkActivate(getAndroidId()).subscribeOn(Schedulers.io());
    }

    /**
     * Suppresses the HardwareIds lint warning for reading ANDROID_ID. The method is static so it
     * can be called without a model instance.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(ConferenceApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public Flowable<BaseResponse> goActivate(String code) {
        return IApi.getService().goActivate(getAndroidId(), code).subscribeOn(Schedulers.io());
    }
}
