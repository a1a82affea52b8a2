/*
 * Home screen for a leanback TV UI. A focusable tab list switches a shared container between the
 * dial and settings child fragments, and a status bar fragment sits in its own container. EventBus
 * VideoMeetingCall events open CallInFragment for incoming calls. Those events, and each return to
 * this screen, also check the SIP core for an established call and reopen a meeting screen when no
 * call fragment is on top. A broadcast receiver, registered on the first call event and
 * unregistered with the view, lets a notification's accept action open the incoming-call screen.
 * Key and back events go first to the visible child fragment, then to tab focus and an exit
 * dialog.
 */
package com.gartanix.videomeeting.conference.ui.home.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.eventeneity.VideoMeetingCall;
import com.gartanix.core.utils.ConstantUtil;
import com.gartanix.core.utils.LinphoneUtils;
import com.gartanix.dao.CallRecord;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseFragment;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.bean.enums.HomeTab;
import com.gartanix.videomeeting.conference.ui.audiomeeting.AudioMeetingFragment;
import com.gartanix.videomeeting.conference.ui.call.callin.CallInFragment;
import com.gartanix.videomeeting.conference.ui.call.callout.CallOutFragment;
import com.gartanix.videomeeting.conference.ui.dialog.NormalDialog;
import com.gartanix.videomeeting.conference.ui.home.contact.ContactFragment;
import com.gartanix.videomeeting.conference.ui.home.dial.DialFragment;
import com.gartanix.videomeeting.conference.ui.home.localpresentation.LocalPresentation;
import com.gartanix.videomeeting.conference.ui.home.meetingapp.CloudMeetingAppFragment;
import com.gartanix.videomeeting.conference.ui.meeting.MeetingFragment;
import com.gartanix.videomeeting.conference.ui.meeting.secvideo.SecondScreen;
import com.gartanix.videomeeting.conference.ui.setting.SettingFragment;
import com.gartanix.videomeeting.conference.ui.statusbar.StatusBarFragment;
import com.gartanix.videomeeting.conference.utils.AppUtils;
import com.gartanix.videomeeting.conference.utils.Toaster;
import com.gartanix.videomeeting.databinding.FragmentHomeBinding;
import com.gartanix.videomeeting.debug.MLog;
import com.gartanix.videomeeting.debug.TestActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Call;

public class HomeFragment extends BaseViewBindingFragment<FragmentHomeBinding, EmptyPresenter> {
    VideoMeetingCall mVideoMeetingCall;
    /**
     * Child fragment currently shown in home_container. showHideFragment hides it when tabs
     * switch, and dispatchKeyEvent offers it key events first.
     */
    private ISupportFragment showFragment;
    private DialFragment dialFragment;
    private ContactFragment contactFragment;
    private SettingFragment settingFragment;
    private CloudMeetingAppFragment cloudMeetingAppFragment;
    private SecondScreen secondScreen;
    /**
     * Stops a second recovered call screen from being started. It is set when one is started and
     * cleared only when a later check finds no active call.
     */
    private boolean recoveringActiveCallUi;
    /** Set while uiReceiver is registered on the activity. */
    private boolean uiReceiverRegistered;

    /**
     * Handles NOTIFICATION_TO_ACTIVITY broadcasts. It reads mVideoMeetingCall, which callState
     * assigns before it registers this receiver, so the field is set whenever this runs. Only an
     * "accept" action for a call still in an incoming_received state opens CallInFragment;
     * "reject" is only logged.
     */
    private final BroadcastReceiver uiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("action_type");
            if ("accept".equals(type)) {
                Log.d("RelaunchService", "收到接听事件");
                Toaster.showToast(context, "收到接听事件");
                String callState = mVideoMeetingCall.getCallState();
                boolean inBackground = AppUtils.isAppInBackground(requireContext());
                if ("incoming_received_video".equals(callState) || "incoming_received_audio".equals(callState)) {
                    if (inBackground) {
                        Log.d("RelaunchService", "isBackground");
                        Log.d("RelaunchService", "state:" + callState + "  type:" + mVideoMeetingCall.getType());
                        // When the app is in the background, the fragment start is posted with a
                        // 1000 ms delay instead of running at once.
                        new Handler().postDelayed(() -> start(new CallInFragment(callState, mVideoMeetingCall.getType(), mVideoMeetingCall.getMessage())), 1000);
                    } else {
                        start(new CallInFragment(callState, mVideoMeetingCall.getType(), mVideoMeetingCall.getMessage()));
                    }
                }
            } else if ("reject".equals(type)) {
                Log.d("RelaunchService", "收到拒绝事件");
            }
        }
    };

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentHomeBinding getViewBinding(LayoutInflater inflater) {
        return FragmentHomeBinding.inflate(inflater);
    }

    /**
     * Offers the key event to the visible child fragment first. This returns true without default
     * dispatch only when that child is a BaseFragment and reports the event handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 当前选中的fragment
        if (showFragment instanceof BaseFragment && ((BaseFragment) showFragment).dispatchKeyEvent(event)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * True when the top of the fragment stack is an incoming or outgoing call screen;
     * MeetingFragment and AudioMeetingFragment do not count here.
     */
    public boolean isCallInOrCallOutFragment() {
        ISupportFragment topFragment = getTopFragment();
        return topFragment instanceof CallInFragment || topFragment instanceof CallOutFragment;
    }

    /**
     * Back is always consumed. A press while the tabs lack focus only moves focus back to them. A
     * press while the tabs have focus opens a dialog whose OK finishes the activity and removes
     * its task; Cancel just closes it.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (!viewBinding.tabList.hasFocus()) {
            viewBinding.tabList.requestFocus();
        } else {
            NormalDialog dialog = new NormalDialog();
            dialog.setTitle(getString(R.string.exit));
            dialog.setMessage(getString(R.string.exit_tips));
            dialog.setOnClickListener(new NormalDialog.OnClickListener() {
                @Override
                public void clickCancel() {
                }

                @Override
                public void clickOk() {
                    requireActivity().finishAndRemoveTask();
                }
            });
            dialog.show(requireFragmentManager(), "exitApp");
        }
        return true;
    }

    /**
     * The captions key opens LocalPresentation; other keys fall through to the base handling.
     */
    @Override
    protected boolean onKeyUp(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_CAPTIONS:
                start(new LocalPresentation());
                return true;
            default:
                break;
        }
        return super.onKeyUp(event);
    }

    /**
     * On each return to this screen, focus goes to the tabs, and 200 ms later the active-call
     * check runs, so a still-established call reopens its meeting screen.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        viewBinding.tabList.requestFocus();
        viewBinding.getRoot().postDelayed(() -> recoverActiveSipCallUi("home_visible"), 200);
    }

    /**
     * Undoes the registrations made in onViewCreated and registerReceiverCall. The flag check
     * matters because the receiver exists only after the first call event, and unregistering a
     * receiver that was never registered throws.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (uiReceiverRegistered) {
            _mActivity.unregisterReceiver(uiReceiver);
            uiReceiverRegistered = false;
        }
    }

    /**
     * Loads the background image, puts StatusBarFragment into its container, builds the tabs and
     * subscribes to EventBus. It then loads dial and settings into home_container with index 0, so
     * dial is shown and settings hidden; showFragment must match that first shown fragment.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Glide.with(this).load(DataCenter.getDefaultBg()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewBinding.ivBg);
        loadRootFragment(R.id.status_bar_container, new StatusBarFragment(), false, false);

        initTabMenu();
        EventBus.getDefault().register(this);
        dialFragment = new DialFragment();
        settingFragment = new SettingFragment();
        loadMultipleRootFragment(R.id.home_container, 0, dialFragment, settingFragment);
        showFragment = dialFragment;
    }


    /**
     * Runs on the main thread for each VideoMeetingCall event. It stores the event for uiReceiver
     * and registers that receiver at most once. Incoming video or audio states open
     * CallInFragment. "Connected" and "change_stream" run the active-call recovery with reason
     * "event_Connected" or "event_change_stream". Other states only update the stored event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callState(VideoMeetingCall videoMeetingCall) {
        MLog.e(TAG, "[Context] videoMeetingCall -- " + videoMeetingCall);
        this.mVideoMeetingCall = videoMeetingCall;
        registerReceiverCall();
        String state = videoMeetingCall.getCallState();
        boolean isBackground = AppUtils.isAppInBackground(requireContext());
        if ("incoming_received_video".equals(state) || "incoming_received_audio".equals(state)) {
            if (isBackground) {
                Log.d(TAG, "activity state:" + _mActivity.isFinishing() + "|" + _mActivity.isDestroyed());
                Toast.makeText(_mActivity, "start home activity." + _mActivity.getLocalClassName(), Toast.LENGTH_LONG).show();
                // In the background, TestActivity is started first and CallInFragment follows 1000
                // ms later through a Handler on the calling main thread.
                requireActivity().startActivity(new Intent(requireActivity(), TestActivity.class));

                new Handler().postDelayed(() -> start(new CallInFragment(state, videoMeetingCall.getType(), videoMeetingCall.getMessage())), 1000);
            } else {
                start(new CallInFragment(state, videoMeetingCall.getType(), videoMeetingCall.getMessage()));
            }
        } else if ("Connected".equals(state) || "change_stream".equals(state)) {
            recoverActiveSipCallUi("event_" + state);
        }
    }

    /**
     * Repeat calls return early through uiReceiverRegistered. From Android 13 (TIRAMISU) a runtime
     * receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED keeps other apps from
     * delivering to it.
     */
    private void registerReceiverCall() {
        if (uiReceiverRegistered) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            _mActivity.registerReceiver(uiReceiver, new IntentFilter("NOTIFICATION_TO_ACTIVITY"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            _mActivity.registerReceiver(uiReceiver, new IntentFilter("NOTIFICATION_TO_ACTIVITY"));
        }
        uiReceiverRegistered = true;
    }

    /**
     * Does nothing when the fragment is detached or has no view. With no active call it clears the
     * guard and stops. With a call screen already on top, or a recovery already started, it also
     * stops. Otherwise it builds a CallRecord from the call and opens MeetingFragment when video
     * is enabled, or AudioMeetingFragment otherwise, both with type "SIP".
     */
    private void recoverActiveSipCallUi(String reason) {
        if (!isAdded() || getView() == null) {
            return;
        }
        Call activeCall = getActiveSipCall();
        if (activeCall == null) {
            recoveringActiveCallUi = false;
            return;
        }

        ISupportFragment topFragment = getTopFragment();
        if (topFragment instanceof CallInFragment
                || topFragment instanceof CallOutFragment
                || topFragment instanceof MeetingFragment
                || topFragment instanceof AudioMeetingFragment) {
            return;
        }
        if (recoveringActiveCallUi) {
            return;
        }

        recoveringActiveCallUi = true;
        CallRecord callRecord = createRecoveredCallRecord(activeCall);
        // Null current params count as an audio call.
        boolean currentIsVideo = activeCall.getCurrentParams() != null && activeCall.getCurrentParams().isVideoEnabled();
        MLog.w(TAG, "[call_ui] recover active SIP call reason=" + reason
                + ", state=" + activeCall.getState()
                + ", video=" + currentIsVideo
                + ", remote=" + callRecord.getRemoteNumber());
        if (currentIsVideo) {
            start(MeetingFragment.newInstance("SIP", callRecord));
        } else {
            start(new AudioMeetingFragment("SIP", callRecord));
        }
    }

    /**
     * Returns null when the core is missing or has no calls. It prefers the core's current call
     * and otherwise falls back to the first entry of getCalls. Only Connected, StreamsRunning,
     * Paused, PausedByRemote, Updating and UpdatedByRemote qualify. Any other state, such as
     * ringing or ended, returns null, so no meeting screen is reopened for it.
     */
    private Call getActiveSipCall() {
        if (LinphoneApplication.coreContext == null || LinphoneApplication.coreContext.getCore() == null) {
            return null;
        }
        if (LinphoneApplication.coreContext.getCore().getCallsNb() <= 0) {
            return null;
        }
        Call currentCall = LinphoneApplication.coreContext.getCore().getCurrentCall();
        if (currentCall == null) {
            Call[] calls = LinphoneApplication.coreContext.getCore().getCalls();
            if (calls.length > 0) {
                currentCall = calls[0];
            }
        }
        if (currentCall == null) {
            return null;
        }
        Call.State state = currentCall.getState();
        if (state == Call.State.Connected
                || state == Call.State.StreamsRunning
                || state == Call.State.Paused
                || state == Call.State.PausedByRemote
                || state == Call.State.Updating
                || state == Call.State.UpdatedByRemote) {
            return currentCall;
        }
        return null;
    }

    /**
     * Builds a record from the live call for the recovered meeting screen. Call type and status
     * are fixed at 1, media type is 1 for video or 0 for audio, direction comes from the call, and
     * the date is the current time. A displayable remote address of "alice" gives remote number
     * "SIP:alice" and display name "alice"; with no remote address, both stay unset.
     */
    private CallRecord createRecoveredCallRecord(Call call) {
        CallRecord callRecord = new CallRecord();
        boolean isVideo = call.getCurrentParams() != null && call.getCurrentParams().isVideoEnabled();
        callRecord.setCallType(1L);
        callRecord.setMediaType(isVideo ? 1L : 0L);
        callRecord.setCallStatus(1L);
        callRecord.setCallDir(call.getDir() == Call.Dir.Outgoing ? ConstantUtil.CALL_DIR_OUT : ConstantUtil.CALL_DIR_IN);
        callRecord.setDateTime(System.currentTimeMillis());
        if (call.getRemoteAddress() != null) {
            String remoteNumber = LinphoneUtils.Companion.getDisplayableAddress(call.getRemoteAddress());
            callRecord.setRemoteNumber("SIP:" + remoteNumber);
            callRecord.setDisplayName(remoteNumber);
        }
        return callRecord;
    }


    /**
     * Sets up the tab list with a selection listener that moves the highlight and swaps the
     * visible child fragment. It also adds an adapter filled from HomeTab, zoom on focus and a
     * delayed first focus.
     */
    private void initTabMenu() {
        viewBinding.tabList.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            // Kept across selections so the previous tab's background can be reset to the normal
            // drawable before the new tab gets the selected one.
            private HomeTabPresenter.HomeTabViewHolder selectedViewHolder;

            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder presenterViewHolder, int position, int subposition) {
                if (selectedViewHolder != null) {
                    selectedViewHolder.binding.homeTabItem.setBackgroundResource(R.drawable.bg_home_tab_item);
                }
                if (presenterViewHolder instanceof ItemBridgeAdapter.ViewHolder) {
                    Presenter.ViewHolder viewHolder = ((ItemBridgeAdapter.ViewHolder) presenterViewHolder).getViewHolder();
                    if (viewHolder instanceof HomeTabPresenter.HomeTabViewHolder) {
                        selectedViewHolder = (HomeTabPresenter.HomeTabViewHolder) viewHolder;
                        selectedViewHolder.binding.homeTabItem.setBackgroundResource(R.drawable.bg_home_tab_item_selected);
                    }

                }
                MLog.d(TAG, "param1Int1=" + position);
                ISupportFragment fragment = null;
                // Positions map to children as 0 dial, 1 settings, 2 contact and 3 cloud meeting
                // app. Which HomeTab sits at each position follows the enum order after CLOUD and
                // CONTACT are removed below.
                if (position == 0) {
                    showHideFragment(dialFragment, showFragment);
                    fragment = showFragment = dialFragment;
                } else if (position == 2) {
                    showHideFragment(contactFragment, showFragment);
                    fragment = showFragment = contactFragment;
                } else if (position == 1) {
                    showHideFragment(settingFragment, showFragment);
                    fragment = showFragment = settingFragment;
                } else if (position == 3) {
                    fragment = cloudMeetingAppFragment;
                }
                // Branches 0 to 2 already set showFragment to fragment, so this acts only for
                // position 3, whose branch does not switch by itself.
                if (fragment != null && fragment != showFragment) {
                    showHideFragment(fragment, showFragment);
                    showFragment = fragment;
                }
            }
        });
        // A click selects a tab by position, DIAL to 0 and SETTING to 1, which fires the selection
        // listener above; clicks on other tabs do nothing. The view tag is the HomeTab set by
        // HomeTabPresenter.
        ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(new HomeTabPresenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object item = v.getTag();
                if (item == HomeTab.DIAL) {
                    viewBinding.tabList.setSelectedPosition(0);
                } else if (item == HomeTab.SETTING) {
                    viewBinding.tabList.setSelectedPosition(1);
                }
            }
        }));
        // Copied into an ArrayList because the fixed-size Arrays.asList view does not support
        // remove.
        List<HomeTab> items = new ArrayList<>(Arrays.asList(HomeTab.values()));
        items.remove(HomeTab.CLOUD);
        items.remove(HomeTab.CONTACT);
        arrayObjectAdapter.addAll(0, items);
        ItemBridgeAdapter adapter = new ItemBridgeAdapter(arrayObjectAdapter);
        viewBinding.tabList.setAdapter(adapter);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(adapter, FocusHighlight.ZOOM_FACTOR_XSMALL, false);
        // Focus is requested again after 500 ms, in addition to the request in onSupportVisible.
        viewBinding.tabList.postDelayed(() -> viewBinding.tabList.requestFocus(), 500);
    }


    /**
     * Without the overlay permission, opens the system page to grant it for this package;
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context. With the permission,
     * nothing happens.
     */
    private void launchWithOverlay(Context context) {
        if (!Settings.canDrawOverlays(context)) {
            Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    }

    /**
     * Cancels the second screen and drops the reference, so a later call with none shown does
     * nothing.
     */
    private void hideSecondScreen() {
        if (secondScreen != null) {
            secondScreen.cancel();
            secondScreen = null;
        }
    }
}
