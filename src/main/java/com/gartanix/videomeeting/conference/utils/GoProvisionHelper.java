/*
 * Provisions this device from a remote HTTP service and applies the reply to local preferences and
 * the SIP core. requestAndApply posts the device identity to the provision API on one background
 * thread. On the main thread it then checks the reply, writes SIP, H.323 and relay preferences,
 * rebuilds the SIP account, re-allocates relays and starts a keepalive. The keepalive runs on that
 * same thread while the "goprovision_enable" preference holds, and provisions again when the
 * server reports the endpoint as not found. The release paths stop the keepalive and send a DELETE
 * for the endpoint; one of them first turns off every local account and relay setting.
 */
package com.gartanix.videomeeting.conference.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.conference.bean.CallType;
import com.gartanix.videomeeting.conference.service.GoProvisionKeepAliveService;
import com.gartanix.videomeeting.conference.ui.setting.account.ShareAssistant;
import com.gartanix.videomeeting.debug.MLog;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Account;
import org.linphone.core.AccountCreator;
import org.linphone.core.AccountParams;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;
import org.linphone.core.TransportType;

public class GoProvisionHelper {
    private static final String TAG = "GoProvision";
    // Settable (not final), so that a setting points it at a server.
    public static String PROVISION_BASE_URL = "http://203.0.113.10:8888";
    /**
     * Used as both the initial delay and the gap between runs. Because scheduleWithFixedDelay is
     * used, each 30 seconds is counted from the end of one keepalive to the start of the next, so
     * a slow request pushes later ticks back.
     */
    private static final long KEEPALIVE_INTERVAL_SECONDS = 30L;
    private static final MediaType JSON = MediaType.get("application/json");

    /**
     * Shared by every request this class makes: connect and write time out after 5 seconds and
     * reads after 8, so a dead server fails a call within seconds rather than stalling the single
     * worker thread.
     */
    private final OkHttpClient httpClient;
    /**
     * One daemon thread runs all network work in submission order: provision requests, keepalive
     * ticks and endpoint releases. A release queued behind a slow provision request waits for it
     * to finish.
     */
    private final ScheduledExecutorService executor;
    /**
     * Posts work to the main thread; applyProvision and every Callback call run there.
     */
    private final Handler mainHandler;
    /**
     * Guarded by the synchronized startKeepAlive and stopKeepAlive. It is null or cancelled when
     * no keepalive is scheduled.
     */
    private ScheduledFuture<?> keepAliveFuture;

    private GoProvisionHelper() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "GoProvision-Request");
            thread.setDaemon(true);
            return thread;
        });
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Holder idiom: the instance, its HTTP client and its thread are created on the first
     * getInstance call, and class initialisation makes sure only one instance exists.
     */
    private static class Holder {
        private static final GoProvisionHelper INSTANCE = new GoProvisionHelper();
    }

    public static GoProvisionHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The callback is optional; success and failure are both delivered on the main thread. A
     * request failure skips apply entirely, and an apply failure leaves the enable flag and the
     * keepalive unchanged.
     */
    public void requestAndApply(Context context, Callback callback) {
        // Only the application context is captured, so the queued task does not hold an Activity
        // alive.
        Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            try {
                ProvisionData data = requestProvision(appContext);
                mainHandler.post(() -> {
                    try {
                        applyProvision(data);
                        // The flag is set only after apply succeeds. Each keepalive tick reads it
                        // and stops itself once it turns false.
                        SharedPreUtils.getInstance().setBoolean("goprovision_enable", true);
                        startKeepAliveService(appContext);
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    } catch (Exception e) {
                        MLog.e(TAG, "[goprovision] apply failed", e);
                        if (callback != null) {
                            callback.onFailure(e.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                // Network errors, a non-zero reply code, a missing data block and JSON parse
                // errors all arrive here, and the callback gets the exception message.
                MLog.e(TAG, "[goprovision] request failed", e);
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailure(e.getMessage()));
                }
            }
        });
    }

    /**
     * Stops the keepalive at once on the caller thread, then queues the DELETE behind any pending
     * work. Local preferences and core settings are left as they are.
     */
    public void releaseEndpointOnExit(Context context) {
        Context appContext = context.getApplicationContext();
        stopKeepAliveService(appContext);
        executor.execute(() -> {
            try {
                releaseEndpointBlocking(appContext);
            } catch (Exception e) {
                // Release errors are only logged; the caller gets no result either way.
                MLog.e(TAG, "[goprovision] release endpoint failed", e);
            }
        });
    }

    /**
     * Order: the keepalive stops first, local accounts and relays are disabled on the caller
     * thread, and only then is the endpoint release queued. Clearing "goprovision_enable" inside
     * disableLocalAccountsAndRelay also makes a tick that is already running stop itself.
     */
    public void disableLocalConfigAndRelease(Context context) {
        Context appContext = context.getApplicationContext();
        stopKeepAliveService(appContext);
        disableLocalAccountsAndRelay();
        executor.execute(() -> {
            try {
                releaseEndpointBlocking(appContext);
            } catch (Exception e) {
                MLog.e(TAG, "[goprovision] release endpoint after disable failed", e);
            }
        });
    }

    /**
     * The in-process timer is scheduled before the service is started, so a failure to start the
     * service is only logged and the timer keeps running. From Android O on, the service is
     * started with startForegroundService.
     */
    public void startKeepAliveService(Context context) {
        Context appContext = context.getApplicationContext();
        startKeepAlive(appContext);
        Intent intent = new Intent(appContext, GoProvisionKeepAliveService.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appContext.startForegroundService(intent);
            } else {
                appContext.startService(intent);
            }
        } catch (Exception e) {
            MLog.e(TAG, "[goprovision] start keepalive service failed", e);
        }
    }

    /**
     * The timer is cancelled before the service is stopped; a failure to stop the service is
     * logged only.
     */
    public void stopKeepAliveService(Context context) {
        Context appContext = context.getApplicationContext();
        stopKeepAlive();
        try {
            appContext.stopService(new Intent(appContext, GoProvisionKeepAliveService.class));
        } catch (Exception e) {
            MLog.e(TAG, "[goprovision] stop keepalive service failed", e);
        }
    }

    /**
     * Idempotent: while a live future exists this returns early. Every successful requestAndApply
     * calls it through startKeepAliveService, so repeated provisioning never stacks timers.
     */
    public synchronized void startKeepAlive(Context context) {
        if (keepAliveFuture != null && !keepAliveFuture.isCancelled() && !keepAliveFuture.isDone()) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        keepAliveFuture = executor.scheduleWithFixedDelay(() -> {
            // The default is true, so keepalive runs even if the preference was never written.
            boolean enabled = SharedPreUtils.getInstance().getBoolean("goprovision_enable", true);
            if (!enabled) {
                // Cancels its own future from inside the task; cancel(false) lets this run return
                // normally.
                stopKeepAlive();
                return;
            }
            try {
                KeepAliveData data = keepAliveBlocking(appContext);
                MLog.i(TAG, "[goprovision] keepalive ok endpoint=" + data.endpointId + " ttl=" + data.ttlSeconds);
            } catch (Exception e) {
                MLog.e(TAG, "[goprovision] keepalive failed", e);
                // The server forgot this endpoint, so provision it again
                if (isNotFoundError(e)) {
                    // This only enqueues on the same single-thread executor, so the provision
                    // request runs after this tick returns. On success startKeepAliveService finds
                    // the live future and does not schedule a second one.
                    requestAndApply(appContext, null);
                }
            }
        }, KEEPALIVE_INTERVAL_SECONDS, KEEPALIVE_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void stopKeepAlive() {
        if (keepAliveFuture != null) {
            // cancel(false) does not interrupt a tick that is already running; only later runs are
            // dropped. Nulling the field lets the next startKeepAlive schedule a fresh timer.
            keepAliveFuture.cancel(false);
            keepAliveFuture = null;
        }
    }

    /**
     * Makes a synchronous HTTP call, so callers in this class run it on the executor. A 404 from
     * the server still counts as released.
     */
    public void releaseEndpointBlocking(Context context) throws IOException {
        String endpointId = buildEndpointId(context.getApplicationContext());
        if (TextUtils.isEmpty(endpointId)) {
            return;
        }
        deleteEndpoint(endpointId);
        MLog.i(TAG, "[goprovision] released endpoint=" + endpointId);
    }

    /**
     * The five preferences are cleared even when the core is absent, and relay allocations are
     * released in every case. With a core, registration is turned off on both proxy configs and
     * accounts, the gatekeeper and the three relay flags are disabled, and configSync persists the
     * config.
     */
    private void disableLocalAccountsAndRelay() {
        SharedPreUtils.getInstance().setBoolean("goprovision_enable", false);
        SharedPreUtils.getInstance().setBoolean("main_serv_en", false);
        SharedPreUtils.getInstance().setBoolean("main_h323_serv_en", false);
        SharedPreUtils.getInstance().setBoolean("main_proxy_enable", false);
        SharedPreUtils.getInstance().setBoolean("aux_proxy_enable", false);

        if (LinphoneApplication.coreContext != null && LinphoneApplication.coreContext.getCore() != null) {
            Core core = LinphoneApplication.coreContext.getCore();
            for (ProxyConfig config : core.getProxyConfigList()) {
                config.edit();
                config.setRegisterEnabled(false);
                config.done();
            }
            for (Account account : core.getAccountList()) {
                // Account params are changed on a clone and set back with setParams.
                AccountParams params = account.getParams().clone();
                params.setRegisterEnabled(false);
                account.setParams(params);
            }
            core.refreshRegisters();
            core.h323cGkDisable();
            core.getConfig().setBool("relay_serv", "enable", false);
            core.getConfig().setBool("relay_serv", "enable.aux", false);
            core.getConfig().setBool("relay_serv", "enable.bfcp", false);
            core.configSync();
        }
        RelayAllocationHelper.getInstance().releaseCurrentAllocationsFromConfigChange();
    }

    /**
     * The server must answer with {"code":0,"data":{...}}. optInt defaults to -1, so a missing
     * code counts as failure, and the server message, or a fallback text, becomes the IOException
     * message.
     */
    private ProvisionData requestProvision(Context context) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("endpoint_id", buildEndpointId(context));
        body.put("device_type", "android");
        body.put("protocol", "both");
        // Empty when no wlan0 interface with a hardware address is found.
        body.put("mac", getMacAddress());
        body.put("serial_number", getSerialNumber(context));

        JSONObject response = postJson(PROVISION_BASE_URL + "/api/v1/provision", body);
        if (response.optInt("code", -1) != 0) {
            throw new IOException(defaultString(response.optString("message"), "GoProvision error"));
        }
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            throw new IOException("GoProvision response missing data");
        }
        return ProvisionData.fromJson(data);
    }

    /**
     * Same reply envelope as provisioning. A non-2xx status throws from postJson as "http <code>:
     * <body>", which isNotFoundError uses to decide whether to provision again.
     */
    private KeepAliveData keepAliveBlocking(Context context) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("endpoint_id", buildEndpointId(context));

        JSONObject response = postJson(PROVISION_BASE_URL + "/api/v1/provision/keepalive", body);
        if (response.optInt("code", -1) != 0) {
            throw new IOException(defaultString(response.optString("message"), "GoProvision keepalive error"));
        }
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            throw new IOException("GoProvision keepalive response missing data");
        }
        return KeepAliveData.fromJson(data);
    }

    /**
     * Everything is checked before anything is written: a missing SIP username or server, or no
     * usable relay, throws before any preference or core change, so a rejected reply leaves the
     * current setup as it was.
     */
    private void applyProvision(ProvisionData data) throws IOException {
        if (data.sip == null || TextUtils.isEmpty(data.sip.username) || TextUtils.isEmpty(data.sip.server)) {
            throw new IOException("GoProvision response missing SIP account");
        }

        RelayConfig relay = chooseRelay(data.relays);
        if (relay == null) {
            throw new IOException("GoProvision response missing relay address");
        }

        applySipPrefs(data.sip);
        // h323 may be null when the reply has no h323 block; the helper handles that.
        applyH323Prefs(data.h323);
        applyRelayPrefs(relay);
        applyCoreConfig(data.sip, relay);
    }

    /**
     * The nickname is written only when it is empty, so a nickname the user set survives
     * provisioning.
     */
    private void applySipPrefs(SipConfig sip) {
        SharedPreUtils.getInstance().setBoolean("main_serv_en", true);
        // The port is folded into the address only when needed. For example, server "srv" with
        // port 5080 gives "srv:5080", while port 5060 gives "srv".
        SharedPreUtils.getInstance().setString("main_serv_ip", sipServerAddress(sip));
        SharedPreUtils.getInstance().setString("main_serv_password", sip.password);
        SharedPreUtils.getInstance().setString("main_serv_num", sip.username);
        SharedPreUtils.getInstance().setInt("main_sip_transfermode", transportToMode(sip.transport));
        if (TextUtils.isEmpty(SharedPreUtils.getInstance().getString("main_sip_nickname", ""))) {
            SharedPreUtils.getInstance().setString("main_sip_nickname", sip.username);
        }
    }

    private void applyH323Prefs(H323Config h323) {
        // The H.323 server switch is always turned off here, even when gatekeeper details follow;
        // those are only stored.
        SharedPreUtils.getInstance().setBoolean("main_h323_serv_en", false);
        if (h323 == null) {
            return;
        }
        SharedPreUtils.getInstance().setString("main_h323_serv_ip", h323.gatekeeper);
        SharedPreUtils.getInstance().setString("main_h323_serv_password", h323.authPassword);
        // e164 is preferred and h323Id is the fallback; if both are empty, "" is stored.
        SharedPreUtils.getInstance().setString("main_h323_serv_num", firstNonEmpty(h323.e164, h323.h323Id));
        SharedPreUtils.getInstance().setString("main_h323_id", h323.h323Id);
        SharedPreUtils.getInstance().setString("main_h323_username", firstNonEmpty(h323.authUsername, h323.h323Id));
    }

    /**
     * Main and aux proxy get the same relay host and port, with the port stored as a string: port
     * 3478 becomes "3478".
     */
    private void applyRelayPrefs(RelayConfig relay) {
        String port = String.valueOf(relay.port);
        SharedPreUtils.getInstance().setBoolean("main_proxy_enable", true);
        SharedPreUtils.getInstance().setBoolean("aux_proxy_enable", true);
        SharedPreUtils.getInstance().setString("main_proxy_ip", relay.host);
        SharedPreUtils.getInstance().setString("main_proxy_http_port", port);
        SharedPreUtils.getInstance().setString("aux_proxy_ip", relay.host);
        SharedPreUtils.getInstance().setString("aux_proxy_http_port", port);
    }

    /**
     * Without a core this returns silently, so only preferences change. Otherwise it switches the
     * call protocol to SIP and announces it as a CallType event on the EventBus.
     */
    private void applyCoreConfig(SipConfig sip, RelayConfig relay) {
        if (LinphoneApplication.coreContext == null || LinphoneApplication.coreContext.getCore() == null) {
            return;
        }
        Core core = LinphoneApplication.coreContext.getCore();
        SharedPreUtils.getInstance().setString("spinnerCallProtocol", "SIP");
        EventBus.getDefault().post(new CallType("SIP"));

        core.h323cGkDisable();
        core.getConfig().setBool("relay_serv", "enable", true);
        core.getConfig().setBool("relay_serv", "enable.aux", true);
        core.getConfig().setBool("relay_serv", "enable.bfcp", true);
        core.getConfig().setString("relay_serv", "serv_ip", relay.host);
        core.getConfig().setString("relay_serv", "aux_serv_ip", relay.host);
        // Old allocation IDs and ports are blanked before the relay helper is asked to reallocate.
        core.getConfig().setString("relay_serv", "main_allocation_id", "");
        core.getConfig().setString("relay_serv", "aux_allocation_id", "");
        core.getConfig().setInt("relay_serv", "video_serv_port", 0);
        core.getConfig().setInt("relay_serv", "video_serv_rtcp_port", 0);
        core.getConfig().setInt("relay_serv", "aux_serv_port", 0);
        core.getConfig().setInt("relay_serv", "aux_serv_rtcp_port", 0);

        recreateSipAccount(core, sip);
        RelayAllocationHelper.getInstance().forceReallocateFromConfigSave();
        // The loop refreshes the allocations before their ttl ends (it is started once).
        RelayAllocationHelper.getInstance().startAllocations();
    }

    /**
     * Replaces every SIP identity with the provisioned one. Registration is turned off and
     * refreshed first, then proxy configs, the default account, all auth infos and the remaining
     * accounts are removed. After that a single account is created, registered and made the
     * default.
     */
    private void recreateSipAccount(Core core, SipConfig sip) {
        for (ProxyConfig proxyConfig : core.getProxyConfigList()) {
            proxyConfig.edit();
            proxyConfig.setRegisterEnabled(false);
            proxyConfig.done();
        }
        core.refreshRegisters();

        for (ProxyConfig proxyConfig : core.getProxyConfigList()) {
            core.removeProxyConfig(proxyConfig);
        }
        core.setDefaultAccount(null);

        for (AuthInfo authInfo : core.getAuthInfoList()) {
            core.removeAuthInfo(authInfo);
        }

        for (Account account : core.getAccountList()) {
            // The account's auth info may already be gone after the loop above, so null is
            // skipped.
            AuthInfo authInfo = account.findAuthInfo();
            if (authInfo != null) {
                core.removeAuthInfo(authInfo);
            }
            core.removeAccount(account);
        }

        AccountCreator accountCreator = new ShareAssistant().getAccountCreator(true);
        accountCreator.setUsername(sip.username);
        accountCreator.setPassword(sip.password);
        accountCreator.setDomain(sipServerAddress(sip));
        accountCreator.setDisplayName(firstNonEmpty(SharedPreUtils.getInstance().getString("main_sip_nickname", ""), sip.username));
        // Mapping the transport to a mode and back normalises it: "TLS" becomes 2 and then Tls,
        // and an unknown value such as "wss" becomes 0 and then Udp.
        accountCreator.setTransport(modeToTransport(transportToMode(sip.transport)));
        Account account = accountCreator.createAccountInCore();
        // When createAccountInCore returns null, the old accounts are already removed and none
        // replaces them; configSync still saves that state.
        if (account != null) {
            AccountParams params = account.getParams().clone();
            params.setRegisterEnabled(true);
            account.setParams(params);
            core.setDefaultAccount(account);
            core.refreshRegisters();
        }
        core.configSync();
    }

    /**
     * The body is read before the status check, so an error carries the server text, for example
     * "http 500: <body>". A non-JSON success body throws JSONException. try-with-resources closes
     * the response on every path.
     */
    private JSONObject postJson(String url, JSONObject body) throws IOException, JSONException {
        RequestBody requestBody = RequestBody.create(body.toString(), JSON);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new IOException("http " + response.code() + ": " + text);
            }
            return new JSONObject(text);
        }
    }

    private void deleteEndpoint(String endpointId) throws IOException {
        // safeId limits IDs to letters, digits, '_', '.' and '-', which URLEncoder leaves
        // unchanged, so the path segment matches the ID sent in the JSON bodies.
        String encoded = URLEncoder.encode(endpointId, "UTF-8");
        Request request = new Request.Builder()
                .url(PROVISION_BASE_URL + "/api/v1/endpoints/" + encoded)
                .delete()
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            // An endpoint that is already gone counts as released
            if (!response.isSuccessful() && response.code() != 404) {
                throw new IOException("http " + response.code() + ": " + text);
            }
        }
    }

    /**
     * Picks by type in the order general, sip, rtp, matching type case-insensitively and only
     * among valid entries. Otherwise it takes the first valid relay of any type. The priority
     * field plays no part: for [rtp A, sip B] it returns B.
     */
    private RelayConfig chooseRelay(List<RelayConfig> relays) {
        RelayConfig relay = findRelayByType(relays, "general");
        if (relay != null) {
            return relay;
        }
        relay = findRelayByType(relays, "sip");
        if (relay != null) {
            return relay;
        }
        relay = findRelayByType(relays, "rtp");
        if (relay != null) {
            return relay;
        }
        if (relays == null) {
            return null;
        }
        for (RelayConfig item : relays) {
            if (item.isValid()) {
                return item;
            }
        }
        return null;
    }

    private RelayConfig findRelayByType(List<RelayConfig> relays, String type) {
        if (relays == null) {
            return null;
        }
        for (RelayConfig item : relays) {
            if (item.isValid() && type.equalsIgnoreCase(item.type)) {
                return item;
            }
        }
        return null;
    }

    // 0 = UDP, 1 = TCP, 2 = TLS
    private int transportToMode(String transport) {
        // Case-insensitive; null and unknown values map to 0, so "Tcp" gives 1 and "udp" or ""
        // give 0.
        String value = transport == null ? "" : transport.toLowerCase(Locale.US);
        if ("tcp".equals(value)) {
            return 1;
        }
        if ("tls".equals(value)) {
            return 2;
        }
        return 0;
    }

    /**
     * Any mode other than 1 or 2 maps to Udp.
     */
    private TransportType modeToTransport(int transferMode) {
        if (transferMode == 1) {
            return TransportType.Tcp;
        }
        if (transferMode == 2) {
            return TransportType.Tls;
        }
        return TransportType.Udp;
    }

    private String sipServerAddress(SipConfig config) {
        if (config == null || TextUtils.isEmpty(config.server)) {
            return "";
        }
        // A server that already contains ':' is returned unchanged, for example one that carries
        // its own port, and a port of 0 or less is never appended.
        if (config.port > 0 && config.port != 5060 && !config.server.contains(":")) {
            return config.server + ":" + config.port;
        }
        return config.server;
    }

    /**
     * The ID is "android-" plus ANDROID_ID with unsafe characters replaced. Without ANDROID_ID it
     * falls back to manufacturer and model, so "Maker" and "Model X" give "android-Maker-Model_X",
     * which devices of the same model share.
     */
    private String buildEndpointId(Context context) {
        String ssaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(ssaid)) {
            return "android-" + safeId(ssaid);
        }
        return "android-" + safeId(Build.MANUFACTURER + "-" + Build.MODEL);
    }

    /**
     * On Android O and later, Build.getSerial throws unless the app holds the required phone-state
     * permission; the exception is swallowed. An empty or "unknown" serial falls back to
     * ANDROID_ID, and then to "unknown".
     */
    private String getSerialNumber(Context context) {
        String serial = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
        } catch (Exception ignored) {
        }
        if (!TextUtils.isEmpty(serial) && !"unknown".equalsIgnoreCase(serial)) {
            return serial;
        }
        return defaultString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), "unknown");
    }

    /**
     * Only the interface named wlan0 is read. Each byte is printed as two upper-case hex digits
     * joined by ':'. Formatter treats a negative Byte as unsigned, so -86 prints "AA". A missing
     * or empty address, or any exception, gives "".
     */
    private String getMacAddress() {
        String macAddress = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress == null || hardwareAddress.length == 0) {
                    break;
                }
                StringBuilder builder = new StringBuilder();
                for (byte value : hardwareAddress) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    builder.append(String.format(Locale.US, "%02X", value));
                }
                macAddress = builder.toString();
                break;
            }
        } catch (Exception ignored) {
        }
        return macAddress;
    }

    /**
     * Each character outside A-Z, a-z, 0-9, '_', '.' and '-' becomes '_', so "a:b c" gives
     * "a_b_c"; null or empty input gives "unknown".
     */
    private String safeId(String value) {
        if (TextUtils.isEmpty(value)) {
            return "unknown";
        }
        return value.replaceAll("[^A-Za-z0-9_.-]", "_");
    }

    /**
     * Returns the first argument that is neither null nor empty, or "" when none is.
     */
    private String firstNonEmpty(String... values) {
        if (values == null) {
            return "";
        }
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    private String defaultString(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Matches either the "http 404" message that postJson builds or a server message containing
     * "not found" in any letter case.
     */
    private boolean isNotFoundError(Exception e) {
        String message = e.getMessage();
        return message != null && (message.contains("http 404") || message.toLowerCase(Locale.US).contains("not found"));
    }

    /**
     * Both methods are called on the main thread. onFailure receives the exception message, which
     * can be null.
     */
    public interface Callback {
        void onSuccess(ProvisionData data);

        void onFailure(String message);
    }

    public static class ProvisionData {
        public String endpointId;
        public SipConfig sip;
        public H323Config h323;
        public List<RelayConfig> relays;

        /**
         * sip and h323 stay null when their blocks are absent. relays is always a non-null list,
         * and array entries that are not objects are skipped.
         */
        static ProvisionData fromJson(JSONObject object) {
            ProvisionData data = new ProvisionData();
            data.endpointId = object.optString("endpoint_id", "");
            JSONObject sip = object.optJSONObject("sip");
            if (sip != null) {
                data.sip = SipConfig.fromJson(sip);
            }
            JSONObject h323 = object.optJSONObject("h323");
            if (h323 != null) {
                data.h323 = H323Config.fromJson(h323);
            }
            data.relays = new ArrayList<>();
            JSONArray relays = object.optJSONArray("relays");
            if (relays != null) {
                for (int i = 0; i < relays.length(); i++) {
                    JSONObject relay = relays.optJSONObject(i);
                    if (relay != null) {
                        data.relays.add(RelayConfig.fromJson(relay));
                    }
                }
            }
            return data;
        }
    }

    public static class SipConfig {
        public String username;
        public String password;
        public String server;
        public int port;
        public String domain;
        public String transport;

        /**
         * Defaults when a key is absent: port 5060 and transport "udp". The account address comes
         * from server and port; domain is parsed but not used by apply.
         */
        static SipConfig fromJson(JSONObject object) {
            SipConfig config = new SipConfig();
            config.username = object.optString("username", "");
            config.password = object.optString("password", "");
            config.server = object.optString("server", "");
            config.port = object.optInt("port", 5060);
            config.domain = object.optString("domain", "");
            config.transport = object.optString("transport", "udp");
            return config;
        }
    }

    public static class H323Config {
        public String h323Id;
        public String e164;
        public String authUsername;
        public String authPassword;
        public String gatekeeper;
        public int gatekeeperPort;

        static H323Config fromJson(JSONObject object) {
            H323Config config = new H323Config();
            config.h323Id = object.optString("h323_id", "");
            config.e164 = object.optString("e164", "");
            config.authUsername = object.optString("auth_username", "");
            config.authPassword = object.optString("auth_password", "");
            config.gatekeeper = object.optString("gatekeeper", "");
            // The gatekeeper port defaults to 1719; applyH323Prefs does not store it.
            config.gatekeeperPort = object.optInt("gatekeeper_port", 1719);
            return config;
        }
    }

    public static class RelayConfig {
        public String name;
        public String type;
        public String host;
        public int port;
        public String protocol;
        public int priority;

        static RelayConfig fromJson(JSONObject object) {
            RelayConfig config = new RelayConfig();
            config.name = object.optString("name", "");
            config.type = object.optString("type", "");
            config.host = object.optString("host", "");
            config.port = object.optInt("port", 0);
            config.protocol = object.optString("protocol", "");
            config.priority = object.optInt("priority", 0);
            return config;
        }

        /**
         * Valid means a non-empty host and a port from 1 to 65535; type and protocol are not
         * checked here.
         */
        boolean isValid() {
            return !TextUtils.isEmpty(host) && port > 0 && port <= 65535;
        }
    }

    public static class KeepAliveData {
        public String endpointId;
        public int ttlSeconds;

        static KeepAliveData fromJson(JSONObject object) {
            KeepAliveData data = new KeepAliveData();
            data.endpointId = object.optString("endpoint_id", "");
            // A missing ttl reads as 150 seconds; the value is only logged by the keepalive task.
            data.ttlSeconds = object.optInt("ttl_seconds", 150);
            return data;
        }
    }
}
