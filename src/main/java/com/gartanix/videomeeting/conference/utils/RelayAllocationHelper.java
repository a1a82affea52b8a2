/*
 * Keeps relay port allocations for a main and an auxiliary media stream alive against an HTTP
 * control server, and mirrors them into the core config and core stream ports. One daemon
 * scheduler thread runs every network call. A fixed-rate loop first allocates any enabled stream
 * that has no id, then refreshes the ids that existed before that pass; public entry points queue
 * one-off allocate, reallocate or release jobs on the same thread. Allocation results are stored
 * in volatile fields and written into the relay_serv and video config sections. On release the
 * fields are cleared and the config falls back to the saved proxy host with zero ports.
 */
package com.gartanix.videomeeting.conference.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.gartanix.core.LinphoneApplication;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Allocates, refreshes and releases relay ports for the main stream and the
 * auxiliary stream, and writes the allocated endpoints into the core config.
 */
public class RelayAllocationHelper {

    private static final String TAG = "RelayAllocation";
    private static final int DEFAULT_HTTP_PORT = 8080;
    /**
     * TTL sent with every alloc, refresh and release request; a different ttl in the alloc reply
     * is only logged, never used for scheduling.
     */
    private static final int ALLOCATION_TTL_SECONDS = 120;
    /**
     * Loop period of 60 s, which is half of the 120 s TTL requested from the server.
     */
    private static final long ALLOCATION_INTERVAL_MS = 60_000L;
    /**
     * Upper bound for how long stopAndReleaseBlocking waits for its release job, which makes up to
     * two HTTP calls, each under the 3 s client timeouts.
     */
    private static final long RELEASE_WAIT_SECONDS = 15L;
    /**
     * Sent as the media field, used to build call_id ("app-main" or "app-aux"), and shown in log
     * lines.
     */
    private static final String MEDIA_MAIN = "main";
    private static final String MEDIA_AUX = "aux";

    /**
     * Holder idiom: the instance is built the first time getInstance touches Holder, and JVM class
     * initialisation makes that happen once.
     */
    private static class Holder {
        private static final RelayAllocationHelper INSTANCE = new RelayAllocationHelper();
    }

    /**
     * Parsed /alloc reply; allocateBlocking rejects it unless the id and relay IP are non-empty
     * and both ports are positive.
     */
    private static class AllocationResult {
        String allocationId;
        String relayIp;
        int rtpPort;
        int rtcpPort;
        int ttlSeconds;
    }

    /**
     * Each connect, read and write phase is capped at 3 s, so a stalled server blocks the single
     * scheduler thread for a bounded time per phase.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .writeTimeout(3, TimeUnit.SECONDS)
            .build();

    /**
     * A single thread runs queued jobs and loop ticks one at a time, in submission order; as a
     * daemon thread it does not keep the process alive.
     */
    private final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "RelayAllocation-Scheduler");
                thread.setDaemon(true);
                return thread;
            });

    /**
     * Marks that a job is running. The periodic tick and the config-change release check it with
     * compareAndSet and return early when it is already true; the config-save and exit jobs set it
     * without checking.
     */
    private final AtomicBoolean requestInProgress = new AtomicBoolean(false);

    /**
     * Handle of the running loop; stopSchedule cancels it and sets it to null.
     */
    private volatile ScheduledFuture<?> allocationFuture;
    /**
     * An empty id, empty URL or 0 port means the stream has no allocation. Each stream keeps the
     * base URL that granted its id, so refresh and release go to that server even after the
     * settings change.
     */
    private volatile String mainAllocationId = "";
    private volatile String auxAllocationId = "";
    private volatile String mainAllocationControlBaseUrl = "";
    private volatile String auxAllocationControlBaseUrl = "";
    /**
     * Shared by both streams: main allocation overwrites it, aux allocation fills it only when
     * empty, and main release clears it.
     */
    private volatile String relayIp = "";
    private volatile int mainRelayRtpPort = 0;
    private volatile int mainRelayRtcpPort = 0;
    private volatile int auxRelayRtpPort = 0;
    private volatile int auxRelayRtcpPort = 0;

    private RelayAllocationHelper() {
    }

    public static RelayAllocationHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Synchronized so two concurrent callers cannot both see no live loop and schedule two. After
     * stopSchedule has nulled the future, calling this again starts a new loop with no initial
     * delay.
     */
    public synchronized void startAllocations() {
        if (allocationFuture != null && !allocationFuture.isCancelled() && !allocationFuture.isDone()) {
            return;
        }
        scheduleAllocationLoop(0);
    }

    /**
     * Queued behind any running tick; it only fills missing ids and refreshes nothing.
     */
    public void requestMissingAllocationsFromConfigSave() {
        scheduler.execute(() -> {
            requestInProgress.set(true);
            try {
                ensureMissingAllocationsBlocking();
            } catch (Exception e) {
                Log.e(TAG, "[relay-alloc] config save allocation failed", e);
            } finally {
                requestInProgress.set(false);
            }
        });
    }

    /**
     * Releases aux, then main, then allocates again for whichever streams are enabled now; a
     * stream disabled in the saved config stays released.
     */
    public void forceReallocateFromConfigSave() {
        scheduler.execute(() -> {
            requestInProgress.set(true);
            try {
                releaseAllocationsBlocking("config_save_reallocate");
                ensureMissingAllocationsBlocking();
            } catch (Exception e) {
                Log.e(TAG, "[relay-alloc] config save reallocation failed", e);
            } finally {
                requestInProgress.set(false);
            }
        });
    }

    /**
     * When the flag is already set, the job returns without releasing, so held ids and their
     * config entries stay in place.
     */
    public void releaseCurrentAllocationsFromConfigChange() {
        scheduler.execute(() -> {
            if (!requestInProgress.compareAndSet(false, true)) {
                Log.i(TAG, "[relay-alloc] release skipped because another request is in progress");
                return;
            }
            try {
                releaseAllocationsBlocking("config_disable");
            } finally {
                requestInProgress.set(false);
            }
        });
    }

    /**
     * scheduleAtFixedRate suppresses all later runs once a run throws, so the catch of Exception
     * keeps the loop alive after a failed request.
     */
    private void scheduleAllocationLoop(long initialDelayMs) {
        allocationFuture = scheduler.scheduleAtFixedRate(() -> {
            if (!requestInProgress.compareAndSet(false, true)) {
                return;
            }
            try {
                // Captured before the missing-allocation pass, so an id allocated in this same
                // tick is not refreshed at once. Example: on the first tick with main enabled and
                // no id, refreshMainExisting is false, main is allocated, and the first refresh
                // happens 60 s later.
                boolean refreshMainExisting = isMainRelayEnabled() && !TextUtils.isEmpty(mainAllocationId);
                boolean refreshAuxExisting = isAuxRelayEnabled() && !TextUtils.isEmpty(auxAllocationId);
                // If this throws, for example on a failed main allocation, the refresh step is
                // skipped for this tick.
                ensureMissingAllocationsBlocking();
                refreshExistingAllocationsBlocking(refreshMainExisting, refreshAuxExisting);
            } catch (Exception e) {
                Log.e(TAG, "[relay-alloc] periodic request failed", e);
            } finally {
                requestInProgress.set(false);
            }
        }, initialDelayMs, ALLOCATION_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    private void ensureMissingAllocationsBlocking() throws IOException, JSONException {
        // Prefers the server that granted main, then the one that granted aux, then the settings.
        // With none of them set, nothing is allocated.
        String controlBaseUrl = firstNonEmpty(mainAllocationControlBaseUrl, auxAllocationControlBaseUrl,
                getRelayControlBaseUrl());
        if (TextUtils.isEmpty(controlBaseUrl)) {
            return;
        }

        // Main is tried before aux; an exception from main allocation leaves aux unallocated until
        // a later call.
        if (isMainRelayEnabled() && TextUtils.isEmpty(mainAllocationId)) {
            allocateMainBlocking(controlBaseUrl);
        }
        if (isAuxRelayEnabled() && TextUtils.isEmpty(auxAllocationId)) {
            allocateAuxBlocking(controlBaseUrl);
        }
    }

    /**
     * The enable flag comes from relay_serv/enable in the core config, with the main_proxy_enable
     * preference used as its default value. The preference is read directly when the core is not
     * available.
     */
    private boolean isMainRelayEnabled() {
        boolean fallback = SharedPreUtils.getInstance().getBoolean("main_proxy_enable", false);
        if (LinphoneApplication.coreContext == null || LinphoneApplication.coreContext.getCore() == null) {
            return fallback;
        }
        return LinphoneApplication.coreContext.getCore().getConfig().getBool("relay_serv", "enable", fallback);
    }

    private boolean isAuxRelayEnabled() {
        boolean fallback = SharedPreUtils.getInstance().getBoolean("aux_proxy_enable", false);
        if (LinphoneApplication.coreContext == null || LinphoneApplication.coreContext.getCore() == null) {
            return fallback;
        }
        return LinphoneApplication.coreContext.getCore().getConfig().getBool("relay_serv", "enable.aux", fallback);
    }

    private void refreshExistingAllocationsBlocking(boolean refreshMainExisting,
                                                    boolean refreshAuxExisting) throws IOException, JSONException {
        // Error replies drop the id and allocate again on the same base URL. A network failure is
        // rethrown with the id kept, so the next tick retries the refresh. That rethrow also skips
        // the aux refresh for this tick.
        if (refreshMainExisting && !TextUtils.isEmpty(mainAllocationId)) {
            String controlBaseUrl = firstNonEmpty(mainAllocationControlBaseUrl, getRelayControlBaseUrl());
            try {
                refreshAllocationBlocking(mainAllocationId, MEDIA_MAIN, controlBaseUrl);
            } catch (IOException e) {
                if (!isErrorReply(e)) {
                    throw e;
                }
                // The server rejected the id, so it is dropped and a new allocation is requested.
                mainAllocationId = "";
                allocateMainBlocking(controlBaseUrl);
            }
        }
        if (refreshAuxExisting && !TextUtils.isEmpty(auxAllocationId)) {
            String auxControlBaseUrl = firstNonEmpty(auxAllocationControlBaseUrl, mainAllocationControlBaseUrl,
                    getRelayControlBaseUrl());
            try {
                refreshAllocationBlocking(auxAllocationId, MEDIA_AUX, auxControlBaseUrl);
            } catch (IOException e) {
                if (!isErrorReply(e)) {
                    throw e;
                }
                // Same handling as main: a rejected aux id is cleared before a new aux allocation
                // is requested.
                auxAllocationId = "";
                allocateAuxBlocking(auxControlBaseUrl);
            }
        }
    }

    /**
     * True when postJson received a non-2xx reply, as opposed to a network failure.
     */
    private static boolean isErrorReply(IOException e) {
        // Depends on the "http <code>: " message that postJson builds; changing that prefix there
        // would turn rejected ids into rethrown failures.
        return e.getMessage() != null && e.getMessage().startsWith("http ");
    }

    /**
     * Returns at once. The loop is cancelled, and the release runs later on the scheduler thread
     * after any job already queued.
     */
    public synchronized void stopAndRelease() {
        stopSchedule();
        scheduler.execute(() -> {
            requestInProgress.set(true);
            try {
                releaseAllocationsBlocking("app_exit");
            } finally {
                requestInProgress.set(false);
            }
        });
    }

    /**
     * Waits at most 15 s for the release. Timeouts and failures are only logged; a job that times
     * out keeps running on the daemon thread.
     */
    public void stopAndReleaseBlocking() {
        stopSchedule();
        Future<?> future = scheduler.submit(() -> {
            requestInProgress.set(true);
            try {
                releaseAllocationsBlocking("app_exit_blocking");
            } finally {
                requestInProgress.set(false);
            }
        });
        try {
            future.get(RELEASE_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            Log.e(TAG, "[relay-alloc] timed out waiting for app exit release", e);
        } catch (Exception e) {
            Log.e(TAG, "[relay-alloc] app exit release failed", e);
        }
    }

    private synchronized void stopSchedule() {
        if (allocationFuture != null) {
            // cancel(true) may interrupt a tick that is running; clearing the field lets
            // startAllocations schedule a new loop.
            allocationFuture.cancel(true);
            allocationFuture = null;
        }
    }

    private String getRelayControlBaseUrl() {
        String host = SharedPreUtils.getInstance().getString("main_proxy_ip", "");
        if (TextUtils.isEmpty(host) && LinphoneApplication.coreContext != null
                && LinphoneApplication.coreContext.getCore() != null) {
            host = LinphoneApplication.coreContext.getCore().getConfig().getString("relay_serv", "serv_ip", "");
        }
        int port = parsePort(SharedPreUtils.getInstance().getString(
                "main_proxy_http_port", String.valueOf(DEFAULT_HTTP_PORT)), DEFAULT_HTTP_PORT);
        // A port of 0 or below returns an empty URL, which stops allocation; the upper port range
        // is not checked.
        if (TextUtils.isEmpty(host) || port <= 0) {
            return "";
        }
        return "http://" + host + ":" + port;
    }

    private void allocateMainBlocking(String controlBaseUrl) throws IOException, JSONException {
        AllocationResult result = allocateBlocking(MEDIA_MAIN, controlBaseUrl);
        // Fields are set before the config is written, so a core that is unavailable still leaves
        // the allocation tracked and refreshed.
        mainAllocationId = result.allocationId;
        mainAllocationControlBaseUrl = controlBaseUrl;
        relayIp = result.relayIp;
        mainRelayRtpPort = result.rtpPort;
        mainRelayRtcpPort = result.rtcpPort;
        applyMainRelayConfig();
        Log.i(TAG, "[relay-alloc] event=alloc_success media=" + MEDIA_MAIN
                + " id=" + mainAllocationId
                + " relay=" + relayIp + ":" + mainRelayRtpPort + "-" + mainRelayRtcpPort
                + " control=" + mainAllocationControlBaseUrl
                + " ttl=" + result.ttlSeconds);
    }

    private void allocateAuxBlocking(String controlBaseUrl) throws IOException, JSONException {
        AllocationResult result = allocateBlocking(MEDIA_AUX, controlBaseUrl);
        auxAllocationId = result.allocationId;
        auxAllocationControlBaseUrl = controlBaseUrl;
        // Aux keeps the relay IP from main when one exists, so both streams report the main relay
        // address; the log shows the IP from the aux reply itself.
        if (TextUtils.isEmpty(relayIp)) {
            relayIp = result.relayIp;
        }
        auxRelayRtpPort = result.rtpPort;
        auxRelayRtcpPort = result.rtcpPort;
        applyAuxRelayConfig();
        Log.i(TAG, "[relay-alloc] event=alloc_success media=" + MEDIA_AUX
                + " id=" + auxAllocationId
                + " relay=" + result.relayIp + ":" + auxRelayRtpPort + "-" + auxRelayRtcpPort
                + " control=" + auxAllocationControlBaseUrl
                + " ttl=" + result.ttlSeconds);
    }

    private AllocationResult allocateBlocking(String media, String controlBaseUrl) throws IOException, JSONException {
        String url = controlBaseUrl + "/alloc";
        JSONObject request = new JSONObject();
        // call_id is fixed per media, and endpoint_id is derived from device fields, so repeated
        // allocations from one device send identical requests.
        request.put("call_id", "app-" + media);
        request.put("endpoint_id", buildEndpointId());
        request.put("media", media);
        request.put("ttl_seconds", ALLOCATION_TTL_SECONDS);

        JSONObject response = postJson(url, request);
        AllocationResult result = new AllocationResult();
        result.allocationId = response.optString("allocation_id", "");
        result.relayIp = response.optString("relay_ip", "");
        result.rtpPort = response.optInt("rtp_port", 0);
        result.rtcpPort = response.optInt("rtcp_port", 0);
        result.ttlSeconds = response.optInt("ttl_seconds", ALLOCATION_TTL_SECONDS);

        // ttl_seconds is not validated; an absent value becomes 120.
        if (TextUtils.isEmpty(result.allocationId) || TextUtils.isEmpty(result.relayIp)
                || result.rtpPort <= 0 || result.rtcpPort <= 0) {
            throw new IOException("invalid " + media + " allocation response: " + response);
        }
        return result;
    }

    private void refreshAllocationBlocking(String allocationId, String media, String controlBaseUrl)
            throws IOException, JSONException {
        // Returns without a request or a log line when the id or base URL is empty.
        if (TextUtils.isEmpty(allocationId) || TextUtils.isEmpty(controlBaseUrl)) {
            return;
        }
        String url = controlBaseUrl + "/alloc/refresh";
        JSONObject request = new JSONObject();
        request.put("allocation_id", allocationId);
        request.put("ttl_seconds", ALLOCATION_TTL_SECONDS);
        // The reply is used only for the log; expires_at_ms is logged as 0 when absent.
        JSONObject response = postJson(url, request);
        Log.i(TAG, "[relay-alloc] event=refresh_success media=" + media
                + " id=" + allocationId
                + " expires_at_ms=" + response.optLong("expires_at_ms", 0));
    }

    private void releaseAllocationsBlocking(String reason) {
        // Aux is released first, while relayIp still holds the main relay IP;
        // restoreAuxRelayConfigFromPrefs reads it through relayIpForAuxConfig. The main release
        // that follows then resets aux_serv_ip to the preference host.
        releaseAuxAllocationBlocking(reason);
        releaseMainAllocationBlocking(reason);
    }

    private void releaseMainAllocationBlocking(String reason) {
        // Id and URL are copied into locals before the fields are cleared below.
        String id = mainAllocationId;
        String controlBaseUrl = mainAllocationControlBaseUrl;
        if (!TextUtils.isEmpty(id)) {
            releaseAllocationBlocking(id, reason, MEDIA_MAIN, controlBaseUrl);
        }
        // State is cleared even when the release request failed or was skipped, because
        // releaseAllocationBlocking only logs its errors.
        mainAllocationId = "";
        mainAllocationControlBaseUrl = "";
        relayIp = "";
        mainRelayRtpPort = 0;
        mainRelayRtcpPort = 0;
        restoreMainRelayConfigFromPrefs();
    }

    private void releaseAuxAllocationBlocking(String reason) {
        String id = auxAllocationId;
        String controlBaseUrl = auxAllocationControlBaseUrl;
        if (!TextUtils.isEmpty(id)) {
            releaseAllocationBlocking(id, reason, MEDIA_AUX, controlBaseUrl);
        }
        auxAllocationId = "";
        auxAllocationControlBaseUrl = "";
        auxRelayRtpPort = 0;
        auxRelayRtcpPort = 0;
        restoreAuxRelayConfigFromPrefs();
    }

    private void releaseAllocationBlocking(String allocationId, String reason, String media,
                                           String controlBaseUrl) {
        try {
            // Falls back to the settings URL when the stream's own base URL is empty; with neither
            // set, no request is sent.
            String base = firstNonEmpty(controlBaseUrl, getRelayControlBaseUrl());
            if (TextUtils.isEmpty(base)) {
                return;
            }
            String url = base + "/alloc/release";
            JSONObject request = new JSONObject();
            request.put("allocation_id", allocationId);
            request.put("ttl_seconds", ALLOCATION_TTL_SECONDS);
            postJson(url, request);
            Log.i(TAG, "[relay-alloc] event=release_success media=" + media
                    + " id=" + allocationId + " reason=" + reason);
        } catch (Exception e) {
            Log.e(TAG, "[relay-alloc] event=release_failed media=" + media
                    + " id=" + allocationId + " reason=" + reason, e);
        }
    }

    private JSONObject postJson(String url, JSONObject body) throws IOException, JSONException {
        MediaType json = MediaType.get("application/json");
        RequestBody requestBody = RequestBody.create(body.toString(), json);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            // The body is read before the status check so that error replies carry the server text
            // in the exception. Reading it consumes the stream, and try-with-resources closes the
            // response.
            String responseBody = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new IOException("http " + response.code() + ": " + responseBody);
            }
            // An empty successful body becomes an empty JSONObject; a body that is not JSON throws
            // JSONException.
            if (TextUtils.isEmpty(responseBody)) {
                return new JSONObject();
            }
            return new JSONObject(responseBody);
        }
    }

    /**
     * Does nothing when the core is unavailable; the fields set by the caller remain.
     */
    private void applyMainRelayConfig() {
        if (LinphoneApplication.coreContext == null || LinphoneApplication.coreContext.getCore() == null) {
            return;
        }
        LinphoneApplication.coreContext.getCore().getConfig()
                .setString("relay_serv", "main_allocation_id", mainAllocationId);
        // serv_ip and aux_serv_ip both take the main relay IP here, and aux allocation later
        // overwrites aux_serv_ip.
        LinphoneApplication.coreContext.getCore().getConfig()
                .setString("relay_serv", "serv_ip", relayIp);
        LinphoneApplication.coreContext.getCore().getConfig()
                .setString("relay_serv", "aux_serv_ip", relayIp);
        LinphoneApplication.coreContext.getCore().getConfig()
                .setInt("relay_serv", "video_serv_port", mainRelayRtpPort);
        LinphoneApplication.coreContext.getCore().getConfig()
                .setInt("relay_serv", "video_serv_rtcp_port", mainRelayRtcpPort);
        //设置音频端口
        LinphoneApplication.coreContext.getCore().setAudioPort(mainRelayRtpPort - 10000);
        //设置视频端口
        LinphoneApplication.coreContext.getCore().setVideoPort(mainRelayRtpPort);
        //设置主码流端口
        LinphoneApplication.coreContext.getCore().h323cSetMainStreamRtpPort(mainRelayRtpPort);
        // The audio port sits 10000 below the main RTP port. Example: an RTP port of 30000 gives
        // audio 20000 and video 30000.
        LinphoneApplication.coreContext.getCore().getConfig().setInt("video", "main_audio_stream_port", mainRelayRtpPort - 10000);
        LinphoneApplication.coreContext.getCore().getConfig().setInt("video", "main_video_stream_port", mainRelayRtpPort);
        Log.i(TAG, "[relay-alloc] applyAuxRelayConfig video main_audio_stream_port - main_video_stream_port: " + (mainRelayRtpPort - 10000) + mainRelayRtpPort);
    }

    private void applyAuxRelayConfig() {
        if (LinphoneApplication.coreContext == null || LinphoneApplication.coreContext.getCore() == null) {
            return;
        }
        // Uses the live relay IP, else the configured serv_ip, else the preference host.
        String auxIp = relayIpForAuxConfig();
        LinphoneApplication.coreContext.getCore().getConfig()
                .setString("relay_serv", "aux_allocation_id", auxAllocationId);
        LinphoneApplication.coreContext.getCore().getConfig()
                .setString("relay_serv", "aux_serv_ip", auxIp);
        LinphoneApplication.coreContext.getCore().getConfig()
                .setInt("relay_serv", "aux_serv_port", auxRelayRtpPort);
        LinphoneApplication.coreContext.getCore().getConfig()
                .setInt("relay_serv", "aux_serv_rtcp_port", auxRelayRtcpPort);
        //设置辅流端口
        LinphoneApplication.coreContext.getCore().h323cSetAuxStreamRtpPort(auxRelayRtpPort);
        LinphoneApplication.coreContext.getCore().getConfig().setInt("video", "aux_video_stream_port", auxRelayRtpPort);
        Log.i(TAG, "[relay-alloc] applyAuxRelayConfig video aux_video_stream_port : " + auxRelayRtpPort);
    }

    /**
     * Puts serv_ip and aux_serv_ip back to the saved host and zeroes the relay ports. The catch
     * keeps a config failure from stopping the release path.
     */
    private void restoreMainRelayConfigFromPrefs() {
        try {
            if (LinphoneApplication.coreContext == null || LinphoneApplication.coreContext.getCore() == null) {
                return;
            }
            String host = SharedPreUtils.getInstance().getString("main_proxy_ip", "");
            LinphoneApplication.coreContext.getCore().getConfig()
                    .setString("relay_serv", "main_allocation_id", "");
            LinphoneApplication.coreContext.getCore().getConfig()
                    .setString("relay_serv", "serv_ip", host);
            LinphoneApplication.coreContext.getCore().getConfig()
                    .setString("relay_serv", "aux_serv_ip", host);
            // The settings keep no relay ports (the proxy screens only show the allocated ones), so
            // with no allocation the ports are 0.
            LinphoneApplication.coreContext.getCore().getConfig()
                    .setInt("relay_serv", "video_serv_port", 0);
            LinphoneApplication.coreContext.getCore().getConfig()
                    .setInt("relay_serv", "video_serv_rtcp_port", 0);
        } catch (Exception e) {
            Log.e(TAG, "[relay-alloc] restore main relay config failed", e);
        }
    }

    private void restoreAuxRelayConfigFromPrefs() {
        try {
            if (LinphoneApplication.coreContext == null || LinphoneApplication.coreContext.getCore() == null) {
                return;
            }
            LinphoneApplication.coreContext.getCore().getConfig()
                    .setString("relay_serv", "aux_allocation_id", "");
            // During a full release aux runs first, so this still writes the main relay IP; the
            // main release then replaces it with the saved host.
            LinphoneApplication.coreContext.getCore().getConfig()
                    .setString("relay_serv", "aux_serv_ip", relayIpForAuxConfig());
            LinphoneApplication.coreContext.getCore().getConfig()
                    .setInt("relay_serv", "aux_serv_port", 0);
            LinphoneApplication.coreContext.getCore().getConfig()
                    .setInt("relay_serv", "aux_serv_rtcp_port", 0);
        } catch (Exception e) {
            Log.e(TAG, "[relay-alloc] restore aux relay config failed", e);
        }
    }

    /**
     * Lookup order: the live relay IP, then relay_serv/serv_ip, then the main_proxy_ip preference,
     * and an empty string when none is set.
     */
    private String relayIpForAuxConfig() {
        if (!TextUtils.isEmpty(relayIp)) {
            return relayIp;
        }
        if (LinphoneApplication.coreContext != null && LinphoneApplication.coreContext.getCore() != null) {
            String configured = LinphoneApplication.coreContext.getCore().getConfig().getString("relay_serv", "serv_ip", "");
            if (!TextUtils.isEmpty(configured)) {
                return configured;
            }
        }
        return SharedPreUtils.getInstance().getString("main_proxy_ip", "");
    }

    private String buildEndpointId() {
        // Example: maker "ab" and model "c d" give "android-ab-c_d".
        return String.format(Locale.US, "android-%s-%s",
                safeBuildField(Build.MANUFACTURER),
                safeBuildField(Build.MODEL));
    }

    private String safeBuildField(String value) {
        if (TextUtils.isEmpty(value)) {
            return "unknown";
        }
        // Every character outside letters, digits, underscore, dot and hyphen becomes an
        // underscore; an empty value becomes "unknown".
        return value.replaceAll("[^A-Za-z0-9_.-]", "_");
    }

    private int parsePort(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // No range check: "abc" falls back to the default, while "-1" is returned and the
            // caller rejects it.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Reports the server holding the main allocation, or the settings URL when main has none.
     */
    public String getMainAllocationControlBaseUrl() {
        return firstNonEmpty(mainAllocationControlBaseUrl, getRelayControlBaseUrl());
    }

    /**
     * Follows the same order that refresh uses for aux: aux's server, then main's, then the
     * settings.
     */
    public String getAuxAllocationControlBaseUrl() {
        return firstNonEmpty(auxAllocationControlBaseUrl, mainAllocationControlBaseUrl, getRelayControlBaseUrl());
    }

    private String firstNonEmpty(String... values) {
        // Returns the first non-empty value; a null array, or all-empty values, give an empty
        // string.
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
}
