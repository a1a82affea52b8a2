/*
 * Pairs the outgoing-call page with its presenter: the view only needs a way to close, while the
 * presenter places, hangs up or times out a call.
 */
package com.gartanix.videomeeting.conference.ui.call.callout;

import com.gartanix.videomeeting.conference.base.mvp.interfaces.IPresenter;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IView;
import com.gartanix.videomeeting.conference.bean.CallArgs;

interface CallOutContact {
    interface  CallOutView extends IView {
        void drop();
    }


    interface CallOutPresenter extends IPresenter {
        void call(CallArgs stringAddress);

        void drop(CallArgs callArgs);

        void timeout(CallArgs callArgs);
    }
}
