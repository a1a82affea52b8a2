/*
 * Edits NAT settings for both H.323 and SIP: an enable switch and a server address. Toggling the
 * switch applies the enable state to the core at once; Save applies the address and broadcasts a
 * NatConfig event on EventBus. The switch and text are written to shared preferences in onStop,
 * whichever way the screen is left.
 */
package com.gartanix.videomeeting.conference.ui.setting.net;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.bean.NatConfig;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.databinding.FragmentNatConfigBinding;
import com.gartanix.videomeeting.debug.MLog;

import org.greenrobot.eventbus.EventBus;

public class NatConfigFragment extends BaseViewBindingFragment<FragmentNatConfigBinding,EmptyPresenter> {

    private void initView() {
        // Takes effect immediately, without waiting for Save. Turning it off also posts an empty,
        // disabled NatConfig.
        viewBinding.switchNatEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            viewBinding.etNatIp.setEnabled(isChecked);
            if (!isChecked) {
                EventBus.getDefault().post(new NatConfig("", false));
            }
            LinphoneApplication.coreContext.getCore().h323cNatEnable(isChecked);
            LinphoneApplication.coreContext.getCore().setSipNatEnable(isChecked);
        });

        // Accepts up to 60 characters of free text.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(60);
        viewBinding.etNatIp.setTitle(R.string.nat_server_ip);
        viewBinding.etNatIp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        viewBinding.etNatIp.getEditText().setFilters(new InputFilter[]{lengthFilter});

        // The listener is registered before restoring, so if the stored state differs from the
        // switch's current one, setChecked fires it and pushes that state into the core.
        viewBinding.etNatIp.setEditContent(SharedPreUtils.getInstance().getString("main_h323_nat_ip", ""));
        viewBinding.switchNatEnable.setChecked(SharedPreUtils.getInstance().getBoolean("main_h323_nat_en", false));
    }

    /**
     * An enabled switch with an empty address is rejected. An enabled switch with an address sets
     * the SIP NAT address and posts it. A disabled switch posts an empty, disabled event.
     */
    private void saveConfig() {
        boolean enable = viewBinding.switchNatEnable.isChecked();
        String serverAddress = viewBinding.etNatIp.getEditContent();
        if (enable && TextUtils.isEmpty(serverAddress)) {
            viewBinding.switchNatEnable.requestFocus();
            toast(R.string.toast_nat_server_ip_address_empty);
            return;
        } else if (enable && !TextUtils.isEmpty(serverAddress)) {
            MLog.i(TAG, "setSipNatAddress=" + serverAddress);
            LinphoneApplication.coreContext.getCore().setSipNatAddress(serverAddress);
            EventBus.getDefault().post(new NatConfig(serverAddress, true));
        } else {
            EventBus.getDefault().post(new NatConfig("", false));
        }
        // Reached in both accepted cases, so the H.323 address takes the field text even when NAT
        // is disabled.
        LinphoneApplication.coreContext.getCore().h323cSetNatAddress(serverAddress);
        pop();
    }

    private void saveLocalConfig() {
        SharedPreUtils.getInstance().setBoolean("main_h323_nat_en", viewBinding.switchNatEnable.isChecked());
        SharedPreUtils.getInstance().setString("main_h323_nat_ip", viewBinding.etNatIp.getEditContent());
    }

    /**
     * Runs on every stop, including after Cancel, so unsaved switch and text changes are still
     * persisted.
     */
    @Override
    public void onStop() {
        super.onStop();
        saveLocalConfig();
    }

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentNatConfigBinding getViewBinding(LayoutInflater layoutInflater) {
        return FragmentNatConfigBinding.inflate(layoutInflater);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        viewBinding.switchNatEnable.requestFocus();
    }

    /**
     * Buttons are wired before initView restores values and attaches the switch listener.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Glide.with(this).load(DataCenter.getDefaultBg()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewBinding.ivBg);
        setViewScale(viewBinding.switchNatEnable);
        setViewScale(viewBinding.btnCancel);
        setViewScale(viewBinding.btnSave);
        viewBinding.btnSave.setOnClickListener(v -> saveConfig());
        viewBinding.btnCancel.setOnClickListener(v -> pop());

        initView();
    }
}
