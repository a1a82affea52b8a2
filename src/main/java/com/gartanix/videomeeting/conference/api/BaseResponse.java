package com.gartanix.videomeeting.conference.api;

import com.google.gson.JsonElement;

/**
 * Envelope of the platform's JSON replies: code and message, the payload in data, and the server
 * time. data stays a JsonElement, so its toString() is JSON that can be parsed again into the
 * caller's bean; it is null when the reply carries no payload.
 */
public class BaseResponse {
    private int code;
    private String message;
    private JsonElement data;
    private long time;

    public JsonElement getData() {
        return data;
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
