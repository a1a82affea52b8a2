/*
 * Edits the NAT traversal settings of the Linphone core's default account: ICE, the STUN server,
 * TURN and the TURN credentials. On creation the form is filled from the account's current NAT
 * policy and from the stored auth info matching the TURN username and server, with fixed values
 * when no server is found. Saving clones the account params and policy, writes the form into the
 * clone and hands it back through setParams. It then adds or replaces the auth info that carries
 * the TURN password. Two switch listeners enable or disable the dependent fields.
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
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.utils.ToastHelper;
import com.gartanix.videomeeting.databinding.FragmentTurnNetworkBinding;
import com.gartanix.videomeeting.debug.MLog;

import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.AuthInfo;
import org.linphone.core.Factory;
import org.linphone.core.NatPolicy;

public class NetworkTurnFragment extends BaseViewBindingFragment<FragmentTurnNetworkBinding, EmptyPresenter> {

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentTurnNetworkBinding getViewBinding(LayoutInflater inflater) {
        return FragmentTurnNetworkBinding.inflate(inflater);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Glide.with(this).load(DataCenter.getDefaultBg()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewBinding.ivBg);
        setViewScale(viewBinding.btnCancel);
        setViewScale(viewBinding.btnSave);
        setViewScale(viewBinding.switchIceEnable);
        viewBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        viewBinding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a default account that has params nothing is stored and only a toast is
                // shown; the screen is closed in both cases.
                Account account = ConferenceApplication.coreContext.getCore().getDefaultAccount();
                if (account != null && account.getParams() != null) {
                    NatPolicy natPolicy;
                    // Edits go into clones; the account sees them only when setParams is called
                    // below.
                    AccountParams accountParams = account.getParams().clone();
                    NatPolicy networkPolicy = accountParams.getNatPolicy();
                    if (networkPolicy != null) {
                        natPolicy = networkPolicy.clone();
                    } else {
                        // An account with no policy gets a new one from the core, so the setters
                        // below always have a target.
                        natPolicy = ConferenceApplication.coreContext.getCore().createNatPolicy();
                    }
                    natPolicy.setIceEnabled(viewBinding.switchIceEnable.isChecked());
                    natPolicy.setStunServer(viewBinding.etStunTurn.getEditContent());
                    natPolicy.setStunServerUsername(viewBinding.etTurnUsername.getEditContent());
                    // STUN follows whether the server field has text, not the ICE switch; for
                    // example, an empty field with ICE on saves ICE enabled and STUN disabled.
                    natPolicy.setStunEnabled(!TextUtils.isEmpty(viewBinding.etStunTurn.getEditContent()));
                    // The one TURN switch drives TURN and both its UDP and TCP transports
                    // together.
                    natPolicy.setTurnEnabled(viewBinding.switchTurnEnable.isChecked());
                    natPolicy.setUdpTurnTransportEnabled(viewBinding.switchTurnEnable.isChecked());
                    natPolicy.setTcpTurnTransportEnabled(viewBinding.switchTurnEnable.isChecked());
                    accountParams.setNatPolicy(natPolicy);
                    account.setParams(accountParams);
                    // Credentials are looked up by empty realm, the TURN username and the STUN
                    // server as domain, the same keys used when the form is loaded.
                    AuthInfo oldAuthInfo = ConferenceApplication.coreContext.getCore().findAuthInfo("", viewBinding.etTurnUsername.getEditContent(), natPolicy.getStunServer());
                    if (oldAuthInfo != null) {
                        // An existing entry is replaced rather than edited in place: a clone gets
                        // the new password and is added, and the original is removed afterwards.
                        AuthInfo authInfo = oldAuthInfo.clone();
                        authInfo.setPassword(viewBinding.etTurnPassword.getEditContent());
                        ConferenceApplication.coreContext.getCore().addAuthInfo(authInfo);
                        ConferenceApplication.coreContext.getCore().removeAuthInfo(oldAuthInfo);
                    } else {
                        // With no match, a new entry is built with the TURN username as both
                        // username and user id, the typed password, and empty ha1, realm and
                        // domain.
                        AuthInfo authInfo = Factory.instance()
                                .createAuthInfo(
                                        viewBinding.etTurnUsername.getEditContent(),
                                        viewBinding.etTurnUsername.getEditContent(),
                                        viewBinding.etTurnPassword.getEditContent(),
                                        "",
                                        "", "");
                        ConferenceApplication.coreContext.getCore().addAuthInfo(authInfo);
                    }
                } else {
                    ToastHelper.getInstance().show(R.string.no_sip_account);
                }
                pop();
            }
        });
        // Turning ICE off disables the server field, the TURN switch and both credential fields.
        // These listeners are set before the stored state is loaded, so the setChecked calls
        // further down also apply them whenever they change a switch's state.
        viewBinding.switchIceEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MLog.i(TAG, "isChecked=" + isChecked);
            viewBinding.etStunTurn.setEnabled(isChecked);
            viewBinding.switchTurnEnable.setEnabled(isChecked);
            viewBinding.etTurnPassword.setEnabled(isChecked);
            viewBinding.etTurnUsername.setEnabled(isChecked);
        });
        // TURN gates only the credential fields; the server field stays under the ICE switch.
        viewBinding.switchTurnEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MLog.i(TAG, "isChecked=" + isChecked);
            viewBinding.etTurnPassword.setEnabled(isChecked);
            viewBinding.etTurnUsername.setEnabled(isChecked);
        });
        // Server and username accept up to 60 characters and the password up to 30; focus moves
        // from server to username to password to the save button.
        viewBinding.etStunTurn.setTitle(R.string.account_settings_stun_server_title);
        viewBinding.etStunTurn.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        viewBinding.etStunTurn.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        viewBinding.etStunTurn.setNextFocusDownId(R.id.et_turn_username);

        viewBinding.etTurnUsername.setTitle(R.string.turn_username);
        viewBinding.etTurnUsername.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        viewBinding.etTurnUsername.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        viewBinding.etTurnUsername.setNextFocusDownId(R.id.et_turn_password);

        viewBinding.etTurnPassword.setTitle(R.string.turn_password);
        viewBinding.etTurnPassword.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        viewBinding.etTurnPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        viewBinding.etTurnPassword.setNextFocusDownId(R.id.btn_save);


        // Loading mirrors the save path: params and policy are cloned, or a new policy is created,
        // but nothing is written back, so a new policy only supplies default values for the form.
        Account account = ConferenceApplication.coreContext.getCore().getDefaultAccount();
        if (account != null && account.getParams() != null) {
            AccountParams accountParams = account.getParams().clone();
            NatPolicy natPolicy;
            NatPolicy networkPolicy = accountParams.getNatPolicy();
            if (networkPolicy != null) {
                natPolicy = networkPolicy.clone();
            } else {
                natPolicy = ConferenceApplication.coreContext.getCore().createNatPolicy();
            }
            viewBinding.switchTurnEnable.setChecked(natPolicy.isTurnEnabled());
            viewBinding.switchIceEnable.setChecked(natPolicy.isIceEnabled());
            viewBinding.etStunTurn.setEditContent(natPolicy.getStunServer());
            viewBinding.etTurnUsername.setEditContent(natPolicy.getStunServerUsername());
            // The password is filled only when a stored entry matches the loaded username and
            // server.
            AuthInfo oldAuthInfo = ConferenceApplication.coreContext.getCore().findAuthInfo("", viewBinding.etTurnUsername.getEditContent(), natPolicy.getStunServer());
            if (oldAuthInfo != null) {
                viewBinding.etTurnPassword.setEditContent(oldAuthInfo.getPassword());
            }
        }
        // When no server was loaded, including when there is no default account, all three fields
        // get fixed values, overwriting any username or password loaded above.
        if (TextUtils.isEmpty(viewBinding.etStunTurn.getEditContent())) {
            viewBinding.etStunTurn.setEditContent("203.0.113.10");
            viewBinding.etTurnUsername.setEditContent("YOUR_TURN_USERNAME");
            viewBinding.etTurnPassword.setEditContent("YOUR_TURN_PASSWORD");
        }
    }
}
