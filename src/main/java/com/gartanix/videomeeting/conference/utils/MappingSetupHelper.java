/*
 * Registers a media target with a relay server by POSTing a JSON body to the relay's /alloc/target
 * endpoint. A main channel and an aux channel are handled separately, and four volatile connected
 * flags record the outcome of each. The target ip, ports and allocation id come from the
 * "relay_serv" section of the core config, and the base URL comes from RelayAllocationHelper.
 * startMappingSetupRequest sends one post chosen by the call's state. startPeriodicMappingSetup
 * repeats the main post, plus the aux post when enabled, on one daemon scheduler thread until
 * stopPeriodicMappingSetup. Each post carries a RequestState, which reports success or the first
 * failure to an optional callback on the main thread.
 */
package com.gartanix.videomeeting.conference.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.eventeneity.VideoMeetingCall;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MappingSetupHelper {
    static final String TAG = "MappingSetup";

    /**
     * Callbacks are posted through this handler on the main looper, so RequestCallBack methods run
     * on the UI thread and not on OkHttp's callback threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The main post sets these to false before it starts and to true only when the relay answers
     * with a success status; the RTCP flag always changes together with the RTP one. They are
     * volatile because OkHttp callback threads write them while other threads read them.
     */
    public volatile boolean isConnectedMainProxy = false;
    public volatile boolean isConnectedMainProxyRTCP = false;

    /**
     * These are the aux counterparts of the main flags, reset and set by the aux post in the same
     * way.
     */
    public volatile boolean isConnectedAuxProxy = false;
    public volatile boolean isConnectedAuxProxyRTCP = false;

    /** Handle of the fixed-rate periodic task started by `scheduleAtFixedRate`. */
    private volatile ScheduledFuture<?> periodicFuture;

    /**
     * One client serves both channels. The 3-second connect, read and write timeouts limit how
     * long a post can stall before its onFailure runs and the request counts as failed.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)   // 连接超时
            .readTimeout(3, TimeUnit.SECONDS)     // 读取超时
            .writeTimeout(3, TimeUnit.SECONDS)    // 写入超时
            .build();

    /**
     * A single daemon thread runs the periodic task, so the scheduler never starts two ticks at
     * once, and the thread does not keep the process alive.
     */
    private final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "MappingSetup-Scheduler");
                t.setDaemon(true);
                return t;
            });

    /**
     * This flag makes a tick return at once while another tick body is still running. It covers
     * only the synchronous part of a tick, because the posts finish later on OkHttp threads.
     */
    private final AtomicBoolean periodicInProgress = new AtomicBoolean(false);

    /**
     * This is the initialization-on-demand holder: the JVM creates INSTANCE lazily, and only once,
     * on the first getInstance call, even across threads.
     */
    private static class MappingSetupHelperHolder {
        private static final MappingSetupHelper INSTANCE = new MappingSetupHelper();
    }

    public static MappingSetupHelper getInstance() {
        return MappingSetupHelperHolder.INSTANCE;
    }

    /**
     * This listener receives the result of one mapping request. At most one of the two methods is
     * delivered per request, and it is posted to the main thread.
     */
    public interface RequestCallBack {
        void onSuccess();

        void onFail();
    }

    private enum RequestType {
        MAIN,
        AUX
    }

    /**
     * Each request keeps its own bookkeeping, shared between the post and its HTTP callback.
     * Success is reported when successCount reaches totalRequest, and hasFailed lets only the
     * first failure through while blocking any later success.
     */
    private static class RequestState {
        private final int totalRequest;//该任务总请求次数
        private final AtomicInteger successCount = new AtomicInteger(0);//请求成功次数
        private final AtomicBoolean hasFailed = new AtomicBoolean(false);//是否失败
        private final RequestCallBack callback;//上层回调函数
        private final RequestType type;

        private RequestState(RequestCallBack callback, RequestType type) {
            this.callback = callback;
            this.type = type;
            // Each state covers exactly one post, so the first success completes the request.
            this.totalRequest = 1;
        }
    }

    /**
     * The call's state string picks the channel: "mainchannel_mappingsetup" posts the main target
     * and "auxchannel_mappingsetup" posts the aux target. Any other state sends nothing, and the
     * callback is never invoked.
     */
    public void startMappingSetupRequest(VideoMeetingCall call, RequestCallBack callback) {
        if (call.getCallState().equals("mainchannel_mappingsetup")) {
            RequestState mainState = new RequestState(callback, RequestType.MAIN);

            getMainChannelMappingSetup(call, mainState);
        } else if (call.getCallState().equals("auxchannel_mappingsetup")) {
            RequestState auxState = new RequestState(callback, RequestType.AUX);

            getAuxChannelMappingSetup(call, auxState);
        }
    }

    /** Default: run every 5 seconds, first run after 5 seconds. */
    public void startPeriodicMappingSetup() {
        startPeriodicMappingSetup(5_000L);
    }

    /**
     * This does nothing while a scheduled future is still live, so repeated calls keep a single
     * schedule; a future that was cancelled or has finished is replaced. The first run starts
     * after one full interval, and runs follow at that fixed rate.
     */
    public synchronized void startPeriodicMappingSetup(long intervalMs) {
        if (periodicFuture != null && !periodicFuture.isCancelled() && !periodicFuture.isDone()) {
            return;
        }
        periodicFuture = scheduler.scheduleAtFixedRate(() -> {
            // This tick is skipped if the previous tick body has not yet cleared the flag.
            if (!periodicInProgress.compareAndSet(false, true)) {
                return;
            }
            try {
                // Nothing is posted while "enable" in "relay_serv" is false, and the aux post also
                // needs "enable.aux". Periodic states carry no callback, so only the connected
                // flags show the outcome.
                boolean enable = LinphoneApplication.coreContext.getCore().getConfig()
                        .getBool("relay_serv", "enable", false);
                if (enable) {
                    getMainChannelMappingSetup(null, new RequestState(null, RequestType.MAIN));
                    boolean auxEnabled = LinphoneApplication.coreContext.getCore().getConfig()
                            .getBool("relay_serv", "enable.aux", false);
                    if (auxEnabled) {
                        getAuxChannelMappingSetup(null, new RequestState(null, RequestType.AUX));
                    }
                }
            }catch (Exception e){
                // Every exception is caught here, because scheduleAtFixedRate suppresses all later
                // runs once the task throws.
                Log.e(TAG, "periodic mapping setup failed", e);
            }
            finally {
                // Clearing the flag in finally means a tick that throws does not block later
                // ticks.
                periodicInProgress.set(false);
            }
        }, intervalMs, intervalMs, TimeUnit.MILLISECONDS);
    }

    /**
     * cancel(true) also interrupts a tick that is currently running. Nulling the future lets a
     * later start create a new schedule, and clearing the flag lets that schedule's first tick
     * run.
     */
    public synchronized void stopPeriodicMappingSetup() {
        if (periodicFuture != null) {
            periodicFuture.cancel(true);
            periodicFuture = null;
        }
        periodicInProgress.set(false);
    }

    /**
     * Reads the main target and allocation from the config and validates them, then posts them
     * asynchronously. The outcome reaches onRequestSuccess or onRequestFailure through the OkHttp
     * callback.
     */
    private void getMainChannelMappingSetup(VideoMeetingCall call, RequestState state) {
        String remote_channel_ip = LinphoneApplication.coreContext.getCore().getConfig().getString("relay_serv", "main_remote_channel_ip", "");
        int remote_channel_rtp_port_int = LinphoneApplication.coreContext.getCore().getConfig().getInt("relay_serv", "main_remote_channel_rtp_port", 0);
        int remote_channel_rtcp_port_int = LinphoneApplication.coreContext.getCore().getConfig().getInt("relay_serv", "main_remote_channel_rtcp_port", 0);
        String allocationId = LinphoneApplication.coreContext.getCore().getConfig().getString("relay_serv", "main_allocation_id", "");
        String relayControlBaseUrl = RelayAllocationHelper.getInstance().getMainAllocationControlBaseUrl();
        Log.d(TAG, "[Context] [relay] relayControlBaseUrl:" + relayControlBaseUrl);
        String endpoint = relayControlBaseUrl + "/alloc/target";
        // A non-positive port, or an empty allocation id, ip or base URL, fails the request at
        // once without any network call. The config defaults are 0 and "", so a missing key lands
        // here; for example, an unset rtp port reads as 0 and fails.
        if (remote_channel_rtp_port_int <= 0 || remote_channel_rtcp_port_int <= 0
                || allocationId == null || allocationId.isEmpty()
                || remote_channel_ip == null || remote_channel_ip.isEmpty()
                || relayControlBaseUrl == null || relayControlBaseUrl.isEmpty()) {
            Log.e(TAG, "[Context] post MainChannelTarget failed, invalid params allocation_id=" + allocationId
                    + " remote=" + remote_channel_ip + ":" + remote_channel_rtp_port_int + "-" + remote_channel_rtcp_port_int
                    + " relay=" + relayControlBaseUrl);
            onRequestFailure(state);
            return;
        }
        Log.i(TAG, "[Context] post MainChannelTarget message allocation_id=" + allocationId
                + " target=" + remote_channel_ip + ":" + remote_channel_rtp_port_int + "-"
                + remote_channel_rtcp_port_int + " -> " + endpoint);
        MediaType mediaType = MediaType.get("application/json");
        // The flags are cleared before the post, so while it is in flight readers see the channel
        // as not connected.
        isConnectedMainProxy = false;
        isConnectedMainProxyRTCP = false;

        // 构建请求体
        String jsonBody = "{\n" +
                "  \"allocation_id\": \"" + allocationId + "\",\n" +
                "  \"target_ip\": \"" + remote_channel_ip + "\",\n" +
                "  \"target_rtp_port\": " + remote_channel_rtp_port_int + ",\n" +
                "  \"target_rtcp_port\": " + remote_channel_rtcp_port_int + "\n" +
                "}";
        RequestBody requestBody = RequestBody.create(jsonBody, mediaType);
        Request request = new Request.Builder()
                .url(endpoint)
                .post(requestBody)
                .build();
        // enqueue returns at once, and the callback runs later on an OkHttp thread. Any non-2xx
        // status counts as a failure, and only a 2xx response sets both flags to true.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "post MainChannelTarget onFailure", e);
                onRequestFailure(state);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        onRequestFailure(state);
                    } else {
                        // The body is read only so it can be logged; a read error is caught below
                        // and treated as a failure.
                        String responseData = response.body() != null ? response.body().string() : "";
                        Log.i(TAG, "post MainChannelTarget : " + responseData);
                        isConnectedMainProxy = true;
                        isConnectedMainProxyRTCP = true;
                        onRequestSuccess(state);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "post MainChannelTarget read body failed", e);
                    onRequestFailure(state);
                } finally {
                    // Closing the response in finally releases the connection on every path,
                    // including a failure.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }

    /**
     * Follows the same flow as the main post, but uses the aux_ config keys, the aux control base
     * URL and the aux flags.
     */
    private void getAuxChannelMappingSetup(VideoMeetingCall call, RequestState state) {
        String remote_channel_ip = LinphoneApplication.coreContext.getCore().getConfig().getString("relay_serv", "aux_remote_channel_ip", "");
        int remote_channel_rtp_port_int = LinphoneApplication.coreContext.getCore().getConfig().getInt("relay_serv", "aux_remote_channel_rtp_port", 0);
        int remote_channel_rtcp_port_int = LinphoneApplication.coreContext.getCore().getConfig().getInt("relay_serv", "aux_remote_channel_rtcp_port", 0);
        String allocationId = LinphoneApplication.coreContext.getCore().getConfig().getString("relay_serv", "aux_allocation_id", "");
        String relayControlBaseUrl = RelayAllocationHelper.getInstance().getAuxAllocationControlBaseUrl();
        String endpoint = relayControlBaseUrl + "/alloc/target";
        if (remote_channel_rtp_port_int <= 0 || remote_channel_rtcp_port_int <= 0
                || allocationId == null || allocationId.isEmpty()
                || remote_channel_ip == null || remote_channel_ip.isEmpty()
                || relayControlBaseUrl == null || relayControlBaseUrl.isEmpty()) {
            Log.e(TAG, "[Context] post AuxChannelTarget failed, invalid params allocation_id=" + allocationId
                    + " remote=" + remote_channel_ip + ":" + remote_channel_rtp_port_int + "-" + remote_channel_rtcp_port_int
                    + " relay=" + relayControlBaseUrl);
            onRequestFailure(state);
            return;
        }
        Log.i(TAG, "[Context] post AuxChannelTarget message allocation_id=" + allocationId
                + " target=" + remote_channel_ip + ":" + remote_channel_rtp_port_int + "-"
                + remote_channel_rtcp_port_int + " -> " + endpoint);
        MediaType mediaType = MediaType.get("application/json");
        isConnectedAuxProxy = false;
        isConnectedAuxProxyRTCP = false;

        // 构建请求体
        String jsonBody = "{\n" +
                "  \"allocation_id\": \"" + allocationId + "\",\n" +
                "  \"target_ip\": \"" + remote_channel_ip + "\",\n" +
                "  \"target_rtp_port\": " + remote_channel_rtp_port_int + ",\n" +
                "  \"target_rtcp_port\": " + remote_channel_rtcp_port_int + "\n" +
                "}";
        RequestBody requestBody = RequestBody.create(jsonBody, mediaType);
        Request request = new Request.Builder()
                .url(endpoint)
                .post(requestBody)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "post AuxChannelTarget onFailure", e);
                onRequestFailure(state);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        onRequestFailure(state);
                    } else {
                        String responseData = response.body() != null ? response.body().string() : "";
                        Log.i(TAG, "post AuxChannelTarget : " + responseData);
                        isConnectedAuxProxy = true;
                        isConnectedAuxProxyRTCP = true;
                        onRequestSuccess(state);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "post AuxChannelTarget read body failed", e);
                    onRequestFailure(state);
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }

    /**
     * Once a request has failed, later successes are ignored. Otherwise the count is raised
     * atomically and onSuccess is posted only when it equals totalRequest. With totalRequest 1,
     * the first success posts it.
     */
    private void onRequestSuccess(RequestState state) {
        // 如果已经失败过，以最先发生的失败为准
        if (state.hasFailed.get()) return;
        int current = state.successCount.incrementAndGet();
        if (current == state.totalRequest) {
            if (state.callback != null) {
                mainHandler.post(state.callback::onSuccess);
            }
        }
    }

    /**
     * compareAndSet lets only the first failure for a state clear that channel's flags and post
     * onFail; any later failure for the same state is dropped.
     */
    private void onRequestFailure(RequestState state) {
        if (state.hasFailed.compareAndSet(false, true)) {
            // 【关键】在回调外层立刻更新状态位
            if (state.type == RequestType.MAIN) {
                isConnectedMainProxy = false;
                isConnectedMainProxyRTCP = false;
            } else {
                isConnectedAuxProxy = false;
                isConnectedAuxProxyRTCP = false;
            }

            // 执行外部感知的回调
            if (state.callback != null) {
                mainHandler.post(state.callback::onFail);
            }
        }
    }

}
