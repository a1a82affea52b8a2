/*
 * An eagerly created singleton whose start and stop methods only log. Neither method touches the
 * YuerWebSocket field.
 */
package com.gartanix.videomeeting.conference.service;

import com.gartanix.videomeeting.debug.MLog;

public class WebSocketManager {

    private static final WebSocketManager INSTANCE = new WebSocketManager();

    private YuerWebSocket mWebSocket;

    private final String TAG = getClass().getSimpleName();

    public static WebSocketManager getInstance() {
        return INSTANCE;
    }

    public void startWebSocket() {
        MLog.i(TAG, "startTerminalWebSocket");
    }

    public void stopWebSocket() {
        MLog.i(TAG, "stopWebSocket");
    }
}
