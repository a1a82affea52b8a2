/*
 * Runs the account settings screen: a device name shared by H.323 and SIP, a GoProvision switch,
 * links to the SIP and H.323 config screens, license activation and the license expiry date. Every
 * edit of the name is written to both the "main_h323_id" and "main_sip_nickname" preferences and
 * pushed to the core as the H.323 caller ID and the SIP display name. The switch saves
 * "goprovision_enable" and then either requests remote config behind a spinner or releases the
 * local config. changingProvisionSwitch is set around every setChecked made by code, so only taps
 * by the user reach the provisioning logic.
 */
package com.gartanix.videomeeting.conference.ui.setting.account;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.setting.account.h323.H323ConfigFragment;
import com.gartanix.videomeeting.conference.ui.setting.account.sip.SipConfigFragment;
import com.gartanix.videomeeting.conference.utils.DateUtil;
import com.gartanix.videomeeting.conference.utils.GoProvisionHelper;
import com.gartanix.videomeeting.conference.utils.OnNoDoubleClickListener;
import com.gartanix.videomeeting.conference.utils.RandomCodeUtil;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.conference.utils.ToastHelper;
import com.gartanix.videomeeting.conference.widget.SpinnerDialog;
import com.gartanix.videomeeting.databinding.FragmentAccountListBinding;
import com.gartanix.videomeeting.debug.MLog;

import java.util.Date;

import org.linphone.core.Account;

public class AccountListFragment extends BaseViewBindingFragment<FragmentAccountListBinding, EmptyPresenter> {
    protected  Account account;
    /**
     * True only around setChecked calls made by code, so the change listener ignores them and does
     * not start or release provisioning a second time.
     */
    private boolean changingProvisionSwitch = false;
    /**
     * Created on first use and reused for later requests; onDestroyView dismisses it.
     */
    private SpinnerDialog spinnerDialog;

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentAccountListBinding getViewBinding(LayoutInflater inflater) {
        return FragmentAccountListBinding.inflate(inflater);
    }

    @Override
    public void onSupportVisible() {
        MLog.i(TAG, "onSupportVisible");
        super.onSupportVisible();
        viewBinding.switchGoprovisionEnable.requestFocus();

        // When activateTime is null, the expiry text keeps whatever the layout shows.
        if (HomeActivity.activateTime != null) {
            // The date string is split on '-' into year, month and day. The month is 1-based, so
            // "03" parses to 3 and selects index 2 of the month-name array.
            String[] data = DateUtil.date6ToStr(new Date(HomeActivity.activateTime.getValidTime())).split("-");
            String year = data[0]; //Y
            int mouth = Integer.parseInt(data[1]); //m
            String mouthStr = "";
            // A "zh" language picks Chinese month names; any other value, or none, picks the
            // English names.
            if (!TextUtils.isEmpty(((HomeActivity)requireActivity()).language) &&
                    ((HomeActivity)requireActivity()).language.equals("zh")) {
                mouthStr = ((HomeActivity)requireActivity()).monthZhs[mouth - 1];
            } else {
                mouthStr = ((HomeActivity)requireActivity()).monthEns[mouth - 1];
            }
            String day = data[2];
            viewBinding.tvExpiredData.setText(String.format(getString(R.string.expired_data), year, mouthStr, day));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.i(TAG, "onResume");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Glide.with(AccountListFragment.this).load(DataCenter.getDefaultBg())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewBinding.ivBg);

        setViewScale(viewBinding.etName);
        setViewScale(viewBinding.switchGoprovisionEnable);
        setViewScale(viewBinding.layoutH323);
        setViewScale(viewBinding.layoutSip);
        setViewScale(viewBinding.layoutLicenseContent);
        setViewScale(viewBinding.btnCancel);

        viewBinding.etName.setTitle(R.string.setting_name);

        // The guard keeps this initial sync from being read as a user toggle; otherwise, showing
        // the screen with the switch on would start a provisioning request.
        changingProvisionSwitch = true;
        viewBinding.switchGoprovisionEnable.setChecked(isGoProvisionEnabled());
        changingProvisionSwitch = false;

        viewBinding.switchGoprovisionEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (changingProvisionSwitch) {
                return;
            }
            // The new state is saved before acting on it, so a failed request can later overwrite
            // it with false.
            SharedPreUtils.getInstance().setBoolean("goprovision_enable", isChecked);
            if (isChecked) {
                requestGoProvisionConfig();
            } else {
                GoProvisionHelper.getInstance().disableLocalConfigAndRelease(requireContext());
            }
        });

        viewBinding.layoutSip.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                start(new SipConfigFragment());
            }
        });

        viewBinding.layoutH323.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                start(new H323ConfigFragment());
            }
        });

        viewBinding.layoutLicenseContent.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                ((HomeActivity)(requireActivity())).goActiveDialog(true);
            }
        });

        viewBinding.btnCancel.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                pop();
                hideKeyboard();
            }
        });

        viewBinding.etName.setEditContent(SharedPreUtils.getInstance().getString(
                "main_sip_nickname", Build.MODEL + "_" + RandomCodeUtil.generateCode()));
        // On losing focus, the stored H.323 ID and SIP nickname are applied to the core and the
        // account creator again, even if the text did not change.
        viewBinding.etName.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                LinphoneApplication.coreContext.getCore().h323cSetCallerid(SharedPreUtils.getInstance().getString(
                        "main_h323_id", Build.MODEL + "_" + RandomCodeUtil.generateCode()));
                new ShareAssistant().getAccountCreator(true).setDisplayName(SharedPreUtils.getInstance().getString(
                        "main_sip_nickname", Build.MODEL + "_" + RandomCodeUtil.generateCode()));
            }
        });

        viewBinding.etName.setTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SharedPreUtils.getInstance().setString(
                        "main_h323_id", viewBinding.etName.getEditText().getText().toString());
                LinphoneApplication.coreContext.getCore().h323cSetCallerid(SharedPreUtils.getInstance().getString(
                        "main_h323_id", Build.MODEL + "_" + RandomCodeUtil.generateCode()));

                SharedPreUtils.getInstance().setString(
                        "main_sip_nickname", viewBinding.etName.getEditText().getText().toString());
                new ShareAssistant().getAccountCreator(true).setDisplayName(SharedPreUtils.getInstance().getString(
                        "main_sip_nickname", Build.MODEL + "_" + RandomCodeUtil.generateCode()));
            }
        });
    }

    /**
     * On first use, when the key is absent, stores true and returns true, so GoProvision is on by
     * default; after that the stored value is returned.
     */
    private boolean isGoProvisionEnabled() {
        SharedPreUtils preferences = SharedPreUtils.getInstance();
        if (!preferences.contains("goprovision_enable")) {
            preferences.setBoolean("goprovision_enable", true);
            return true;
        }
        return preferences.getBoolean("goprovision_enable", false);
    }

    /**
     * Uses the name field's window token to close the soft keyboard; btnCancel calls this right
     * after pop().
     */
    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewBinding.etName.getWindowToken(), 0);
    }

    private void requestGoProvisionConfig() {
        startProvisionAnimation();
        // Both callbacks stop the spinner before checking isAdded, so it is dismissed even when
        // the fragment has already left the screen.
        GoProvisionHelper.getInstance().requestAndApply(requireContext(), new GoProvisionHelper.Callback() {
            @Override
            public void onSuccess(GoProvisionHelper.ProvisionData data) {
                stopProvisionAnimation();
                if (!isAdded()) {
                    return;
                }
                // Reloads the name field from the stored nickname once the config has been
                // applied.
                viewBinding.etName.setEditContent(SharedPreUtils.getInstance().getString(
                        "main_sip_nickname", Build.MODEL + "_" + RandomCodeUtil.generateCode()));
                ToastHelper.getInstance().show(R.string.goprovision_success);
            }

            @Override
            public void onFailure(String reason) {
                stopProvisionAnimation();
                // Saved as false even if the fragment is gone, so the next isGoProvisionEnabled
                // call reports the feature as off.
                SharedPreUtils.getInstance().setBoolean("goprovision_enable", false);
                if (!isAdded()) {
                    return;
                }
                changingProvisionSwitch = true;
                // Done under the guard, so unchecking here does not trigger
                // disableLocalConfigAndRelease through the listener.
                viewBinding.switchGoprovisionEnable.setChecked(false);
                changingProvisionSwitch = false;
                ToastHelper.getInstance().show("GoProvision failed: " + reason);
            }
        });
    }

    /**
     * Shows a "requesting" toast and then the shared spinner dialog on the current activity.
     */
    private void startProvisionAnimation() {
        if (spinnerDialog == null) {
            spinnerDialog = new SpinnerDialog();
        }
        ToastHelper.getInstance().show(R.string.goprovision_requesting);
        spinnerDialog.showMyDialog(requireActivity(), R.layout.dialog_spinner_center);
    }

    private void stopProvisionAnimation() {
        if (spinnerDialog != null) {
            spinnerDialog.dismissMyDialog();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses the spinner when the view goes, so it does not stay on screen while a request
        // is still in flight.
        super.onDestroyView();
        stopProvisionAnimation();
    }

}
