/*
 * Shows and saves the auxiliary relay proxy settings: an enable switch, the proxy IPv4 address and
 * HTTP port, and read-only RTP/RTCP ports. On Save the address and port are validated first;
 * nothing is stored if either is malformed. Valid values go to shared preferences and the enable
 * flag goes to the core's relay_serv config. Relay allocation is then forced again and the screen
 * closes shortly after.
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
import com.gartanix.videomeeting.databinding.FragmentProxyConfigAuxBinding;

public class AuxProxyConfigFragment extends BaseViewBindingFragment<FragmentProxyConfigAuxBinding, EmptyPresenter> {

    @Override
    protected FragmentProxyConfigAuxBinding getViewBinding(LayoutInflater layoutInflater) {
        return FragmentProxyConfigAuxBinding.inflate(layoutInflater);
    }

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    /**
     * Gives the enable switch focus each time the fragment becomes visible.
     */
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
     * Field limits and titles are set before stored values are filled in. Save and Cancel are
     * wired last.
     */
    private void initView() {
        Glide.with(this).load(DataCenter.getDefaultBg()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewBinding.ivBg);
        configureEndpointFields();
        configureAllocatedPortFields();
        setViewScale(viewBinding.switchProxyEnable);
        setViewScale(viewBinding.btnCancel);
        setViewScale(viewBinding.btnSave);

        // Restores stored values with defaults of false, "" and "8080". The address and port are
        // read from the main_ keys.
        viewBinding.switchProxyEnable.setChecked(SharedPreUtils.getInstance().getBoolean("aux_proxy_enable", false));

        viewBinding.etProxyIp.setEditContent(SharedPreUtils.getInstance().getString("main_proxy_ip", ""));
        viewBinding.etProxyHttpPort.setEditContent(SharedPreUtils.getInstance().getString("main_proxy_http_port", "8080"));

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
        viewBinding.etProxyIp.setInputType(8192);
        viewBinding.etProxyHttpPort.setInputType(InputType.TYPE_CLASS_NUMBER);
        viewBinding.etProxyIp.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        viewBinding.etProxyHttpPort.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * RTP and RTCP ports come from the core config section relay_serv and show 0 when the key is
     * absent. The fields are disabled, so they can be viewed but not edited.
     */
    private void configureAllocatedPortFields() {
        viewBinding.etProxyPort0.setTitle("RTP Port");
        viewBinding.etProxyPort1.setTitle("RTCP Port");
        viewBinding.etProxyPort0.setEditContent(
                String.valueOf(LinphoneApplication.coreContext.getCore()
                        .getConfig()
                        .getInt("relay_serv", "aux_serv_port", 0)));
        viewBinding.etProxyPort1.setEditContent(
                String.valueOf(LinphoneApplication.coreContext.getCore()
                        .getConfig()
                        .getInt("relay_serv", "aux_serv_rtcp_port", 0)));
        viewBinding.etProxyPort0.setEnabled(false);
        viewBinding.etProxyPort1.setEnabled(false);
    }

    /**
     * Validates, persists, applies, then leaves the screen. Invalid input only shows a toast and
     * keeps the user on the screen.
     */
    private void saveConfig() {
        String proxyIp = viewBinding.etProxyIp.getEditContent().trim();
        String httpPort = viewBinding.etProxyHttpPort.getEditContent().trim();

        if (!isValidIpv4(proxyIp) || !isValidPort(httpPort)) {
            ToastHelper.getInstance().show("Ip or Port Format Error.");
            return;
        }

        boolean enable = viewBinding.switchProxyEnable.isChecked();
        // The same address and port are written under both main_ and aux_ keys; initView reads the
        // main_ ones back.
        SharedPreUtils.getInstance().setBoolean("aux_proxy_enable", enable);
        SharedPreUtils.getInstance().setString("main_proxy_ip", proxyIp);
        SharedPreUtils.getInstance().setString("main_proxy_http_port", httpPort);
        SharedPreUtils.getInstance().setString("aux_proxy_ip", proxyIp);
        SharedPreUtils.getInstance().setString("aux_proxy_http_port", httpPort);
        // The aux and bfcp relay flags both follow the switch.
        LinphoneApplication.coreContext.getCore().getConfig().setBool("relay_serv", "enable.aux", enable);
        LinphoneApplication.coreContext.getCore().getConfig().setBool("relay_serv", "enable.bfcp", enable);
        RelayAllocationHelper.getInstance().forceReallocateFromConfigSave();
        // The loop refreshes the allocations before their ttl ends (it is started once).
        RelayAllocationHelper.getInstance().startAllocations();
        // The screen is popped 600 ms later on the main thread rather than at once.
        new Handler(Looper.getMainLooper()).postDelayed(this::pop, 600);
    }

    private boolean isValidIpv4(String ip) {
        if (ip.isEmpty()) return false;
        return ip.matches("^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$");
    }

    /**
     * Accepts integers from 1 to 65535. "8080" is true; "0", "70000", "abc" and "" are false, the
     * last two through the caught parse error.
     */
    private boolean isValidPort(String port) {
        try {
            int portNumber = Integer.parseInt(port);
            return portNumber >= 1 && portNumber <= 65535;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
