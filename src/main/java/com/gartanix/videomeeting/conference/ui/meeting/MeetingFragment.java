/*
 * Runs the in-call screen of a video meeting. It reacts to call-state events, arranges the local
 * camera, remote video and auxiliary (shared content) views in a set of fixed layouts, and feeds
 * incoming encoded frames to decoders that draw on TextureView surfaces. onViewCreated sets up
 * EventBus, permissions, surface listeners, timers and a registration refresh thread, and
 * onDestroyView undoes them and resets shared static menu and camera state. Camera preview start
 * is gated by several flags and retried with growing delays when it fails. When a call ends or
 * fails, the fragment saves the call record and pops after a short delay, first asking a relay
 * server to drop an address mapping when relay is enabled.
 */
package com.gartanix.videomeeting.conference.ui.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.eventeneity.VideoMeetingCall;
import com.gartanix.core.utils.BFCPService;
import com.gartanix.core.utils.PermissionHelper;
import com.gartanix.core.views.RoundCornersTextureView;
import com.gartanix.dao.AppDbHelper;
import com.gartanix.dao.CallRecord;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.api.LiveBus;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseFragment;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.bean.CameraStatus;
import com.gartanix.videomeeting.conference.bean.ChangeMeetingUi;
import com.gartanix.videomeeting.conference.bean.DeviceState;
import com.gartanix.videomeeting.conference.bean.LicenseExpired;
import com.gartanix.videomeeting.conference.bean.enums.LayoutItem;
import com.gartanix.videomeeting.conference.bean.enums.MenuItem;
import com.gartanix.videomeeting.conference.media.MzUVCDecoder;
import com.gartanix.videomeeting.conference.rxbus.RxBus;
import com.gartanix.videomeeting.conference.service.ConferenceService;
import com.gartanix.videomeeting.conference.service.ScreenMediaService;
import com.gartanix.videomeeting.conference.ui.dialog.NormalDialog;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.meeting.menu.DropFragment;
import com.gartanix.videomeeting.conference.ui.meeting.menu.MeetingMenuFragment;
import com.gartanix.videomeeting.conference.ui.meeting.menu.MeetingMenuRootFragment;
import com.gartanix.videomeeting.conference.utils.AppPacerHub;
import com.gartanix.videomeeting.conference.utils.CallUiStateGuard;
import com.gartanix.videomeeting.conference.utils.LogcatHelper;
import com.gartanix.videomeeting.conference.utils.MappingSetupHelper;
import com.gartanix.videomeeting.conference.utils.ScreenCaptureService;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.conference.utils.UvcUtils;
import com.gartanix.videomeeting.databinding.FragmentMeetingBinding;
import com.gartanix.videomeeting.debug.MLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.ISupportFragment;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;
import org.linphone.mediastream.AuxiliaryFilter;
import org.linphone.mediastream.UVCCamera;

/**
 * viewBinding and presenter come from the base class. In this class the presenter is used only to
 * hold Rx subscriptions through addDispose and removeDispose.
 */
public class MeetingFragment extends BaseViewBindingFragment<FragmentMeetingBinding, EmptyPresenter> {
    /**
     * While aux video is being received, checkAuxRenderHealth treats this many milliseconds
     * without a rendered aux frame as a stall and asks the aux decoder to restart on the next SPS.
     */
    private static final long AUX_RENDER_STALL_TIMEOUT_MS = 3000L;
    /**
     * Minimum gap between two stall restart requests. A request at 5000 ms blocks further requests
     * until 15000 ms, unless a rendered frame clears the last request time first.
     */
    private static final long AUX_RENDER_RESTART_REQUEST_COOLDOWN_MS = 10_000L;
    /**
     * Any single decoder OnFrame call that takes longer than this is logged with frame details.
     * Nothing else is done about it.
     */
    private static final long DECODER_PUSH_COST_WARN_MS = 20L;
    /**
     * Cap on scheduled preview retries. Delays grow by 500 ms each time, so the retries wait 500,
     * 1000, 1500 and 2000 ms. The counter resets on a confirmed preview, a USB camera change or a
     * camera permission grant.
     */
    private static final int CAMERA_PREVIEW_MAX_RETRIES = 4;
    /**
     * Static and shared across instances. Set true when camera permission is held or preview is
     * confirmed, and false on denial or preview failure.
     */
    public static boolean cameraState = false;
    /**
     * Mirrors the RECORD_AUDIO grant: true when checkPermissions finds it held or the request
     * result grants it.
     */
    public static boolean micState = false;
    /**
     * Read from the fragment arguments. Its duration is set and it is written to the database
     * once, when the call ends or errors.
     */
    CallRecord callRecord;
    /**
     * Compared with "H323" to choose the H.323 audio-level and aux-release calls. Every other
     * value takes the SIP/BFCP path.
     */
    private String callType;
    Timer timer;
    TimerTask timerTask;
    /**
     * Static one-shot flag read by pushBuffer. When set, the next frame clears it and skips that
     * frame's SPS and restart checks.
     */
    static boolean RESET_REMOTE_SURFACE = false;
    /**
     * True from the moment UvcUtils is asked to start preview until a DeviceState result arrives
     * or the request is refused. It blocks duplicate start requests in between.
     */
    private boolean isCameraPreviewStarting = false;
    private boolean isCameraPreviewStarted = false;
    /**
     * Tracks whether secVideo currently has a SurfaceTexture. Preview cannot start until the
     * surface has been handed to UvcUtils.
     */
    private boolean isCameraPreviewSurfaceReady = false;
    /**
     * Makes UvcUtils.funStart run at most once per view lifetime. Reset in onDestroyView.
     */
    private boolean usbCameraInitializationRequested = false;
    /**
     * Number of retries scheduled since the last reset. Compared against
     * CAMERA_PREVIEW_MAX_RETRIES.
     */
    private int cameraPreviewRetryCount = 0;

    /**
     * Packs the call type and record into the arguments bundle under the keys that onViewCreated
     * reads back.
     */
    public static MeetingFragment newInstance(String callType, CallRecord callRecord) {
        MeetingFragment meetingFragment = new MeetingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("callType", callType);
        bundle.putSerializable("callRecord", callRecord);
        meetingFragment.setArguments(bundle);
        return meetingFragment;
    }

    /**
     * Static counter of whole seconds since the view was created. The one-second interval in
     * onViewCreated overwrites it with the tick index, so after 90 s it holds 90. It is stored as
     * the call duration when the call ends.
     */
    public static long startTime = 0;

    /**
     * Subscription made by registerEvent after screen-capture consent. It is handed back to the
     * presenter when the first event 15 or an error arrives.
     */
    private Disposable sendAux;
    /**
     * Static flag reset to true in onDestroyView.
     */
    public static boolean isCanOpenCamera = true;

    /**
     * Local camera view created by bindRender and inserted into localContainer. Null means nothing
     * is bound.
     */
    private TextureView cameraView;

    /**
     * Layout templates captured once in onSupportVisible from placeholder views. onLayoutChange
     * always builds new params from these with the copy constructor before changing margins or
     * constraints, so the templates keep their values across layout changes.
     */
    private ConstraintLayout.LayoutParams picOutPicTopParams;
    private ConstraintLayout.LayoutParams picOutPicBottomParams;
    private ConstraintLayout.LayoutParams picOutPicBigParams;
    private ConstraintLayout.LayoutParams fullScreenParams;
    private ConstraintLayout.LayoutParams halfLeftParams;
    private ConstraintLayout.LayoutParams halfRightParams;
    /**
     * onLayoutChange returns early when asked for this value. Callers set it to -1 to force the
     * next layout to be applied again.
     */
    private int currentLayoutMode = LayoutItem.LAYOUT_5.getId(); // 初始化首页布局样式(双摄)
    /**
     * Set by prepareRemoteRendering and cleared on the first remote texture update, so the
     * first-frame log line is written once per arming.
     */
    private boolean waitingForRemoteFirstFrame = true;
    /**
     * Volatile because the aux TextureView callback writes it and checkAuxRenderHealth reads it
     * from the aux frame-push path. A value of 0 disables stall detection.
     */
    private volatile long lastAuxRenderedFrameMs = 0L;
    /**
     * Time of the last restart request sent to the aux decoder. Zero means no request is pending
     * within the cooldown.
     */
    private volatile long lastAuxRestartRequestMs = 0L;
    /**
     * True between recv_aux and the pause, release or send-end of aux. It gates stall checks and
     * the incoming-aux layout, and is passed to the menu.
     */
    private volatile boolean isScreenCasting;

    /**
     * Main-stream decoder, created lazily by pushBuffer. onDestroyView releases it while holding
     * the same monitor that the synchronized push methods use.
     */
    MzUVCDecoder uvcdec = null;
    /**
     * Cleared while remote aux is being received and set again on release_aux.
     */
    private boolean canSendAux = true;


    /**
     * Makes the end and error handling in callState run only once. It also stops onStop from
     * marking the fragment for recovery after the call has ended.
     */
    private boolean isEnd = false;
    /**
     * While true, the SIP meter shows level 0 for the local mic. The H.323 meter is simply not
     * updated.
     */
    private boolean isCloseMicLocal = false;
    private boolean isStop = false; // 是否在 onStop 里被关闭了

    /**
     * Pending preview retry posted on the root view. Non-null means a retry is already scheduled,
     * which blocks scheduling another.
     */
    private Runnable delayOpenCamera;
    /**
     * Periodic key-frame request timer, managed only by startTimerReqKey and stopTimerReqKeyTimer.
     */
    Timer reqKeyTimer;
    TimerTask reqKeyTimerTask;

    /**
     * Surface over remoteVideo's SurfaceTexture that the main decoder renders into. It is cleared
     * under the lock in onDestroyView so later frames are dropped.
     */
    Surface remoteSurface = null;
    /**
     * Surface over auxVideo's SurfaceTexture, used as the aux decoder's output.
     */
    Surface auxSurface;

    /**
     * Drives the audio level meters every 20 ms. Together with audioTimerTask it is created by
     * startTimerAudioLevel and cancelled by stopTimerAudioLevel.
     */
    Timer audioTimer;
    TimerTask audioTimerTask;
    /**
     * Background loop that refreshes SIP registration. It is interrupted in onDestroyView.
     */
    private Thread registerRefreshThread;


    /**
     * At most one authorization dialog exists at a time. Non-null means one is showing.
     */
    private NormalDialog authorizeTips;

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentMeetingBinding getViewBinding(@NonNull LayoutInflater inflater) {
        return FragmentMeetingBinding.inflate(inflater);
    }


    /**
     * Request code 1000 is the screen-capture consent. The granted result and data are passed to
     * ScreenCaptureService, which is started as a foreground service from API 26 onward.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // Subscribes to RxBus event 15 before the capture service is started with the
                // granted result code and data intent.
                registerEvent();
                Intent intent = new Intent(requireContext(), ScreenCaptureService.class);
                intent.setAction("start_capture");
                intent.putExtra("result_code", resultCode);
                intent.putExtra("data", data);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    requireContext().startForegroundService(intent);
                } else {
                    requireContext().startService(intent);
                }
            } else {
                // A refused consent only shows a toast. No service is started and no subscription
                // is made.
                toast(R.string.not_allow_record_screen);
            }
        }
    }

    // 屏幕录制授权后注册辅流事件
    private void registerEvent() {
        // The subscription lives until the first event 15 or an error, then is passed to
        // presenter.removeDispose. The presenter null checks cover a callback arriving after the
        // presenter is gone. The initial addDispose happens after subscribe returns, so sendAux is
        // assigned before either callback can run on the main thread.
        sendAux = RxBus.getInstance()
                .register(15)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (presenter == null) return;
                    presenter.removeDispose(sendAux);
                }, error -> {
                    MLog.e(TAG, "registerEvent error", error);
                    if (presenter == null) return;
                    presenter.removeDispose(sendAux);
                });
        presenter.addDispose(sendAux);
    }

    /**
     * Raises the local preview container above its siblings so the picture-in-picture view draws
     * over the full-screen one.
     */
    private void setSecView() {
        viewBinding.localContainer.bringToFront();
    }

    /**
     * Does nothing unless a camera view was bound. Otherwise it clears localContainer and forgets
     * the view so bindRender can create a new one.
     */
    private void unBindRender() {
        MLog.i(TAG, "unBindRender");
        if (cameraView != null) {
            MLog.i(TAG, "mRootViewFl.removeAllViews");
            viewBinding.localContainer.removeAllViews();
            cameraView = null;
        }
    }

    /**
     * Idempotent: returns when a view already exists or the fragment has no context. The new
     * rounded TextureView is registered as the core's native video window before being placed in
     * localContainer.
     */
    void bindRender() {
        if (cameraView != null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        cameraView = new RoundCornersTextureView(context);
        cameraView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        LinphoneApplication.coreContext.getCore().setNativeVideoWindowId(cameraView);
        viewBinding.localContainer.removeAllViews();
        viewBinding.localContainer.addView(cameraView);
    }

    @Override
    public boolean onBackPressedSupport() {
        showMenu();
        return true;
    }





    /**
     * Main-thread EventBus handler that switches on the call-state string. Each branch updates UI,
     * decoder wiring or aux state. States that match no branch are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callState(VideoMeetingCall videoMeetingCall) {
        // CallUiStateGuard filters out terminal events it judges should not affect this screen,
        // before any state is read.
        if (CallUiStateGuard.shouldIgnoreTerminalEvent(videoMeetingCall)) {
            return;
        }
        Log.d("CALL_AUDIO", " videoMeetingCall.getCallState()" + videoMeetingCall.getCallState());
        MLog.e(TAG, "[Context] videoMeetingCall--" + videoMeetingCall.getCallState() + ", =" + videoMeetingCall.getCallState().equals("Connected"));
        // Both "end" and "Released" run the same shutdown, guarded by isEnd so the record is saved
        // and pop scheduled once.
        if (videoMeetingCall.getCallState().equals("end") || videoMeetingCall.getCallState().equals("Released")) {
            if (isEnd) {
                return;
            }
            isEnd = true;
            // Stops every pacer before the record is saved and the frame listeners are detached.
            AppPacerHub.getInstance().stopAll();

            // startTime holds elapsed seconds from the interval counter, so this stores the call
            // length in seconds.
            callRecord.setCallDuration(startTime);
            MLog.i(TAG, "callRecord111" + callRecord);
            AppDbHelper.getInstance().insertCallRecord(callRecord);
            // The Handler is created on the main thread, since this handler runs in MAIN mode, so
            // the delayed pop runs there 500 ms later. With relay enabled, the mapping removal
            // request decides when to pop, and an exception while building it pops at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LinphoneApplication.coreContext.getCore().getConfig().getBool("relay_serv", "enable", false)) {
                        try {
                            getRemoveMappingSetup(videoMeetingCall);
                        } catch (Exception e) {
                            pop();
                            Log.e(TAG, "退出通话1 ");
                            Log.e(TAG, "remove " + e.getMessage());
                        }
                    } else {
                        pop();
                        Log.e(TAG, "退出通话2 ");
                    }
                }
            }, 500);
            // Detaching both push listeners stops frames from reaching pushBuffer and
            // auxPushBuffer after the call ends.
            UVCCamera.instance().setPushToBufferQueueListener(null);
            AuxiliaryFilter.instance().setPushToBufferQueueListener(null);
            Log.d(TAG, "结束通话");
            LiveBus.Companion.get().postEvent("event_stop_aux", "");
        } else if (videoMeetingCall.getCallState().equals("error")) {
            if (isEnd) {
                return;
            }
            isEnd = true;
            AppPacerHub.getInstance().stopAll();

            toast(videoMeetingCall.getError());
            callRecord.setCallDuration(startTime);
            MLog.i(TAG, "callRecord111" + callRecord);
            AppDbHelper.getInstance().insertCallRecord(callRecord);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pop();
                    Log.e(TAG, "退出通话3 ");
                }
            }, 500);
            Log.d(TAG, "非正常 结束通话");
            LiveBus.Companion.get().postEvent("event_stop_aux", "");
        } else if (videoMeetingCall.getCallState().equals("change_stream")) {
            Call call = getCurrentCall();
            if (call != null) {
                if (call.getCurrentParams().isVideoEnabled()) {
                    // Re-arms the first-frame log for the restored remote video.
                    prepareRemoteRendering();
                    viewBinding.remoteVideo.setVisibility(View.VISIBLE);
                    viewBinding.avatar.setVisibility(View.GONE);
                    viewBinding.secAvatar.setVisibility(View.GONE);
                    viewBinding.auxAvatar.setVisibility(View.GONE);
                    Log.d(TAG, "--- 旋转了");
                } else {
                    // Clears the first-frame wait, since no remote video will render.
                    resetRemoteRendering();
                    viewBinding.avatar.setVisibility(View.VISIBLE);
                    viewBinding.remoteVideo.setVisibility(View.GONE);
                    closeCameraUi();
                }
            }
        } else if (videoMeetingCall.getCallState().equals("open_camera")) {
            viewBinding.secAvatar.setVisibility(View.GONE);
        } else if (videoMeetingCall.getCallState().equals("close_camera")) {
            closeCameraUi();
        } else if (videoMeetingCall.getCallState().equals("add_window_id")) {
            // 不做处理
        } else if (videoMeetingCall.getCallState().equals("open_mic")) {
            isCloseMicLocal = false;
            viewBinding.closeMicLocal.setImageResource(R.drawable.layer_recording_animation);
        } else if (videoMeetingCall.getCallState().equals("close_mic")) {
            // The closed-mic icon replaces the level drawable, and isCloseMicLocal stops local
            // meter updates.
            isCloseMicLocal = true;
            viewBinding.closeMicLocal.setImageResource(R.drawable.icon_microphone_close);
        } else if (videoMeetingCall.getCallState().equals("request_key_frame")) {
            UvcUtils.requestKey();
        } else if (videoMeetingCall.getCallState().equals("recv_aux")) {
            MLog.i(TAG, "[aux] start recv aux");
            if (UvcUtils.OPEN_SHARE) {
                MLog.i(TAG, "[aux] incoming aux while screen sharing, stop local screen share");
                LiveBus.Companion.get().postEvent("event_stop_share", "");
                ScreenCaptureService.stopScreenCapture();
            }
            // Seeding with now instead of 0 turns stall detection on even if no aux frame ever
            // renders. With no render at all, the first push after 3000 ms triggers a restart
            // request.
            lastAuxRenderedFrameMs = SystemClock.elapsedRealtime();
            lastAuxRestartRequestMs = 0L;
            isScreenCasting = true;
            ensureIncomingAuxLayout("recv_aux");
            canSendAux = false;
            viewBinding.auxContainer.setVisibility(View.VISIBLE);
        } else if (videoMeetingCall.getCallState().equals("pause_aux")) {
            MLog.i(TAG, "[aux] pause aux");
            isScreenCasting = false;
            resetAuxRenderHealth();
            prepareRemoteRendering();
            changeUi(new ChangeMeetingUi(5));
            LinphoneApplication.coreContext.getCore().h323cRequestKeyframe();
            LiveBus.Companion.get().postEvent("event_stop_aux", "");
        } else if (videoMeetingCall.getCallState().equals("release_aux")) {
            MLog.i(TAG, "[aux] release aux");
            isScreenCasting = false;
            resetAuxRenderHealth();
            prepareRemoteRendering();
            currentLayoutMode = -1;
            changeUi(new ChangeMeetingUi(5));
            LinphoneApplication.coreContext.getCore().h323cRequestKeyframe();
            canSendAux = true;
            viewBinding.auxContainer.setVisibility(View.GONE);
            final Intent launchIntent = new Intent(requireActivity(), HomeActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        } else if (videoMeetingCall.getCallState().equals("AUDIO_STREAM_CREATED")) {
            Log.d(TAG, "[Audio] audio_stream_created");
        } else if (videoMeetingCall.getCallState().equals("aux_send_end")) {
            if (UvcUtils.OPEN_AUX) {
                MLog.i(TAG, "[aux] release send end");
                isScreenCasting = false;
                resetAuxRenderHealth();
                prepareRemoteRendering();
                changeUi(new ChangeMeetingUi(5));
                LinphoneApplication.coreContext.getCore().h323cRequestKeyframe();
                viewBinding.auxContainer.setVisibility(View.GONE);
                final Intent launchIntent = new Intent(requireActivity(), HomeActivity.class);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            }
        } else if (videoMeetingCall.getCallState().equals("camera_preview_fail")) {
            closeCameraUi();
        } else if (videoMeetingCall.getCallState().equals("auxchannel_mappingsetup")) {
            MappingSetupHelper.getInstance().startMappingSetupRequest(videoMeetingCall, new MappingSetupHelper.RequestCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    /**
     * Shows the secAvatar placeholder used whenever local camera video is unavailable.
     */
    private void closeCameraUi() {
        viewBinding.secAvatar.setVisibility(View.VISIBLE);
    }

    /**
     * An expired license ends the call through the same path as a hang-up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void licenseExpired(LicenseExpired licenseExpericd) {
        hungUp();
    }

    /**
     * Ends exactly one thing: the current call if there is one, else the conference when this
     * device is in it, else every call the core holds.
     */
    private void hungUp() {
        Core core = LinphoneApplication.coreContext.getCore();
        // calls
        if (core.getCurrentCall() != null) {
            core.getCurrentCall().terminate();

        } else if (core.getConference() != null && core.getConference().isIn()) {
            core.terminateConference();
        } else {
            core.terminateAllCalls();
        }
    }

    /**
     * Prefers the core's current call. Otherwise it returns the first call that is ringing or in
     * early media, and null when there is none.
     */
    private static Call getCurrentCall() {
        Call call = LinphoneApplication.coreContext.getCore().getCurrentCall();
        if (call == null) {
            for (Call aCall : LinphoneApplication.coreContext.getCore().getCalls()) {
                if (aCall.getState() == Call.State.IncomingReceived
                        || aCall.getState() == Call.State.IncomingEarlyMedia) {
                    call = aCall;
                    break;
                }
            }
        }
        return call;
    }

    /**
     * Adds nothing beyond the base class. Teardown happens in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Teardown in dependency order: timers and the refresh thread stop first, then decoders and
     * surfaces are released under the frame-push lock, then preview, bus, service and view state
     * are cleared. Static menu labels and click timers are reset so the next meeting starts from
     * defaults.
     */
    @Override
    public void onDestroyView() {
        MLog.e(TAG, "[Context] Mzdec onDestroyView");
        Log.d("BaseFragment", "onDestroyView 3");
        MappingSetupHelper.getInstance().stopPeriodicMappingSetup();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (registerRefreshThread != null) {
            registerRefreshThread.interrupt();
            registerRefreshThread = null;
        }
        // Holding the same monitor as pushBuffer and auxPushBuffer means a frame being decoded
        // finishes before its decoder is released. Later frames find a null decoder and a null
        // surface and return early without creating a new decoder.
        synchronized (this) {
            if (uvcdec != null) {
                uvcdec.Release();
                uvcdec = null;
            }
            if (auxdec != null) {
                auxdec.Release();
                auxdec = null;
            }
            remoteSurface = null;
            auxSurface = null;
        }
        stopTimerAudioLevel();
        // Dumps logcat on a background thread so file writing does not block view destruction.
        new Thread(() -> {
            LogcatHelper.dumpLogcatToFile();
        }).start();
        isCanOpenCamera = true;
        // Cancels a pending preview retry so it cannot run against a destroyed view.
        if (delayOpenCamera != null) {
            viewBinding.getRoot().removeCallbacks(delayOpenCamera);
            delayOpenCamera = null;
        }
        AppPacerHub.getInstance().stopAll();
        // Stops camera preview and clears every preview flag, so a new view starts the gating from
        // scratch.
        UvcUtils.stopPreview(CameraStatus.CLOSE);
        isCameraPreviewStarting = false;
        isCameraPreviewStarted = false;
        isCameraPreviewSurfaceReady = false;
        usbCameraInitializationRequested = false;
        cameraPreviewRetryCount = 0;
        // MeetingMenuFragment.isSpeak is static and outlives this screen, so it is returned to its
        // starting value here.
        MeetingMenuFragment.isSpeak = true;

        // Unregistering before the view goes away stops MAIN-thread handlers from touching
        // viewBinding afterwards.
        EventBus.getDefault().unregister(this);
        requireContext().stopService(new Intent(requireContext(), ConferenceService.class));
        super.onDestroyView();
        unBindRender();
        // MenuItem entries are shared enum constants whose labels and icons change during a call.
        // Resetting them keeps the next meeting's menu from showing states left over from this
        // one.
        MenuItem.SEND_AUX.setNameRes(R.string.send_aux);
        MenuItem.SEND_AUX.setImgRes(R.drawable.ic_aux_selector);
        MenuItem.CLOSE_MIC.setNameRes(R.string.close_mic);
        MenuItem.CLOSE_MIC.setImgRes(R.drawable.ic_mic_on_selector);
        MenuItem.CLOSE_SPEAKER.setNameRes(R.string.mute);
        MenuItem.CLOSE_SPEAKER.setImgRes(R.drawable.ic_sound_on_selector);
        MenuItem.CLOSE_CAMERA.setNameRes(R.string.close_camera);
        MenuItem.CLOSE_CAMERA.setImgRes(R.drawable.ic_cam_on_selector);
        MenuItem.SEND_SHARE.setNameRes(R.string.send_share);
        MenuItem.SEND_SHARE.setImgRes(R.drawable.ic_screen_on_selector);
        // Clears the static double-click throttles so the first tap in the next meeting is not
        // rejected.
        clickSendAuxTime = 0;
        clickCameraTime = 0;
        dismissTipsDialog();
    }

    /**
     * Creates at most one timer and one task. The task runs every 20 ms after a 20 ms delay and
     * hops to the UI thread, where the call type picks the H.323 or SIP reader.
     */
    private void startTimerAudioLevel() {
        if (audioTimer == null) {
            audioTimer = new Timer();
        }
        if (audioTimerTask == null) {
            audioTimerTask = new TimerTask() {

                @Override
                public void run() {
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callType.equals("H323")) {
                                audioH323Level();
                            } else {
                                audioSipLevel();
                            }

                        }
                    });

                }
            };
            audioTimer.schedule(audioTimerTask, 20L, 20L);
        }
    }

    /**
     * Converts raw levels to drawable levels: db = 20·log10(level), then drawable level = 90·db +
     * 1000. For example, raw 100 gives 40 dB and drawable level 4600, and raw below 1 gives 1000.
     * The local meter shows 0 while the mic is closed locally.
     */
    private void audioSipLevel() {
        double db;
        if (!isCloseMicLocal) {
            int audioLevel = LinphoneApplication.coreContext.getCore().sipGetAudioLevel();

            if (audioLevel < 1) {
                db = 0;
            } else {
                db = 20 * Math.log10(audioLevel);
            }
            Drawable drawable = viewBinding.closeMicLocal.getDrawable();
            if (drawable != null) {
                drawable.setLevel((int) ((9000 * db) / 100) + 1000);
            }
        } else {
            Drawable drawable = viewBinding.closeMicLocal.getDrawable();
            if (drawable != null) {
                drawable.setLevel(0);
            }
        }
        int remoteLevel = LinphoneApplication.coreContext.getCore().sipGetRemoteAudioLevel();

        if (remoteLevel < 1) {
            db = 0;
        } else {
            db = 20 * Math.log10(remoteLevel);
        }
        updateRemoteAudioLevel((int) ((9000 * db) / 100) + 1000);
    }

    /**
     * Same conversion as audioSipLevel but with H.323 core readings. When the mic is closed
     * locally the local meter is left at its last value instead of being zeroed.
     */
    private void audioH323Level() {
        double db;
        if (!isCloseMicLocal) {
            int audioLevel = LinphoneApplication.coreContext.getCore().h323cGetAudioLevel();

            if (audioLevel < 1) {
                db = 0;
            } else {
                db = 20 * Math.log10(audioLevel);
            }
            Drawable drawable = viewBinding.closeMicLocal.getDrawable();
            drawable.setLevel((int) ((9000 * db) / 100) + 1000);
        }

        int remoteLevel = LinphoneApplication.coreContext.getCore().h323cGetRemoteAudioLevel();
        if (remoteLevel < 1) {
            db = 0;
        } else {
            db = 20 * Math.log10(remoteLevel);
        }
        updateRemoteAudioLevel((int) ((9000 * db) / 100) + 1000);
    }

    /**
     * Applies the same level to both the remote and the aux speaker meters. Each is skipped when
     * its ImageView has no drawable.
     */
    private void updateRemoteAudioLevel(int level) {
        Drawable drawableRemote = viewBinding.closeMicRemote.getDrawable();
        if (drawableRemote != null) {
            drawableRemote.setLevel(level);
        }
        Drawable drawableAux = viewBinding.closeMicAux.getDrawable();
        if (drawableAux != null) {
            drawableAux.setLevel(level);
        }
    }

    /**
     * Cancelling both timer and task lets startTimerAudioLevel create fresh ones on a later call.
     */
    private void stopTimerAudioLevel() {
        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }
        if (audioTimerTask != null) {
            audioTimerTask.cancel();
            audioTimerTask = null;
        }
    }

    /**
     * Shows the authorization dialog only when none is showing and the fragment is visible. Both
     * buttons do nothing beyond closing it. If show throws, the field is cleared so a later call
     * can try again.
     */
    private void showTipsDialog() {
        Log.i(TAG, "showTipsDialog authorizeTips = " + authorizeTips);
        if (authorizeTips != null || !isSupportVisible()) {
            return;
        }
        authorizeTips = new NormalDialog();
        authorizeTips.setTitle(getString(R.string.warning));
        authorizeTips.setMessage(getString(R.string.txt_please_authorize));
        authorizeTips.setOnClickListener(new NormalDialog.OnClickListener() {
            @Override
            public void clickCancel() {

            }

            @Override
            public void clickOk() {

            }
        });
        try {
            authorizeTips.show(requireFragmentManager(), "authorize");
        }catch (Exception e) {
            e.printStackTrace();
            authorizeTips = null;
        }

    }

    /**
     * Safe to call repeatedly: it only dismisses when a dialog is held, then forgets it.
     */
    private void dismissTipsDialog() {
        if (authorizeTips == null) {
            return;
        }
        authorizeTips.dismiss();
        authorizeTips = null;
    }

    /**
     * Maps remote-control keys to menu entry points. The "key_event" argument is 0 for INFO and 1
     * for WINDOW, 3 for digits when second dial is enabled, and 2 for ENDCALL and for digits
     * otherwise. Returning false lets the key pass on, and any other key falls through to
     * showMenu's result.
     */
    @Override
    protected boolean onKeyDown(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_UNKNOWN:
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_ZOOM_IN:
            case KeyEvent.KEYCODE_ZOOM_OUT:
                return false;
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_MUTE:
                // 仅消费按键,不做处理
                return true;
            case KeyEvent.KEYCODE_INFO:
                if (getTopChildFragment() == null) {
                    MeetingMenuRootFragment fragment = new MeetingMenuRootFragment();
                    Bundle args = new Bundle();
                    args.putInt("key_event", 0);
                    args.putString("call_type", callType);
                    fragment.setArguments(args);
                    loadRootFragment(R.id.menu_container, fragment, true, true);
                }
                return true;
            case KeyEvent.KEYCODE_WINDOW:
                if (getTopChildFragment() == null) {
                    MeetingMenuRootFragment fragment = new MeetingMenuRootFragment();
                    Bundle args = new Bundle();
                    args.putInt("key_event", 1);
                    fragment.setArguments(args);
                    args.putString("call_type", callType);
                    args.putBoolean("screen_casting", isScreenCasting);
                    loadRootFragment(R.id.menu_container, fragment, true, true);
                }
                return true;
            case KeyEvent.KEYCODE_CAPTIONS:
                sendAux(MenuItem.SEND_AUX);
                return true;
            case KeyEvent.KEYCODE_ENDCALL:
                break;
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
                if (DataCenter.isEnSecondDial()) {
                    if (getTopChildFragment() == null) {
                        MeetingMenuRootFragment fragment = new MeetingMenuRootFragment();
                        Bundle args = new Bundle();
                        args.putInt("key_event", 3);
                        args.putString("call_type", callType);
                        fragment.setArguments(args);
                        loadRootFragment(R.id.menu_container, fragment, true, true);
                    }
                    return true;
                }
                break;
            default:
                return showMenu();
        }
        // Reached by ENDCALL and by digits without second dial. With no child shown it opens the
        // menu with key_event 2. Otherwise it starts a DropFragment on top when the top child is a
        // BaseFragment.
        ISupportFragment topFragment = getTopChildFragment();
        if (topFragment == null) {
            MeetingMenuRootFragment fragment = new MeetingMenuRootFragment();
            Bundle args = new Bundle();
            args.putInt("key_event", 2);
            args.putString("call_type", callType);
            fragment.setArguments(args);
            loadRootFragment(R.id.menu_container, fragment, true, true);
        } else {
            if (topFragment instanceof BaseFragment)
                start(new DropFragment(callType));
        }
        return true;
    }

    /**
     * Opens the root menu with the call type, record and aux-receiving state. It returns false
     * when a child is already shown, so onKeyDown reports the key as not handled.
     */
    private boolean showMenu() {
        if (getTopChildFragment() == null) {
            MeetingMenuRootFragment fragment = new MeetingMenuRootFragment();
            Bundle args = new Bundle();
            args.putString("call_type", callType);
            args.putSerializable("call_record", callRecord);
            args.putSerializable("screen_casting", isScreenCasting);
            fragment.setArguments(args);
            loadRootFragment(R.id.menu_container, fragment, true, true);
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless onStop marked the fragment while camera, aux or share was active. It
     * then stops outgoing aux and any screen share, flags the preview surface for reset and
     * requests key frames. The finally block clears isStop even if a step throws.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isStop) return;
        try {
            stopOutgoingAux();
            if (UvcUtils.OPEN_SHARE) {
                LiveBus.Companion.get().postEvent("event_stop_share", "");
                ScreenCaptureService.stopScreenCapture();
            }
            if (MeetingMenuFragment.openCamera) {
                UvcUtils.RESET_PREVIEW_SURFACE = true;
                UvcUtils.requestKey();
            }
            LinphoneApplication.coreContext.getCore().h323cRequestKeyframe();
        } finally {
            isStop = false;
        }
    }

    /**
     * 停止正在发送的辅流并释放发言权
     */
    private void stopOutgoingAux() {
        // H.323 calls release aux through the core. Other calls send a BFCP floor release. In both
        // cases the static OPEN_AUX flag is cleared and capture stops.
        if (!UvcUtils.OPEN_AUX) return;
        MLog.i(TAG, "[aux] stop outgoing aux and send floor release");
        if ("H323".equals(callType)) {
            LinphoneApplication.coreContext.getCore().h323cReleaseAux();
        } else {
            BFCPService.instance().sendFloorRelease();
        }
        UvcUtils.OPEN_AUX = false;
        LiveBus.Companion.get().postEvent("event_stop_aux", "");
        ScreenCaptureService.stopScreenCapture();
    }


    /**
     * Marks the fragment for recovery in onStart only when the call is still live and camera, aux
     * or screen share was on as it left the foreground.
     */
    @Override
    public void onStop() {
        if (!isEnd && (MeetingMenuFragment.openCamera || UvcUtils.OPEN_AUX || UvcUtils.OPEN_SHARE)) {
            isStop = true;
        }
        super.onStop();
    }

    /**
     * Static timestamps used to throttle taps. They survive across fragment instances until
     * onDestroyView zeroes them.
     */
    public static long clickSendAuxTime;
    public static long clickCameraTime;

    /**
     * Rejects taps less than 2000 ms apart. For example, taps at 10000 and 11500 ms give a
     * difference of 1500, so the toast shows. A tap at 12100 ms is accepted and only records the
     * new time.
     */
    private void sendAux(MenuItem menuItem) {
        long nowTimeMillis = System.currentTimeMillis();
        if (nowTimeMillis - clickSendAuxTime < 2000) {
            toast(R.string.operation_too_often);
            return;
        }
        clickSendAuxTime = nowTimeMillis;
    }



    /**
     * EventBus entry for layout changes, used by both the menu and callState. A null event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeUi(ChangeMeetingUi changeMeetingUi) {
        //变换布局
        if (changeMeetingUi == null) return;

        onLayoutChange(changeMeetingUi.getChangId());
    }

    /**
     * 更改窗口布局
     */
    public void onLayoutChange(int type) {
        // Applies one of thirteen fixed arrangements of the local, remote and aux containers. When
        // the fragment isn't visible the call returns before currentLayoutMode changes, so the
        // same request can be applied later. An unknown type is stored as current but moves
        // nothing.
        Log.i(TAG, "[context] onLayoutChange : " + type);
        if (!isSupportVisible()) return;
        if (currentLayoutMode == type) {
            return;
        }
        currentLayoutMode = type;
        // LAYOUT_1 shows only the local camera, full screen.
        if (LayoutItem.LAYOUT_1.getId() == type) {
            viewBinding.localContainer.setLayoutParams(new ConstraintLayout.LayoutParams(fullScreenParams));
            viewBinding.localContainer.bringToFront();
            viewBinding.remoteContainer.setVisibility(View.INVISIBLE);
            viewBinding.localContainer.setVisibility(View.VISIBLE);
            viewBinding.auxContainer.setVisibility(View.INVISIBLE);
        } else if (LayoutItem.LAYOUT_2.getId() == type) {
            // LAYOUT_2 shows only the remote video, full screen.
            viewBinding.remoteContainer.setLayoutParams(new ConstraintLayout.LayoutParams(fullScreenParams));
            viewBinding.remoteContainer.bringToFront();
            viewBinding.remoteContainer.setVisibility(View.VISIBLE);
            viewBinding.localContainer.setVisibility(View.INVISIBLE);
            viewBinding.auxContainer.setVisibility(View.INVISIBLE);
        } else if (LayoutItem.LAYOUT_3.getId() == type) {
            // LAYOUT_3 shows only the aux content, full screen.
            viewBinding.auxContainer.setLayoutParams(new ConstraintLayout.LayoutParams(fullScreenParams));
            viewBinding.remoteContainer.bringToFront();
            viewBinding.remoteContainer.setVisibility(View.INVISIBLE);
            viewBinding.localContainer.setVisibility(View.INVISIBLE);
            viewBinding.auxContainer.setVisibility(View.VISIBLE);
        } else if (LayoutItem.LAYOUT_4.getId() == type) {
            // LAYOUT_4 puts aux full screen with the remote video as a corner picture-in-picture
            // with 10 px top and right margins.
            viewBinding.auxContainer.setLayoutParams(new ConstraintLayout.LayoutParams(fullScreenParams));
            viewBinding.auxContainer.bringToFront();
            ConstraintLayout.LayoutParams remoteParams = new ConstraintLayout.LayoutParams(picOutPicTopParams);
            remoteParams.topMargin = 10;
            remoteParams.rightMargin = 10;
            viewBinding.remoteContainer.setLayoutParams(remoteParams);
            viewBinding.remoteContainer.bringToFront();
            viewBinding.auxContainer.setVisibility(View.VISIBLE);
            viewBinding.remoteContainer.setVisibility(View.VISIBLE);
            viewBinding.localContainer.setVisibility(View.INVISIBLE);
        } else if (LayoutItem.LAYOUT_5.getId() == type) {
            // LAYOUT_5, the starting layout, puts the remote video full screen with the local
            // camera as a corner picture-in-picture.
            viewBinding.remoteContainer.setLayoutParams(new ConstraintLayout.LayoutParams(fullScreenParams));
            viewBinding.remoteContainer.bringToFront();
            ConstraintLayout.LayoutParams localParams = new ConstraintLayout.LayoutParams(picOutPicTopParams);
            localParams.topMargin = 10;
            localParams.rightMargin = 10;
            viewBinding.localContainer.setLayoutParams(localParams);
            viewBinding.localContainer.bringToFront();
            viewBinding.remoteContainer.setVisibility(View.VISIBLE);
            viewBinding.localContainer.setVisibility(View.VISIBLE);
            viewBinding.auxContainer.setVisibility(View.INVISIBLE);
        } else if (LayoutItem.LAYOUT_6.getId() == type) {
            // LAYOUT_6 gives the remote video the area left of a picture-in-picture column at a
            // 16:9 height. The local picture-in-picture is aligned to the remote video's top.
            ConstraintLayout.LayoutParams remoteParams = new ConstraintLayout.LayoutParams(fullScreenParams);
            remoteParams.rightMargin = picOutPicTopParams.width + 20;
            // Height is |(parent width − pip width + 20) × 0.5625|. With a 1920 px parent and a
            // 480 px pip, (1920 − 480 + 20) × 0.5625 = 821.25, which truncates to 821.
            remoteParams.height = Math.abs((int) ((viewBinding.clParent.getWidth() - picOutPicTopParams.width + 20) * 0.5625f));
            remoteParams.startToStart = 0;
            remoteParams.topToTop = 0;
            remoteParams.bottomToBottom = 0;
            viewBinding.remoteContainer.setLayoutParams(remoteParams);
            viewBinding.remoteContainer.bringToFront();
            ConstraintLayout.LayoutParams localParams = new ConstraintLayout.LayoutParams(picOutPicTopParams);
            localParams.topToTop = viewBinding.remoteContainer.getId();
            localParams.rightMargin = 10;
            viewBinding.localContainer.setLayoutParams(localParams);
            viewBinding.localContainer.bringToFront();
            viewBinding.auxContainer.setVisibility(View.INVISIBLE);
            viewBinding.remoteContainer.setVisibility(View.VISIBLE);
            viewBinding.localContainer.setVisibility(View.VISIBLE);
        } else if (LayoutItem.LAYOUT_7.getId() == type) {
            // LAYOUT_7 puts aux in the large 16:9 area. Remote sits in the right column aligned to
            // aux's top, and local sits under remote within remote's width.
            ConstraintLayout.LayoutParams auxParams = new ConstraintLayout.LayoutParams(fullScreenParams);
            auxParams.leftMargin = 10;
            auxParams.rightMargin = picOutPicTopParams.width + 20;
            auxParams.height = Math.abs((int) ((viewBinding.clParent.getWidth() - picOutPicTopParams.width + 20) * 0.5625f));
            auxParams.startToStart = 0;
            auxParams.topToTop = 0;
            auxParams.bottomToBottom = 0;
            viewBinding.auxContainer.setLayoutParams(auxParams);
            viewBinding.auxContainer.bringToFront();


            ConstraintLayout.LayoutParams remoteParams = new ConstraintLayout.LayoutParams(picOutPicTopParams);
            remoteParams.rightMargin = 10;
            remoteParams.topToTop = viewBinding.auxContainer.getId();
            viewBinding.remoteContainer.setLayoutParams(remoteParams);


            ConstraintLayout.LayoutParams localParams = new ConstraintLayout.LayoutParams(picOutPicBottomParams);
            // Setting topToTop to -1, ConstraintLayout's unset value, drops the top constraint
            // copied from the template so that topToBottom takes effect.
            localParams.topToTop = -1;
            localParams.topToBottom = viewBinding.remoteContainer.getId();
            localParams.startToStart = viewBinding.remoteContainer.getId();
            localParams.endToEnd = viewBinding.remoteContainer.getId();
            localParams.topMargin = 10;
            viewBinding.localContainer.setLayoutParams(localParams);
            viewBinding.remoteContainer.bringToFront();
            viewBinding.localContainer.bringToFront();
            viewBinding.auxContainer.setVisibility(View.VISIBLE);
            viewBinding.remoteContainer.setVisibility(View.VISIBLE);
            viewBinding.localContainer.setVisibility(View.VISIBLE);
        } else if (LayoutItem.LAYOUT_8.getId() == type) {
            // LAYOUT_8 is LAYOUT_7 with remote and aux swapped: remote is large, and aux sits in
            // the column above local.
            ConstraintLayout.LayoutParams remoteParams = new ConstraintLayout.LayoutParams(fullScreenParams);
            remoteParams.leftMargin = 10;
            remoteParams.rightMargin = picOutPicTopParams.width + 20;
            remoteParams.height = Math.abs((int) ((viewBinding.clParent.getWidth() - picOutPicTopParams.width + 20) * 0.5625f));
            remoteParams.startToStart = 0;
            remoteParams.topToTop = 0;
            remoteParams.bottomToBottom = 0;
            viewBinding.remoteContainer.setLayoutParams(remoteParams);
            viewBinding.remoteContainer.bringToFront();


            ConstraintLayout.LayoutParams auxParams = new ConstraintLayout.LayoutParams(picOutPicTopParams);
            auxParams.topToTop = viewBinding.remoteContainer.getId();
            auxParams.rightMargin = 10;
            viewBinding.auxContainer.setLayoutParams(auxParams);


            ConstraintLayout.LayoutParams localParams = new ConstraintLayout.LayoutParams(picOutPicBottomParams);
            localParams.topToTop = -1;
            localParams.topToBottom = viewBinding.auxContainer.getId();
            localParams.startToStart = viewBinding.auxContainer.getId();
            localParams.endToEnd = viewBinding.auxContainer.getId();
            localParams.topMargin = 10;
            viewBinding.localContainer.setLayoutParams(localParams);
            viewBinding.auxContainer.bringToFront();
            viewBinding.localContainer.bringToFront();
            viewBinding.auxContainer.setVisibility(View.VISIBLE);
            viewBinding.remoteContainer.setVisibility(View.VISIBLE);
            viewBinding.localContainer.setVisibility(View.VISIBLE);
        } else if (LayoutItem.LAYOUT_9.getId() == type) {
            // LAYOUT_9 splits the screen: aux on the left half, remote on the right half, local
            // hidden.
            viewBinding.auxContainer.setLayoutParams(new ConstraintLayout.LayoutParams(halfLeftParams));
            viewBinding.auxContainer.bringToFront();
            viewBinding.remoteContainer.setLayoutParams(new ConstraintLayout.LayoutParams(halfRightParams));
            viewBinding.remoteContainer.bringToFront();
            viewBinding.remoteContainer.setVisibility(View.VISIBLE);
            viewBinding.localContainer.setVisibility(View.INVISIBLE);
            viewBinding.auxContainer.setVisibility(View.VISIBLE);
        } else if (LayoutItem.LAYOUT_10.getId() == type) {
            // LAYOUT_10 splits remote on the left and local on the right, with aux hidden.
            viewBinding.remoteContainer.setLayoutParams(new ConstraintLayout.LayoutParams(halfLeftParams));
            viewBinding.remoteContainer.bringToFront();
            viewBinding.localContainer.setLayoutParams(new ConstraintLayout.LayoutParams(halfRightParams));
            viewBinding.localContainer.bringToFront();
            viewBinding.remoteContainer.setVisibility(View.VISIBLE);
            viewBinding.localContainer.setVisibility(View.VISIBLE);
            viewBinding.auxContainer.setVisibility(View.INVISIBLE);
        } else if (LayoutItem.LAYOUT_11.getId() == type) {
            // LAYOUT_11 splits aux on the left and local on the right, with remote hidden.
            viewBinding.auxContainer.setLayoutParams(new ConstraintLayout.LayoutParams(halfLeftParams));
            viewBinding.auxContainer.bringToFront();
            viewBinding.localContainer.setLayoutParams(new ConstraintLayout.LayoutParams(halfRightParams));
            viewBinding.localContainer.bringToFront();
            viewBinding.remoteContainer.setVisibility(View.INVISIBLE);
            viewBinding.localContainer.setVisibility(View.VISIBLE);
            viewBinding.auxContainer.setVisibility(View.VISIBLE);
        } else if (LayoutItem.LAYOUT_12.getId() == type) {
            // LAYOUT_12 puts aux full screen with the local camera as a corner picture-in-picture.
            // It is the layout that ensureIncomingAuxLayout forces.
            viewBinding.auxContainer.setLayoutParams(new ConstraintLayout.LayoutParams(fullScreenParams));
            viewBinding.auxContainer.bringToFront();
            ConstraintLayout.LayoutParams localParams = new ConstraintLayout.LayoutParams(picOutPicTopParams);
            localParams.topMargin = 10;
            localParams.rightMargin = 10;
            viewBinding.localContainer.setLayoutParams(localParams);
            viewBinding.localContainer.bringToFront();
            viewBinding.auxContainer.setVisibility(View.VISIBLE);
            viewBinding.localContainer.setVisibility(View.VISIBLE);
            viewBinding.remoteContainer.setVisibility(View.INVISIBLE);
        } else if (LayoutItem.LAYOUT_13.getId() == type) {
            // LAYOUT_13 builds all three param sets before applying any: aux large, and local in
            // the column aligned to aux's top. Remote's params are applied but the view ends up
            // invisible.
            ConstraintLayout.LayoutParams auxParams = new ConstraintLayout.LayoutParams(fullScreenParams);
            auxParams.leftMargin = 10;
            auxParams.rightMargin = picOutPicTopParams.width + 20;
            auxParams.height = Math.abs((int) ((viewBinding.clParent.getWidth() - picOutPicTopParams.width + 20) * 0.5625f));
            auxParams.startToStart = 0;
            auxParams.topToTop = 0;
            auxParams.bottomToBottom = 0;


            ConstraintLayout.LayoutParams localParams = new ConstraintLayout.LayoutParams(picOutPicTopParams);
            localParams.rightMargin = 10;
            localParams.topToTop = viewBinding.auxContainer.getId();


            ConstraintLayout.LayoutParams remoteParams = new ConstraintLayout.LayoutParams(picOutPicBottomParams);
            remoteParams.topToTop = -1;
            remoteParams.topToBottom = viewBinding.remoteContainer.getId();
            remoteParams.startToStart = viewBinding.remoteContainer.getId();
            remoteParams.endToEnd = viewBinding.remoteContainer.getId();
            remoteParams.topMargin = 10;

            viewBinding.auxContainer.setLayoutParams(auxParams);
            viewBinding.localContainer.setLayoutParams(localParams);
            viewBinding.remoteContainer.setLayoutParams(remoteParams);
            viewBinding.auxContainer.bringToFront();
            viewBinding.localContainer.bringToFront();
            viewBinding.remoteContainer.bringToFront();
            viewBinding.auxContainer.setVisibility(View.VISIBLE);
            viewBinding.remoteContainer.setVisibility(View.INVISIBLE);
            viewBinding.localContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forces LAYOUT_12 while aux is being received, but only once templates exist and the fragment
     * is visible. It returns when LAYOUT_12 is already current with aux visible. Otherwise
     * currentLayoutMode is reset to -1 so onLayoutChange does not skip a LAYOUT_12 whose aux
     * container was hidden.
     */
    private void ensureIncomingAuxLayout(String reason) {
        if (!isScreenCasting || fullScreenParams == null || !isSupportVisible()) {
            return;
        }
        int auxFullScreenLayout = LayoutItem.LAYOUT_12.getId();
        if (currentLayoutMode == auxFullScreenLayout
                && viewBinding.auxContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        MLog.i(TAG, "[aux] apply incoming aux layout, reason=" + reason);
        currentLayoutMode = -1;
        onLayoutChange(auxFullScreenLayout);
    }

    /**
     * Starts USB camera setup once per view, and only when both audio and camera permissions are
     * held. onViewCreated calls it for permissions already granted, and the permission result
     * calls it for new grants.
     */
    private void initializeUsbCameraAfterRuntimePermissions() {
        if (usbCameraInitializationRequested
                || !PermissionHelper.Companion.get().hasRecordAudioPermission()
                || !PermissionHelper.Companion.get().hasCameraPermission()) {
            return;
        }
        usbCameraInitializationRequested = true;
        MLog.i(TAG, "event=usb_camera_initialization_requested");
        UvcUtils.funStart(requireActivity());
    }

    /**
     * Schedules at most one pending retry and at most four in total. Retry n waits n × 500 ms. The
     * runnable clears delayOpenCamera before retrying, so a failed retry can schedule the next
     * one. A fifth request is ignored until something resets the counter.
     */
    private void scheduleCameraPreviewRetry(String reason) {
        if (cameraPreviewRetryCount >= CAMERA_PREVIEW_MAX_RETRIES || delayOpenCamera != null) {
            return;
        }
        cameraPreviewRetryCount++;
        int retryIndex = cameraPreviewRetryCount;
        delayOpenCamera = () -> {
            delayOpenCamera = null;
            tryStartCameraPreview("retry_" + retryIndex + ":" + reason);
        };
        viewBinding.getRoot().postDelayed(delayOpenCamera, retryIndex * 500L);
        MLog.w(TAG, "event=camera_preview_retry_scheduled retry=" + retryIndex
                + " reason=" + reason);
    }

    /**
     * Starts preview only when the fragment is visible, camera permission is held, the surface is
     * ready, capability detection is idle, and no start is in flight or done. A skipped attempt
     * only logs, and later events such as surface availability, permission results, device changes
     * or visibility call it again. A refused request schedules a retry, and an accepted one waits
     * for a DeviceState result.
     */
    private void tryStartCameraPreview(String reason) {
        boolean hasCameraPermission = PermissionHelper.Companion.get().hasCameraPermission();
        boolean canStartPreview = isSupportVisible()
                && hasCameraPermission
                && isCameraPreviewSurfaceReady
                && !UvcUtils.isCameraCapabilityDetectionInProgress()
                && !isCameraPreviewStarting
                && !isCameraPreviewStarted;
        if (!canStartPreview) {
            MLog.i(TAG, "event=camera_preview_skip reason=" + reason
                    + " visible=" + isSupportVisible()
                    + " permission=" + hasCameraPermission
                    + " surface=" + isCameraPreviewSurfaceReady
                    + " capabilityDetecting=" + UvcUtils.isCameraCapabilityDetectionInProgress()
                    + " starting=" + isCameraPreviewStarting
                    + " started=" + isCameraPreviewStarted);
            return;
        }
        isCameraPreviewStarting = true;
        boolean accepted = UvcUtils.startCameraPreview();
        if (!accepted) {
            isCameraPreviewStarting = false;
            scheduleCameraPreviewRetry(reason);
        }
        MLog.i(TAG, "event=camera_preview_request reason=" + reason
                + " accepted=" + accepted);
    }

    /**
     * Completes the preview handshake. STARTED confirms the preview, resets the retry counter and
     * cancels any pending retry. FAILED clears the flags, shows the placeholder and schedules a
     * retry. A USB camera change or capability change resets the counter and tries again, which is
     * skipped if a preview is already marked started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraDeviceState(DeviceState deviceState) {
        if (deviceState == null) {
            return;
        }
        String state = deviceState.getState();
        if ("CAMERA_PREVIEW_STARTED".equals(state)) {
            isCameraPreviewStarting = false;
            isCameraPreviewStarted = true;
            cameraPreviewRetryCount = 0;
            if (delayOpenCamera != null) {
                viewBinding.getRoot().removeCallbacks(delayOpenCamera);
                delayOpenCamera = null;
            }
            cameraState = true;
            MLog.i(TAG, "event=camera_preview_confirmed");
        } else if ("CAMERA_PREVIEW_FAILED".equals(state)) {
            isCameraPreviewStarting = false;
            isCameraPreviewStarted = false;
            cameraState = false;
            closeCameraUi();
            MLog.e(TAG, "event=camera_preview_start_failed");
            scheduleCameraPreviewRetry("start_failed");
        } else if ("USB_CAMERA_CHANGED".equals(state)
                || "USB_CAMERA_CAPABILITY_CHANGED".equals(state)) {
            cameraPreviewRetryCount = 0;
            tryStartCameraPreview(state);
        }
    }


    /**
     * Captures the layout templates from placeholder views on the first visible call only.
     * picOutPicTopParams is localContainer's own params object, so zeroing its margins also
     * changes localContainer itself. It then reapplies the incoming-aux layout and attempts
     * preview.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (fullScreenParams == null) {
            fullScreenParams = (ConstraintLayout.LayoutParams) viewBinding.viewBg.getLayoutParams();
            picOutPicBigParams = (ConstraintLayout.LayoutParams) viewBinding.viewBigPic.getLayoutParams();
            picOutPicTopParams = (ConstraintLayout.LayoutParams) viewBinding.localContainer.getLayoutParams();
            picOutPicTopParams.topMargin = 0;
            picOutPicTopParams.rightMargin = 0;
            picOutPicBottomParams = (ConstraintLayout.LayoutParams) viewBinding.secContainer.getLayoutParams();
            halfLeftParams = (ConstraintLayout.LayoutParams) viewBinding.viewHalfLeft.getLayoutParams();
            halfRightParams = (ConstraintLayout.LayoutParams) viewBinding.viewHalfRight.getLayoutParams();
        }
        MLog.e(TAG, "[Mzuvc][Context] onSupportVisible");
        ensureIncomingAuxLayout("support_visible");

        tryStartCameraPreview("support_visible");
    }


    /**
     * Handles request code 0 from checkPermissions and updates the mic and camera state for each
     * result. A storage grant schedules a one-shot log dump after a minute. After the loop, USB
     * camera setup and preview are attempted, and each gates itself on the permissions now held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        MLog.i(TAG, " CAMERA permission has been requestCode=" + requestCode + ",permissions=" + permissions.length + ",grantResults=" + grantResults.length);
        if (requestCode == 0) {
            for (int i = 0; i < permissions.length; i++) {
                MLog.i(TAG, " permissions=" + permissions[i] + ",grantResults=" + grantResults[i]);
                if (permissions[i].equals(android.Manifest.permission.RECORD_AUDIO)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        MLog.i(TAG, " RECORD_AUDIO permission has been granted");
                        micState = true;
                    } else {
                        micState = false;
                    }
                }
                if (permissions[i].equals(android.Manifest.permission.CAMERA)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        MLog.i(TAG, " CAMERA permission has been granted");
                        canOpenCamera();
                        // A fresh camera grant gives the preview a full set of retries again.
                        cameraPreviewRetryCount = 0;
                    } else {
                        MLog.i(TAG, " VideoDevice cannotOpenCamera");
                        cannotOpenCamera();
                    }
                }
                if (permissions[i].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        startTimer();
                        MLog.i(TAG, " WRITE_EXTERNAL_STORAGE permission has been granted, taking snapshot");
                    }
                }
            }
            initializeUsbCameraAfterRuntimePermissions();
            tryStartCameraPreview("runtime_permissions_result");
        }
    }

    /**
     * Marks the camera unusable and shows the placeholder instead of local video.
     */
    private void cannotOpenCamera() {
        cameraState = false;
        MLog.i(TAG, " VideoDevice ConstantUtil.STATIC_CAMERA");
        closeCameraUi();


    }

    /**
     * Collects only the permissions not yet held and sets state at once for those already granted.
     * It requests with code 0 only when something is missing, so onRequestPermissionsResult never
     * runs when everything is granted.
     */
    private void checkPermissions() {
        List<String> permissionsList = new ArrayList<>();

        PermissionHelper permissionHelper = PermissionHelper.Companion.get();
        if (!permissionHelper.hasRecordAudioPermission()) {
            MLog.i(TAG, " Asking for RECORD_AUDIO permission");
            permissionsList.add(android.Manifest.permission.RECORD_AUDIO);
        } else {
            micState = true;
        }
        if (!permissionHelper.hasCameraPermission()) {
            MLog.i(TAG, " Asking for CAMERA permission");
            permissionsList.add(android.Manifest.permission.CAMERA);
        } else {
            canOpenCamera();
        }
        MLog.i(TAG, " Asking for CAMERA permission =" + permissionsList.size());
        if (permissionsList.size() > 0) {
            String[] permissions = new String[permissionsList.size()];
            permissionsList.toArray(permissions);
            requestPermissions(permissions, 0);
        }

    }

    /**
     * Only records that the camera may be used. Preview start is handled by tryStartCameraPreview.
     */
    private void canOpenCamera() {
        cameraState = true;
    }


    /**
     * Dim-screen wake lock created in onViewCreated. It is acquired in onResume and released in
     * onPause, so the screen stays on only while the fragment is resumed. ON_AFTER_RELEASE keeps
     * the screen on briefly after release.
     */
    PowerManager.WakeLock mWakeLock;


    /**
     * Releases the wake lock acquired in onResume.
     */
    @Override
    public void onPause() {
        MLog.e(TAG, "[Context] Mzdec onPause");
        super.onPause();

        mWakeLock.release();
    }

    /**
     * Re-forces the aux layout on return, then mirrors the local preview horizontally before
     * taking the wake lock.
     */
    @Override
    public void onResume() {
        super.onResume();
        MLog.e(TAG, "[Context] Mzdec onResume");
        ensureIncomingAuxLayout("resume");
        viewBinding.secVideo.setScaleX(-1);

        mWakeLock.acquire();
    }

    /**
     * Only logs the attach.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        MLog.e(TAG, "[Context] onAttach1111111111111");
    }

    /**
     * Registers for EventBus events before anything else so no early call-state event is missed.
     * It then reads the arguments, starts relay mapping every 5000 ms when relay is enabled, and
     * begins the seconds counter. Permission checks and the three surface listeners follow, then
     * the video device, audio meters and registration refresh.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MLog.e(TAG, "[Context] Mzdec onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        PowerManager powerManager = (PowerManager) requireActivity().getSystemService(Context.POWER_SERVICE);
        if (getArguments() != null) {
            callRecord = (CallRecord) getArguments().getSerializable("callRecord");
            callType = getArguments().getString("callType");
        }
        if (LinphoneApplication.coreContext.getCore().getConfig().getBool("relay_serv", "enable", false))
            MappingSetupHelper.getInstance().startPeriodicMappingSetup(5000L);

        if (null != powerManager) {
            mWakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, TAG);
        }
        // interval emits 0 at once and then one more each second, so startTime holds whole seconds
        // since the view was created. The presenter disposes it with the other subscriptions.
        presenter.addDispose(Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> startTime = aLong, error -> MLog.e(TAG, "interval error", error)));
        checkPermissions();
        initializeUsbCameraAfterRuntimePermissions();
        setSecView();
        viewBinding.menuContainer.setOnClickListener(v -> {
            showMenu();
        });
        viewBinding.menuContainer.requestFocus();

        // secVideo hosts the local preview. A new surface is handed to UvcUtils and marked ready,
        // and preview is attempted. Returning false from onSurfaceTextureDestroyed tells
        // TextureView not to release the SurfaceTexture itself.
        viewBinding.secVideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                UvcUtils.setSurface(new Surface(viewBinding.secVideo.getSurfaceTexture()));
                isCameraPreviewSurfaceReady = true;
                tryStartCameraPreview("preview_surface_available");
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                isCameraPreviewSurfaceReady = false;
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

            }
        });
        // Once the remote surface exists, a one-task executor registers the UVCCamera frame
        // listener. Each main-stream frame goes to pushBuffer and the listener returns 0. shutdown
        // lets the executor thread end after that single task.
        viewBinding.remoteVideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                remoteSurface = new Surface(surface);
                Log.d(TAG, "remoteSurface:" + remoteSurface.isValid());

                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(() -> UVCCamera.instance().setPushToBufferQueueListener(
                        (buffer, timestamp, size, isNewSps, width1, height1) -> {
                            pushBuffer(buffer, timestamp, size, isNewSps, width1, height1);
                            return 0;
                        }));
                executor.shutdown();
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                return false;
            }

            // Logs the first remote frame after each arming by prepareRemoteRendering. Later
            // updates do nothing.
            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
                if (waitingForRemoteFirstFrame) {
                    waitingForRemoteFirstFrame = false;
                    MLog.i(TAG, "[remote] first frame rendered");
                }
            }
        });
        // Same wiring as the remote surface, but for AuxiliaryFilter frames, which go to
        // auxPushBuffer and render on auxVideo.
        viewBinding.auxVideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                auxSurface = new Surface(viewBinding.auxVideo.getSurfaceTexture());
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(() -> AuxiliaryFilter.instance().setPushToBufferQueueListener(
                        (buffer, timestamp, size, isNewSps, width1, height1) -> {
                            auxPushBuffer(buffer, timestamp, size, isNewSps, width1, height1);
                            return 0;
                        }));
                executor.shutdown();
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                return false;
            }

            // Every rendered aux frame moves the stall clock forward and clears the last restart
            // request, so a later stall can trigger a new request at once.
            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
                lastAuxRenderedFrameMs = SystemClock.elapsedRealtime();
                lastAuxRestartRequestMs = 0L;
            }
        });

        // Selects the named video capture device in the core before the call's media runs.
        LinphoneApplication.coreContext.getCore().setVideoDevice("MzUvcCamera");
        // Starts the 20 ms audio level polling.
        startTimerAudioLevel();

        // 定时刷新注册
        registerRefreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Refreshes the default proxy registration every 30 s. Interrupting the thread in
                // onDestroyView ends the loop through InterruptedException, and an interrupt
                // during refreshRegister makes the next sleep throw at once.
                while (true) {
                    ProxyConfig defaultProxyConfig = LinphoneApplication.coreContext.getCore().getDefaultProxyConfig();
                    if (defaultProxyConfig != null) {
                        defaultProxyConfig.refreshRegister();
                    }
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        registerRefreshThread.start();

    }

    /**
     * Synchronized with onDestroyView's release. The first frame with a nonzero size and a live
     * surface creates the decoder, and earlier frames are dropped. After that, a consumed reset
     * flag skips the checks, a 4-byte new-SPS frame with zero size restarts the decoder, and a new
     * SPS with a real size rebuilds it. For example, 1280x720 becomes 1920x1080. The current frame
     * is then decoded and timed.
     */
    private synchronized Integer pushBuffer(byte[] buffer, long timestamp, int size, boolean isNewPps, int width, int height) {
        if (uvcdec == null) {
            // Zero area means the stream size is not yet known. Such frames, and any frame before
            // remoteSurface exists, are discarded.
            int i = width * height;
            if (i == 0 || remoteSurface == null) {
                return null;
            }
            uvcdec = new MzUVCDecoder();
            uvcdec.InitDecoder(remoteSurface, width, height);
            MLog.i(TAG, "[Mzdec] Init The Decoder Control : " + width + "x" + height);

        } else {
            if (RESET_REMOTE_SURFACE) {
                MLog.e(TAG, "[Mzdec] Corrupted Frame ReInit The Decoder Control remote: " + width + "x" + height);
                RESET_REMOTE_SURFACE = false;
            } else {
                if(isNewPps && size == 4 && width == 0 && height == 0){
                    MLog.e(TAG, "[Mzdec] Corrupted Frame ReInit The Decoder Control : " + width + "x" + height);
                    uvcdec.Restart();
                }else {
                    if(isNewPps && width*height > 0){
                        MLog.e(TAG, "[Mzdec] NewerSpsPps Coming ReInit The Decoder Control : " + width + "x" + height);
                        uvcdec.Release();
                        uvcdec.InitDecoder(remoteSurface, width, height);
                    }
                }
            }
        }
        // Times only the OnFrame call, so any decoder reinit above does not count toward the
        // warning threshold.
        long start = SystemClock.elapsedRealtime();    // 记录解码开始时间
        uvcdec.OnFrame(buffer, timestamp, size);
        long cost = SystemClock.elapsedRealtime() - start;
        if (cost > DECODER_PUSH_COST_WARN_MS) {
            boolean surfaceValid = remoteSurface != null && remoteSurface.isValid();
            MLog.w(TAG, "[Mzdec] event=java_push_cost stream=main cost_ms=" + cost
                    + " threshold=" + DECODER_PUSH_COST_WARN_MS
                    + " size=" + size
                    + " frame_ts=" + timestamp
                    + " isNewPps=" + isNewPps
                    + " wxh=" + width + "x" + height
                    + " surfaceValid=" + surfaceValid);
        }
        return null;
    }

    /**
     * Aux-stream decoder, created by auxPushBuffer with stall recovery enabled and released in
     * onDestroyView under the same lock.
     */
    MzUVCDecoder auxdec = null;

    /**
     * Like pushBuffer, but it creates the decoder as soon as auxSurface exists, without checking
     * the frame size, and it enables stall recovery. It also runs checkAuxRenderHealth before each
     * decode, so stall checks happen only while aux frames keep arriving.
     */
    private synchronized Integer auxPushBuffer(byte[] buffer, long timestamp, int size, boolean isNewPps, int width, int height) {
        if (auxdec == null) {
            if (auxSurface == null) {
                return null;
            }
            auxdec = new MzUVCDecoder();
            auxdec.setStallRecoveryEnabled(true);
            auxdec.InitDecoder(auxSurface, width, height);
            Log.d(TAG, "aux dec init");
        } else {
            if(isNewPps && size == 4 && width == 0 && height == 0){
                MLog.e(TAG, "[aux] Corrupted Frame ReInit The Decoder Control : " + width + "x" + height);
                auxdec.Restart();
            }else {
                if(isNewPps && width*height > 0){
                    MLog.e(TAG, "[aux] NewerSpsPps Coming ReInit The Decoder Control : " + width + "x" + height);
                    Log.d(TAG, "aux dec init release");
                    auxdec.Release();
                    auxdec.InitDecoder(auxSurface, width, height);
                }
            }
        }
        checkAuxRenderHealth();
        long start = SystemClock.elapsedRealtime();    // 记录解码开始时间
        auxdec.OnFrame(buffer, timestamp, size);
        long cost = SystemClock.elapsedRealtime() - start;
        if (cost > DECODER_PUSH_COST_WARN_MS) {
            boolean surfaceValid = auxSurface != null && auxSurface.isValid();
            MLog.w(TAG, "[Mzdec] event=java_push_cost stream=aux cost_ms=" + cost
                    + " threshold=" + DECODER_PUSH_COST_WARN_MS
                    + " size=" + size
                    + " frame_ts=" + timestamp
                    + " isNewPps=" + isNewPps
                    + " wxh=" + width + "x" + height
                    + " surfaceValid=" + surfaceValid);
        }
        return null;
    }

    /**
     * Each volatile value is read once into a local so one check sees consistent values. Example:
     * recv_aux seeds the clock at t=0 and nothing renders. At t=3200, stalledMs is 3200 ≥ 3000
     * with no earlier request, so it requests a restart and records 3200. Later pushes skip until
     * t=13200 unless a rendered frame clears the record.
     */
    private void checkAuxRenderHealth() {
        long now = SystemClock.elapsedRealtime();
        long lastFrameMs = lastAuxRenderedFrameMs;
        if (!isScreenCasting || lastFrameMs <= 0) {
            return;
        }
        long stalledMs = now - lastFrameMs;
        if (stalledMs < AUX_RENDER_STALL_TIMEOUT_MS) {
            return;
        }
        long lastRestartRequestMs = lastAuxRestartRequestMs;
        if (lastRestartRequestMs > 0
                && now - lastRestartRequestMs < AUX_RENDER_RESTART_REQUEST_COOLDOWN_MS) {
            return;
        }
        Surface surface = auxSurface;
        if (surface == null || !surface.isValid()) {
            return;
        }
        MzUVCDecoder decoder = auxdec;
        if (decoder == null) {
            return;
        }
        lastAuxRestartRequestMs = now;
        MLog.e(TAG, "[aux] event=render_stall_detected no_render_ms=" + stalledMs
                + " surface_valid=true restart=next_sps");
        decoder.requestRestartOnNextSps("render_stall");
    }

    /**
     * Zeroing both values turns stall detection off until recv_aux seeds the clock again.
     */
    private void resetAuxRenderHealth() {
        lastAuxRenderedFrameMs = 0L;
        lastAuxRestartRequestMs = 0L;
    }

    /**
     * Re-arms the one-time first-frame log for the remote video.
     */
    private void prepareRemoteRendering() {
        waitingForRemoteFirstFrame = true;
    }

    private void resetRemoteRendering() {
        waitingForRemoteFirstFrame = false;
    }

    /**
     * One-shot logcat dump a minute after it is scheduled. A task that already exists stops a
     * second one from being scheduled.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    LogcatHelper.dumpLogcatToFile();
                }
            };
            timer.schedule(timerTask, 1 * 60 * 1000);
        }
    }

    /**
     * Cancels both timer and task so startTimerReqKey can create them again.
     */
    private void stopTimerReqKeyTimer() {
        if (reqKeyTimer != null) {
            reqKeyTimer.cancel();
            reqKeyTimer = null;
        }
        if (reqKeyTimerTask != null) {
            reqKeyTimerTask.cancel();
            reqKeyTimerTask = null;
        }
    }

    /**
     * Requests a key frame on the UI thread 20 ms after starting and then every 5000 ms until
     * stopTimerReqKeyTimer is called.
     */
    private void startTimerReqKey() {
        if (reqKeyTimer == null) {
            reqKeyTimer = new Timer();
        }
        if (reqKeyTimerTask == null) {
            reqKeyTimerTask = new TimerTask() {

                @Override
                public void run() {
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UvcUtils.requestKey();
                        }
                    });

                }
            };
            reqKeyTimer.schedule(reqKeyTimerTask, 10 * 2, 5000);
        }
    }


    /**
     * The mapping key is "<remote ip>:<remote rtp port>", taken from the relay_serv config and
     * posted to the relay server's HTTP port (main_proxy_http_port, 8080 when unset). An empty
     * server IP skips the request and leaves at once. Every outcome of the request ends in
     * popAfterMappingCleanup.
     */
    private void getRemoveMappingSetup(VideoMeetingCall videoMeetingCall) throws Exception {

        // Local and RTCP values are read only for the log line. The request key uses just the
        // remote IP and RTP port.
        String localIP = LinphoneApplication.coreContext.getCore().getConfig().getString("relay_serv", "main_local_channel_ip", "");
        int local_rtp_port = LinphoneApplication.coreContext.getCore().getConfig().getInt("relay_serv", "main_local_channel_rtp_port", 0);
        int local_rtcp_port = LinphoneApplication.coreContext.getCore().getConfig().getInt("relay_serv", "main_local_channel_rtcp_port", 0);
        String remoteIP = LinphoneApplication.coreContext.getCore().getConfig().getString("relay_serv", "main_remote_channel_ip", "");
        int remote_rtp_port = LinphoneApplication.coreContext.getCore().getConfig().getInt("relay_serv", "main_remote_channel_rtp_port", 0);
        int remote_rtcp_port = LinphoneApplication.coreContext.getCore().getConfig().getInt("relay_serv", "main_remote_channel_rtcp_port", 0);
        Log.i(TAG, "[Context] post MainChannelMappingSetup message="
                + localIP + ":" + local_rtp_port + "-" + local_rtcp_port
                + " -> " + remoteIP + ":" + remote_rtp_port + "-" + remote_rtcp_port);

        String ipAddress = LinphoneApplication.coreContext.getCore().getConfig().getString("relay_serv", "serv_ip", "");
        if (TextUtils.isEmpty(ipAddress)) {
            popAfterMappingCleanup("missing_server_ip");
            return;
        }
        Log.d(TAG, "[Context] videoMeetingCall --- ipAddress:" + ipAddress);
        String url = "http://" + ipAddress + ":" + SharedPreUtils.getInstance().getString("main_proxy_http_port", "8080") + "/remove-addrmapping";
        OkHttpClient sendCMD = new OkHttpClient();
        MediaType mediaType = MediaType.get("application/json");
        // With remote IP "a" and port 5000, the body is {"key":"a:5000"}.
        String json = "{\"key\":" + "\"" + remoteIP + ":" + remote_rtp_port + "\"}";
        RequestBody body = RequestBody.create( json,mediaType);
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue runs the callbacks on an OkHttp worker thread, which is why
        // popAfterMappingCleanup moves to the UI thread.
        sendCMD.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
                Log.e(TAG, "request0 post removeMapping onFailure. " + json);
                popAfterMappingCleanup("request_failed");
            }
            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull Response response) throws IOException {
                try {
                    // The finally block makes the fragment pop even if reading the response body
                    // throws.
                    String responseBody = (response.body() != null) ? response.body().string() : "";
                    Log.i(TAG, "request0 post removeMapping : " + responseBody);
                } finally {
                    popAfterMappingCleanup("request_completed");
                }
            }
        });

    }

    /**
     * Checks isAdded both before posting and inside the runnable, because the fragment can detach
     * between the two. The pop is skipped when CallUiStateGuard reports an active call.
     */
    private void popAfterMappingCleanup(String reason) {
        if (!isAdded()) return;
        requireActivity().runOnUiThread(() -> {
            if (!isAdded()) return;
            if (CallUiStateGuard.hasActiveCall()) {
                Log.w(TAG, "event=skip_pop_after_mapping reason=" + reason + " active_call=true");
                return;
            }
            Log.i(TAG, "event=pop_after_mapping reason=" + reason);
            pop();
        });
    }

}
