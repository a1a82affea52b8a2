/*
 * Pairs the SIP settings screen with its presenter: the view passes a SipConfig to setSipConfig,
 * and the outcome comes back to the view through saveSipConfigResult as a SaveConfigState.
 */
package com.gartanix.videomeeting.conference.ui.setting.account.sip;

import com.gartanix.videomeeting.conference.base.mvp.interfaces.IPresenter;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IView;
import com.gartanix.videomeeting.conference.bean.SaveConfigState;
import com.gartanix.videomeeting.conference.bean.SipConfig;

public interface SipConfigContact {
    interface SipConfigPresenter extends IPresenter {
        void setSipConfig(SipConfig sipConfig);
    }

    interface SipConfigView extends IView {
        void saveSipConfigResult(SaveConfigState saveConfigState);
    }
}
