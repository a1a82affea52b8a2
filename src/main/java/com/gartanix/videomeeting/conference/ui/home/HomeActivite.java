/*
 * Contract linking the activation model, view and presenter. The model returns server responses as
 * Flowables, and the presenter subscribes and reports to the view. The type argument tells which
 * request finished: the presenter passes 1 for a check and 0 for a code submission.
 */
package com.gartanix.videomeeting.conference.ui.home;

import com.gartanix.videomeeting.conference.api.BaseResponse;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IModel;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IPresenter;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IView;

import io.reactivex.rxjava3.core.Flowable;

public interface HomeActivite {
    interface HomeActiviteModel extends IModel {
        Flowable<BaseResponse> checkActivate();

        Flowable<BaseResponse> goActivate(String code);
    }

    interface HomeActivateView extends IView {
        void activateSuccess(int type);

        void activateFail(int type, String message);
    }

    interface HomeActivatePresenter extends IPresenter {
        void checkActivate();

        void goActivate(String code);

        void registerServer();
    }
}
