/*
 * Shows an incoming call and turns the user's choice, or auto-answer, into an answered or rejected
 * call, handing off to a meeting screen once connected. The constructor fills a CallRecord from
 * the media and call type strings. onViewCreated wakes the screen, registers for EventBus events,
 * wires the accept and drop buttons and starts the H.323 ringtone. Call progress arrives as
 * VideoMeetingCall events in callState, which either opens the video or audio meeting fragment in
 * place of this one or, on end or error, closes the screen and stores the record. The isEnd and
 * meetingOpened flags stop a repeated end, error or Connected event from acting twice, and
 * onDestroyView undoes the window flags, ringtone, timers and EventBus registration set up
 * earlier.
 */
package com.gartanix.videomeeting.conference.ui.call.callin;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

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
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IPresenter;
import com.gartanix.videomeeting.conference.bean.LicenseExpired;
import com.gartanix.videomeeting.conference.ui.audiomeeting.AudioMeetingFragment;
import com.gartanix.videomeeting.conference.ui.meeting.MeetingFragment;
import com.gartanix.videomeeting.conference.utils.AppPacerHub;
import com.gartanix.videomeeting.conference.utils.CallUiStateGuard;
import com.gartanix.videomeeting.conference.utils.MappingSetupHelper;
import com.gartanix.videomeeting.conference.utils.OnNoDoubleClickListener;
import com.gartanix.videomeeting.conference.utils.UvcUtils;
import com.gartanix.videomeeting.databinding.FragmentCallInBinding;
import com.gartanix.videomeeting.debug.MLog;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.VideoActivationPolicy;

/**
 * The presenter is CallInPresenterImpl. On the view side, the only action is closing itself
 * through drop, which the presenter may call from a timer thread.
 */
public class CallInFragment extends BaseViewBindingFragment<FragmentCallInBinding, CallInContact.CallInPresenter>
        implements CallInContact.CallInView {
    /**
     * When true, playWav prepares and loops the ringtone but never starts it.
     */
    boolean test = false;
    String callStateVideo = "VIDEO_STREAM_CREATED";
    /**
     * Set by the first end or error event. Later end or error events are ignored, and no meeting
     * screen is opened afterwards.
     */
    private boolean isEnd;
    /**
     * Set when a meeting screen is started from a Connected event, so a repeated Connected event
     * does not start another.
     */
    private boolean meetingOpened;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Starts as the number given to the constructor. For non-H.323 calls, onViewCreated replaces
     * it with the displayable remote address of the core's current call, and setRemoteNumber
     * stores whichever value it holds.
     */
    String remoteName = "";
    protected String mediaType;
    protected String callType;
    /**
     * Derived from the latest event: an empty type, or any type other than H323, counts as SIP.
     */
    private boolean isSip;
    /**
     * Built in the constructor, then either handed to a meeting fragment or inserted into the
     * database by saveRecord when the call ends on this screen.
     */
    protected CallRecord callRecord;
    /**
     * Created and acquired in onViewCreated, released in onPause.
     */
    PowerManager.WakeLock mWakeLock;
    Timer timer;
    TimerTask timerTask;

    /**
     * mediaType and callType must not be null, since equals is called on both. For example,
     * mediaType incoming_received_video with callType H323 gives media type 1 and call type 0; any
     * other media string gives 0 and any other call type gives 1. The record is stamped with the
     * current time and the incoming direction.
     */
    public CallInFragment(String mediaType, String callType, String remoteNumber) {
        super();
        MLog.e(TAG, "CallInFragment");
        this.mediaType = mediaType;
        this.callType = callType;
        callRecord = new CallRecord();
        remoteName = remoteNumber;
        callRecord.setMediaType(mediaType.equals("incoming_received_video") ? 1L : 0L);
        callRecord.setCallType(callType.equals("H323") ? 0L : 1L);
        callRecord.setDateTime(System.currentTimeMillis());
        callRecord.setCallDir(ConstantUtil.CALL_DIR_IN);
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    IPresenter currentPresenter = presenter;
                }
            };
            timer.schedule(timerTask, 30 * 1000);
        }
    }

    @Override
    protected FragmentCallInBinding getViewBinding(LayoutInflater inflater) {
        return FragmentCallInBinding.inflate(inflater);
    }

    @Override
    protected CallInContact.CallInPresenter createPresenter() {
        return new CallInPresenterImpl();
    }

    /**
     * Reporting the back press as handled keeps the back key from leaving the incoming-call
     * screen.
     */
    @Override
    public boolean onBackPressedSupport() {
        return true;
    }

    @Override
    public void drop() {
        // The presenter's timeout calls this from a java.util.Timer thread, so the pop is moved
        // onto the UI thread.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pop();
            }
        });
    }

    @Override
    protected boolean onKeyDown(KeyEvent event) {
        // Key code 6 rejects the call, key code 174 accepts it
        int keyCode = event.getKeyCode();
        if (keyCode == 6) {
            // performClick runs the same listener a touch would, including the dropping tip text.
            viewBinding.btnDrop.performClick();
            return true;
        } else if (keyCode == 174) {
            viewBinding.btnAccept.performClick();
            return true;
        }
        return super.onKeyDown(event);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Focus starts on the accept button, so focus-based key input lands there first.
        viewBinding.btnAccept.requestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
        MLog.e(TAG, "onStart");
    }

    /**
     * Runs on the main thread for each VideoMeetingCall posted on the default EventBus while the
     * view exists, including the end event that the presenter's drop posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callState(VideoMeetingCall videoMeetingCall) {
        MLog.e(TAG, "Callin callState [Context] videoMeetingCall" + videoMeetingCall + ",isEnd=" + isEnd);
        // Events for which the guard returns true stop here, before any mapping request or state
        // change.
        if (CallUiStateGuard.shouldIgnoreTerminalEvent(videoMeetingCall)) {
            return;
        }

        // Every event that passes the guard is handed to the relay mapping helper; its result is
        // only logged.
        MappingSetupHelper.getInstance().startMappingSetupRequest(videoMeetingCall, new MappingSetupHelper.RequestCallBack() {
            @Override
            public void onSuccess() {
                MLog.i(TAG, "[Context] relay mapping setup succeeded");
            }

            @Override
            public void onFail() {
                MLog.e(TAG, "[Context] relay mapping setup failed; periodic retry will continue in meeting");
            }
        });

        isSip = TextUtils.isEmpty(videoMeetingCall.getType()) || !videoMeetingCall.getType().equals("H323");

        Log.e(TAG, "  ========videoMeetingCall======= ");
        Log.e(TAG, "videoMeetingCall.getCallState():" + videoMeetingCall.getCallState());
        Log.e(TAG, "================isSip:" + isSip);
        Log.e(TAG, "  ========videoMeetingCall======= ");

        // An H.323 audio stream goes straight to the audio meeting screen, with the record marked
        // connected and audio-only and the call direction flag cleared.
        if (!isSip && videoMeetingCall.getCallState().equals("AUDIO_STREAM_CREATED")) {
            startWithPop(new AudioMeetingFragment(videoMeetingCall.getType(), callRecord));
            callRecord.setCallStatus(1L);
            callRecord.setMediaType(0L);
            setRemoteNumber();
            UvcUtils.CALL_DIR = false;
        } else if (videoMeetingCall.getCallState().equals("Connected")) {
            callRecord.setCallStatus(1L);
            setRemoteNumber();
            if (mediaType.equals("incoming_received_video")) {
                connectedToMeeting(videoMeetingCall);
            } else if (mediaType.equals("incoming_received_audio") && !meetingOpened && !isEnd) {
                meetingOpened = true;
                startWithPop(new AudioMeetingFragment(videoMeetingCall.getType(), callRecord));
            }
        } else if (videoMeetingCall.getCallState().equals("VIDEO_STREAM_CREATED")) {
            // An empty message leaves the UVC limits as they were.
            if (!TextUtils.isEmpty(videoMeetingCall.getMessage())) {
                // find searches anywhere in the message, so text around the pair is allowed. For
                // example, "maxrate:2048,maxpixs:921600" sets MAX_RATE to 2048 and MAX_PIXS to
                // 921600. A number too long for an int makes parseInt throw NumberFormatException.
                Pattern pattern = Pattern.compile("maxrate:(\\d+),maxpixs:(\\d+)");
                Matcher matcher = pattern.matcher(videoMeetingCall.getMessage());
                if (matcher.find()) {
                    int maxRate = Integer.parseInt(matcher.group(1));
                    int maxPixs = Integer.parseInt(matcher.group(2));
                    UvcUtils.MAX_RATE = maxRate;
                    UvcUtils.MAX_PIXS = maxPixs;
                    Log.i(TAG, "[Context] maxrate: " + maxRate + ",maxpixs: " + maxPixs);
                } else {
                    Log.e(TAG, "[Context] pix rate matcher failed: ");
                }

                MLog.e(TAG, "UvcUtils [Context]  UvcUtils.MAX_RATE" + UvcUtils.MAX_RATE);
            }
        } else if (videoMeetingCall.getCallState().equals("end") && !isEnd) {
            isEnd = true;
            AppPacerHub.getInstance().stopAll();
            pop();
            Log.i("TAG", "[Context] saveRecord222=");
            saveRecord();
        } else if (videoMeetingCall.getCallState().equals("error") && !isEnd) {
            isEnd = true;
            AppPacerHub.getInstance().stopAll();
            pop();
            toast(videoMeetingCall.getError());
            Log.i("TAG", "[Context] saveRecord111=");
            saveRecord();
        }
    }

    /**
     * Opens the video meeting in place of this screen at most once, and never after the call has
     * ended.
     */
    private void connectedToMeeting(VideoMeetingCall videoMeetingCall) {
        if (meetingOpened || isEnd) {
            return;
        }
        meetingOpened = true;
        UvcUtils.CALL_DIR = false;
        startWithPop(MeetingFragment.newInstance(videoMeetingCall.getType(), callRecord));
    }

    /**
     * Writes the record as not connected with zero duration, replacing any status set by an
     * earlier Connected event, and fills in the remote number before inserting it.
     */
    private void saveRecord() {
        if (callRecord != null) {
            callRecord.setCallStatus(0L);
            callRecord.setCallDuration(0L);
            setRemoteNumber();
            AppDbHelper.getInstance().insertCallRecord(callRecord);
        }
    }

    /**
     * For example, SIP number "1001" is stored as "SIP:1001". The check is case-sensitive and
     * matches "SIP" anywhere in the name. H.323 numbers always get "H323:". The prefix follows the
     * call's own type, as its record's call type does: the "end" the reject posts carries no type.
     */
    private void setRemoteNumber() {
        MLog.e(TAG, "setRemoteNumber remoteName=" + remoteName + ",isSip=" + isSip);
        if (!"H323".equals(callType)) {
            if (!remoteName.contains("SIP")) {
                callRecord.setRemoteNumber("SIP:" + remoteName);
            } else {
                callRecord.setRemoteNumber(remoteName);
            }
        } else {
            callRecord.setRemoteNumber("H323:" + remoteName);
        }
    }

    /**
     * An expired license rejects the call the same way the drop button does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void licenseExpired(LicenseExpired licenseExpired) {
        presenter.drop(callType);
    }

    @Override
    public void onDestroyView() {
        MLog.e(TAG, "onDestroyView=");
        // Removes the flags added in onViewCreated, so the window stops waking the screen and
        // showing over the lock screen once this screen is gone.
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        stopMedia();
        // Cancels this fragment's own timer along with the presenter's answer timeout, so neither
        // fires after the view is gone.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (presenter != null) {
            presenter.endTimer();
        }
        AppPacerHub.getInstance().stopAll();
        super.onDestroyView();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.e(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.e(TAG, "onPause");
        // The lock is acquired only once, so a later pause must not release it again
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MLog.e(TAG, "onViewCreated=");
        // Set before the view is shown so an incoming call can turn the screen on and appear over
        // the lock screen; cleared again in onDestroyView.
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onViewCreated(view, savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);

        Glide.with(requireContext())
                .load(DataCenter.getDefaultBg())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(viewBinding.ivBg);
        MLog.i(TAG, "AutoAnswerEnabled=" + LinphoneApplication.corePreferences.getAutoAnswerEnabled());
        // 能打开屏幕
        PowerManager powerManager = (PowerManager) requireActivity().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // A bright wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired,
            // rather than only keeping it on.
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        }
        mWakeLock.acquire();
        // With auto-answer on, the call is answered after one second and the accept button gets no
        // click listener; otherwise answering waits for the button.
        if (LinphoneApplication.corePreferences.getAutoAnswerEnabled()) {
            new Handler().postDelayed(() -> answer(), 1000);
        } else {
            viewBinding.btnAccept.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick() {
                    answer();
                }
            });
        }

        viewBinding.btnDrop.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                // The tip changes first. The screen itself closes when the end event that drop
                // posts reaches callState.
                viewBinding.tips.setText(R.string.droping);
                presenter.drop(callType);
            }
        });
        setViewScale(viewBinding.btnAccept);
        setViewScale(viewBinding.btnDrop);
        // Only H.323 calls play the ringtone here, and their label is the constructor's number
        // with an H323: prefix.
        if (callType.equals("H323")) {
            viewBinding.name.setText("H323:" + remoteName);
            playWav();
        } else {
            // For other calls the name comes from the core's current call. When there is none, or
            // it has no remote address, the constructor's number is kept and the name view is not
            // set.
            Core core = LinphoneApplication.coreContext.getCore();
            Call call = core.getCurrentCall();
            if (call != null && call.getRemoteAddress() != null) {
                remoteName = LinphoneUtils.Companion.getDisplayableAddress(call.getRemoteAddress());
                viewBinding.name.setText(remoteName);
            }
        }
    }

    /**
     * Builds the player only once: while mMediaPlayer is non-null, later calls do nothing. The
     * asset plays on the ring stream and loops until stopMedia.
     */
    public void playWav() {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

                AssetFileDescriptor fd = requireActivity().getAssets().openFd("audio_receive.wav");
                mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // The descriptor may be closed as soon as setDataSource returns, so the asset file
                // is released before prepare.
                fd.close();
                mMediaPlayer.prepare();
                // 开始播放前，可以设置 looping 属性，如果你需要循环播放
                mMediaPlayer.setLooping(true);

                if (!test) {
                    // 开始播放音乐
                    mMediaPlayer.start();
                }
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the player, then clears the field, so calling this again, or when no
     * ringtone was played, does nothing.
     */
    private void stopMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Only non-H.323 calls adjust the core's video settings first. The presenter then answers and
     * starts its 10-second timeout; without a presenter, the screen just closes.
     */
    private void answer() {
        MLog.e(TAG, "answer=");
        viewBinding.tips.setText(R.string.connecting);
        if (!"H323".equals(callType)) {
            if (mediaType.equals("incoming_received_video")) {
                videoAnswer();
            } else {
                audioAnswer();
            }
        }
        if (presenter != null) {
            presenter.accept(callType);
        } else {
            pop();
        }
    }

    /**
     * Makes video start automatically and turns capture and display on, writing the policy back to
     * the core before the presenter answers the call.
     */
    private static void videoAnswer() {
        VideoActivationPolicy policy = LinphoneApplication.coreContext.getCore().getVideoActivationPolicy();
        policy.setAutomaticallyInitiate(true);
        LinphoneApplication.coreContext.getCore().setVideoActivationPolicy(policy);
        LinphoneApplication.coreContext.getCore().setVideoCaptureEnabled(true);
        LinphoneApplication.coreContext.getCore().setVideoDisplayEnabled(true);
    }

    private static void audioAnswer() {

    }
}
