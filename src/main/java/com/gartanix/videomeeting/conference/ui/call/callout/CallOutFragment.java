/*
 * Shows an outgoing call while it rings, places the call through the presenter and reacts to
 * call-state events until the call connects or ends. onViewCreated shows the callee, starts a
 * ringtone for H.323 calls and asks the presenter to dial, while a 30-second timer set up in the
 * constructor ends an unanswered call. Events in callState either replace this page with a video
 * or audio meeting page, passing the CallRecord on, or save the record as a failed call and pop.
 * The isEnd, isConnected and meetingOpened flags keep late or repeated events from ending the call
 * twice, timing it out after connection or opening the meeting twice.
 */
package com.gartanix.videomeeting.conference.ui.call.callout;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.eventeneity.VideoMeetingCall;
import com.gartanix.core.utils.ConstantUtil;
import com.gartanix.core.utils.LinphoneUtils;
import com.gartanix.dao.AppDbHelper;
import com.gartanix.dao.CallRecord;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.bean.CallArgs;
import com.gartanix.videomeeting.conference.bean.LicenseExpired;
import com.gartanix.videomeeting.conference.constants.ErrorCode;
import com.gartanix.videomeeting.conference.ui.audiomeeting.AudioMeetingFragment;
import com.gartanix.videomeeting.conference.ui.meeting.MeetingFragment;
import com.gartanix.videomeeting.conference.utils.AppPacerHub;
import com.gartanix.videomeeting.conference.utils.CallUiStateGuard;
import com.gartanix.videomeeting.conference.utils.MappingSetupHelper;
import com.gartanix.videomeeting.conference.utils.OnNoDoubleClickListener;
import com.gartanix.videomeeting.conference.utils.StringUtil;
import com.gartanix.videomeeting.conference.utils.ToastHelper;
import com.gartanix.videomeeting.conference.utils.UvcUtils;
import com.gartanix.videomeeting.databinding.FragmentCallOutBinding;
import com.gartanix.videomeeting.debug.MLog;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Address;

public class CallOutFragment extends BaseViewBindingFragment<FragmentCallOutBinding, CallOutContact.CallOutPresenter> implements CallOutContact.CallOutView {


    /**
     * Set when a Connected event arrives; the answer timeout checks it so a connected call is not
     * dropped.
     */
    Boolean isConnected = false;
    /**
     * Guards connectedToMeeting so repeated Connected events open the video meeting page only
     * once.
     */
    private boolean meetingOpened;
    /**
     * Set by the first end or network-unreachable event; later such events and the timeout are
     * then ignored, so the record is saved and the page popped once.
     */
    private boolean isEnd;
    private MediaPlayer mMediaPlayer = null;//播放铃声

    /**
     * Built in the argument constructor, then passed to the meeting page on connect or stored by
     * saveRecord on failure; it stays null with the no-argument constructor.
     */
    CallRecord callRecord;

    /**
     * The timer and its task drive the answer timeout; both are cancelled and cleared in
     * onDestroyView.
     */
    Timer timer;
    protected CallArgs callArgs;
    TimerTask timerTask;

    public CallOutFragment() {
    }

    /**
     * Prepares the record and media settings before the view exists: callType 1 marks SIP and 0
     * marks H.323, and the date is the moment of construction. The timeout is scheduled here, so
     * the 30 seconds count from construction rather than from dialing.
     */
    public CallOutFragment(CallArgs callArgs) {
        this.callArgs = callArgs;
        callRecord = new CallRecord();
        callRecord.setMediaType(callArgs.getMediaType());
        callRecord.setCallType(callArgs.getSip() ? 1L : 0L);
        callRecord.setCallDir(ConstantUtil.CALL_DIR_OUT);
        callRecord.setDateTime(System.currentTimeMillis());
        // Media type 1 turns video capture and display on in the core, and 0 turns them off; any
        // other value leaves the core's settings unchanged.
        if (callArgs.getMediaType() == 1) {
            callType(true);
        } else if (callArgs.getMediaType() == 0) {
            callType(false);
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handleAnswerTimeout();
                }
            };
            // Fires once after 30000 ms on the Timer's own thread, which is why
            // handleAnswerTimeout switches to the UI thread.
            timer.schedule(timerTask, 30000);
        }
    }

    /**
     * Handles outgoing answer timeout only while this page is still waiting for connection.
     */
    private void handleAnswerTimeout() {
        // The timer may fire after the fragment is detached, and without an activity there is no
        // UI thread to post to.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // Checked again on the UI thread because the call may have connected or ended between
            // the timer firing and this runnable running.
            if (!isAdded() || isConnected || isEnd || this.presenter == null) {
                return;
            }
            toast(R.string.call_no_answer);
            // The presenter marks SIP calls as answer timeouts and then hangs up, which posts the
            // end event handled in callState.
            presenter.timeout(callArgs);
        });
    }

    private void callType(boolean isVideo) {
        LinphoneApplication.coreContext.getCore().setVideoCaptureEnabled(isVideo);
        LinphoneApplication.coreContext.getCore().setVideoDisplayEnabled(isVideo);
    }

    @Override
    protected CallOutContact.CallOutPresenter createPresenter() {
        return new CallOutPresenterImpl();
    }

    @Override
    protected FragmentCallOutBinding getViewBinding(LayoutInflater inflater) {
        return FragmentCallOutBinding.inflate(inflater);
    }

    @Override
    protected boolean onKeyDown(KeyEvent event) {
        MLog.v(TAG, "[ videoMeetingCall onKeyDown=" + event.getKeyCode());
        // The remote's center key acts as the hang-up button, reusing its double-click protection,
        // and the event is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            viewBinding.btnDrop.performClick();
            return true;
        }
        return super.onKeyDown(event);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Focus returns to the hang-up button each time the page becomes visible, so the center
        // key lands on it.
        viewBinding.btnDrop.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Glide.with(requireContext()).load(DataCenter.getDefaultBg()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewBinding.ivBg);
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists.
        EventBus.getDefault().register(this);
        setViewScale(viewBinding.btnDrop);
        viewBinding.btnDrop.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                // Only the tip changes here; the page is closed later by the end event that
                // presenter.drop posts.
                viewBinding.tips.setText(R.string.droping);
                presenter.drop(callArgs);
            }
        });

        // Nothing is dialed when callArgs is null or its number is empty.
        if (callArgs != null && !TextUtils.isEmpty(callArgs.getCallNum())) {
            MLog.e(TAG, "CALL_PROTOCOL=" + callArgs.getSip());
            if (!callArgs.getSip()) {
                viewBinding.name.setText("H323:"+callArgs.getCallNum());
                playWav();
            } else {
                String callStr;
                if (StringUtil.isIpRightfull(callArgs.getCallNum()))
                    callStr = "sip:" + callArgs.getCallNum();
                else
                    callStr = callArgs.getCallNum();
                viewBinding.number.setText(callStr);
                // The Address is used only to find a display name; when interpretUrl returns null
                // the name field stays unset.
                Address address = LinphoneApplication.coreContext.getCore().interpretUrl(callStr, LinphoneUtils.Companion.applyInternationalPrefix());
                if (address != null) {
                    viewBinding.name.setText(LinphoneUtils.Companion.getDisplayName(address));
                }
            }
            // Dialing starts after EventBus registration, so state events from this call have a
            // subscriber.
            presenter.call(callArgs);
        }
    }

    /**
     * Loops the bundled audio_call.wav on the ring stream, and does nothing while a player already
     * exists. An IOException only prints its trace and leaves the call without a ringtone.
     */
    public void playWav() {
        try {
            if (null == mMediaPlayer) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                AssetFileDescriptor afd = requireActivity().getAssets().openFd("audio_call.wav");
                try {
                    mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    // Closed in finally so the asset descriptor is released even if setDataSource
                    // throws.
                    afd.close();
                }
                mMediaPlayer.prepare();
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the field lets a later playWav create a new player.
     */
    private void stopMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void licenseExpired(LicenseExpired licenseExpired){
        // An expired license hangs up like the drop button, and the resulting end event closes the
        // page.
        presenter.drop(callArgs);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callState(VideoMeetingCall videoMeetingCall) {
        MLog.e(TAG, "[Context] videoMeetingCall" + videoMeetingCall.toString() + "isEnd" + isEnd);
        // Ignored events skip everything below, including the relay mapping request.
        if (CallUiStateGuard.shouldIgnoreTerminalEvent(videoMeetingCall)) {
            return;
        }
        // Each other event starts a relay mapping request; its result is only logged and does not
        // change this page.
        MappingSetupHelper.getInstance()
                .startMappingSetupRequest(
                        videoMeetingCall,
                        new MappingSetupHelper.RequestCallBack() {
                            @Override
                            public void onSuccess() {
                                MLog.i(TAG, "[Context] relay mapping setup succeeded");
                            }

                            @Override
                            public void onFail() {
                                MLog.e(
                                        TAG,
                                        "[Context] relay mapping setup failed; periodic retry will continue in meeting");
                            }
                        });
        // Connected marks the record as answered (status 1) and replaces this page with the
        // meeting page for the media type, passing the record on.
        if (videoMeetingCall.getCallState().equals("Connected")) {
            isConnected = true;
            setRemoteNumber();
            callRecord.setCallStatus(1L);
            if (callArgs.getMediaType() == 1) {
                connectedToMeeting(videoMeetingCall);

            } else if (callArgs.getMediaType() == 0) {
                startWithPop(new AudioMeetingFragment(videoMeetingCall.getType(), callRecord));
            }
        } else if (videoMeetingCall.getCallState().equals("end") && !isEnd) {
            isEnd = true;
            AppPacerHub.getInstance().stopAll();
            if (!TextUtils.isEmpty(videoMeetingCall.getError()))
                toast(ErrorCode.parseMessage(requireActivity(), videoMeetingCall.getError()));
            saveRecord();
            pop();
        } else if (videoMeetingCall.getCallState().equals("VIDEO_STREAM_CREATED")) {
            if (!TextUtils.isEmpty(videoMeetingCall.getMessage())) {
                // find() searches anywhere in the message, so "x maxrate:15,maxpixs:2000" sets
                // MAX_RATE to 15 and MAX_PIXS to 2000. A digit run too long for int makes parseInt
                // throw NumberFormatException.
                Pattern pattern = Pattern.compile("maxrate:(\\d+),maxpixs:(\\d+)");
                Matcher matcher = pattern.matcher(videoMeetingCall.getMessage());
                if (matcher.find()) {
                    int maxrate = Integer.parseInt(matcher.group(1));
                    int maxpixs = Integer.parseInt(matcher.group(2));
                    UvcUtils.MAX_RATE = maxrate;
                    UvcUtils.MAX_PIXS = maxpixs;
                    Log.i(TAG, "[Context] maxrate: " + maxrate + ",maxpixs: " + maxpixs);
                } else {
                    Log.e(TAG, "[Context] pix rate matcher failed: ");
                }
            }
        } else if (videoMeetingCall.getCallState().equals("AUDIO_STREAM_CREATED")) {
            // An audio stream opens the audio meeting page with status 1 whatever the media type,
            // and meetingOpened does not guard it.
            setRemoteNumber();
            callRecord.setCallStatus(1L);
            startWithPop(new AudioMeetingFragment(videoMeetingCall.getType(), callRecord));
        } else if (videoMeetingCall.getCallState().equals("error")) {
            // Errors stop the pacers and show the raw message, but they leave the page open and
            // isEnd unset.
            AppPacerHub.getInstance().stopAll();
            toast(videoMeetingCall.getError());
        } else if ("call_error_network_unreachable".equalsIgnoreCase(videoMeetingCall.getCallState()) && !isEnd) {
            isEnd = true;
            AppPacerHub.getInstance().stopAll();
            ToastHelper.getInstance().show(videoMeetingCall.getError());
            Log.i(TAG, "[Context] saveRecord666=");
            saveRecord();
            pop();
        }

    }

    private void connectedToMeeting(VideoMeetingCall videoMeetingCall) {
        // Returns without effect once the meeting was opened or the call ended; otherwise
        // UvcUtils.CALL_DIR is set before the meeting page starts.
        if (meetingOpened || isEnd) {
            return;
        }
        meetingOpened = true;
        UvcUtils.CALL_DIR = true;
        startWithPop(MeetingFragment.newInstance(videoMeetingCall.getType(), callRecord));
    }

    /**
     * Stores the call as failed: status 0 and duration 0 overwrite earlier values, including
     * status 1 from a Connected event, before the insert.
     */
    private void saveRecord() {
        if (callRecord != null) {
            callRecord.setCallStatus(0L);
            callRecord.setCallDuration(0L);
            setRemoteNumber();
            AppDbHelper.getInstance().insertCallRecord(callRecord);
        }
    }

    private void setRemoteNumber() {
        // Prefixes the number with its protocol, so number 1001 is stored as SIP:1001 or
        // H323:1001.
        if (callArgs.getSip()){
            callRecord.setRemoteNumber("SIP:" + callArgs.getCallNum());
        }else {
            callRecord.setRemoteNumber("H323:" + callArgs.getCallNum());
        }
    }

    @Override
    public void onDestroyView() {
        // Runs on each view teardown, whether the call connected or ended: the ringtone stops, the
        // timeout can no longer fire, the pacers stop and EventBus delivery ends.
        stopMedia();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        AppPacerHub.getInstance().stopAll();
        super.onDestroyView();
        MLog.e(TAG, "[Context] onDestroyView");
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void drop() {
        // Pops on the UI thread, so this can be called from a background thread.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pop();
            }
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back is consumed, so the page is left only through hang-up, timeout or call events.
        return true;
    }

}
