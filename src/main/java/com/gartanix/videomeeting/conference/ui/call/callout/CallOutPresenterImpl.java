/*
 * Turns the outgoing-call page's requests into core calls: dialing over H.323 or SIP, hanging up,
 * and ending an unanswered call. Each hang-up also posts an end event on EventBus, and the page
 * handles it as the end of the call.
 */
package com.gartanix.videomeeting.conference.ui.call.callout;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.eventeneity.VideoMeetingCall;
import com.gartanix.videomeeting.conference.base.mvp.EmptyModelPresenter;
import com.gartanix.videomeeting.conference.bean.CallArgs;
import com.gartanix.videomeeting.conference.utils.StringUtil;
import com.gartanix.videomeeting.debug.MLog;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.linphone.core.Call;
import org.linphone.core.Core;

public class CallOutPresenterImpl extends EmptyModelPresenter<CallOutContact.CallOutView> implements CallOutContact.CallOutPresenter{

    @Override
    public void call(CallArgs args) {
        MLog.e(TAG, "[Context] startCall stringAddress111 " + args);
        // For H.323, media type 1 dials video and every other value dials audio. SIP calls go
        // through coreContext.startCall, which gets a sip: prefix only for a bare IP address.
        if (!args.getSip()) {
            if (args.getMediaType() == 1)
                LinphoneApplication.coreContext.getCore().h323cCallAddress(args.getCallNum());
            else
                LinphoneApplication.coreContext.getCore().h323cAudioCallAddress(args.getCallNum());
        } else {
            if (StringUtil.isIpRightfull(args.getCallNum()))
                LinphoneApplication.coreContext.startCall("sip:" + args.getCallNum());
            else
                LinphoneApplication.coreContext.startCall(args.getCallNum());
        }
    }


    @Override
    public void drop(CallArgs callArgs) {
        // Hang-up is posted to the main thread. The "end" event below is posted without waiting for
        // it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Core core = LinphoneApplication.coreContext.getCore();

                if (!callArgs.getSip()) {
                    core.h323cHangCall();
                } else {
                    // SIP hang-up tries the current call first, then a conference this core is in,
                    // then all calls.
                    Call currentCall = core.getCurrentCall();
                    if (currentCall != null) {
                        currentCall.terminate();
                    } else if (core.getConference() != null && core.getConference().isIn()) {
                        core.terminateConference();
                    } else {
                        core.terminateAllCalls();
                    }

                }
            }
        });
        // Subscribers receive this end event whether or not any call was active to hang up.
        EventBus.getDefault().post(new VideoMeetingCall("end", "", "", "" ));
    }

    @Override
    public void timeout(CallArgs callArgs) {
        MLog.i(TAG, "[Context] call answer timeout");
        // Only SIP calls are marked, and this happens before drop while the call is still current.
        if (callArgs.getSip()) {
            LinphoneApplication.coreContext.markCurrentCallAsAnswerTimeout();
        }
        drop(callArgs);
    }

}
