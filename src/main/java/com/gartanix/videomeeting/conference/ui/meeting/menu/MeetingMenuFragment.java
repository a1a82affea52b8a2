/*
 * Builds and drives the in-call menu shown over a video meeting. The menu is a leanback list of
 * MenuItem enum constants, filtered by settings and kept in an ArrayObjectAdapter. Clicks and
 * remote-control keys route into handlers for the camera, microphone, speaker, hang-up, layout,
 * info, second dial and screen or aux sharing. Those handlers talk to the Linphone core directly
 * (H323 or SIP paths chosen by callType) and post VideoMeetingCall events on EventBus. State is
 * shared with MeetingFragment through its static fields (mic and camera state, click timestamps,
 * start time). EventBus events from elsewhere update the camera label and the casting flag. A
 * one-second Rx ticker refreshes the call timer, and a 20 ms Timer refreshes the mic level icon.
 */
package com.gartanix.videomeeting.conference.ui.meeting.menu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.eventeneity.VideoMeetingCall;
import com.gartanix.core.utils.BFCPService;
import com.gartanix.core.utils.PermissionHelper;
import com.gartanix.dao.CallRecord;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseFragment;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.bean.CameraStatus;
import com.gartanix.videomeeting.conference.bean.enums.AuxSwitch;
import com.gartanix.videomeeting.conference.bean.enums.MenuItem;
import com.gartanix.videomeeting.conference.ui.meeting.MeetingFragment;
import com.gartanix.videomeeting.conference.ui.meeting.info.MeetingInfoFragment;
import com.gartanix.videomeeting.conference.ui.meeting.layout.ChangeLayoutFragment;
import com.gartanix.videomeeting.conference.ui.meeting.seconddial.SecondDialFragment;
import com.gartanix.videomeeting.conference.utils.NoDoubleClickUtil;
import com.gartanix.videomeeting.conference.utils.ScreenCaptureService;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.conference.utils.Toaster;
import com.gartanix.videomeeting.conference.utils.UvcUtils;
import com.gartanix.videomeeting.databinding.FragmentMeetingMenuBinding;
import com.gartanix.videomeeting.debug.MLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Call;
import org.linphone.core.Core;

public class MeetingMenuFragment extends BaseViewBindingFragment<FragmentMeetingMenuBinding, EmptyPresenter> {
    /**
     * Start delay passed to the capture service for an H323 aux share; any other share gets zero.
     */
    private static final int AUX_CAPTURE_START_DELAY_MS = 500;
    /**
     * These statics are shared by every instance and outlive the fragment. isSpeak tracks the
     * speaker route that toggleSpeaker flips. openCamera flips only when a camera toggle really
     * succeeds.
     */
    public static boolean isSpeak = true;
    public static boolean isDrop = false;
    public static boolean openCamera = true;

    /**
     * Timer and task behind the 20 ms audio-level refresh. Both are nulled on stop, so
     * startTimerAudioLevel can build fresh ones.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * Posted 3 s after a hang-up so the "end" event still goes out if the call teardown alone does
     * not close the meeting. onDestroyView removes it.
     */
    Runnable runnable = () -> EventBus.getDefault().post(new VideoMeetingCall("end", "", "",""));
    /**
     * Created during construction, so it is tied to the looper of the thread that builds the
     * fragment, which is the main thread in normal use.
     */
    Handler handler = new Handler();

    private ArrayObjectAdapter adapter;
    private MenuItemPresenter menuItemPresenter;
    MenuItem cameraMenuItem;
    MenuItem micMenuItem;
    CallRecord callRecord;
    protected String callType;
    /**
     * 0 means aux content and 1 means share. It is set by sendAux just before the capture request
     * and read back in the permission result.
     */
    protected int screenType = 0;
    /**
     * Blocks SEND_AUX and SEND_SHARE while set. It starts from the arguments, is set by
     * "recv_aux", and is cleared by "pause_aux" and "release_aux".
     */
    private boolean isScreenCasting;
    /**
     * Checked inside the UI-thread runnable, so level updates already queued when the timer stops
     * are dropped.
     */
    private boolean isStop;
    private ActivityResultLauncher<Intent> screenCaptureLauncher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent when the fragment is built directly. The fields then keep their
        // defaults: null callType, null callRecord, not casting.
        if (getArguments() != null) {
            callType = getArguments().getString("callType");
            callRecord = (CallRecord) getArguments().getSerializable("callRecord");
            isScreenCasting = getArguments().getBoolean("isScreenCasting", false);
        }

        // Registered in onCreate because registering an activity-result launcher after the
        // fragment has started throws.
        screenCaptureLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Log.i(TAG, "event=screen_capture_permission_result type=" + screenType
                            + " result=" + result.getResultCode()
                            + " has_data=" + (result.getData() != null));
                    // Capture only starts when the user approved the projection and the system
                    // returned the projection Intent. That Intent is forwarded unchanged to
                    // ScreenCaptureService with the result code.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Intent mediaProjectionData = result.getData();
                        Intent serviceIntent = new Intent(requireContext(), ScreenCaptureService.class);
                        serviceIntent.setAction("start_capture");
                        serviceIntent.putExtra("result_code", result.getResultCode());
                        serviceIntent.putExtra("data", mediaProjectionData);
                        serviceIntent.putExtra("screen_type", screenType);
                        // An aux share (type 0) first asks the far end for the aux channel, then
                        // raises the UVC aux flag. For H323 the service is given a 500 ms start
                        // delay; a plain share (type 1) starts at once.
                        if (screenType == 0) {
                            requestAuxMediaStart();
                            UvcUtils.OPEN_AUX = true;
                            int startDelayMs = "H323".equals(callType) ? AUX_CAPTURE_START_DELAY_MS : 0;
                            serviceIntent.putExtra("start_delay_ms", startDelayMs);
                        } else {
                            serviceIntent.putExtra("start_delay_ms", 0);
                        }
                        // A foreground-service start is needed here because the media projection
                        // runs from a service.
                        ContextCompat.startForegroundService(requireContext(), serviceIntent);
                    } else {
                        Toast.makeText(requireContext(), "用户取消录屏授权", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * H323 sends the aux request through the core. Every other call type asks for the floor over
     * BFCP.
     */
    private void requestAuxMediaStart() {
        if ("H323".equals(callType)) {
            LinphoneApplication.coreContext.getCore().h323cSendAux();
        } else {
            BFCPService.instance().sendFloorRequest(4);
        }
    }


    /**
     * Shows the system screen-capture consent dialog. The answer arrives in the launcher callback
     * registered in onCreate.
     */
    private void requestScreenCapture() {
        Log.i(TAG, "event=screen_capture_permission_request type=" + screenType);
        MediaProjectionManager mgr = (MediaProjectionManager) requireContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = mgr.createScreenCaptureIntent();
        screenCaptureLauncher.launch(intent);
    }



    /**
     * Only stores callType. callRecord stays null, so onViewCreated leaves the name view unset.
     */
    public static MeetingMenuFragment newInstance(String callType) {
        MeetingMenuFragment fragment = new MeetingMenuFragment();
        Bundle args = new Bundle();
        args.putString("callType", callType);
        fragment.setArguments(args);
        return fragment;
    }

    public static MeetingMenuFragment newInstance(String callType, CallRecord callRecord, boolean isScreenCasting) {
        MeetingMenuFragment fragment = new MeetingMenuFragment();
        Bundle args = new Bundle();
        args.putString("callType", callType);
        args.putSerializable("callRecord", callRecord);
        args.putBoolean("isScreenCasting", isScreenCasting);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ignored entirely when MeetingFragment says the camera cannot be opened. Without camera
     * permission it only asks for it, with request code 0; the grant in onRequestPermissionsResult
     * then calls this method again.
     */
    private void camera(MenuItem menuItem) {
        if (MeetingFragment.isCanOpenCamera) {
            if (!PermissionHelper.Companion.get().hasCameraPermission()) {
                List<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.CAMERA);
                String[] permissionsArray = new String[permissions.size()];
                permissions.toArray(permissionsArray);
                requestPermissions(permissionsArray, 0);
            } else {
                long curTime = System.currentTimeMillis();
                // Silently ignores taps within 4 s of a known meeting start. For example, start at
                // 10000 and a tap at 13500 gives 3500 < 4000, so it returns. A start time of 0
                // means unknown and skips this check.
                if(DataCenter.getMeetingStartTime() != 0 && (curTime - DataCenter.getMeetingStartTime() < 4000)){
                    return;
                }
                // Throttle shared through a static in MeetingFragment. A tap 1500 ms after the
                // last accepted one shows "too often" and does not update the timestamp.
                if (curTime - MeetingFragment.clickCameraTime < 2000) {
                    toast(R.string.operation_too_often);
                    return;
                }
                MeetingFragment.clickCameraTime = curTime;
                if (changeCameraState(menuItem)) {
                    openCamera = !openCamera;
                }

            }
        }
    }

    /**
     * Compares by identity, which is enough because the items are enum constants.
     */
    private boolean containsMenuItem(MenuItem item) {
        for (int i = 0; i < adapter.size(); i++) {
            Object curItem = adapter.get(i);
            if (curItem == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes only the changed row, and only when the label and state really changed. A rejected
     * camera open leaves the row as is.
     */
    private boolean changeCameraState(MenuItem camera) {
        if (!changeUI(camera)) {
            return false;
        }
        if (adapter != null) {
            adapter.notifyArrayItemRangeChanged(adapter.indexOf(camera), 1);
        }
        return true;
    }

    /**
     * The label works as the state flag: "close camera" on the item means the camera is on now, so
     * a tap turns it off. Turning off always succeeds. Turning on fails, with nothing changed, if
     * the UVC preview will not start.
     */
    private boolean changeUI(MenuItem camera) {
        // The label and icon are stored on the enum constant itself, so they carry over to any
        // later menu instance in the same process.
        if (camera.getNameRes() == R.string.close_camera) {
            //关闭摄像头
            camera.setNameRes(R.string.open_camera);
            camera.setImgRes(R.drawable.ic_cam_off_selector);
            EventBus.getDefault().post(new VideoMeetingCall("close_camera","", "SIP",""));
            MLog.e(TAG, "normal CameraStaticImage: "+"Static picture=");
            UvcUtils.stopPreview(CameraStatus.START);
        } else {
            if (!UvcUtils.startCameraPreview()) {
                MLog.w(TAG, "event=camera_menu_open_rejected");
                return false;
            }
            EventBus.getDefault().post(new VideoMeetingCall("open_camera","", "SIP",""));
            camera.setNameRes(R.string.close_camera);
            camera.setImgRes(R.drawable.ic_cam_on_selector);
        }
        return true;
    }


    /**
     * Normal user path, so a granted permission leads to a plain toggle rather than a forced
     * unmute.
     */
    private void changeMicState() {
        toggleMuteMicrophone(false);
    }

    /**
     * Prefers the current call. With no current call it applies the mute to every non-null call in
     * the core.
     */
    private void setSipSpeakerMuted(boolean muted) {
        Core core = LinphoneApplication.coreContext.getCore();
        Call call = core.getCurrentCall();
        if (call != null) {
            call.setSpeakerMuted(muted);
            return;
        }

        for (Call candidate : core.getCalls()) {
            if (candidate != null) {
                candidate.setSpeakerMuted(muted);
            }
        }
    }

    /**
     * Flips the label first, then the audio route through toggleSpeaker, then redraws that one
     * row. Label and route are flipped independently and only stay in step while both start in
     * agreement.
     */
    private void changeMuteState(MenuItem muteItem) {
        if (muteItem.getNameRes() == R.string.mute){
            muteItem.setNameRes(R.string.mute_cancel);
            muteItem.setImgRes(R.drawable.ic_sound_off_selector);
        }else {
            muteItem.setNameRes(R.string.mute);
            muteItem.setImgRes(R.drawable.ic_sound_on_selector);
        }

        toggleSpeaker();

        if (adapter != null) {
            adapter.notifyArrayItemRangeChanged(adapter.indexOf(muteItem), 1);
        }
    }

    /**
     * isSpeak true means the speaker is live, so a tap moves to the earpiece (H323 speaker off or
     * SIP speaker muted), and the reverse.
     */
    private void toggleSpeaker() {
        if (isSpeak) {
            forceEarpieceAudioRoute();
        } else {
            forceSpeakerAudioRoute();
        }
        isSpeak = !isSpeak;
    }

    private void forceSpeakerAudioRoute() {
        MLog.i(TAG, "[Call Controls] Headset found, route audio to it instead of Speaker");
        if ("H323".equals(callType)) {
            LinphoneApplication.coreContext.getCore().h323cEnableSpeaker(1);
        } else {
            setSipSpeakerMuted(false);
        }
    }

    private void forceEarpieceAudioRoute() {
        MLog.i(TAG, "[Call Controls] Headset found, route audio to it instead of earpiece");

        if ("H323".equals(callType)) {
            LinphoneApplication.coreContext.getCore().h323cEnableSpeaker(0);
        } else {
            setSipSpeakerMuted(true);
        }
    }

    /**
     * Returns early when NoDoubleClickUtil reports a repeated tap. Otherwise it marks the drop and
     * ends the call by the first path that applies: H323 hang-up, then the current SIP call, then
     * a joined conference, then all calls.
     */
    private void drop() {
        if (NoDoubleClickUtil.isFastDoubleClick(3,3000)) return;
        isDrop = true;
        Core core = LinphoneApplication.coreContext.getCore();
        MLog.i(TAG, "[Call Controls] callType"+callType);
        if ("H323".equals(callType)) {
            MLog.i(TAG, "[Call Controls] h323cHangCall");
            core.h323cHangCall();
        } else if (core.getCurrentCall() != null) {
            core.getCurrentCall().terminate();
        } else if (core.getConference() != null && core.getConference().isIn()) {
            core.terminateConference();
        } else {
            core.terminateAllCalls();
        }

        // The "end" event fires 3 s later whichever teardown path ran.
        handler.postDelayed(runnable,3000);

    }


    /**
     * Without record permission it only asks for it, with request code 0, and changes nothing.
     * Once permission is granted, onRequestPermissionsResult calls back in with isFromPermission
     * true.
     */
    private void toggleMuteMicrophone(boolean isFromPermission) {
        MLog.e(TAG, "PermissionHelper="+!PermissionHelper.Companion.get().hasRecordAudioPermission());
        if (!PermissionHelper.Companion.get().hasRecordAudioPermission()) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.RECORD_AUDIO);
            String[] permissionsArray = new String[permissions.size()];
            permissions.toArray(permissionsArray);
            requestPermissions(permissionsArray, 0);
            return;
        }
        // The mic label doubles as state, as with the camera. isOpenMic gates the level meter, so
        // it freezes while muted.
        if (micMenuItem.getNameRes() == R.string.close_mic){
            isOpenMic = false;
            EventBus.getDefault().post(new VideoMeetingCall("close_mic","", "SIP", ""));
            micMenuItem.setNameRes(R.string.close_mic_cancel);
            micMenuItem.setImgRes(R.drawable.ic_mic_off_selector);
        }else {
            isOpenMic = true;
            EventBus.getDefault().post(new VideoMeetingCall("open_mic","", "SIP", ""));
            micMenuItem.setNameRes(R.string.close_mic);
            micMenuItem.setImgRes(R.drawable.ic_mic_on_selector);
        }
        if (adapter != null) {
            adapter.notifyArrayItemRangeChanged(adapter.indexOf(micMenuItem), 1);
        }

        Core core =  LinphoneApplication.coreContext.getCore();
        if ("H323".equals(callType)) {

            // From a permission grant the H323 mic is forced on. Otherwise the shared micState is
            // inverted and pushed to the core.
            MeetingFragment.micState = isFromPermission || !MeetingFragment.micState;
            core.h323cEnableMic(MeetingFragment.micState);
        }else {
            Call call = core.getCurrentCall();
            // In a conference the conference-level mute is toggled. For a plain call the call mute
            // is toggled, or forced off after a permission grant. With no current call only the
            // label changes.
            if (call != null && call.getConference() != null) {
                MLog.e(TAG, "Conference MicrophoneMuted=" + call.getConference().getMicrophoneMuted());
                call.getConference().setMicrophoneMuted(!call.getConference().getMicrophoneMuted());
            } else if (call != null) {
                MLog.e(TAG, "MicrophoneMuted=" + call.getMicrophoneMuted());
                if (isFromPermission) {
                    //权限回调时，强制设置为解除静音
                    call.setMicrophoneMuted(false);
                } else {
                    call.setMicrophoneMuted(!call.getMicrophoneMuted());
                }
            }
        }


    }

    /**
     * Takes elapsed seconds. For 3725: 3725/60 = 62, minutes 62%60 = 2, hours 62/60 = 1, seconds
     * 3725%60 = 5, giving "01:02:05". Zero or negative input gives all zeros.
     */
    private String getTime(long time) {
        if (time > 0) {
            long totalSeconds = time / 60;
            long minutes = totalSeconds % 60;
            long hours = totalSeconds / 60;
            long seconds = time % 60;
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return "00:00:00";
        }
    }

    /**
     * Throttled to one request per 2 s through a static in MeetingFragment. Any item other than
     * SEND_AUX or SEND_SHARE leaves screenType at its previous value.
     */
    private void sendAux(MenuItem menuItem) {
        long curTime = System.currentTimeMillis();
        if (curTime - MeetingFragment.clickSendAuxTime < 2000) {
            toast(R.string.operation_too_often);
            return;
        }
        MeetingFragment.clickSendAuxTime = curTime;
        if (menuItem == MenuItem.SEND_AUX) {
            screenType = 0;
        } else if (menuItem == MenuItem.SEND_SHARE) {
            screenType = 1;
        }
        //请求录屏授权
        requestScreenCapture();
    }

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentMeetingMenuBinding getViewBinding(LayoutInflater inflater) {
        return FragmentMeetingMenuBinding.inflate(inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressedSupport() {
        if (getParentFragment() instanceof BaseFragment) {
            ((BaseFragment) getParentFragment()).pop();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimerAudioLevel();
        handler.removeCallbacks(runnable);
        MLog.e(TAG, "onDestroyView");

        EventBus.getDefault().unregister(this);

        menuItemPresenter = null;
    }

    @Override
    protected boolean onKeyDown(KeyEvent event) {
        // Remote and keypad shortcuts for the menu actions. Each handled key returns true so it is
        // not passed on.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENDCALL:
                drop();
                return true;
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_POUND:
                // With second dial enabled, a digit, star or pound key opens the dial pad.
                // Otherwise the same keys hang up.
                if (DataCenter.isEnSecondDial()) {
                    start(SecondDialFragment.newInstance(callType));
                    return true;
                }
                drop();
                return true;
            case KeyEvent.KEYCODE_CAMERA:
                // CLOSE_CAMERA is the same enum instance stored in cameraMenuItem, so this toggles
                // the visible row.
                camera(MenuItem.CLOSE_CAMERA);
                return true;
            case KeyEvent.KEYCODE_MUTE:
                changeMicState();
                return true;
            case KeyEvent.KEYCODE_CAPTIONS:
                sendAux(MenuItem.SEND_AUX);
                return true;
            case KeyEvent.KEYCODE_WINDOW:
                start(new ChangeLayoutFragment(callType,isScreenCasting));
                return true;
            case KeyEvent.KEYCODE_INFO:
                start(new MeetingInfoFragment(callType));
                return true;
        }
        return super.onKeyDown(event);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Gives the list focus each time the fragment becomes visible, so D-pad navigation starts
        // on the menu.
        viewBinding.menuList.requestFocus();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EventBus.getDefault().register(this);


        // Read again without a null check, so this path requires the arguments to be present.
        callType = getArguments().getString("callType");

        if (callRecord != null) {
            viewBinding.name.setText(callRecord.getRemoteNumber());
        }
        countTime();
        viewBinding.getRoot().setOnClickListener(v -> onBackPressedSupport());
        initMenuPresenter();
        adapter = new ArrayObjectAdapter(new MenuItemPresenterSelector(menuItemPresenter, new MenuItemLinePresenter()));
        // Starts from every enum constant in declaration order. Entries are then removed according
        // to the second-dial setting and the aux switch stored in preferences (default 1).
        ArrayList<MenuItem> list = new ArrayList<>(Arrays.asList(MenuItem.values().clone()));

        if (!DataCenter.isEnSecondDial()) {
            list.remove(MenuItem.SECOND_DAIL);
        }

        if (callType.equals("H323")){

        }

        int auxSwitch = SharedPreUtils.getInstance().getInt("aux_switch", 1);
        // The H.239 capability in the core is switched in step with whether SEND_AUX is offered.
        if (auxSwitch == AuxSwitch.CLOSE.getValue()) {
            list.remove(MenuItem.SEND_AUX);
            Log.d(TAG, "remove SEND_AUX");
            Core core = LinphoneApplication.coreContext.getCore();
            core.h323cEnableH239(false);
        } else {
            Core core = LinphoneApplication.coreContext.getCore();
            core.h323cEnableH239(true);
        }
        adapter.addAll(0, list);

        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(adapter);
        viewBinding.menuList.setAdapter(bridgeAdapter);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(bridgeAdapter,
                FocusHighlight.ZOOM_FACTOR_SMALL, false);


        // CLOSE_CAMERA and CLOSE_MIC are never removed above, so both fields are set after this
        // loop.
        for (MenuItem item : list) {
            if(item == MenuItem.CLOSE_CAMERA){
                cameraMenuItem = item;
            }
            if(item == MenuItem.CLOSE_MIC){
                micMenuItem = item;
            }
        }

        MLog.e(TAG,"MeetingFragment.isCanOpenCamera="+MeetingFragment.isCanOpenCamera);
        // Only the "off" look is applied here. When the camera and mic are on, each constant keeps
        // whatever label it already had.
        if(!MeetingFragment.isCanOpenCamera || !MeetingFragment.cameraState){
            cameraMenuItem.setNameRes(R.string.open_camera);
            cameraMenuItem.setImgRes(R.drawable.ic_cam_off_selector);
        }
        if (!MeetingFragment.micState) {
            micMenuItem.setNameRes(R.string.close_mic_cancel);
            micMenuItem.setImgRes(R.drawable.ic_mic_off_selector);
        }
        startTimerAudioLevel();
    }

    /**
     * The interval emits 0, 1, 2 and so on each second, starting at once. Each tick is added to
     * MeetingFragment.startTime, used as seconds already elapsed, so a base of 60 shows 00:01:00
     * right away. The subscription goes to the presenter for disposal.
     */
    private void countTime() {
        long lastTime = MeetingFragment.startTime;
        presenter.addDispose(Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {

                        viewBinding.time.setText(getString(R.string.meeting_time_format, getTime(aLong + lastTime)));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        MLog.e(TAG, "interval error", throwable);
                    }
                })
        );
    }

    private long lastClick = 0;
    private int clickNum = 0;

    /**
     * One listener serves every row. It switches on the MenuItem stored in the clicked view's tag.
     */
    private void initMenuPresenter() {
        menuItemPresenter = new MenuItemPresenter(v -> {
            Object object = v.getTag();
            if (object instanceof MenuItem) {
                if (object == MenuItem.DROP) {
                    drop();
                } else if (object == MenuItem.INFO) {
                    // The info page opens on the fourth tap once three taps have come within 1 s
                    // of each other. Taps at 0, 0.5 and 0.9 s bring clickNum to 3, and the next
                    // tap opens it and resets the count. A gap over 1 s before reaching 3 restarts
                    // the count at 1.
                    if (clickNum >= 3) {
                        clickNum = 0;
                        start(new MeetingInfoFragment(callType));
                    } else if ((System.currentTimeMillis() - lastClick) > 1000) {
                        clickNum = 1;
                    } else {
                        clickNum ++;
                    }
                    MLog.e(TAG,"clickNum="+clickNum);
                    lastClick = System.currentTimeMillis();
                } else if (object == MenuItem.SEND_AUX) {
                    // Sharing is refused with a toast while the far end's aux stream is active.
                    if (isScreenCasting) {
                        Toaster.showToast(_mActivity, R.string.aux_casting);
                        return;
                    }
                    sendAux((MenuItem) object);
                } else if (object == MenuItem.CHANGE_LAYOUT) {

                    start(new ChangeLayoutFragment(callType,isScreenCasting));

                } else if (object == MenuItem.CLOSE_MIC) {
                    changeMicState();

                } else if (object == MenuItem.CLOSE_SPEAKER) {
                    changeMuteState((MenuItem) object);
                } else if (object == MenuItem.CLOSE_CAMERA) {
                    camera((MenuItem) object);
                } else if (object == MenuItem.SECOND_DAIL) {
                    start(SecondDialFragment.newInstance(callType));
                } else if (object == MenuItem.SEND_SHARE) {
                    if (isScreenCasting) {
                        Toaster.showToast(_mActivity, R.string.aux_casting);
                        return;
                    }
                    sendAux((MenuItem) object);
                }
            }
        });
    }


    /**
     * Delivered on the main thread, so adapter and view changes here are safe to make directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callState(VideoMeetingCall videoMeetingCall) {
        Log.e("TimTest", "callState " + videoMeetingCall);
        MLog.e(TAG,"[Context] videoMeetingCall"+videoMeetingCall.getCallState());
        // After a stream change the camera label follows whether the current or ringing call
        // actually has video enabled, not the last tap.
        if (videoMeetingCall.getCallState().equals("change_stream")) {
            //判断当前是否开启了摄像头
            Call call = getCurrentCall();
            MLog.e(TAG,"[Context] currentCall="+call);
            if (call != null && call.getCurrentParams() != null && call.getCurrentParams().isVideoEnabled()) {
                cameraMenuItem.setNameRes(R.string.close_camera);
                cameraMenuItem.setImgRes(R.drawable.ic_cam_on_selector);
            } else {
                cameraMenuItem.setNameRes(R.string.open_camera);
                cameraMenuItem.setImgRes(R.drawable.ic_cam_off_selector);
            }
            if (adapter != null) {
                adapter.notifyArrayItemRangeChanged(adapter.indexOf(cameraMenuItem), 1);
            }
        } else if (videoMeetingCall.getCallState().equals("recv_aux")) {
            Log.d(TAG, "remove SEND_AUX 2");
            isScreenCasting = true;
        } else if (videoMeetingCall.getCallState().equals("pause_aux")) {
            // Removing and re-adding puts CHANGE_LAYOUT back at position 2. The re-insert also
            // makes the adapter redraw that row.
            this.adapter.remove(MenuItem.CHANGE_LAYOUT);
            this.adapter.add(2, MenuItem.CHANGE_LAYOUT);
            isScreenCasting = false;
        }else if(videoMeetingCall.getCallState().equals("release_aux")){
            this.adapter.remove(MenuItem.CHANGE_LAYOUT);
            if (!containsMenuItem(MenuItem.CHANGE_LAYOUT)){
                this.adapter.add(2, MenuItem.CHANGE_LAYOUT);

            }
            isScreenCasting = false;
        }
    }


    /**
     * Reads the raw level for the call type and converts it to decibels. Values below 1 become 0
     * to avoid log10 of zero. That is mapped onto the drawable level as dB*90 + 1000: a raw 100
     * gives 40 dB and level 4600, and 0 gives 1000.
     */
    private void audioLevel() {
        int val;
        if (callType.equals("H323")) {
            val = LinphoneApplication.coreContext.getCore().h323cGetAudioLevel();
        }else {
            val = LinphoneApplication.coreContext.getCore().sipGetAudioLevel();
        }
        double volume = val < 1 ? 0 : 20 * Math.log10(val);
        if (menuItemPresenter != null && menuItemPresenter.getMicImageView() != null) {
            menuItemPresenter.getMicImageView().getDrawable().setLevel((int) (volume * 9000 / 100) + 1000);
        }
    }

    private void stopTimerAudioLevel() {
        isStop = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Calling this twice keeps the existing timer and task, so only one schedule runs at a time.
     * The task runs every 20 ms after a 20 ms delay and hops to the UI thread, because the Timer
     * thread cannot touch views.
     */
    private void startTimerAudioLevel() {
        isStop = false;
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isOpenMic && !isStop) {
                                audioLevel();
                            }
                        }
                    });
                }
            };
            timer.schedule(timerTask, 20, 20);
        }
    }

    boolean isOpenMic = true;

    /**
     * Falls back to the first call still ringing in (incoming received or early media) when the
     * core has no current call. Otherwise it returns null.
     */
    private static Call getCurrentCall() {
        Call call = LinphoneApplication.coreContext.getCore().getCurrentCall();
        if (call == null) {
            for (Call c : LinphoneApplication.coreContext.getCore().getCalls()) {
                if (c.getState() == Call.State.IncomingReceived || c.getState() == Call.State.IncomingEarlyMedia) {
                    return c;
                }
            }
        }
        return call;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MLog.i(TAG, " CAMERA permission has been requestCode=" + requestCode + ",permissions=" + permissions + ",grantResults=" + grantResults);
        // Request code 0 is shared by the camera and mic requests, so each entry is told apart by
        // its permission name. A grant result of 0 is PERMISSION_GRANTED.
        if (requestCode == 0) {
            for (int i = 0; i < permissions.length; i++) {
                MLog.i(TAG, " permissions=" + permissions[i] + ",grantResults=" + grantResults[i]);
                if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                    if (grantResults[i] == 0) {
                        toggleMuteMicrophone(true);
                        // micState ends true, matching the unmute that the toggle applies on a
                        // permission result.
                        MeetingFragment.micState = true;
                    } else {//拒绝
                        MeetingFragment.micState = false;
                    }
                }
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    if (grantResults[i] == 0) {
                        // A camera grant retries the toggle. It still passes the start-time and 2
                        // s click guards in camera(), so it may not switch.
                        camera(cameraMenuItem);
                        MeetingFragment.cameraState = true;
                    } else {
                        MeetingFragment.cameraState = false;
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
