/*
 * Runs the dial-pad screen. Keypad buttons and hardware keys build a number in the edit field. The
 * video and audio buttons turn that number into CallArgs, which must pass the self-call checks and
 * a runtime-permission step before CallOutFragment is started on the parent fragment. A
 * call-record list below the pad is filled from the presenter's getRecordList, filtered by the
 * transport saved in the "spinnerCallProtocol" preference (H323 maps to 0, anything else to 1),
 * and reloaded when EventBus delivers InitCore, CallType or CallRecord events. Tapping a record
 * redials it through the same call path. The fragment registers on EventBus in onViewCreated and
 * unregisters in onDestroyView.
 */
package com.gartanix.videomeeting.conference.ui.home.dial;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.eventeneity.AccountLoginState;
import com.gartanix.core.eventeneity.VideoMeetingCall;
import com.gartanix.core.utils.LinphoneUtils;
import com.gartanix.dao.AppDbHelper;
import com.gartanix.dao.CallRecord;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.bean.CallArgs;
import com.gartanix.videomeeting.conference.bean.CallType;
import com.gartanix.videomeeting.conference.bean.InitCore;
import com.gartanix.videomeeting.conference.ui.call.callout.CallOutFragment;
import com.gartanix.videomeeting.conference.ui.home.contact.add.AddContactFragment;
import com.gartanix.videomeeting.conference.ui.statusbar.StatusBarFragment;
import com.gartanix.videomeeting.conference.utils.NoDoubleClickUtil;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.conference.utils.ToastHelper;
import com.gartanix.videomeeting.conference.utils.Toaster;
import com.gartanix.videomeeting.databinding.FragmentDialBinding;
import com.gartanix.videomeeting.debug.MLog;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.Address;

public class DialFragment extends BaseViewBindingFragment<FragmentDialBinding, DialContact.DialPresenter> implements DialContact.DialView {

    /**
     * Backing list for the call-record row. It is created in onViewCreated, so it is null until
     * the view exists; the null checks in getRecordListResult and the delete handlers guard
     * against that.
     */
    private ArrayObjectAdapter adapter;

    /**
     * Starts true, so record taps show a progress tip instead of calling. It becomes false in
     * onViewCreated when both server-enable preferences are off, when an AccountLoginState with a
     * state other than 1 arrives, or when a VideoMeetingCall with call state "register" arrives.
     */
    boolean isRegisterProgressing = true;
    /**
     * Request code checked in onRequestPermissionsResult, so results from other permission
     * requests are ignored.
     */
    private static final int REQUEST_CALL_PERMISSIONS = 2001;
    /**
     * Holds the call that is waiting on the permission dialog. It is cleared when the result
     * arrives, so one grant starts at most one call.
     */
    private CallArgs pendingCallArgs;

    String callNumber;

    /**
     * Builds CallArgs from the typed number; mediaType 1 comes from the video button and 0 from
     * the audio button. The SIP flag is true unless the saved protocol is exactly "H323", so a
     * missing preference defaults to SIP.
     */
    private void call(int mediaType) {
        if (NoDoubleClickUtil.isFastDoubleClick(0, 1000L)) {
            //Prevent too fast click
            return;
        }
        // Trimming makes a number made only of spaces count as empty, which shows the input prompt
        // instead of calling.
        callNumber = viewBinding.etCallNum.getText().toString().trim();
        if (TextUtils.isEmpty(callNumber)) {
            toast(R.string.please_input_call_num);
        } else
            call(new CallArgs(callNumber, !SharedPreUtils.getInstance().getString("spinnerCallProtocol", "SIP").equals("H323"), mediaType));
    }

    private String getLocalIpAddress() {
        ConnectivityManager cm = (ConnectivityManager) requireContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
                return LinphoneUtils.Companion.getWifiIpAddress(requireActivity());
            }else{
                return LinphoneUtils.Companion.getEthIpAddress();
            }
        } else {
            Log.d("Four_0", "3");
            return "0.0.0.0";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shared by the dial buttons and record taps. It refuses to call the local IP or the local
     * account, then either waits for permissions or starts the call. Example: if the default SIP
     * account's identity username is "1001", dialing "1001" over SIP shows call_error_self and
     * returns. Over H323 the number is compared with StatusBarFragment.H323_NUM instead.
     */
    private void call(CallArgs callArgs) {
        if (callArgs != null && !TextUtils.isEmpty(callArgs.getCallNum())) {
            String localIp = getLocalIpAddress();
            // Exact string match, so the typed number must equal the address text character for
            // character.
            if (localIp.equals(callArgs.getCallNum())) {
                ToastHelper.getInstance().show(getString(R.string.call_error_self));
                return;
            }
        }
        if (callArgs.getSip()) {
            // The account, its params or its identity address may each be absent, for example when
            // no SIP account is set up. In that case the self-check is skipped and the call goes
            // on.
            Account account = LinphoneApplication.coreContext.getCore().getDefaultAccount();
            if (null != account) {
                AccountParams params = account.getParams();
                if (null != params) {
                    Address address = params.getIdentityAddress();
                    if (null != address) {
                        String sipAccount = address.getUsername();
                        if (callArgs.getCallNum().equals(sipAccount)) {
                            ToastHelper.getInstance().show(getString(R.string.call_error_self));
                            return;
                        }

                    }
                }
            }
        } else {
            if (callArgs.getCallNum().equals(StatusBarFragment.H323_NUM)) {
                ToastHelper.getInstance().show(getString(R.string.call_error_self));
                return;
            }
        }

        // True means a permission dialog was shown. The call then resumes only from
        // onRequestPermissionsResult.
        if (requestCallPermissionsIfNeeded(callArgs)) {
            return;
        }
        startOutgoingCall(callArgs);
    }

    /**
     * The microphone is required for every call; the camera only for mediaType 1. Example: an
     * audio call with the microphone granted leaves the list empty, returns false and the call
     * starts at once. A video call missing both asks for the two permissions in one dialog and
     * parks the CallArgs.
     */
    private boolean requestCallPermissionsIfNeeded(CallArgs callArgs) {
        List<String> missingPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (callArgs.getMediaType() == 1 && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.CAMERA);
        }
        if (missingPermissions.isEmpty()) {
            return false;
        }
        // Overwrites any earlier pending call, so only the latest request is resumed.
        pendingCallArgs = callArgs;
        MLog.i(TAG, "event=call_waiting_for_runtime_permissions mediaType=" + callArgs.getMediaType() + " count=" + missingPermissions.size());
        requestPermissions(missingPermissions.toArray(new String[0]), REQUEST_CALL_PERMISSIONS);
        return true;
    }

    /**
     * Pushes CallOutFragment onto the parent's stack, so this fragment must be hosted by a
     * SupportFragment parent.
     */
    private void startOutgoingCall(CallArgs callArgs) {
        MLog.i(TAG, "event=call_runtime_permissions_ready mediaType=" + callArgs.getMediaType());
        ((SupportFragment) getParentFragment()).start(new CallOutFragment(callArgs));
    }

    /**
     * Checks the grant state again with checkSelfPermission rather than reading grantResults. The
     * decision therefore reflects the current state of the microphone and, for video calls, the
     * camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CALL_PERMISSIONS) {
            return;
        }
        final CallArgs callArgs = pendingCallArgs;
        // Cleared before the checks, so a denied or repeated result cannot start a stale call
        // later.
        pendingCallArgs = null;
        if (callArgs == null) {
            return;
        }
        boolean audioGranted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // Audio-only calls count the camera as granted.
        boolean cameraGranted = callArgs.getMediaType() != 1
                || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (audioGranted && cameraGranted) {
            startOutgoingCall(callArgs);
            return;
        }
        MLog.w(TAG, "event=call_permission_denied microphone=" + audioGranted + " camera=" + cameraGranted);
        // On any denial the call is dropped and the user is asked to authorize; nothing retries
        // it.
        toast(R.string.txt_please_authorize);
    }

    /**
     * One shared listener appends the tapped button's own text to the number field, so each key's
     * label is exactly the character it enters. The call and delete buttons only get the scale
     * effect here; their click listeners are set in onViewCreated.
     */
    private void setNumberBtnClickListener() {
        View.OnClickListener onClickListener = v -> {
            if (v instanceof TextView) {
                viewBinding.etCallNum.append(((TextView) v).getText());
            }
        };
        viewBinding.btnNum1.setOnClickListener(onClickListener);
        viewBinding.btnNum2.setOnClickListener(onClickListener);
        viewBinding.btnNum3.setOnClickListener(onClickListener);
        viewBinding.btnNum4.setOnClickListener(onClickListener);
        viewBinding.btnNum5.setOnClickListener(onClickListener);
        viewBinding.btnNum6.setOnClickListener(onClickListener);
        viewBinding.btnNum7.setOnClickListener(onClickListener);
        viewBinding.btnNum8.setOnClickListener(onClickListener);
        viewBinding.btnNum9.setOnClickListener(onClickListener);
        viewBinding.btnNum0.setOnClickListener(onClickListener);
        viewBinding.btnNumDot.setOnClickListener(onClickListener);
        viewBinding.btnNumPound.setOnClickListener(onClickListener);
        viewBinding.btnNumAct.setOnClickListener(onClickListener);
        viewBinding.btnNumAsterisk.setOnClickListener(onClickListener);

        setViewScale(viewBinding.btnNum1);
        setViewScale(viewBinding.btnNum2);
        setViewScale(viewBinding.btnNum3);
        setViewScale(viewBinding.btnNum4);
        setViewScale(viewBinding.btnNum5);
        setViewScale(viewBinding.btnNum6);
        setViewScale(viewBinding.btnNum7);
        setViewScale(viewBinding.btnNum8);
        setViewScale(viewBinding.btnNum9);
        setViewScale(viewBinding.btnNum0);
        setViewScale(viewBinding.btnNumDot);
        setViewScale(viewBinding.btnNumPound);
        setViewScale(viewBinding.btnNumAct);
        setViewScale(viewBinding.btnNumAsterisk);
        setViewScale(viewBinding.btnVideoCall);
        setViewScale(viewBinding.btnAudioCall);
        setViewScale(viewBinding.btnDelete);
    }

    @Override
    protected DialContact.DialPresenter createPresenter() {
        return new DialPresenterImpl();
    }

    /**
     * Replaces the whole list with the presenter's result; a null result leaves the current list
     * untouched. Example: with three records the label is formatted with 3, the list and the
     * delete-all button are shown, and selection returns to the first row. With zero records both
     * are hidden.
     */
    @Override
    public void getRecordListResult(List<CallRecord> datas) {
        if (datas == null) {
            return;
        }
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(0, datas);
            viewBinding.labelCallRecord.setText(getString(R.string.call_record_format, adapter.size()));
            if (adapter.size() > 0) {
                viewBinding.callRecordList.setVisibility(View.VISIBLE);
                viewBinding.btnDeleteAllRecord.setVisibility(View.VISIBLE);
                viewBinding.callRecordList.setSelectedPosition(0);
            } else {
                viewBinding.callRecordList.setVisibility(View.GONE);
                viewBinding.btnDeleteAllRecord.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The delete-all handler already clears the list before calling the presenter, so nothing here
     * changes the UI.
     */
    @Override
    public void deleteRecordResult(boolean isSuccess) {

    }

    @Override
    protected FragmentDialBinding getViewBinding(LayoutInflater inflater) {
        return FragmentDialBinding.inflate(inflater);
    }

    /**
     * Maps hardware digit, pound, star, period, delete and @ keys onto the on-screen buttons by
     * focusing and then clicking them, so key presses run the same listeners as taps. The bookmark
     * key starts a video call. Returning true consumes the key; unmatched keys go to the base
     * class.
     */
    @Override
    protected boolean onKeyDown(KeyEvent paramKeyEvent) {
        int focusIndex = paramKeyEvent.getKeyCode();
        MLog.i(TAG, "paramKeyEventi=" + focusIndex);
        switch (focusIndex) {
            case KeyEvent.KEYCODE_0:
                viewBinding.btnNum0.requestFocus();
                viewBinding.btnNum0.performClick();
                return true;
            case KeyEvent.KEYCODE_1:
                viewBinding.btnNum1.requestFocus();
                viewBinding.btnNum1.performClick();
                return true;
            case KeyEvent.KEYCODE_2:
                viewBinding.btnNum2.requestFocus();
                viewBinding.btnNum2.performClick();
                return true;
            case KeyEvent.KEYCODE_3:
                viewBinding.btnNum3.requestFocus();
                viewBinding.btnNum3.performClick();
                return true;
            case KeyEvent.KEYCODE_4:
                viewBinding.btnNum4.requestFocus();
                viewBinding.btnNum4.performClick();
                return true;
            case KeyEvent.KEYCODE_5:
                viewBinding.btnNum5.requestFocus();
                viewBinding.btnNum5.performClick();
                return true;
            case KeyEvent.KEYCODE_6:
                viewBinding.btnNum6.requestFocus();
                viewBinding.btnNum6.performClick();
                return true;
            case KeyEvent.KEYCODE_7:
                viewBinding.btnNum7.requestFocus();
                viewBinding.btnNum7.performClick();
                return true;
            case KeyEvent.KEYCODE_8:
                viewBinding.btnNum8.requestFocus();
                viewBinding.btnNum8.performClick();
                return true;
            case KeyEvent.KEYCODE_9:
                viewBinding.btnNum9.requestFocus();
                viewBinding.btnNum9.performClick();
                return true;
            case KeyEvent.KEYCODE_POUND:
                viewBinding.btnNumPound.requestFocus();
                viewBinding.btnNumPound.performClick();
                return true;
            case KeyEvent.KEYCODE_STAR:
                viewBinding.btnNumAsterisk.requestFocus();
                viewBinding.btnNumAsterisk.performClick();
                return true;
            case KeyEvent.KEYCODE_PERIOD: {
                viewBinding.btnNumDot.requestFocus();
                viewBinding.btnNumDot.performClick();

            }
            return true;
            case KeyEvent.KEYCODE_DEL:
                viewBinding.btnDelete.requestFocus();
                viewBinding.btnDelete.performClick();
                return true;
            case KeyEvent.KEYCODE_AT:
                viewBinding.btnNumAct.requestFocus();
                viewBinding.btnNumAct.performClick();
                return true;
            case KeyEvent.KEYCODE_BOOKMARK:
                viewBinding.btnVideoCall.requestFocus();
                viewBinding.btnVideoCall.performClick();
                return true;
        }
        return super.onKeyDown(paramKeyEvent);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Returns the record selection to the first row each time the fragment becomes visible
        // again.
        viewBinding.callRecordList.setSelectedPosition(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so each created view holds one EventBus
        // registration.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCallType(CallType type) {
        audioStatus(type.getCallType());
        int transportType = SharedPreUtils.getInstance().getString("spinnerCallProtocol", "SIP").equals("H323") ? 0 : 1;
        presenter.getRecordList(transportType);
    }

    /**
     * Shows the audio button enabled at full opacity whether the protocol is H323 or SIP.
     */
    private void audioStatus(String sipOrH323) {
        MLog.e(TAG, "[Context] callType=" + sipOrH323);
        if (sipOrH323.equals("H323")) {
            viewBinding.btnAudioCall.setAlpha(1.0f);
            viewBinding.btnAudioCall.setEnabled(true);
        } else {
            viewBinding.btnAudioCall.setAlpha(1.0f);
            viewBinding.btnAudioCall.setEnabled(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // When the dial-board background gains focus, focus moves on to the video button, so the
        // container itself does not keep focus.
        viewBinding.dialBroadBg.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                viewBinding.btnVideoCall.requestFocus();
            }
        });

        //Move the cursor to the end of EditText
        viewBinding.etCallNum.setSelection(viewBinding.etCallNum.getText().length());
        setNumberBtnClickListener();
        // Removes the last character whatever the cursor position, then writes the shortened text
        // back. Example: "123" becomes "12"; an empty field is left as it is.
        viewBinding.btnDelete.setOnClickListener(v -> {
            Editable text = viewBinding.etCallNum.getText();
            int selected = text.length();
            if (selected > 0) {
                text = text.delete(selected - 1, selected);
                viewBinding.etCallNum.setText(text);
            }
        });

        // Long press clears the whole number; returning true keeps the ordinary click from firing
        // as well.
        viewBinding.btnDelete.setOnLongClickListener(v -> {
            viewBinding.etCallNum.setText("");
            return true;
        });

        viewBinding.btnVideoCall.setOnClickListener(v -> call(1));
        viewBinding.btnAudioCall.setOnClickListener(v -> call(0));
        setViewScale(viewBinding.btnDeleteAllRecord);
        // Clears the list on screen first and moves focus to the video button, because the hidden
        // list can no longer hold it. It then asks the presenter to delete the stored records.
        viewBinding.btnDeleteAllRecord.setOnClickListener(v -> {
            if (adapter != null) {
                adapter.clear();
                viewBinding.labelCallRecord.setText(getString(R.string.call_record_format, 0));
                viewBinding.callRecordList.setVisibility(View.GONE);
                viewBinding.btnDeleteAllRecord.setVisibility(View.GONE);
                viewBinding.btnVideoCall.requestFocus();
            }
            presenter.deleteAllRecord();
        });

        // Records sit in the ArrayObjectAdapter, are drawn by CallRecordPresenter and are wrapped
        // in an ItemBridgeAdapter for the leanback list, which zooms the focused row slightly.
        CallRecordPresenter callRecordPresenter = getCallRecordPresenter();
        adapter = new ArrayObjectAdapter(callRecordPresenter);
        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(adapter);
        viewBinding.callRecordList.setAdapter(bridgeAdapter);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(bridgeAdapter, FocusHighlight.ZOOM_FACTOR_XSMALL, false);
        audioStatus(SharedPreUtils.getInstance().getString("spinnerCallProtocol", "SIP"));

        // With neither the H.323 nor the SIP server enabled no registration will follow, so record
        // taps are allowed at once.
        if (!SharedPreUtils.getInstance().getBoolean("main_h323_serv_en", false) && !SharedPreUtils.getInstance().getBoolean("main_serv_en", false)) {
            isRegisterProgressing = false;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getRecordList(InitCore initCore) {
        EventBus.getDefault().removeStickyEvent(initCore);
        int transportType = SharedPreUtils.getInstance().getString("spinnerCallProtocol", "SIP").equals("H323") ? 0 : 1;
        presenter.getRecordList(transportType);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void accountLogin(AccountLoginState accountLoginState) {

        isRegisterProgressing = accountLoginState.getRegistrationState() == 1;

        Log.d(TAG, "dial record list accountLoginState:" + accountLoginState.getRegistrationState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void register(VideoMeetingCall videoMeetingCall) {

        Log.d(TAG, "videoMeetingCall.getMessage():" + videoMeetingCall.getMessage());
        // Only a call state of "register" clears the flag; other states leave it as it is.
        if (videoMeetingCall.getCallState().equals("register")) {
            isRegisterProgressing = false;
        }
    }

    /**
     * Builds the row presenter and wires its delete, click and add-to-contact actions to this
     * fragment.
     */
    private CallRecordPresenter getCallRecordPresenter() {
        CallRecordPresenter callRecordPresenter = new CallRecordPresenter();
        callRecordPresenter.setListener(new CallRecordPresenter.OnItemOperationListener() {
            @Override
            public void onItemDelete(CallRecord item) {
                // Deletes from the database directly, not through the presenter, then removes the
                // row from the adapter. At zero rows the list and the delete-all button hide and
                // focus moves to the video button.
                AppDbHelper.getInstance().deleteCallRecord(item.getId());
                MLog.i(TAG, "adapter=" + adapter + ",adapter=" + adapter.size());
                if (adapter != null) {
                    adapter.remove(item);
                    viewBinding.labelCallRecord.setText(getString(R.string.call_record_format, adapter.size()));
                    if (adapter.size() == 0) {
                        viewBinding.callRecordList.setVisibility(View.GONE);
                        viewBinding.btnDeleteAllRecord.setVisibility(View.GONE);
                        viewBinding.btnVideoCall.requestFocus();
                    }
                }
            }

            @Override
            public void onItemClick(CallRecord result) {
                if (result != null && !TextUtils.isEmpty(result.getRemoteNumber())) {
                    // Refuses the redial while registration is flagged as in progress.
                    if (isRegisterProgressing) {
                        Toaster.showToast(getActivity(), R.string.sip_init_progress_tip);
                        return;
                    }
                    // Numbers containing "SIP:" drop their first 4 characters and all others drop
                    // 5. Example: "SIP:1001" becomes "1001".
                    boolean isSip = result.getRemoteNumber().contains("SIP:");
                    String number = "";
                    if (isSip) {
                        number = result.getRemoteNumber().substring(4, result.getRemoteNumber().length());
                    } else {
                        number = result.getRemoteNumber().substring(5, result.getRemoteNumber().length());
                    }
                    MLog.i(TAG, "isSip=" + isSip + ",number" + number + ",isVideoEnabled" + result.getMediaType());
                    // A stored mediaType of 1 stays video; any other value becomes audio, 0.
                    CallArgs callArgs = new CallArgs(number.trim(), isSip, result.getMediaType() == 1 ? 1 : 0);
                    call(callArgs);
                }
            }

            @Override
            public void onItemAddToContact(CallRecord result) {
                ((SupportFragment) getParentFragment()).start(new AddContactFragment(result));
            }
        });
        return callRecordPresenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callRecord(CallRecord callRecord) {
        MLog.i(TAG, "adapter=" + adapter + "callRecord=" + callRecord);
        int transportType = SharedPreUtils.getInstance().getString("spinnerCallProtocol", "SIP").equals("H323") ? 0 : 1;
        presenter.getRecordList(transportType);
    }
}
