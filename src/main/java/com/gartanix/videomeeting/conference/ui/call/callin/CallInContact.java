/*
 * Declares the contract between the incoming-call screen and its presenter: the view can be told
 * to close, and the presenter answers, rejects or cancels its pending timeout.
 */
package com.gartanix.videomeeting.conference.ui.call.callin;

import com.gartanix.videomeeting.conference.base.mvp.interfaces.IPresenter;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IView;

interface CallInContact {
    interface CallInView extends IView {
        void drop();
    }

    interface CallInPresenter extends IPresenter {
        void accept(String type);

        void drop(String type);

        void endTimer();
    }
}
