/*
 * Stores relay proxy settings: two enable switches, one IP and one HTTP port, kept in
 * SharedPreUtils and mirrored into the core config's relay_serv section. The screen also shows the
 * allocated RTP and RTCP ports read from that config and does not let them be edited. Saving
 * checks the address and port and writes both stores. It then asks RelayAllocationHelper to
 * reallocate and start its allocations, and closes the screen 600 ms later on the main looper.
 */
package com.gartanix.videomeeting.conference.ui.setting.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.utils.RelayAllocationHelper;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.conference.utils.ToastHelper;
import com.gartanix.videomeeting.databinding.FragmentProxyConfigBinding;
import com.gartanix.videomeeting.debug.MLog;

public class ProxyConfigFragment extends BaseViewBindingFragment<FragmentProxyConfigBinding, EmptyPresenter> {

    @Override
    protected FragmentProxyConfigBinding getViewBinding(LayoutInflater inflater) {
        return FragmentProxyConfigBinding.inflate(inflater);
    }

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        viewBinding.switchProxyEnable.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Input rules are set up before stored values are loaded into the fields. When nothing was
     * saved, the IP is empty and the port is 8080.
     */
    private void initView() {
        Glide.with(this)
                .load(DataCenter.getDefaultBg())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(viewBinding.ivBg);

        configureEndpointFields();
        configureAllocatedPortFields();

        setViewScale(viewBinding.switchProxyEnable);
        setViewScale(viewBinding.switchProxyAuxEnable);
        setViewScale(viewBinding.btnCancel);
        setViewScale(viewBinding.btnSave);

        viewBinding.switchProxyEnable.setChecked(
                SharedPreUtils.getInstance().getBoolean("main_proxy_enable", false));
        viewBinding.switchProxyAuxEnable.setChecked(
                SharedPreUtils.getInstance().getBoolean("aux_proxy_enable", false));
        viewBinding.etProxyIp.setEditContent(
                SharedPreUtils.getInstance().getString("main_proxy_ip", ""));
        viewBinding.etProxyHttpPort.setEditContent(
                SharedPreUtils.getInstance().getString("main_proxy_http_port", "8080"));

        // Both sections are shown on every open of this screen.
        viewBinding.llIpConfig.setVisibility(View.VISIBLE);
        viewBinding.llProxyPort.setVisibility(View.VISIBLE);

        viewBinding.btnSave.setOnClickListener(v -> saveConfig());
        viewBinding.btnCancel.setOnClickListener(v -> pop());
    }

    private void configureEndpointFields() {
        viewBinding.etProxyIp.setTitle("IP");
        viewBinding.etProxyIp.setHint("0.0.0.0");
        viewBinding.etProxyHttpPort.setHint("8080");

        viewBinding.etProxyIp.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        viewBinding.etProxyIp.getEditText().setKeyListener(DigitsKeyListener.getInstance(".0123456789"));
        viewBinding.etProxyIp.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        viewBinding.etProxyHttpPort.setInputType(InputType.TYPE_CLASS_NUMBER);

        viewBinding.etProxyIp.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        viewBinding.etProxyHttpPort.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    private void configureAllocatedPortFields() {
        viewBinding.etProxyPort0.setTitle("RTP Port");
        viewBinding.etProxyPort1.setTitle("RTCP Port");

        // Missing keys read as 0, so a field shows 0 until a port has been stored in the config;
        // both fields are disabled and only display values.
        int videoPort = LinphoneApplication.coreContext.getCore()
                .getConfig().getInt("relay_serv", "video_serv_port", 0);
        int videoRtcpPort = LinphoneApplication.coreContext.getCore()
                .getConfig().getInt("relay_serv", "video_serv_rtcp_port", 0);

        viewBinding.etProxyPort0.setEditContent(String.valueOf(videoPort));
        viewBinding.etProxyPort1.setEditContent(String.valueOf(videoRtcpPort));
        viewBinding.etProxyPort0.setEnabled(false);
        viewBinding.etProxyPort1.setEnabled(false);
    }

    private void saveConfig() {
        // Both values are trimmed first, so " 8080 " is accepted as 8080.
        String ip = viewBinding.etProxyIp.getEditContent().trim();
        String port = viewBinding.etProxyHttpPort.getEditContent().trim();

        // An invalid address or port aborts the save with a toast, and nothing is written to
        // either store.
        if (!isValidIpv4(ip) || !isValidPort(port)) {
            ToastHelper.getInstance().show("Ip or Port Format Error.");
            return;
        }

        boolean mainEnabled = viewBinding.switchProxyEnable.isChecked();
        boolean auxEnabled = viewBinding.switchProxyAuxEnable.isChecked();
        SharedPreUtils.getInstance().setBoolean("main_proxy_enable", mainEnabled);
        SharedPreUtils.getInstance().setBoolean("aux_proxy_enable", auxEnabled);
        SharedPreUtils.getInstance().setString("main_proxy_ip", ip);
        SharedPreUtils.getInstance().setString("main_proxy_http_port", port);
        // The aux proxy always receives the same address and port as the main one; only its enable
        // flag is separate.
        SharedPreUtils.getInstance().setString("aux_proxy_ip", ip);
        SharedPreUtils.getInstance().setString("aux_proxy_http_port", port);

        // Sync to native relay config
        LinphoneApplication.coreContext.getCore().getConfig().setBool("relay_serv", "enable", mainEnabled);
        // The aux switch drives both the aux and the bfcp relay flags, so the two are always saved
        // equal.
        LinphoneApplication.coreContext.getCore().getConfig().setBool("relay_serv", "enable.aux", auxEnabled);
        LinphoneApplication.coreContext.getCore().getConfig().setBool("relay_serv", "enable.bfcp", auxEnabled);
        MLog.i(TAG, "[Call Controls] vv++++ relay config enable : " + mainEnabled + "  " + auxEnabled + "  " + auxEnabled);
        RelayAllocationHelper.getInstance().forceReallocateFromConfigSave();
        // The loop refreshes the allocations before their ttl ends (it is started once).
        RelayAllocationHelper.getInstance().startAllocations();

        new Handler(Looper.getMainLooper()).postDelayed(this::pop, 600);
    }

    private boolean isValidIpv4(String ip) {
        if (ip.isEmpty()) return false;
        return ip.matches("^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)"
                + "(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$");
    }

    /**
     * Accepts whole numbers from 1 to 65535. An input of 0 or 70000 returns false from the range
     * test, while empty or non-numeric text returns false through NumberFormatException.
     */
    private boolean isValidPort(String port) {
        try {
            int p = Integer.parseInt(port);
            return p >= 1 && p <= 65535;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
