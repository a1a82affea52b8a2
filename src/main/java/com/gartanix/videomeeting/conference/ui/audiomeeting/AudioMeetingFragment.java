/*
 * Runs the audio call screen. onViewCreated starts a service, a wake lock, a one-second
 * elapsed-time ticker, a 20 ms microphone level meter and a 60-minute auto-hangup, and wires the
 * end, mute, info and second-dial buttons, which hardware keys can also trigger. Hanging up asks
 * the Linphone core to end the H323 call, SIP call or conference, then posts a synthetic "end"
 * event three seconds later. Call-state events from EventBus, whether real or synthetic, pop the
 * fragment at most once through the isEnd flag. onDestroyView saves the call record with the last
 * ticked duration and stops every timer, service and dialog it started.
 */
package com.gartanix.videomeeting.conference.ui.audiomeeting;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.eventeneity.VideoMeetingCall;
import com.gartanix.core.utils.PermissionHelper;
import com.gartanix.dao.AppDbHelper;
import com.gartanix.dao.CallRecord;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.bean.LicenseExpired;
import com.gartanix.videomeeting.conference.service.ConferenceService;
import com.gartanix.videomeeting.conference.ui.dialog.NormalDialog;
import com.gartanix.videomeeting.conference.utils.AppPacerHub;
import com.gartanix.videomeeting.conference.utils.CallUiStateGuard;
import com.gartanix.videomeeting.conference.utils.MappingSetupHelper;
import com.gartanix.videomeeting.conference.utils.NoDoubleClickUtil;
import com.gartanix.videomeeting.databinding.FragmentAudioCallBinding;
import com.gartanix.videomeeting.debug.MLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Call;
import org.linphone.core.Core;

public class AudioMeetingFragment  extends BaseViewBindingFragment<FragmentAudioCallBinding, EmptyPresenter> {

    /**
     * Set by the end-call button and never cleared. Once set, every button click is ignored and
     * the ticker stops animating the waiting text, so the dropping text stays on screen.
     */
    private boolean isDropping = false;
    /**
     * True while the microphone counts as on. It gates the level meter, and on H323 it is the
     * value sent to the core on each toggle.
     */
    public boolean micState = false;

    /**
     * Lets callState run its stop-and-pop only once, even when a core event and the delayed
     * synthetic "end" both arrive.
     */
    private boolean isEnd = false;

    /**
     * State for the info button's hidden multi-click: the time of the previous click and how many
     * clicks came in quick succession.
     */
    private long lastClick = 0;
    private int clickNum = 0;


    private MeetingInfoDialog infoDialog;
    private SecondDialDialog dialDialog;

    /**
     * Created in onViewCreated, acquired in onResume and released in onPause, so the dimmed screen
     * is kept on only while the fragment is resumed.
     */
    PowerManager.WakeLock mWakeLock;

    /**
     * Timer and task of the audio level meter. Both are nulled on stop so a later start builds new
     * ones, since a cancelled java.util.Timer cannot schedule again.
     */
    Timer timer;
    TimerTask timerTask;

    private NormalDialog authorizeTips;

    /**
     * Waiting text loaded in onViewCreated. The ticker shows it with two, one or zero trailing
     * characters removed, so it needs at least two characters.
     */
    private String tips;

    /**
     * callType "H323" selects the H323 core calls for hangup, mute and level reading; any other
     * non-null value uses the SIP path. callRecord supplies the displayed remote number and is
     * saved on destroy.
     */
    public AudioMeetingFragment(String callType, CallRecord callRecord) {
        this.callType = callType;
        this.callRecord = callRecord;
    }


    /**
     * Does nothing when no dialog is showing, so it can be called from onDestroyView
     * unconditionally.
     */
    private void dismissTipsDialog(){
        if(authorizeTips == null){
            return;
        }
        authorizeTips.dismiss();
        authorizeTips = null;
    }




    /**
     * Splits whole seconds into hours, minutes and seconds; for example 3725 gives s=62, minute=2,
     * hour=1, sec=5, so "01:02:05". Zero or negative input yields "00:00:00".
     */
    private String getTime(long second){
        if(second > 0){
            long s = second/60;
            long minute = s%60;
            long hour = s/60;
            long sec = second%60;
            return String.format(Locale.getDefault(),"%02d:%02d:%02d", hour, minute, sec);
        }
        return "00:00:00";
    }

    /**
     * At most one dialog exists, and it is only shown while visible. Both button callbacks are
     * empty. If show throws, the field is reset so a later call can try again.
     */
    private void showTipsDialog() {
        if (authorizeTips == null && isSupportVisible()) {
            authorizeTips = new NormalDialog();
            authorizeTips.setTitle(getString(R.string.warning));
            authorizeTips.setMessage(getString(R.string.txt_please_authorize));
            authorizeTips.setOnClickListener(new NormalDialog.OnClickListener() {
                @Override
                public void clickOk() {}

                @Override
                public void clickCancel() {}
            });
            try {
                authorizeTips.show(requireFragmentManager(), "authorize");
            } catch (Exception e) {
                e.printStackTrace();
                authorizeTips = null;
            }
        }
    }

    @NonNull
    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @NonNull
    @Override
    protected FragmentAudioCallBinding getViewBinding(@NonNull LayoutInflater inflater) {
        return FragmentAudioCallBinding.inflate(inflater);
    }

    /**
     * Delivered on the main thread. Events the guard flags are dropped before any state check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callState(VideoMeetingCall videoMeetingCall) {
        MLog.e(TAG, "[Context] videoMeetingCall" + videoMeetingCall.getCallState());
        if (CallUiStateGuard.shouldIgnoreTerminalEvent(videoMeetingCall)) {
            return;
        }
        // "end" and "Released" close the screen silently. "end" is also the state the delayed
        // synthetic event from hungUp carries.
        if (videoMeetingCall.getCallState().equals("end") || videoMeetingCall.getCallState().equals("Released")) {
            if (!isEnd) {
                isEnd = true;
                AppPacerHub.getInstance().stopAll();
                pop();
            }
        }
        else  if (videoMeetingCall.getCallState().equals("error")) {
            // Errors close the screen the same way, but toast the error text first.
            if (!isEnd) {
                toast(videoMeetingCall.getError());
                isEnd = true;
                AppPacerHub.getInstance().stopAll();
                pop();
            }
        }
    }

    /**
     * Hangs up directly, skipping the isDropping guard of the end button, so the waiting text is
     * not replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void licenseExpired(LicenseExpired licenseExpired) {
        hungUp();
    }

    @Override
    public void onDestroyView() {
        // startTime holds the seconds count of the last ticker emission, so the stored duration
        // can lag the real call by up to a second.
        callRecord.setCallDuration(startTime);
        AppDbHelper.getInstance().insertCallRecord(callRecord);

        // Removes a pending synthetic "end" so it is not posted after this fragment unregisters
        // and is gone.
        handler.removeCallbacks(runnable);
        AppPacerHub.getInstance().stopAll();
        MappingSetupHelper.getInstance().stopPeriodicMappingSetup();
        EventBus.getDefault().unregister(this);
        requireContext().stopService(new Intent(requireContext(), ConferenceService.class));
        stopTimerAudioLevel();
        super.onDestroyView();
        if (infoDialog != null) {
            infoDialog.dismiss();
            infoDialog = null;
        }
        if (dialDialog != null) {
            dialDialog.dismiss();
            dialDialog = null;
        }
        dismissTipsDialog();
    }


    /**
     * Consumes every back press, so the screen can only be left by ending the call.
     */
    @Override
    public boolean onBackPressedSupport() {
        return true;
    }

    /**
     * Maps remote-control and hardware keys onto button clicks, so each key goes through the same
     * isDropping and dialog logic as a touch.
     */
    @Override
    protected boolean onKeyDown(KeyEvent event) {
        switch (event.getKeyCode()) {
            case  KeyEvent.KEYCODE_0:
            case  KeyEvent.KEYCODE_1:
            case  KeyEvent.KEYCODE_2:
            case  KeyEvent.KEYCODE_3:
            case  KeyEvent.KEYCODE_4:
            case  KeyEvent.KEYCODE_5:
            case  KeyEvent.KEYCODE_6:
            case  KeyEvent.KEYCODE_7:
            case  KeyEvent.KEYCODE_8:
            case  KeyEvent.KEYCODE_9:
            case  KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_POUND:
                if (DataCenter.isEnSecondDial()) {
                    viewBinding.btnSecondDail.requestFocus();
                    viewBinding.btnSecondDail.performClick();
                    return true;
                }
                // 未开启二次拨号时按结束通话处理
            case KeyEvent.KEYCODE_ENDCALL: // 结束通话
                viewBinding.btnDrop.requestFocus();
                viewBinding.btnDrop.performClick();
                return true;

            // One INFO key press counts as a single click toward the four needed to open the info
            // dialog.
            case KeyEvent.KEYCODE_INFO:
                viewBinding.btnInfo.requestFocus();
                viewBinding.btnInfo.performClick();
                return true;

            case KeyEvent.KEYCODE_MUTE: // 麦克风开/关
                viewBinding.btnCloseMic.requestFocus();
                viewBinding.btnCloseMic.performClick();
                return true;
        }
        return super.onKeyDown(event);
    }

    /**
     * Puts focus on the mic button each time the screen becomes visible, giving key navigation a
     * fixed starting point.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        viewBinding.btnCloseMic.requestFocus();
    }

    /**
     * With RECORD_AUDIO already granted, micState becomes true, which lets the level meter run.
     * Otherwise the permission is requested with code 0, and onRequestPermissionsResult sets
     * micState.
     */
    private void checkPermissions() {
        List<String> permissionsList = new ArrayList<>();
        if (!PermissionHelper.Companion.get().hasRecordAudioPermission()) {
            MLog.i(TAG, " Asking for RECORD_AUDIO permission");
            permissionsList.add(permission.RECORD_AUDIO);
        }else {
            micState = true;
        }


        MLog.i(TAG, " Asking for CAMERA permission =" +permissionsList.size());
        if (permissionsList.size() > 0) {
            String[] node = new String[permissionsList.size()];
            permissionsList.toArray(node);
            requestPermissions(node, 0);
        }
    }

    /**
     * Depends on onViewCreated having created mWakeLock first. Each acquire here is balanced by
     * the release in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        mWakeLock.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWakeLock.release();
    }

    /**
     * Elapsed seconds from the ticker, read by onDestroyView as the call duration.
     */
    private long startTime;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MLog.e(TAG, " onViewCreated=");
        // Registered first, so call-state and license events arriving during the rest of setup
        // already reach this fragment. onDestroyView unregisters it.
        EventBus.getDefault().register(this);
        PowerManager pm = (PowerManager) requireActivity().getSystemService(Context.POWER_SERVICE);
        if(pm != null){
            mWakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);

        }
        requireContext().startService(new Intent(requireContext(), ConferenceService.class));
        tips = getString(R.string.call_ing);

        Glide.with(requireContext()).load(DataCenter.getDefaultBg())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(viewBinding.ivBg);

        // 启动mapping刷新定时器
        if (LinphoneApplication.coreContext.getCore().getConfig().getBool("relay_serv", "enable", false)) {
            // Started only when the relay_serv/enable config flag is true. onDestroyView stops it.
            MappingSetupHelper.getInstance().startPeriodicMappingSetup(5000);
        }

        checkPermissions();
        // The remote number stands in as the displayed name on this screen.
        viewBinding.name.setText(callRecord.getRemoteNumber());

        // Emits 0 immediately and then every second on an io thread. Emissions are observed on the
        // main thread, so the views can be updated directly.
        presenter.addDispose(Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long time) throws Exception {
                        MLog.e(TAG, "time=" + time);
                        startTime = time;
                        viewBinding.time.setText(getString(R.string.meeting_time_format, getTime(time)));
                        // 控制等待话术显示
                        if (!isDropping) {
                            // The text cycles every three seconds: tick 0 cuts two characters,
                            // tick 1 cuts one, tick 2 shows it in full, tick 3 cuts two again.
                            if (time % 3 == 0) {
                                viewBinding.tips.setText(tips.substring(0, tips.length() - 2));
                            } else if (time % 3 == 1) {
                                viewBinding.tips.setText(tips.substring(0, tips.length() - 1));
                            } else if (time % 3 == 2) {
                                viewBinding.tips.setText(tips);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(TAG, "interval error", throwable);
                    }
                }));

        setViewScale(viewBinding.btnCloseMic);
        setViewScale(viewBinding.btnInfo);
        setViewScale(viewBinding.btnDrop);
        setViewScale(viewBinding.btnSecondDail);

        // The first press marks dropping, shows the dropping text and hangs up. Later presses are
        // ignored.
        viewBinding.btnDrop.setOnClickListener(view1 -> {
            if (isDropping) {
                return;
            }

            isDropping = true;
            viewBinding.tips.setText(R.string.droping);
            hungUp();
        });

        // Without the permission, a press only requests it. With it, the label and icon flip based
        // on the current label text before the core toggle runs.
        viewBinding.btnCloseMic.setOnClickListener(view1 -> {
            Log.d(TAG,"mute 1");
            if(isDropping) {
                return;
            }
            Log.d(TAG,"mute 2");
            if(!PermissionHelper.Companion.get().hasRecordAudioPermission()){
                Log.d(TAG,"mute 3");
                List<String> permissionsList = new ArrayList<>();
                MLog.i(TAG, " Asking for RECORD_AUDIO permission");
                permissionsList.add(permission.RECORD_AUDIO);
                MLog.i(TAG, " Asking for CAMERA permission =" +permissionsList.size());
                if (permissionsList.size() > 0) {
                    Log.d(TAG,"mute 4");
                    String[] node = new String[permissionsList.size()];
                    permissionsList.toArray(node);
                    requestPermissions(node, 0);
                }
            }else{
                Log.d(TAG,"mute 5");
                if(getString(R.string.close_mic).contentEquals(viewBinding.titleCloseMic.getText())){
                    viewBinding.titleCloseMic.setText(R.string.close_mic_cancel);
                    viewBinding.imgCloseMic.setImageResource(R.drawable.ic_mic_off_selector);
                }else{
                    viewBinding.titleCloseMic.setText(R.string.close_mic);
                    viewBinding.imgCloseMic.setImageResource(R.drawable.ic_mic_on_selector);
                }
                toggleMuteMicrophone();
            }
        });

        // Three clicks, each within a second of the previous one, push clickNum to 3. The next
        // click, at any delay, shows the info dialog and resets the count. For example, clicks at
        // 0, 0.5 and 0.9 s give 1, 2, 3, and a click at 1.2 s opens it.
        viewBinding.btnInfo.setOnClickListener(view1 -> {
            if (isDropping) {
                return;
            }

            if(clickNum >= 3){
                clickNum = 0;
                // A dialog already showing is dismissed and the same instance shown again, so only
                // one copy is on screen.
                if (infoDialog != null)
                    infoDialog.dismiss();
                if (infoDialog == null) {
                    infoDialog = new MeetingInfoDialog();
                }
                infoDialog.show(requireFragmentManager(), "info");
            }else  {
                long now = System.currentTimeMillis();
                if(now - lastClick > 1000) {
                    clickNum =1;
                }else{
                    clickNum++;
                }
            }
            MLog.e(TAG, "clickNum="+clickNum);
            lastClick = System.currentTimeMillis();

        });

        // When second dial is off, no click listener is set and the button keeps its layout
        // visibility.
        if (DataCenter.isEnSecondDial()) {
            viewBinding.btnSecondDail.setVisibility(View.VISIBLE);
            viewBinding.btnSecondDail.setOnClickListener(view1 -> {
                if (isDropping) {
                    return;
                }
                // Reuses one dialog instance, dismissing it first when it is already showing.
                if (dialDialog != null)
                    dialDialog.dismiss();
                if (dialDialog == null) {
                    dialDialog = new SecondDialDialog();
                }
                dialDialog.show(requireFragmentManager(), "dial");
            });
        }
        // 1小时结束会议
        presenter.addDispose(Observable.timer(60, TimeUnit.MINUTES).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onKeyDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENDCALL)), Throwable::printStackTrace));
        // Started last and runs until onDestroyView stops it; the meter only updates while
        // micState is true.
        startTimerAudioLevel();
    }

    Handler handler = new Handler();
    /**
     * Posts a synthetic "end" so callState closes the screen even when the core reports no
     * terminal state. hungUp schedules it, and onDestroyView removes it.
     */
    Runnable runnable = () -> EventBus.getDefault().post(new VideoMeetingCall("end", "", "",""));
    protected String callType;
    CallRecord callRecord;
    private void hungUp() {
        // Rapid repeat calls are rejected by NoDoubleClickUtil with arguments 3 and 3000.
        if(NoDoubleClickUtil.isFastDoubleClick(3, 3000)){
            return;
        }
        Core core = LinphoneApplication.coreContext.getCore();
        // H323 has a dedicated hangup. For SIP, the current call is ended first; otherwise a
        // conference the user is in is ended; otherwise all calls are terminated.
        if("H323".equals(callType)){
            core.h323cHangCall();
        }else {
            if (core.getCurrentCall() != null) {
                core.getCurrentCall().terminate();
            } else if (core.getConference() != null && core.getConference().isIn()) {
                core.terminateConference();
            } else {
                core.terminateAllCalls();
            }
        }
        // Runs after every core hangup request, whichever branch ran.
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MLog.i(TAG,"  permission has been requestCode="+requestCode +",permissions=" +permissions.length +",grantResults="+grantResults.length);
        // Only code 0 is handled, which is the code used by every request in this class.
        if (requestCode == 0) {
            for (int i = 0; i < permissions.length; i++) {
                MLog.i(TAG, " permissions="+permissions[i] +",grantResults="+grantResults[i]);
                if (permissions[i].equals(permission.RECORD_AUDIO)) {
                    // 0 is PackageManager.PERMISSION_GRANTED. A denial turns micState off and
                    // shows the muted label and icon, stopping the level meter.
                    if (grantResults[i] == 0) {
                        micState = true;
                    }else{
                        micState = false;
                        MLog.i(TAG, " titleCloseMic=");
                        viewBinding.titleCloseMic.setText(R.string.close_mic_cancel);
                        viewBinding.imgCloseMic.setImageResource(R.drawable.ic_mic_off_selector);
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Without the permission it requests it and returns without touching the core or micState.
     */
    private void toggleMuteMicrophone() {
        if(!PermissionHelper.Companion.get().hasRecordAudioPermission()){
            List<String> permissionsList = new ArrayList<>();
            permissionsList.add(permission.RECORD_AUDIO);
            String[] node = new String[permissionsList.size()];
            permissionsList.toArray(node);
            requestPermissions(node, 0);
            Log.d(TAG,"mute 6");
            return;
        }
        Log.d(TAG,"mute 7");
        Core core = LinphoneApplication.coreContext.getCore();
        if("H323".equals(callType)){
            // H323 tracks mute only through micState: the flag is flipped and the new value sent
            // to the core as mic-enabled.
            micState = !micState;
            core.h323cEnableMic(micState);
        }else {
            Call call = core.getCurrentCall();
            if(call != null && call.getConference() != null){
                // micState takes the old muted value, which equals the new unmuted state. For
                // example, muted true becomes unmuted, so micState is true and the meter resumes.
                boolean isMute = call.getConference().getMicrophoneMuted();
                micState = isMute;
                call.getConference().setMicrophoneMuted(!isMute);
                Log.d(TAG, "mute getCurrentCallMuted :" + isMute);
            } else if (call != null) {
                boolean isMute = call.getMicrophoneMuted();
                micState = isMute;
                call.setMicrophoneMuted(!isMute);
                Log.d(TAG, "mute getCurrentCallMuted 1:" + isMute);
            } else {
                Log.e(TAG, "mute 8 mute fail");
            }
        }
    }

    /**
     * Multiplier that maps the decibel value into drawable levels above the 1000 offset.
     */
    private static final int LEVEL_SCALE = 9000;

    /**
     * Reads the core's audio level and turns it into the mic icon's drawable level. It must run on
     * the main thread because it touches the view.
     */
    private void audioLevel(){
        int d = 0;
        if(callType.equals("H323")){
            d = LinphoneApplication.coreContext.getCore().h323cGetAudioLevel();
        }else {
            d = LinphoneApplication.coreContext.getCore().sipGetAudioLevel();
        }
        Log.d(TAG, "=== audioLevel ===:" + d);
        // Values below 1 count as silence. Otherwise the level becomes 20·log10(d), so d=100 gives
        // p=40, result=3600 and level 4600, and p=100 reaches 10000, the top of the Drawable level
        // range.
        double p = d < 1 ? 0 : Math.log10(d) * 20;
        int result = (int) (p * LEVEL_SCALE / 100);
        viewBinding.imgCloseMic.getDrawable().setLevel(1000 + result);
    }

    /**
     * Cancels both the timer and the task and clears the fields, so startTimerAudioLevel can
     * create them again.
     */
    private void stopTimerAudioLevel(){
        isStop = true;
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
    }

    private boolean isStop;
    /**
     * Creates the timer and task only when absent, so repeated calls never schedule a second task.
     */
    private void startTimerAudioLevel() {
        if(timer == null){
            timer = new Timer();
        }
        if(timerTask == null){
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The Timer thread cannot touch views, so each tick hops to the UI thread
                    // before checking micState.
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!micState) {
                                return;
                            }
                            audioLevel();
                        }
                    });
                }
            };
            // First runs after 20 ms, then every 20 ms, until stopTimerAudioLevel cancels it.
            timer.schedule(timerTask, 20, 20);
        }
    }
}
