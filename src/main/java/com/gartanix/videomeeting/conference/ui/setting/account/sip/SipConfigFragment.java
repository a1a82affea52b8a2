/*
 * Lets the user view, save or delete the SIP account registered in the Linphone core, and mirrors
 * the form in SharedPreUtils keys. On view creation it wires the buttons and sets up the inputs.
 * It then fills the form from the core's default account, or from stored preferences when there is
 * none, and attaches a registration listener to that account. Saving stores the form and
 * deregisters every core account whose identity username differs from the entered number. It then
 * hands a SipConfig to the presenter, and saveSipConfigResult either switches the call protocol to
 * SIP or clears the stored enable flag. Accounts that are still registered are queued and removed
 * by the listener once their registration is Cleared.
 */
package com.gartanix.videomeeting.conference.ui.setting.account.sip;

import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.bean.CallType;
import com.gartanix.videomeeting.conference.bean.SaveConfigState;
import com.gartanix.videomeeting.conference.bean.SipConfig;
import com.gartanix.videomeeting.conference.ui.dialog.NormalDialog;
import com.gartanix.videomeeting.conference.ui.setting.account.ShareAssistant;
import com.gartanix.videomeeting.conference.utils.OnNoDoubleClickListener;
import com.gartanix.videomeeting.conference.utils.RandomCodeUtil;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.conference.utils.ToastHelper;
import com.gartanix.videomeeting.conference.widget.SpinnerDialog;
import com.gartanix.videomeeting.databinding.FragmentSipConfigBinding;
import com.gartanix.videomeeting.debug.MLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.linphone.core.Account;
import org.linphone.core.AccountListenerStub;
import org.linphone.core.AccountParams;
import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.RegistrationState;
import org.linphone.core.TransportType;

public class SipConfigFragment extends BaseViewBindingFragment<FragmentSipConfigBinding, SipConfigContact.SipConfigPresenter> implements SipConfigContact.SipConfigView {
    /**
     * Created on first use by startAnimation and reused afterwards, so stopAnimation must tolerate
     * it still being null.
     */
    SpinnerDialog spinnerDialog;
    /**
     * The account whose fields were loaded. It carries the listener until onDestroyView, or until
     * it is removed if it is marked for removal.
     */
    Account account;
    /**
     * The account most recently marked for removal. The registration listener checks
     * accountsToDelete.
     */
    Account accountToDelete;
    /** Registered accounts waiting for their registration to be cleared before removal. */
    private final List<Account> accountsToDelete = new ArrayList<>();

    /** [初始化页面]高级设置页面 */
    private void initView() {
        // 服务器开关
        viewBinding.switchSipEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MLog.i(TAG, "isChecked=" + isChecked);
            // Unchecking disables the server address, number, password, transport spinner and
            // slave switch, but leaves the name and slave address fields editable.
            viewBinding.etIp.setEnabled(isChecked);
            viewBinding.etAccount.setEnabled(isChecked);
            viewBinding.etPwd.setEnabled(isChecked);
            viewBinding.spinnerTransferMode.setEnabled(isChecked);
            viewBinding.switchSlaveEnable.setEnabled(isChecked);
        });
        // IP 地址
        InputFilter[] inputFilter = new InputFilter[1];
        // This 60-character limit is shared by the server address and the slave address fields.
        inputFilter[0] = new InputFilter.LengthFilter(60);
        viewBinding.etIp.setTitle(R.string.sip_server_ip);
        viewBinding.etIp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        viewBinding.etIp.getEditText().setFilters(inputFilter);
        // 名字
        InputFilter[] inputFilter1 = new InputFilter[1];
        // This 30-character limit is shared by the name, number and password fields.
        inputFilter1[0] = new InputFilter.LengthFilter(30);
        viewBinding.etName.setTitle(R.string.setting_name);
        viewBinding.etName.getEditText().setFilters(inputFilter1);
        viewBinding.etName.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // 号码
        viewBinding.etAccount.setTitle(R.string.sip_num);
        viewBinding.etAccount.getEditText().setFilters(inputFilter1);
        viewBinding.etAccount.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // 密码
        viewBinding.etPwd.setTitle(R.string.password);
        viewBinding.etPwd.getEditText().setFilters(inputFilter1);
        viewBinding.etPwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 传输模式
        viewBinding.spinnerTransferMode.setTitle(R.string.transfer_mode);
        List<String> transferModeList = new ArrayList<>();
        // The order UDP, TCP, TLS fixes spinner positions 0, 1 and 2, which are stored as
        // main_sip_transfermode and matched against TransportType in getSipConfigResult, so
        // reordering would break both.
        transferModeList.add(getString(R.string.transfer_mode_udp));
        transferModeList.add(getString(R.string.transfer_mode_tcp));
        transferModeList.add(getString(R.string.transfer_mode_tls));
        viewBinding.spinnerTransferMode.setList(transferModeList, 0);

        // 从服务器开关
        viewBinding.switchSlaveEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 输入从服务器地址
            viewBinding.etSlaveIp.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        });
        // 从服务器地址
        viewBinding.etSlaveIp.setTitle(R.string.slave_ip);
        viewBinding.etSlaveIp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        viewBinding.etSlaveIp.getEditText().setFilters(inputFilter);
        // Pressing down from the slave address moves focus straight to the save button for key
        // navigation.
        viewBinding.etSlaveIp.setNextFocusDownId(R.id.btn_save);
    }

    /** [开始保存动画]开始保存动画 */
    public void startAnimation() {
        if (spinnerDialog == null) {
            spinnerDialog = new SpinnerDialog();
        }
        spinnerDialog.showMyDialog(requireActivity(), R.layout.dialog_spinner_center);
    }

    /** [停止保存动画]停止保存动画 */
    public void stopAnimation() {
        if (spinnerDialog != null) {
            spinnerDialog.dismissMyDialog();
        }
    }

    /**
     * Writes the form to preferences without validating it, then applies the switch state to the
     * default account's register flag by editing a clone of its params and setting it back. Both
     * the save button and back navigation call it, so leaving with the switch off also deregisters
     * the default account. The slave server fields are not stored here.
     */
    private void saveLocalConfig() {
        //服务器开关
        SharedPreUtils.getInstance().setBoolean("main_serv_en", viewBinding.switchSipEnable.isChecked());
        // IP 地址
        SharedPreUtils.getInstance().setString("main_serv_ip", viewBinding.etIp.getEditContent());
        // 名称
        SharedPreUtils.getInstance().setString("main_sip_nickname", viewBinding.etName.getEditContent());
        // 密码
        SharedPreUtils.getInstance().setString("main_serv_password", viewBinding.etPwd.getEditContent());
        // 号码
        SharedPreUtils.getInstance().setString("main_serv_num", viewBinding.etAccount.getEditContent());
        // 传输模式
        SharedPreUtils.getInstance().setInt("main_sip_transfermode", viewBinding.spinnerTransferMode.getSelectedPosition());
        Account account = LinphoneApplication.coreContext.getCore().getDefaultAccount();
        if (account != null) {
            AccountParams accountParams = account.getParams().clone();
            // This reads back the value written a few lines above, so it always equals the switch
            // state.
            accountParams.setRegisterEnabled(SharedPreUtils.getInstance().getBoolean("main_serv_en", false));
            account.setParams(accountParams);
        }
    }

    /**
     * Resets only the stored keys; the nickname is regenerated as the device model plus a random
     * code. Core accounts are handled separately by deleteOtherConfig.
     */
    private void deleteLocalConfig() {
        // 服务器开关
        SharedPreUtils.getInstance().setBoolean("main_serv_en", false);
        // IP 地址
        SharedPreUtils.getInstance().setString("main_serv_ip", "");
        // 密码
        SharedPreUtils.getInstance().setString("main_serv_password", "");
        // 号码
        SharedPreUtils.getInstance().setString("main_serv_num", "");
        // 传输模式
        SharedPreUtils.getInstance().setInt("main_sip_transfermode", 0);
        // 名称
        SharedPreUtils.getInstance().setString("main_sip_nickname", Build.MODEL + "_" + RandomCodeUtil.generateCode());
    }
    /**
     * Created on the first save and reused, so later saves overwrite the same object before it
     * reaches the presenter.
     */
    private SipConfig mSipConfig;

    /**
     * [保存配置]保存配置
     */
    private void saveConfig() {
        // With the switch off there is nothing to register; saveLocalConfig has already stored
        // false and disabled the default account, so the page just closes.
        if (!viewBinding.switchSipEnable.isChecked()) {
            pop();
            return;
        }

        // Only the server address is required; the number, password and name may be empty.
        if (TextUtils.isEmpty(viewBinding.etIp.getEditContent())) {
            toast(R.string.toast_ip_address_empty);
            viewBinding.etIp.requestFocus();
            return;
        }

        String ip = viewBinding.etIp.getEditContent();
        String password = viewBinding.etPwd.getEditContent();
        String sipNum = viewBinding.etAccount.getEditContent();
        String nickname = viewBinding.etName.getEditContent();
        // Other accounts are deregistered before the presenter is called, whatever the save result
        // turns out to be.
        deleteOtherConfig(sipNum);
        // 开始保存
        startAnimation();
        if(mSipConfig==null)
            mSipConfig=new SipConfig();
        // Always true here, because the switched-off case returned earlier.
        mSipConfig.setMainServEn(true);//注册功能//注册开关在界面直接显示了，默认直接开启
        mSipConfig.setMainServIp(ip);//注册 IP 地址
        mSipConfig.setPassword(password);//注册密码
        mSipConfig.setUserName(sipNum);//注册号码
        mSipConfig.setNickName(nickname);//注册名称
        mSipConfig.setTransferMode(viewBinding.spinnerTransferMode.getSelectedPosition());//注册传输模式
        mSipConfig.setSlaveServEn(viewBinding.switchSlaveEnable.isChecked());//从服务
        mSipConfig.setSlaveServIp(viewBinding.etSlaveIp.getEditContent());
        // The spinner dialog stays up until saveSipConfigResult reports back.
        presenter.setSipConfig(mSipConfig);
    }
    /**
     * Example: with accounts 1001 and 1002 and sipNum 1001, only 1002 has registration disabled.
     * It is removed at once unless its state is Ok, in which case it waits in accountsToDelete
     * until its registration is Cleared. A null username never equals sipNum, so such accounts are
     * always treated as other accounts.
     */
    private void deleteOtherConfig(String sipNum) {
        Account[] accounts = LinphoneApplication.coreContext.getCore().getAccountList();
        if (accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                AccountParams clone = account.getParams().clone();
                String username = clone.getIdentityAddress().getUsername();
                MLog.i(TAG, "username=" + username + ",account=" + account + ",sipName=" + sipNum);
                if (!sipNum.equals(username)) {
                    accountToDelete = account;
                    // isDefault is true only when the account's registration state is Ok, whether
                    // or not it is the core's default account.
                    boolean isDefault = account.getState() == RegistrationState.Ok;
                    MLog.i(TAG, "delete name=" +username);
                    // Turning registration off starts the unregister that the listener later sees
                    // as Cleared.
                    clone.setRegisterEnabled(false);
                    account.setParams(clone);
                    // A registered account is removed once its registration is cleared (see listener)
                    if (!isDefault) {
                        deleteAccount(account);
                    } else if (!accountsToDelete.contains(account)) {
                        accountsToDelete.add(account);
                        // The loaded account already received this listener in getSipConfigResult,
                        // so adding it again would attach it twice.
                        if (account != this.account) {
                            account.addListener(listener);
                        }
                    }

                }
            }
        }
    }

    /**
     * Removes the account's stored credentials, if it has any, before removing the account itself,
     * so they are not left behind in the core.
     */
    private void deleteAccount(Account account) {
        Core core = LinphoneApplication.coreContext.getCore();

        AuthInfo authInfo = account.findAuthInfo();
        if (authInfo != null) {
            core.removeAuthInfo(authInfo);
        }
        core.removeAccount(account);
    }
    @Override
    protected SipConfigContact.SipConfigPresenter createPresenter() {
        return new SipConfigPresenterImpl();
    }

    @Override
    protected FragmentSipConfigBinding getViewBinding(LayoutInflater inflater) {
        return FragmentSipConfigBinding.inflate(inflater);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Starting focus on the enable switch gives key navigation a fixed entry point each time
        // the page becomes visible.
        viewBinding.switchSipEnable.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("SIP_REGISTER","SIP isRegister page");
        Glide.with(this).load(DataCenter.getDefaultBg())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewBinding.ivBg);
        setViewScale(viewBinding.switchSipEnable);
        setViewScale(viewBinding.switchSlaveEnable);
        setViewScale(viewBinding.btnSipCancel);
        setViewScale(viewBinding.btnSave);
        setViewScale(viewBinding.btnDelete);
        viewBinding.btnSave.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                // Saving is refused while the stored main_h323_serv_en flag is set.
                if (SharedPreUtils.getInstance().getBoolean("main_h323_serv_en", false)) {
                    ToastHelper.getInstance().show("H323 account already login.");
                } else {
                    // The form is stored before saveConfig validates it, so an empty server
                    // address is still written to preferences.
                    saveLocalConfig();
                    saveConfig();
                }
            }
        });
        viewBinding.btnSipCancel.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                MLog.i(TAG, "onNoDoubleClickonNoDoubleClickonNoDoubleClick");
                pop();
            }
        });
        viewBinding.btnDelete.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                NormalDialog dialog = new NormalDialog();
                dialog.setTitle(getString(R.string.delete));
                dialog.setMessage(getString(R.string.delete_account));
                dialog.setOnClickListener(new NormalDialog.OnClickListener() {
                    @Override
                    public void clickOk() {
                        // Confirming resets the stored keys and then deregisters accounts with an
                        // empty number. That matches no non-empty username, so every account with
                        // a non-empty or null username is disabled and removed, either at once or
                        // once it is Cleared.
                        deleteLocalConfig();
                        deleteOtherConfig("");
                        pop();
                    }

                    @Override
                    public void clickCancel() {
                    }
                });

                dialog.show(requireFragmentManager(), "deleteAccount");
            }
        });
        initView();
        ShareAssistant shareAssistant = new ShareAssistant();
        ((SipConfigPresenterImpl) presenter).initData(shareAssistant.getAccountCreator(true));
        getSipConfigResult();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back navigation persists edits the same way as saving, including the default account's
        // register flag, but without validation or a presenter call.
        saveLocalConfig();
        return super.onBackPressedSupport();
    }

    public void getSipConfigResult() {

        // The loaded account is kept in the field so that the listener can be detached from it in
        // onDestroyView.
        account = LinphoneApplication.coreContext.getCore().getDefaultAccount();
        if (account != null) {
            // Despite its name this is the account's live params object; it is only read here.
            AccountParams clone = account.getParams();
            if (clone != null) {
                // The delete button is shown only when the core has a default account with params.
                viewBinding.btnDelete.setVisibility(View.VISIBLE);
                Address address = clone.getIdentityAddress();
                Log.d("SIP_REGISTER","SIP isRegister:"+ clone.isRegisterEnabled());
                AuthInfo key = account.findAuthInfo();

                // setChecked also fires the switch listener, which enables or disables the fields
                // to match.
                viewBinding.switchSipEnable.setChecked(clone.isRegisterEnabled());
                viewBinding.etName.setEditContent(SharedPreUtils.getInstance().getString("main_sip_nickname", Build.MODEL + "_" + RandomCodeUtil.generateCode()));
                if (address != null) {
                    viewBinding.etAccount.setEditContent(address.getUsername());
                    int selectedPosition = 0;
                    // Transports other than these three keep position 0, which is UDP.
                    if (clone.getTransport() == TransportType.Udp) {
                        selectedPosition = 0;
                    } else if (clone.getTransport() == TransportType.Tcp) {
                        selectedPosition = 1;
                    } else if (clone.getTransport() == TransportType.Tls) {
                        selectedPosition = 2;
                    }
                    viewBinding.spinnerTransferMode.setSelectedPosition(selectedPosition);
                    // The identity address's domain is shown as the server address.
                    viewBinding.etIp.setEditContent(address.getDomain());
                }

                if (key != null) {
                    // A missing or empty password in the account's auth info falls back to the
                    // stored main_serv_password value.
                    viewBinding.etPwd.setEditContent(TextUtils.isEmpty(key.getPassword()) ? SharedPreUtils.getInstance().getString("main_serv_password", "") : key.getPassword());
                } else {
                    viewBinding.etPwd.setEditContent(SharedPreUtils.getInstance().getString("main_serv_password", ""));
                }
            }
        } else {
            viewBinding.btnDelete.setVisibility(View.GONE);
            Log.d("SIP_REGISTER","SIP isRegister SP:"+ SharedPreUtils.getInstance().getBoolean("main_serv_en", false));
            // Without a core account the switch is on only if the stored enable flag is true and
            // spinnerCallProtocol is "SIP".
            viewBinding.switchSipEnable.setChecked(Boolean.valueOf(SharedPreUtils.getInstance().getBoolean("main_serv_en", false)) && SharedPreUtils.getInstance().getString("spinnerCallProtocol", "").equals("SIP") ? true : false);
            viewBinding.etAccount.setEditContent(SharedPreUtils.getInstance().getString("main_serv_num", ""));
            viewBinding.spinnerTransferMode.setSelectedPosition(SharedPreUtils.getInstance().getInt("main_sip_transfermode", 0));
            viewBinding.etIp.setEditContent(SharedPreUtils.getInstance().getString("main_serv_ip", ""));
            viewBinding.etPwd.setEditContent(SharedPreUtils.getInstance().getString("main_serv_password", ""));
            viewBinding.etName.setEditContent(SharedPreUtils.getInstance().getString("main_sip_nickname", Build.MODEL + "_" + RandomCodeUtil.generateCode()));
        }
        if(account!=null)
            account.addListener(listener);
    }

    /**
     * Reacts only to the Cleared state, and only for accounts it can take out of accountsToDelete.
     * Other accounts, such as the loaded account that was never queued, are ignored and keep the
     * listener. A queued account is removed from the core and then drops this listener.
     */
    AccountListenerStub listener = new AccountListenerStub() {
        @Override
        public void onRegistrationStateChanged(Account account, RegistrationState state, String message) {
            if (state == RegistrationState.Cleared) {
                if (accountsToDelete.remove(account)) {
                    MLog.i(TAG, "[Account Settings] Account to remove ([${account.params.identityAddress?.asStringUriOnly()}]) registration is now cleared, removing it");
                    deleteAccount(account);
                    account.removeListener(this);
                }
            }
        }
    };
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any save spinner still showing, since saveSipConfigResult may never arrive after
        // the view is gone.
        stopAnimation();
        // A queued account keeps its listener so that its pending removal can still complete after
        // the page closes.
        if(account!=null && !accountsToDelete.contains(account))
            account.removeListener(listener);
    }

    @Override
    public void saveSipConfigResult(SaveConfigState saveConfigState) {
        // The presenter's message is shown whether the save succeeded or failed.
        ToastHelper.getInstance().show(saveConfigState.getErrorMassage());
        stopAnimation();
        // Code 0 is the only success value.
        if (saveConfigState.getCode() == 0) {
            // When the H323 flag is set, h323cGkRegister is called with the stored H323 values and
            // the flag is then cleared; h323cGkDisable follows in every success case.
            if (SharedPreUtils.getInstance().getBoolean("main_h323_serv_en", false)) {
                LinphoneApplication.coreContext.getCore().h323cGkRegister(SharedPreUtils.getInstance().getString("main_h323_serv_ip", ""), 0, SharedPreUtils.getInstance().getString("main_h323_id", ""),
                        SharedPreUtils.getInstance().getString("main_h323_serv_num", ""), SharedPreUtils.getInstance().getString("main_h323_username", ""), SharedPreUtils.getInstance().getString("main_h323_serv_password", ""));
                SharedPreUtils.getInstance().setBoolean("main_h323_serv_en", false);
            }
            LinphoneApplication.coreContext.getCore().h323cGkDisable();
            switchProtocol();
            pop();
        } else {
            // After a failed save the stored flag is cleared, so a later load without a core
            // account shows the switch off.
            SharedPreUtils.getInstance().setBoolean("main_serv_en", false);
        }
    }

    /**
     * Records SIP as the call protocol and announces it through a CallType event on EventBus. It
     * then copies the stored enable flag onto the default account's register flag and turns the
     * H323 side off.
     */
    public void switchProtocol() {
        MLog.e(TAG, "spinnerCallProtocol CallProtocol=SIP");
        SharedPreUtils.getInstance().setString("spinnerCallProtocol", "SIP");//每次切换都保存
        EventBus.getDefault().post(new CallType("SIP"));

        Account registerAccount = LinphoneApplication.coreContext.getCore().getDefaultAccount();
        MLog.e(TAG, "spinnerCallProtocol CallProtocol SIP=SIP");
        if (registerAccount != null) {
            AccountParams saveParams = registerAccount.getParams().clone();

            if (saveParams != null) {
                // Uses the stored flag rather than the switch, so it reflects the most recent
                // saveLocalConfig call.
                saveParams.setRegisterEnabled(SharedPreUtils.getInstance().getBoolean("main_serv_en", false));
                registerAccount.setParams(saveParams);
            }
        }
        //既然是切换到sip注册，就一定要修改h323的的状态
        SharedPreUtils.getInstance().setBoolean("main_h323_serv_en", false);
        LinphoneApplication.coreContext.getCore().h323cGkDisable();
    }
}
