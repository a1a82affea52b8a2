/*
 * Watches all networks through a ConnectivityManager callback and calls the listener when the
 * device's local IP address changes while a network reports Wi-Fi transport. Available, lost and
 * cellular updates are only logged. register() must come before unregister(), and both use the
 * same callback object created in the constructor.
 */
package com.gartanix.videomeeting.conference.manager.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import com.gartanix.core.utils.LinphoneUtils;

public class NetworkMonitor {
    private final ConnectivityManager connectivityManager;
    private final ConnectivityManager.NetworkCallback networkCallback;
    static String TAG = "SH_NetworkMonitor";
    /**
     * The address seen last, seeded at construction. It is compared on each Wi-Fi capability
     * update so that repeated updates with an unchanged IP do not fire the listener.
     */
    private String mLastIpAddress = "";

    public interface OnWifiChangeListener {
        void onChange();
    }

    public NetworkMonitor(Context context, OnWifiChangeListener listener) {
        Log.d(TAG, "===init===");
        mLastIpAddress = LinphoneUtils.Companion.getLocalIpAddress(context);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Log.d(TAG, "WiFi 已连接");
                }
            }

            @Override
            public void onLost(Network network) {
                Log.d(TAG, "网络已断开");
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Log.d(TAG, "当前网络是 WiFi");
                    // The address is fetched once to compare and again to store. The listener runs
                    // only when the address differs from the stored one, for example a change from
                    // one address to another after roaming between access points.
                    if (!mLastIpAddress.equals(LinphoneUtils.Companion.getLocalIpAddress(context))) {
                        mLastIpAddress = LinphoneUtils.Companion.getLocalIpAddress(context);
                        listener.onChange();
                    }
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    Log.d(TAG, "当前网络是移动数据");
                }
            }
        };
    }

    public void register() {
        // No transport is added to the request, so callbacks arrive for networks of any transport,
        // and the callback filters for Wi-Fi itself.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .build();
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    public void unregister() {
        // 解除注册
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }
}
