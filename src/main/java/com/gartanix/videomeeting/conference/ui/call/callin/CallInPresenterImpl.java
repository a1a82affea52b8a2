/*
 * Carries out the incoming-call actions against the Linphone core: answering by H.323 or SIP,
 * rejecting, and a timeout after answering. accept starts a 10-second timer whose task asks the
 * view to close. endTimer, which the fragment calls when its view is destroyed, cancels that
 * timer, so the screen closes by itself only if its view is still alive 10 seconds after
 * answering. drop posts its core work to the main thread and announces an end event straight away.
 */
package com.gartanix.videomeeting.conference.ui.call.callin;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.eventeneity.VideoMeetingCall;
import com.gartanix.videomeeting.conference.base.mvp.EmptyModelPresenter;
import com.gartanix.videomeeting.debug.MLog;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.linphone.core.Call;
import org.linphone.core.Core;

public class CallInPresenterImpl extends EmptyModelPresenter<CallInContact.CallInView>
        implements CallInContact.CallInPresenter {
    /**
     * Hold the pending answer timeout; both are null when none is pending.
     */
    Timer timer;
    TimerTask timerTask;

    @Override
    public void accept(String type) {

        MLog.i(TAG, "ooh323 type=" + type);
        // The timeout starts before answering, so it runs even when no call can be found to
        // answer.
        startTimer();
        if ("H323".equals(type)) {
            LinphoneApplication.coreContext.getCore().h323cAnswerCall();
        } else {
            Core core = LinphoneApplication.coreContext.getCore();
            Call call = core.getCurrentCall();

            // With no current call, the first call that is still ringing or in early media is
            // answered instead.
            if (call == null) {
                // No current call: look for a call that is still ringing
                for (Call aCall : core.getCalls()) {
                    if (aCall.getState() == Call.State.IncomingReceived
                            || aCall.getState() == Call.State.IncomingEarlyMedia) {
                        call = aCall;
                        break;
                    }
                }
            }

            if (call != null) {
                LinphoneApplication.coreContext.answerCall(call);
            } else {
                MLog.e(TAG, "[Controls] Can't find any current call to answer");
            }
        }
    }

    @Override
    public void drop(String type) {
        // Core calls are posted to the main thread. The "end" event below is posted at once, without
        // waiting for terminate to finish.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Core mCore = LinphoneApplication.coreContext.getCore();
                if ("H323".equals(type)) {
                    mCore.h323cRejectCall();
                } else {
                    Call currentCall = mCore.getCurrentCall();
                    if (currentCall != null) {
                        // Order of preference: the current call, then the conference if this
                        // device is in one, then every call.
                        currentCall.terminate();
                    } else if (mCore.getConference() != null && mCore.getConference().isIn()) {
                        mCore.terminateConference();
                    } else {
                        mCore.terminateAllCalls();
                    }
                }
            }
        });
        // This reaches the fragment's callState on the main thread, which closes the screen and
        // saves the record.
        EventBus.getDefault().post(new VideoMeetingCall("end", "", "", ""));

    }

    /**
     * endTimer first cancels any pending timeout and nulls both fields, so a fresh Timer and task
     * are always made; a cancelled Timer cannot schedule again. Repeated accepts therefore leave
     * one timeout, counted from the latest call.
     */
    private void startTimer() {
        endTimer();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread; the view's drop moves the pop onto the UI thread.
                    getView().drop();
                }
            };
        }
        timer.schedule(timerTask, 10 * 1000);
    }

    @Override
    public void endTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
