package com.gartanix.http;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Sends a JSON object as the body (application/json, UTF-8) and delivers the reply as a JSON
 * object; a reply that is not a JSON object reaches the error listener as a ParseError.
 */
public class MJsonRequest extends JsonObjectRequest {

    public MJsonRequest(int method, String url, JSONObject jsonRequest,
                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
