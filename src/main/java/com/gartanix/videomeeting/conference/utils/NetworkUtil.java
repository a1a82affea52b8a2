/*
 * Reports whether the device has a usable network, using the active NetworkInfo from
 * ConnectivityManager.
 */
package com.gartanix.videomeeting.conference.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {


    /**
     * 获取网络状态信息
     *
     * @param context 上下文
     * @return NetworkInfo 对象
     */
    public static NetworkInfo getActiveNetwork(Context context) {
        // A null context, a missing connectivity service or no active network all give null, which
        // hasNetWorkStatus treats as offline.
        if (context == null) return null;

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null ? connectivityManager
                .getActiveNetworkInfo() : null;
    }

    /**
     * 判断当前网络状态（已连接且可用）
     *
     * @param context 上下文
     * @param isAll   未使用
     * @return 是否连网
     */
    public static boolean hasNetWorkStatus(Context context, boolean isAll) {
        NetworkInfo networkInfo = getActiveNetwork(context);
        if (networkInfo == null) // 没网
            return false;

        // The network counts as online only when it is both connected and available.
        return networkInfo.isConnected() && networkInfo.isAvailable();
    }



}
