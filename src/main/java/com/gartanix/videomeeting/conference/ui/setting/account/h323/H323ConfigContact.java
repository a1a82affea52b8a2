/*
 * Pairs the view and presenter contracts for the H.323 gatekeeper settings screen: the presenter
 * receives a filled H323Config, and the view is told the outcome as a SaveConfigState.
 */
package com.gartanix.videomeeting.conference.ui.setting.account.h323;

import com.gartanix.videomeeting.conference.base.mvp.interfaces.IPresenter;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IView;
import com.gartanix.videomeeting.conference.bean.H323Config;
import com.gartanix.videomeeting.conference.bean.SaveConfigState;

public interface H323ConfigContact {
    interface H323ConfigView extends IView {
        void saveH323ConfigResult(SaveConfigState state);
    }

    interface H323ConfigPresenter extends IPresenter {
        void setH323Config(H323Config h323Config);
    }
}
