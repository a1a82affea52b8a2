/*
 * Presenter for the home screen that checks or submits device activation, and registers the device
 * with an H.323 gatekeeper or a SIP server using stored preferences. Activation results are parsed
 * with Gson into ActivateTime, stored in the static HomeActivity.activateTime, and reported to the
 * view with type 1 for a check and 0 for a code submission. registerServer applies audio, bitrate,
 * jitter and NAT settings to the Linphone core. For SIP it then fills a SipConfig and calls
 * setSipConfig, which creates the account and listens for its registration result. A failed SIP
 * registration removes the account and schedules registerServer again after two seconds, up to
 * four times in a row.
 */
package com.gartanix.videomeeting.conference.ui.home;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;
import com.gartanix.videomeeting.conference.base.mvp.BasePresenter;
import com.gartanix.videomeeting.conference.bean.ActivateTime;
import com.gartanix.videomeeting.conference.bean.NatConfig;
import com.gartanix.videomeeting.conference.bean.SipConfig;
import com.gartanix.videomeeting.conference.ui.setting.account.ShareAssistant;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.debug.MLog;

import org.greenrobot.eventbus.EventBus;
import org.linphone.core.Account;
import org.linphone.core.AccountCreator;
import org.linphone.core.AudioDevice;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.RegistrationState;
import org.linphone.core.TransportType;

public class HomeActivatePresenterImpl extends BasePresenter<HomeActivite.HomeActiviteModel, HomeActivite.HomeActivateView> implements HomeActivite.HomeActivatePresenter {
    private static final String TAG = "HomeActivatePresenterImpl";
    /**
     * Replaced by a new creator from ShareAssistant on every SIP registration; setSipConfig needs
     * it set.
     */
    AccountCreator accountCreator;
    /**
     * Reused across registerServer calls and refilled from preferences each time.
     */
    SipConfig mSipConfig;
    /**
     * Config from the latest setSipConfig call; the listener reads its server address on success.
     */
    SipConfig sipConfig;
    /**
     * Counts consecutive failed SIP registrations; reset on success or when the retry limit is
     * passed.
     */
    private int registerCount;

    @Override
    protected HomeActivite.HomeActiviteModel createModel() {
        return new HomeActiviteModelImpl();
    }

    @Override
    public void checkActivate() {
        // Only a non-null data payload counts as activation; a response with null data gives the
        // view no callback at all.
        addDispose(model.checkActivate().subscribe(baseResponse -> {
            MLog.e(TAG, "checkActivate  baseResponse=" + baseResponse);
            if (baseResponse.getData() != null) {
                // The data object is turned back into JSON text with toString before parsing, and
                // the response time is stored as the current time.
                ActivateTime activateTime = new Gson().fromJson(baseResponse.getData().toString(), ActivateTime.class);
                activateTime.setCurrentTime(baseResponse.getTime());
                HomeActivity.activateTime = activateTime;
                getView().activateSuccess(1);
                MLog.e(TAG, "activateTime=" + activateTime);
            }
        }, throwable -> {
            getView().activateFail(1, throwable.getMessage());
            MLog.i(TAG, "throwable=" + throwable.getMessage());
        }));
    }

    @Override
    public void goActivate(String code) {
        addDispose(model.goActivate(code).subscribe(baseResponse -> {
            MLog.e(TAG, "goActivate  baseResponse=" + baseResponse);
            if (baseResponse.getData() != null) {
                ActivateTime activateTime = new Gson().fromJson(baseResponse.getData().toString(), ActivateTime.class);
                activateTime.setCurrentTime(baseResponse.getTime());
                HomeActivity.activateTime = activateTime;
                getView().activateSuccess(0);
                // A new activation clears the no_reminder preference.
                SharedPreUtils.getInstance().setBoolean("no_reminder", false);
                MLog.e(TAG, "activateTime=" + activateTime);
            } else {
                // Null data here means the code was rejected, and it is reported with the invalid
                // product key message.
                getView().activateFail(0, ConferenceApplication.instance.getString(R.string.invalid_product_key));
            }
        }, throwable -> {
            getView().activateFail(0, throwable.getMessage());
        }));
    }

    @Override
    public void registerServer() {
        // Default audio devices are chosen only while the user has not picked a microphone or a
        // speaker.
        if (!SharedPreUtils.getInstance().getBoolean("select_mic", false)) {
            initInputAudioDevicesList();
        }

        if (!SharedPreUtils.getInstance().getBoolean("selected_speaker", false)) {
            initOutputAudioDevicesList();
        }
        //***********************注册H323
        if (SharedPreUtils.getInstance().getBoolean("main_h323_serv_en", false) && SharedPreUtils.getInstance().getString("spinnerCallProtocol", "").equals("H323")) {
            // Gatekeeper registration runs only when it is enabled and the call protocol is H323.
            // Since the protocol is one stored string, at most one of this branch and the SIP
            // branch runs per call.
            LinphoneApplication.coreContext.getCore().h323cGkRegister(SharedPreUtils.getInstance().getString("main_h323_serv_ip", ""), 0, SharedPreUtils.getInstance().getString("main_h323_id", ""), SharedPreUtils.getInstance().getString("main_h323_serv_num", ""), SharedPreUtils.getInstance().getString("main_h323_username", ""), SharedPreUtils.getInstance().getString("main_h323_serv_password", ""));
            LinphoneApplication.coreContext.getCore().h323cGkEnable();
            Log.d(TAG, "已经请求注册");
        } else {
            Log.e(TAG, "没有请求注册!");
        }

        MLog.e(TAG, "value=" + SharedPreUtils.getInstance().getInt("bps", -1));
        // The stored bps value is multiplied by 1024, so 1152 becomes 1179648 bits per second.
        // Zero, or the missing-key default -1, leaves the core's bitrate unchanged.
        if (SharedPreUtils.getInstance().getInt("bps", -1) > 0) {
            ConferenceApplication.coreContext.getCore().h323cSetTargetBitrateBps(SharedPreUtils.getInstance().getInt("bps", 1152) * 1024);
        }
        // The fourth argument is FPS times five, for example 150 at 30 fps.
        LinphoneApplication.coreContext.getCore().h323cSetMediaParams(HomeActivity.W, HomeActivity.H, HomeActivity.FPS, HomeActivity.FPS * 5, "H264");
        // H.323 and SIP jitter buffers use separate preference keys but the same defaults: 200 ms
        // for the main stream here and 500 ms for the aux stream below.
        LinphoneApplication.coreContext.getCore().h323cSetJitter(SharedPreUtils.getInstance().getInt("jitter", 200));
        ConferenceApplication.coreContext.getCore().getConfig().setInt("video", "mz-jitter-buffer-size-ms", SharedPreUtils.getInstance().getInt("sip_jitter", 200));

        LinphoneApplication.coreContext.getCore().h323cSetAuxjitter(SharedPreUtils.getInstance().getInt("aux_jitter", 500));
        ConferenceApplication.coreContext.getCore().getConfig().setInt("video", "mz-aux-jitter-buffer-size-ms", SharedPreUtils.getInstance().getInt("sip_aux_jitter", 500));

        // A single NAT address is applied to both SIP and H.323 and announced to subscribers
        // through EventBus. When the flag is off, nothing here touches NAT.
        if (SharedPreUtils.getInstance().getBoolean("main_h323_nat_en", false)) {
            LinphoneApplication.coreContext.getCore().setSipNatAddress(SharedPreUtils.getInstance().getString("main_h323_nat_ip", ""));
            LinphoneApplication.coreContext.getCore().setSipNatEnable(true);
            LinphoneApplication.coreContext.getCore().h323cNatEnable(true);

            LinphoneApplication.coreContext.getCore().h323cSetNatAddress(SharedPreUtils.getInstance().getString("main_h323_nat_ip", ""));
            EventBus.getDefault().post(new NatConfig(SharedPreUtils.getInstance().getString("main_h323_nat_ip", ""), true));
        }

        //***********************注册SIP
        if (SharedPreUtils.getInstance().getBoolean("main_serv_en", false) && SharedPreUtils.getInstance().getString("spinnerCallProtocol", "").equals("SIP")) {
            // A new AccountCreator is taken on every registration attempt, so each retry starts
            // from a new creator.
            ShareAssistant shareAssistant = new ShareAssistant();
            accountCreator = shareAssistant.getAccountCreator(true);
            if (mSipConfig == null) {
                mSipConfig = new SipConfig();
            }
            mSipConfig.setMainServEn(true);
            mSipConfig.setMainServIp(SharedPreUtils.getInstance().getString("main_serv_ip", ""));
            mSipConfig.setPassword(SharedPreUtils.getInstance().getString("main_serv_password", ""));
            mSipConfig.setUserName(SharedPreUtils.getInstance().getString("main_serv_num", ""));
            // setSipConfig maps transfer mode 0 to UDP and 1 to TCP; any other value gives TLS.
            mSipConfig.setTransferMode(SharedPreUtils.getInstance().getInt("main_sip_transfermode", 0));
            setSipConfig(mSipConfig);

            Log.d(TAG, "sip注册");
        } else {
            Log.e(TAG, "sip未注册");
            Log.e(TAG, "serv_en:" + SharedPreUtils.getInstance().getBoolean("main_serv_en", false));
            Log.e(TAG, "spinner_call_protocol:" + SharedPreUtils.getInstance().getString("spinnerCallProtocol", "").equals("SIP"));
        }
    }

    private void initInputAudioDevicesList() {
        // Picks the first record-capable device whose id contains the Android sound card marker.
        // If none matches, the core's default input stays as it was.
        AudioDevice[] devices = ConferenceApplication.coreContext.getCore().getExtendedAudioDevices();
        for (AudioDevice audioDevice : devices) {
            if (audioDevice.hasCapability(AudioDevice.Capabilities.CapabilityRecord)) {
                if (audioDevice.getId().contains("Unknown: Android Sound card")) {
                    ConferenceApplication.coreContext.getCore().setDefaultInputAudioDevice(audioDevice);
                    break;
                }
            }
        }
    }

    private void initOutputAudioDevicesList() {
        AudioDevice[] devices = ConferenceApplication.coreContext.getCore().getExtendedAudioDevices();
        for (AudioDevice audioDevice : devices) {
            // Besides needing play capability, a device is skipped if its name is empty or
            // contains mock earpiece; the remaining devices go through the same id match as for
            // input.
            if (audioDevice.hasCapability(AudioDevice.Capabilities.CapabilityPlay) && !TextUtils.isEmpty(audioDevice.getDeviceName()) && !audioDevice.getDeviceName().contains("mock earpiece")) {
                if (audioDevice.getId().contains("Unknown: Android Sound card")) {
                    ConferenceApplication.coreContext.getCore().setDefaultOutputAudioDevice(audioDevice);
                    break;
                }
            }
        }
    }

    /**
     * registerServer overwrites this creator in its SIP branch, so a value set here matters only
     * for a direct setSipConfig call.
     */
    public void initData(AccountCreator accountCreator) {
        this.accountCreator = accountCreator;
    }

    /**
     * Set while a registration answer is outstanding; cleared on success, on failure, or when the
     * account can't be created.
     */
    boolean waitForServerAnswer = false;

    /**
     * Account from the latest setSipConfig; registration callbacks for any other account are
     * ignored.
     */
    private Account accountToCheck = null;

    public void setSipConfig(SipConfig sipConfig) {
        this.sipConfig = sipConfig;
        MLog.e(TAG, "[Assistant] [Generic Login] sipConfig=" + sipConfig);
        waitForServerAnswer = true;
        // The listener is added before the account is created, so the account's first state change
        // can't be missed.
        LinphoneApplication.coreContext.getCore().addListener(coreListener);
        accountCreator.setUsername(sipConfig.getUserName());
        accountCreator.setPassword(sipConfig.getPassword());
        accountCreator.setDomain(sipConfig.getMainServIp());
        accountCreator.setDisplayName(sipConfig.getUserName());
        TransportType transportType = TransportType.Tls;
        if (sipConfig.getTransferMode() == 0) {
            transportType = TransportType.Udp;
        } else if (sipConfig.getTransferMode() == 1) {
            transportType = TransportType.Tcp;
        }
        accountCreator.setTransport(transportType);
        // The Runnable is run directly, so the account is created synchronously on the calling
        // thread.
        new Runnable() {
            @Override
            public void run() {
                Account account = accountCreator.createAccountInCore();
                accountToCheck = account;
                // Without an account no callback will come, so the listener is removed here.
                if (account == null) {
                    MLog.e(TAG, "[Assistant] [Generic Login] Account creator couldn't create account");
                    LinphoneApplication.coreContext.getCore().removeListener(coreListener);
                    waitForServerAnswer = false;
                }
            }
        }.run();
    }

    CoreListener coreListener = new CoreListenerStub() {
        @Override
        public void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state, String message) {
            super.onAccountRegistrationStateChanged(core, account, state, message);
            MLog.e(TAG, "[Assistant] [onAccountRegistrationStateChanged] core=" + core + ",state=" + state + ",message=" + message + ",account=" + account);

            // Intermediate states such as progress are ignored; only Ok and Failed end the wait
            // and remove the listener.
            if (account == accountToCheck) {
                if (state == RegistrationState.Ok) {
                    waitForServerAnswer = false;
                    // newAccount is true when the server address equals the default domain from
                    // core preferences.
                    boolean newAccount = sipConfig.getMainServIp().equals(LinphoneApplication.corePreferences.getDefaultDomain());
                    LinphoneApplication.coreContext.newAccountConfigured(newAccount);
                    core.removeListener(this);
                    registerCount = 0;
                } else if (state == RegistrationState.Failed) {
                    waitForServerAnswer = false;
                    removeInvalidProxyConfig();
                    core.removeListener(this);
                    //失败后重新注册
                    //等待2秒注册
                    if (registerCount <= 3) {
                        // The Handler binds to the looper of the thread delivering this callback.
                        // registerCount rises from 0 to 4 over four retries; the fifth consecutive
                        // failure finds it above 3, resets it and stops retrying. Each retry
                        // reruns the whole of registerServer, including the audio, H.323 and NAT
                        // steps.
                        new Handler().postDelayed(() -> registerServer(), 2000);
                        registerCount++;
                    } else {
                        registerCount = 0;
                    }
                }
            }
        }
    };

    /**
     * Removes the account that failed to register and restores a default account if none is set.
     */
    private void removeInvalidProxyConfig() {
        // There is nothing to remove when account creation failed or the account was already
        // removed.
        if (accountToCheck == null)
            return;

        final Core core = LinphoneApplication.coreContext.getCore();
        AuthInfo authInfo = accountToCheck.findAuthInfo();
        if (authInfo != null)
            core.removeAuthInfo(authInfo);
        core.removeAccount(accountToCheck);
        // Cleared so that a late callback for the removed account no longer matches.
        accountToCheck = null;

        Account[] accounts = core.getAccountList();
        // Only when other accounts remain and none is the default does the first one become the
        // default and registrations refresh.
        if (accounts != null && accounts.length > 0 && core.getDefaultAccount() == null) {
            core.setDefaultAccount(accounts[0]);
            core.refreshRegisters();
        }
    }
}
