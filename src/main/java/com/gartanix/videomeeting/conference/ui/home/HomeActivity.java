package com.gartanix.videomeeting.conference.ui.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.gartanix.core.eventeneity.InstallApp;
import com.gartanix.core.utils.ConstantUtil;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.base.mvp.BaseActivity;
import com.gartanix.videomeeting.conference.bean.ActivateTime;
import com.gartanix.videomeeting.conference.bean.LicenseExpired;
import com.gartanix.videomeeting.conference.bean.NetStatus;
import com.gartanix.videomeeting.conference.manager.wifi.NetworkMonitor;
import com.gartanix.videomeeting.conference.service.AlarmService;
import com.gartanix.videomeeting.conference.ui.home.activation.ActivationSuccessFragment;
import com.gartanix.videomeeting.conference.ui.home.launch.LaunchFragment;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.databinding.DialogEnterCodecBinding;
import com.gartanix.videomeeting.databinding.DialogLicenseHasExpiredBinding;
import com.gartanix.videomeeting.databinding.DialogLicenseVeridicationFailesBinding;
import com.gartanix.videomeeting.databinding.DialogLicenseWillExpireBinding;
import com.gartanix.videomeeting.debug.MLog;

import org.greenrobot.eventbus.EventBus;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The main activity: hosts the screens (LaunchFragment, then HomeFragment), checks the licence at
 * start and every time AlarmService's alarm fires, and holds the media format the settings choose.
 */
public class HomeActivity extends BaseActivity<HomeActivatePresenterImpl> implements HomeActivite.HomeActivateView {
    public static ActivateTime activateTime;
    public static int W = 1920;
    public static int H = 1080;
    public static int FPS = ConstantUtil.DEFAULT_FPS_VALUE;
    public static String FORMAT = "1920x1080";

    public String language;
    public String[] monthZhs = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
    public String[] monthEns = {"January", "February", "March", "April", "May", "June", "July", "August", "September",
            "October", "November", "December"};

    private Dialog licenseDialog;
    private DialogEnterCodecBinding codeBinding;
    private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.checkActivate();
            // the alarm fires once: the service sets the next one, ten minutes on
            startService(new Intent(HomeActivity.this, AlarmService.class));
        }
    };
    private NetworkMonitor networkMonitor;

    @Override
    protected HomeActivatePresenterImpl createPresenter() {
        return new HomeActivatePresenterImpl();
    }

    @Override
    protected View getContextView() {
        return null;
    }

    @Override
    protected int getContextViewLayout() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            loadRootFragment(R.id.container, new LaunchFragment());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        language = getResources().getConfiguration().getLocales().get(0).getLanguage();
        loadMediaFormat();
        registerReceiver(alarmReceiver, new IntentFilter(AlarmService.ALARM_RECEIVER_ACTION), Context.RECEIVER_NOT_EXPORTED);
        startService(new Intent(this, AlarmService.class));
        presenter.checkActivate();
        // the status bar looks up its address again on NetStatus
        networkMonitor = new NetworkMonitor(this, () -> EventBus.getDefault().post(new NetStatus()));
        networkMonitor.register();
    }

    /**
     * W, H and FPS from the saved "fps" and "select_format", as MeetingParameterFragment sets them.
     */
    private void loadMediaFormat() {
        FPS = SharedPreUtils.getInstance().getInt(ConstantUtil.FPS, ConstantUtil.DEFAULT_FPS_VALUE);
        FORMAT = SharedPreUtils.getInstance().getString("select_format", "1920x1080");
        if (FORMAT.contains("x")) {
            String[] str = FORMAT.split("x");
            if (str.length == 2) {
                W = Integer.parseInt(str[0]);
                H = Integer.parseInt(str[1]);
            }
        } else if (FORMAT.equals(getString(R.string.video_format_1080p))) {
            W = 1920;
            H = 1080;
        } else if (FORMAT.equals(getString(R.string.video_format_4k))) {
            W = 3840;
            H = 2160;
        } else if (FORMAT.equals(getString(R.string.video_format_2k))) {
            W = 2560;
            H = 1440;
        } else if (FORMAT.equals(getString(R.string.video_format_360p))) {
            W = 640;
            H = 360;
        } else {
            W = 1280;
            H = 720;
        }
    }

    @Override
    public void activateSuccess(int type) {
        runOnUiThread(() -> {
            dismissLicenseDialog();
            if (type == ConstantUtil.GO_ACTIVATE) {
                ((SupportFragment) getTopFragment()).start(new ActivationSuccessFragment());
                presenter.registerServer();
                return;
            }
            long left = activateTime.getValidTime() - activateTime.getCurrentTime();
            if (left <= 0) {
                EventBus.getDefault().post(new LicenseExpired());
                showExpiredDialog();
                return;
            }
            presenter.registerServer();
            if (left <= AlarmService.WILL_EXPIRE && !SharedPreUtils.getInstance().getBoolean(ConstantUtil.NO_REMINDER, false)) {
                showWillExpireDialog();
            }
        });
    }

    @Override
    public void activateFail(int type, String message) {
        MLog.e(TAG, "activateFail type=" + type + " message=" + message);
        runOnUiThread(() -> {
            if (type == ConstantUtil.GO_ACTIVATE && codeBinding != null && licenseDialog != null && licenseDialog.isShowing()) {
                codeBinding.productError.setText(message);
                codeBinding.productError.setVisibility(View.VISIBLE);
            } else if (type == ConstantUtil.CHECK_ACTIVATE) {
                showVerificationFailedDialog();
            }
        });
    }

    /**
     * The product-key dialog. Opened from the settings it can be left with back; opened by the
     * licence check it can only activate or quit.
     */
    public void goActiveDialog(boolean cancelable) {
        codeBinding = DialogEnterCodecBinding.inflate(getLayoutInflater());
        codeBinding.productError.setVisibility(View.GONE);
        codeBinding.tvNext.setOnClickListener(v -> {
            String code = codeBinding.etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                codeBinding.productError.setText(R.string.enter_the_product_key);
                codeBinding.productError.setVisibility(View.VISIBLE);
                return;
            }
            codeBinding.productError.setVisibility(View.GONE);
            presenter.goActivate(code);
        });
        codeBinding.tvQuit.setOnClickListener(v -> {
            if (cancelable) {
                dismissLicenseDialog();
            } else {
                finishAndRemoveTask();
            }
        });
        showLicenseDialog(codeBinding.getRoot(), cancelable);
        codeBinding.etCode.requestFocus();
    }

    private void showExpiredDialog() {
        DialogLicenseHasExpiredBinding binding = DialogLicenseHasExpiredBinding.inflate(getLayoutInflater());
        binding.tvActivation.setOnClickListener(v -> goActiveDialog(false));
        binding.tvQuit.setOnClickListener(v -> finishAndRemoveTask());
        showLicenseDialog(binding.getRoot(), false);
    }

    private void showWillExpireDialog() {
        DialogLicenseWillExpireBinding binding = DialogLicenseWillExpireBinding.inflate(getLayoutInflater());
        binding.tvIKnow.setOnClickListener(v -> dismissLicenseDialog());
        binding.tvCancelReminder.setOnClickListener(v -> {
            SharedPreUtils.getInstance().setBoolean(ConstantUtil.NO_REMINDER, true);
            dismissLicenseDialog();
        });
        showLicenseDialog(binding.getRoot(), true);
    }

    private void showVerificationFailedDialog() {
        DialogLicenseVeridicationFailesBinding binding = DialogLicenseVeridicationFailesBinding.inflate(getLayoutInflater());
        binding.tvNetworkSettings.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_SETTINGS)));
        binding.tvQuitSoftware.setOnClickListener(v -> finishAndRemoveTask());
        showLicenseDialog(binding.getRoot(), false);
    }

    private void showLicenseDialog(View content, boolean cancelable) {
        dismissLicenseDialog();
        licenseDialog = new Dialog(this, R.style.CodeDialog);
        licenseDialog.setContentView(content);
        licenseDialog.setCancelable(cancelable);
        licenseDialog.show();
    }

    private void dismissLicenseDialog() {
        if (licenseDialog != null && licenseDialog.isShowing()) {
            licenseDialog.dismiss();
        }
        licenseDialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DownloadFileManager starts the package installer with request code 1001 and waits for it
        if (requestCode == 1001) {
            EventBus.getDefault().post(new InstallApp());
        }
    }

    @Override
    protected void onDestroy() {
        dismissLicenseDialog();
        unregisterReceiver(alarmReceiver);
        networkMonitor.unregister();
        super.onDestroy();
    }
}
