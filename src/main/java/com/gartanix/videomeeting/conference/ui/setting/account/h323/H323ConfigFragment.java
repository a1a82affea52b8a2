/*
 * Edits H.323 gatekeeper settings, keeps them in shared preferences and hands them to the
 * presenter for gatekeeper registration, then waits for the outcome. A save disables the button,
 * stores the fields, shows a spinner with a ten-second timeout and calls the presenter. The
 * outcome arrives either directly from the presenter (code 3 when disabled), from a "register"
 * VideoMeetingCall event on the EventBus, or from the timeout task. All three go through
 * saveH323ConfigResult, which stops the timer and either switches the call protocol to H323 and
 * closes the screen, or clears the stored enable flag and shows the error.
 */
package com.gartanix.videomeeting.conference.ui.setting.account.h323;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.eventeneity.VideoMeetingCall;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.bean.CallType;
import com.gartanix.videomeeting.conference.bean.H323Config;
import com.gartanix.videomeeting.conference.bean.SaveConfigState;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.conference.utils.ToastHelper;
import com.gartanix.videomeeting.conference.widget.SpinnerDialog;
import com.gartanix.videomeeting.databinding.FragmentH323ConfigBinding;
import com.gartanix.videomeeting.debug.MLog;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.Core;

public class H323ConfigFragment extends BaseViewBindingFragment<FragmentH323ConfigBinding, H323ConfigContact.H323ConfigPresenter> implements H323ConfigContact.H323ConfigView {

    /**
     * Reused across saves and only created on the first save, so each save overwrites every field
     * of the same object.
     */
    private H323Config mH323Config;

    SpinnerDialog spinnerDialog;

    /**
     * Both are recreated per save because a cancelled Timer or TimerTask cannot be scheduled
     * again; endTimer nulls them so startTimer builds fresh ones.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * True only while postUnregistered is posting, so register() ignores the fragment's own event
     * instead of treating it as a failed registration.
     */
    private boolean postingOwnEvent;

    /**
     * With ThreadMode.MAIN, EventBus delivers to this subscriber inline when posting from the main
     * thread, so the flag covers that delivery; finally resets it even if posting throws.
     */
    private void postUnregistered() {
        postingOwnEvent = true;
        try {
            EventBus.getDefault().post(new VideoMeetingCall("register", "", "H323", "unregistered"));
        } finally {
            postingOwnEvent = false;
        }
    }

    private void initView() {
        // initView runs before initData, so the setChecked in initData fires this listener and the
        // fields start enabled or disabled to match the stored switch state.
        viewBinding.switchGkEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            viewBinding.etIp.setEnabled(isChecked);
            viewBinding.etName.setEnabled(isChecked);
            viewBinding.etH323id.setEnabled(isChecked);
            viewBinding.etNum.setEnabled(isChecked);
            viewBinding.etPwd.setEnabled(isChecked);
        });
        // Length limits: address 60, user name 20, and one shared 30-character filter array for
        // number, H.323 id and password.
        InputFilter.LengthFilter addressFilter = new InputFilter.LengthFilter(60);
        viewBinding.etIp.setTitle(R.string.gk_server_ip);
        viewBinding.etIp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        viewBinding.etIp.getEditText().setFilters(new InputFilter[]{addressFilter});

        InputFilter.LengthFilter nameFilter = new InputFilter.LengthFilter(20);
        viewBinding.etName.setTitle(R.string.user_name);
        viewBinding.etName.getEditText().setFilters(new InputFilter[]{nameFilter});
        viewBinding.etName.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        InputFilter.LengthFilter numFilter = new InputFilter.LengthFilter(30);
        InputFilter.LengthFilter[] numFilters = new InputFilter.LengthFilter[]{numFilter};
        viewBinding.etNum.setTitle(R.string.gk_num);
        viewBinding.etNum.getEditText().setFilters(numFilters);
        viewBinding.etNum.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        viewBinding.etH323id.setTitle(R.string.gk_h_323_id);
        viewBinding.etH323id.getEditText().setFilters(numFilters);
        viewBinding.etH323id.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        viewBinding.etPwd.setTitle(R.string.password);
        viewBinding.etPwd.getEditText().setFilters(numFilters);
        viewBinding.etPwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        viewBinding.etPwd.setNextFocusDownId(R.id.btn_save);
    }

    private void saveConfig() {
        int enable = viewBinding.switchGkEnable.isChecked() ? 1 : 0;
        String gkIp = viewBinding.etIp.getEditContent();
        // An empty address only blocks saving while the gatekeeper is enabled; the button is
        // re-enabled here because the click handler disabled it before calling this method.
        if (enable != 0 && TextUtils.isEmpty(gkIp)) {
            toast(R.string.toast_gk_server_ip_address_empty);
            viewBinding.etIp.requestFocus();
            viewBinding.btnSave.setEnabled(true);
            return;
        }

        // The timeout starts before the presenter call, so even the immediate code 3 answer for a
        // disabled gatekeeper passes through endTimer.
        startTimer();
        if (mH323Config == null) {
            mH323Config = new H323Config();
        }
        mH323Config.setEnable(enable);
        mH323Config.setGkIp(gkIp);
        mH323Config.setRegName(viewBinding.etName.getEditContent());
        mH323Config.setRegNum(viewBinding.etNum.getEditContent());
        mH323Config.setRegId(viewBinding.etH323id.getEditContent());
        mH323Config.setRegPwd(viewBinding.etPwd.getEditContent());
        presenter.setH323Config(mH323Config);
    }

    private void startTimer() {
        // Each call shows the spinner; if an earlier timer is still set, endTimer cancels it and
        // the old task before a new pair is scheduled.
        if (spinnerDialog == null) {
            spinnerDialog = new SpinnerDialog();
        }
        spinnerDialog.showMyDialog(requireActivity(), R.layout.dialog_spinner_center);
        if (timer != null) {
            endTimer();
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            // Report a failed registration if no result arrives in time
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, so the failure result is posted to the UI
                    // thread before touching views.
                    requireActivity().runOnUiThread(()-> H323ConfigFragment.this.saveH323ConfigResult(new SaveConfigState(1,"registered fail")));
                }
            };
        }
        // 10 * 1000 milliseconds gives a ten-second wait for a registration event.
        timer.schedule(timerTask, 10 * 1000);
    }

    @Override
    protected H323ConfigContact.H323ConfigPresenter createPresenter() {
        return new H323ConfigPresenterImpl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending timeout so it cannot call back into the fragment after it is
        // destroyed.
        endTimer();
    }

    @Override
    protected FragmentH323ConfigBinding getViewBinding(LayoutInflater inflater) {
        return FragmentH323ConfigBinding.inflate(inflater);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Leaving with Back stores the current fields even without pressing Save, and a
        // switched-off gatekeeper is unregistered and disabled here.
        saveLocalConfig();
        return super.onBackPressedSupport();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        viewBinding.switchGkEnable.requestFocus();
    }

    /**
     * Save calls this before saveConfig, so switchProtocol later reads the values just entered
     * from preferences.
     */
    private void saveLocalConfig() {
        SharedPreUtils.getInstance().setBoolean("main_h323_serv_en", viewBinding.switchGkEnable.isChecked());
        SharedPreUtils.getInstance().setString("main_h323_serv_ip", viewBinding.etIp.getEditContent());
        SharedPreUtils.getInstance().setString("main_h323_serv_password", viewBinding.etPwd.getEditContent());
        SharedPreUtils.getInstance().setString("main_h323_serv_num", viewBinding.etNum.getEditContent());
        SharedPreUtils.getInstance().setString("main_h323_id", viewBinding.etH323id.getEditContent());
        SharedPreUtils.getInstance().setString("main_h323_username", viewBinding.etName.getEditContent());
        Core core = LinphoneApplication.coreContext.getCore();
        // Only the disabled case acts on the core here; enabling is left to the presenter or to
        // switchProtocol.
        if (!viewBinding.switchGkEnable.isChecked()) {
            postUnregistered();
            core.h323cGkDisable();
        }
    }

    private void deleteLocalConfig() {
        SharedPreUtils.getInstance().setBoolean("main_h323_serv_en", false);
        SharedPreUtils.getInstance().setString("main_h323_serv_ip", "");
        SharedPreUtils.getInstance().setString("main_h323_serv_password", "");
        SharedPreUtils.getInstance().setString("main_h323_serv_num", "");
        SharedPreUtils.getInstance().setString("main_h323_username", "");
    }

    private void initData() {
        viewBinding.switchGkEnable.setChecked(SharedPreUtils.getInstance().getBoolean("main_h323_serv_en", false));
        viewBinding.etNum.setEditContent(SharedPreUtils.getInstance().getString("main_h323_serv_num", ""));
        viewBinding.etH323id.setEditContent(SharedPreUtils.getInstance().getString("main_h323_id", ""));
        viewBinding.etName.setEditContent(SharedPreUtils.getInstance().getString("main_h323_username", ""));
        viewBinding.etIp.setEditContent(SharedPreUtils.getInstance().getString("main_h323_serv_ip", ""));
        viewBinding.etPwd.setEditContent(SharedPreUtils.getInstance().getString("main_h323_serv_password", ""));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, tying event delivery to the view's
        // lifetime.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void register(VideoMeetingCall call) {
        if (postingOwnEvent) {
            return;
        }
        // Only "register" events count; the message "registered" maps to code 0, any other message
        // becomes code 1 with that text shown to the user.
        if (call.getCallState().equals("register")) {
            if (call.getMessage().equals("registered")) {
                saveH323ConfigResult(new SaveConfigState(0, "registered success"));
            } else {
                saveH323ConfigResult(new SaveConfigState(1, call.getMessage()));
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // Registered before the views are set up so no registration event is missed once Save can
        // be pressed.
        Glide.with(this).load(DataCenter.getDefaultBg()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewBinding.ivBg);
        setViewScale(viewBinding.switchGkEnable);
        setViewScale(viewBinding.btnCancel);
        setViewScale(viewBinding.btnSave);
        viewBinding.btnSave.setOnClickListener(v -> {
            // Save is refused while the stored "main_serv_en" flag is true, with the SIP login
            // message shown instead.
            if (SharedPreUtils.getInstance().getBoolean("main_serv_en", false)) {
                ToastHelper.getInstance().show("SIP account already login.");
                return;
            }
            // The button stays disabled until saveConfig's validation fails or
            // saveH323ConfigResult runs, preventing overlapping saves.
            viewBinding.btnSave.setEnabled(false);
            saveLocalConfig();
            saveConfig();
        });
        viewBinding.btnCancel.setOnClickListener((e) -> pop());
        initView();
        initData();
    }

    @Override
    public void saveH323ConfigResult(SaveConfigState saveConfigState) {
        // Called from the presenter, the event subscriber or the timeout; whichever comes first
        // stops the timer and hides the spinner, so later results only re-run this handling.
        viewBinding.btnSave.setEnabled(true);
        endTimer();
        // Code 3: gatekeeper disabled, 0: registered, otherwise registration failed
        if (saveConfigState.getCode() == 3) {
            postUnregistered();
            pop();
        } else if (saveConfigState.getCode() == 0) {
            ToastHelper.getInstance().show(saveConfigState.getErrorMassage());
            Account account = LinphoneApplication.coreContext.getCore().getDefaultAccount();
            if (account != null) {
                AccountParams params = account.getParams().clone();
                if (params != null) {
                    params.setRegisterEnabled(false);
                    account.setParams(params);
                }
            }
            switchProtocol();
            pop();
        } else {
            // Clearing the stored flag keeps switchProtocol from registering with these settings
            // until a later successful save sets it again.
            SharedPreUtils.getInstance().setBoolean("main_h323_serv_en", false);
            if (!TextUtils.isEmpty(saveConfigState.getErrorMassage())) {
                ToastHelper.getInstance().show(saveConfigState.getErrorMassage());
            }
        }
    }

    private void endTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (spinnerDialog != null) {
            spinnerDialog.dismissMyDialog();
        }
    }


    /**
     * Records H323 as the chosen protocol, tells subscribers via a CallType event, turns off
     * registration of the default account, and only when the stored enable flag is true registers
     * with the stored gatekeeper values and enables it.
     */
    public void switchProtocol() {
        MLog.e(TAG, "spinnerCallProtocol CallProtocol=H323");
        SharedPreUtils.getInstance().setString("spinnerCallProtocol", "H323");
        EventBus.getDefault().post(new CallType("H323"));
        Account account = LinphoneApplication.coreContext.getCore().getDefaultAccount();
        MLog.e(TAG, "spinnerCallProtocol CallProtocol h323=H323");
        if (account != null) {
            AccountParams params = account.getParams().clone();
            if (params != null) {
                params.setRegisterEnabled(false);
                account.setParams(params);
            }
        }
        if (SharedPreUtils.getInstance().getBoolean("main_h323_serv_en", false)) {
            LinphoneApplication.coreContext.getCore().h323cGkRegister(SharedPreUtils.getInstance().getString("main_h323_serv_ip", ""), 0, SharedPreUtils.getInstance().getString("main_h323_id", ""), SharedPreUtils.getInstance().getString("main_h323_serv_num", ""), SharedPreUtils.getInstance().getString("main_h323_username", ""), SharedPreUtils.getInstance().getString("main_h323_serv_password", ""));
            LinphoneApplication.coreContext.getCore().h323cGkEnable();
        }
    }
}
