/*
 * Stores a SIP account from a SipConfig and reports the registration outcome to the view.
 * setSipConfig copies the user name, password, domain, display name and transport into the
 * AccountCreator and registers coreListener on the core. It then clears every existing account on
 * a worker thread and creates the new one. The listener waits for events about that account and
 * runs a 10-second main-thread timeout while registration is in progress. On success, failure or
 * creation error it detaches itself and sends a SaveConfigState to the view, where code 0 means
 * success and 1 means failure.
 */
package com.gartanix.videomeeting.conference.ui.setting.account.sip;

import android.os.Handler;
import android.os.Looper;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.conference.base.mvp.EmptyModelPresenter;
import com.gartanix.videomeeting.conference.bean.SaveConfigState;
import com.gartanix.videomeeting.conference.bean.SipConfig;
import com.gartanix.videomeeting.debug.MLog;

import org.linphone.core.Account;
import org.linphone.core.AccountCreator;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.core.TransportType;

/**
 * @Description 注册的sip回调
 */

public class SipConfigPresenterImpl extends EmptyModelPresenter<SipConfigContact.SipConfigView> implements SipConfigContact.SipConfigPresenter {

    /**
     * Set true when an attempt starts and false on each outcome the listener or the worker thread
     * handles.
     */
    boolean waitForServerAnswer = false;
    /**
     * Must be supplied through initData before setSipConfig, which dereferences it without a
     * check.
     */
    AccountCreator accountCreator;
    SipConfig sipConfig;

    /**
     * At most one timeout is pending at a time; null when none is scheduled.
     */
    private Runnable timeoutRunnable;
    /**
     * The account created by the current attempt, so registration events for any other account are
     * ignored. It is written on the worker thread and read in the listener under this presenter's
     * monitor.
     */
    private Account accountToCheck = null;
    /**
     * Bound to the main looper, so the timeout callback always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    public void initData(AccountCreator accountCreator) {
        this.accountCreator = accountCreator;
    }

    // 启动超时计时器
    private void startTimeoutTimer() {
        // Cancelling first means each Progress event restarts the 10 s window instead of stacking
        // several callbacks.
        cancelTimeoutTimer();
        timeoutRunnable = () -> {
            MLog.e(TAG, "[Assistant] Registration timeout after 10 seconds");
            if (getView() != null) {
                // The timeout only reports failure; it leaves the listener attached and the
                // created account in place.
                getView().saveSipConfigResult(new SaveConfigState(1, "Registration timeout"));
            }
        };
        handler.postDelayed(timeoutRunnable, 10000); // 10 seconds timeout
    }

    //取消超时计时器
    private void cancelTimeoutTimer() {
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }

    CoreListener coreListener = new CoreListenerStub() {
        @Override
        public void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state, String message) {
            super.onAccountRegistrationStateChanged(core, account, state, message);
            MLog.e(TAG, "[Assistant] [onAccountRegistrationStateChanged] core=" + core
                    + ",state=" + state
                    + ",message=" + message
                    + ",account=" + account);
            Account expected;
            synchronized (SipConfigPresenterImpl.this) {
                expected = accountToCheck;
            }
            // Reference comparison: events arrive for every account in the core, and only the one
            // created by this attempt counts. Until the worker thread assigns it, the expected
            // value is null.
            if (account != expected) {
                return;
            }
            if (state == RegistrationState.Progress) {
                startTimeoutTimer();
            }
            // With no view left there is nobody to report to, so the attempt is discarded: the
            // account is removed and the listener detached.
            if (getView() == null) {
                waitForServerAnswer = false;
                removeInvalidProxyConfig();
                core.removeListener(this);
                return;
            }
            if (state == RegistrationState.Ok) {
                cancelTimeoutTimer();
                waitForServerAnswer = false;
                boolean mainServ = sipConfig.getMainServIp().equals(LinphoneApplication.corePreferences.getDefaultDomain());
                LinphoneApplication.coreContext.newAccountConfigured(mainServ);
                getView().saveSipConfigResult(new SaveConfigState(0, message));
                core.removeListener(this);
                // logoutAndrRemoveAllCounts turned registration off before the account was
                // created, so it is turned back on for every proxy config in the core and the
                // registers are refreshed.
                for (ProxyConfig proxyConfig : LinphoneApplication.coreContext.getCore().getProxyConfigList()) {
                    proxyConfig.edit();
                    proxyConfig.setRegisterEnabled(true);
                    proxyConfig.done();
                }
                LinphoneApplication.coreContext.getCore().refreshRegisters();
            } else if (state == RegistrationState.Failed) {
                cancelTimeoutTimer();
                waitForServerAnswer = false;
                removeInvalidProxyConfig();
                core.removeListener(this);
                getView().saveSipConfigResult(new SaveConfigState(1, message));
            }
        }
    };

    /**
     * Runs one registration attempt. The listener is added before the worker thread creates the
     * account, so no registration event for it can be missed.
     */
    @Override
    public void setSipConfig(SipConfig sipConfig) {
        this.sipConfig = sipConfig;

        MLog.e(TAG, "[Assistant] [Generic Login] sipConfig=" + sipConfig);
        // 准备注册，将自己作为Linphone核心的监听器添加
        waitForServerAnswer = true;
        LinphoneApplication.coreContext.getCore().addListener(coreListener);
        // 设置账户信息
        accountCreator.setUsername(sipConfig.getUserName());
        accountCreator.setPassword(sipConfig.getPassword());
        accountCreator.setDomain(sipConfig.getMainServIp());
        accountCreator.setDisplayName(sipConfig.getNickName());
        TransportType transport = null;
        // Mode 0 maps to UDP and mode 1 to TCP. Any other value, such as 2 or -1, maps to TLS.
        if (sipConfig.getTransferMode() == 0) {
            transport = TransportType.Udp;
        } else if (sipConfig.getTransferMode() == 1) {
            transport = TransportType.Tcp;
        } else {
            transport = TransportType.Tls;
        }
        accountCreator.setTransport(transport);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //登录先移除之前的账号
                logoutAndrRemoveAllCounts();
                // 创建并连接账号
                Account account;
                // Creation and the assignment happen under the same monitor the listener uses to
                // read accountToCheck.
                synchronized (SipConfigPresenterImpl.this) {
                    account = accountCreator.createAccountInCore();
                    accountToCheck = account;
                }
                // With no account object no registration events will follow, so the listener is
                // detached and the failure is reported here.
                if (account == null) {
                    MLog.e(TAG, "[Assistant] [Generic Login] Account creator couldn't create account");
                    LinphoneApplication.coreContext.getCore().removeListener(coreListener);
                    if (getView() != null) {
                        getView().saveSipConfigResult(new SaveConfigState(1, "Error: Failed to create account object"));
                    }
                    waitForServerAnswer = false;
                }
            }
        }).start();
    }

    /**
     * Empties the core of accounts in three steps: log the current user names, unregister every
     * proxy config, then remove the proxy configs and all auth info. Unregistering and refreshing
     * comes before removal so that the server is told about the logout first.
     */
    private static void logoutAndrRemoveAllCounts() {
        Account[] list = LinphoneApplication.coreContext.getCore().getAccountList();
        for (Account account : list) {
            AuthInfo accountAuthInfo = account.findAuthInfo();
            MLog.e("[SIPConfig]", "account:" + (accountAuthInfo != null ? accountAuthInfo.getUsername() : null));
        }

        //注销所有SIP服务
        for (ProxyConfig proxyConfig : LinphoneApplication.coreContext.getCore().getProxyConfigList()) {
            proxyConfig.edit();
            proxyConfig.setRegisterEnabled(false);
            proxyConfig.done();
        }
        LinphoneApplication.coreContext.getCore().refreshRegisters();

        //移除所有sip服务
        for (ProxyConfig proxyConfig : LinphoneApplication.coreContext.getCore().getProxyConfigList()) {
            LinphoneApplication.coreContext.getCore().removeProxyConfig(proxyConfig);
        }
        // Leaves no default account pointing at a removed config.
        LinphoneApplication.coreContext.getCore().setDefaultAccount(null);

        AuthInfo[] authInfos = LinphoneApplication.coreContext.getCore().getAuthInfoList();
        for (AuthInfo authInfo : authInfos) {
            LinphoneApplication.coreContext.getCore().removeAuthInfo(authInfo);
        }
        // Writes the emptied configuration to persistent storage.
        LinphoneApplication.coreContext.getCore().configSync();
    }

    /**
     * Removes the account created by the failed or abandoned attempt, together with its
     * credentials. It does nothing if no account was recorded.
     */
    private void removeInvalidProxyConfig() {
        if (accountToCheck == null) {
            return;
        }
        Core core =LinphoneApplication.coreContext.getCore();
        AuthInfo authInfo = accountToCheck.findAuthInfo();
        if (authInfo != null) {
            core.removeAuthInfo(authInfo);
        }
        core.removeAccount(accountToCheck);
        accountToCheck = null;
        // Refresh registration
        Account[] accounts = core.getAccountList();
        // If other accounts remain and none is the default, the first one is promoted so
        // registration can continue with it.
        if (accounts != null && accounts.length > 0) {
            Account defaultAccount = core.getDefaultAccount();
            if (defaultAccount == null) {
                core.setDefaultAccount(accounts[0]);
                core.refreshRegisters();
            }
        }
    }
}
