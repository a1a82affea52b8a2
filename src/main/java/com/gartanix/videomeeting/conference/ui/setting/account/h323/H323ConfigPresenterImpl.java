/*
 * Turns a saved H323Config into gatekeeper calls on the Linphone core, or answers at once with
 * code 3 when the gatekeeper is disabled.
 */
package com.gartanix.videomeeting.conference.ui.setting.account.h323;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.conference.base.mvp.EmptyModelPresenter;
import com.gartanix.videomeeting.conference.bean.H323Config;
import com.gartanix.videomeeting.conference.bean.SaveConfigState;
import com.gartanix.videomeeting.debug.MLog;

public class H323ConfigPresenterImpl extends EmptyModelPresenter<H323ConfigContact.H323ConfigView> implements H323ConfigContact.H323ConfigPresenter {
    @Override
    public void setH323Config(H323Config h323Config) {
        // When enabled, no result is sent from here; the view waits for a registration event or
        // its timeout.
        if (h323Config.getEnable() == 1){
            MLog.i("ooh323", "ooh323"+h323Config);
            LinphoneApplication.coreContext.getCore().h323cGkRegister(h323Config.getGkIp(),0, h323Config.getRegId(), h323Config.getRegNum(), h323Config.getRegName(), h323Config.getRegPwd());
            LinphoneApplication.coreContext.getCore().h323cGkEnable();
        } else {
            getView().saveH323ConfigResult(new SaveConfigState(3,""));
        }
    }
}
