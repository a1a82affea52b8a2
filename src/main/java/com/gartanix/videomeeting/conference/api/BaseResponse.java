package com.gartanix.videomeeting.conference.api;

import com.google.gson.JsonElement;

/**
 * Envelope of the platform's JSON replies: code and message, the payload in data, and the server
 * time in milliseconds. data stays a JsonElement, so its toString() is JSON that can be parsed
 * again into the caller's bean.
 */
public class BaseResponse {
    private int code;
    private String message;
    private JsonElement data;
    private long time;

    /**
     * Null when the reply has no data or "data": null.
     */
    public JsonElement getData() {
        return data == null || data.isJsonNull() ? null : data;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", time=" + time +
                '}';
    }
}
