/*
 * Wraps one OkHttp WebSocket to a fixed URL and reconnects it automatically. connect opens the
 * socket through IApi's OkHttp client and records when the attempt began. The listener marks the
 * connection open, posts RxBus code 2, hands text and binary frames to MsgManager, and on failure
 * schedules a reconnect on a main-looper Handler, no sooner than 15 seconds after the last attempt
 * began. close shuts the socket, drops any pending reconnect and sets manualClosed so no later
 * reconnect runs. Both send methods drop their data silently while not connected.
 */
package com.gartanix.videomeeting.conference.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gartanix.videomeeting.conference.api.IApi;
import com.gartanix.videomeeting.conference.manager.MsgManager;
import com.gartanix.videomeeting.conference.rxbus.RxBus;
import com.gartanix.videomeeting.debug.MLog;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class YuerWebSocket {
    private static final int NORMAL_CLOSURE_STATUS = 1000;
    /**
     * The minimum spacing, in ms, between connection attempts, counted from startConnectTime.
     */
    private static final int RECONNECT_INTERVAL = 15000;
    private final String TAG = getClass().getSimpleName();
    private WebSocket webSocket;
    /**
     * Set true by onOpen, and false by onClosed, onFailure and close. isConnected also requires a
     * non-null webSocket.
     */
    private boolean connected;

    private ReconnectHandler reconnectHandler;

    private String url;

    /**
     * Once true, both sendReconnectMessage and the handler refuse to reconnect. Only close sets
     * it, and nothing in this class sets it back to false.
     */
    private boolean manualClosed;

    /**
     * The time of the last connect() call; reconnect delays are measured from it.
     */
    private long startConnectTime = 0;


    public YuerWebSocket(String url) {
        this.url = url;
        setConnected(false);
        manualClosed = false;
        // Uses the main looper, so reconnect attempts and their connect() calls run on the main
        // thread, whichever thread reported the failure.
        reconnectHandler = new ReconnectHandler(Looper.getMainLooper());
    }

    private class ReconnectHandler extends Handler {

        static final int MSG_ID_RECONNECT = 0x01;


        ReconnectHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // manualClosed is checked again on delivery, in case close ran after the message was
            // queued.
            if (msg.what == MSG_ID_RECONNECT) {
                if (MLog.canPrintI()) {
                    MLog.i(TAG, "receive MSG_ID_RECONNECT  manualClosed = " + manualClosed);
                }
                if (!manualClosed) {
                    connect();
                }
            }
        }
    }

    private void sendReconnectMessage() {
        ReconnectHandler handler = reconnectHandler;
        if (!manualClosed && handler != null) {
            // Removing any queued message first keeps at most one reconnect pending, so repeated
            // failures do not stack attempts.
            handler.removeMessages(ReconnectHandler.MSG_ID_RECONNECT);
            long reconnectInterval = System.currentTimeMillis() - startConnectTime;
            if (MLog.canPrintI()) {
                MLog.i(TAG, "sendReconnectMessage reconnectInterval = " + reconnectInterval);
            }
            // For example, if the attempt began 4000 ms ago, the reconnect is delayed 15000 - 4000
            // = 11000 ms. If 20000 ms have passed, it is sent at once.
            if (reconnectInterval >= RECONNECT_INTERVAL) {
                handler.sendEmptyMessage(ReconnectHandler.MSG_ID_RECONNECT);
            } else {
                handler.sendEmptyMessageDelayed(ReconnectHandler.MSG_ID_RECONNECT, RECONNECT_INTERVAL - reconnectInterval);
            }
        }
    }

    public void close() {
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure code; this starts a graceful close.
            webSocket.close(NORMAL_CLOSURE_STATUS, null);
            setConnected(false);
            webSocket = null;
        }
        if (reconnectHandler != null) {
            reconnectHandler.removeMessages(ReconnectHandler.MSG_ID_RECONNECT);
            // Nulling the handler makes later sendReconnectMessage calls, including ones from
            // callbacks still in flight, do nothing.
            reconnectHandler = null;
        }
        manualClosed = true;
    }

    public void connect() {
        // Each call creates a new socket and listener. newWebSocket returns at once, and the
        // outcome arrives later through the listener.
        Request request = new Request.Builder().url(url).build();
        NotifyWebSocketListener listener = new NotifyWebSocketListener();
        webSocket = IApi.getOkHttp().newWebSocket(request, listener);
        // Taken when the attempt starts, so the delay after a failure counts from this moment.
        startConnectTime = System.currentTimeMillis();
        MLog.i(TAG, "web socket connect");
    }

    public boolean isConnected() {
        // Both checks are needed: close nulls webSocket, and connected stays false until onOpen
        // fires.
        return webSocket != null && connected;
    }

    public void send(String text) {
        if (!isConnected()) {
            return;
        }
        if (MLog.canPrintI()) {
            MLog.i(TAG, "send:" + text);
        }
        webSocket.send(text);
    }

    private class NotifyWebSocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            MLog.i(TAG, "onOpen : ");
            // connected is set before the RxBus event, so subscribers that react to it can already
            // send.
            setConnected(true);
            MLog.i(TAG, "send  MSG_ID_WEB_SOCKET_CONNECT");
            // 2: web socket connected event code
            RxBus.getInstance().send(2);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (MLog.canPrintI()) {
                MLog.i(TAG, "onMessage : " + text);
            }
            // Text frames are handed to MsgManager on OkHttp's reader thread.
            MsgManager.getInstance().dealAllMsg(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            if (MLog.canPrintI()) {
                MLog.i(TAG, "onMessage bytes : " + bytes.hex());
            }
            MsgManager.getInstance().dealAllMsg(bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            if (MLog.canPrintI()) {
                MLog.i(TAG, "onClosing : " + code + " / " + reason);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if (MLog.canPrintI()) {
                MLog.i(TAG, "onClosed : " + code + " / " + reason);
            }
            // A normal close only clears the flag; it does not schedule a reconnect, which only
            // onFailure does.
            setConnected(false);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            MLog.e(TAG, "onFailure : " + t.getMessage(), t);
            setConnected(false);
            // A reconnect follows every failure, including a failed first connect, unless close
            // has been called.
            sendReconnectMessage();
        }
    }

    public void send(ByteString byteString){
        if (!isConnected()) {
            return;
        }
        // The binary counterpart of send(String): it is also dropped while not connected, and it
        // is not logged.
        webSocket.send(byteString);
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
