/*
 * Sends HTTP requests through one shared Volley RequestQueue held by a lazily created singleton.
 * get, post and put wrap the URL, optional form parameters or JSON body, and listeners in a
 * request object, then add it to the queue. Results come back through the listeners, not as return
 * values. getJsonContent is separate: it is static and does a blocking GET with HttpURLConnection,
 * returning the body as a string.
 */
package com.gartanix.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtils  {
    private static HttpUtils mInstance;
    private RequestQueue mQueue;
    private static final String TAG = "HttpUtils";

    private HttpUtils(Context context) {
        mQueue = Volley.newRequestQueue(context);
    }

    /**
     * synchronized keeps concurrent first calls from building two queues. The context is used only
     * on that first call; later arguments are ignored.
     */
    public static synchronized HttpUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HttpUtils(context);
        }
        return mInstance;
    }

    public void get(String url,
                             Response.Listener<String> listener) {
        // This overload passes an empty error listener, so failures reach no callback. Use the
        // three-argument overload to observe them.
        NetworkRequest request = new NetworkRequest(Request.Method.GET, url, null, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mQueue.add(request);
    }

    public void get(String url,
                             Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        // GET carries no body parameters, hence null.
        NetworkRequest request = new NetworkRequest(Request.Method.GET, url, null, listener, errorListener);
        mQueue.add(request);
    }

    public void post(String url,
                              Map<String, String> params,
                              Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        NetworkRequest request = new NetworkRequest(Request.Method.POST, url, params, listener, errorListener);
        mQueue.add(request);
    }

    public void post(String url,
                     JSONObject jsonRequest,
                              Response.Listener<JSONObject> listener,
                              Response.ErrorListener errorListener) {
        MJsonRequest request = new MJsonRequest(Request.Method.POST, url, jsonRequest, listener, errorListener);
        mQueue.add(request);
    }

    public void post(String url,
                     JSONArray jsonRequest,
                              Response.Listener<JSONObject> listener,
                              Response.ErrorListener errorListener) {
        // The body is a JSON array, while the success listener receives a JSONObject.
        MJsonArryRequest request = new MJsonArryRequest(Request.Method.POST, url, jsonRequest, listener, errorListener);
        mQueue.add(request);
    }

    public void put(String url,
                             Map<String, String> params,
                             Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        NetworkRequest request = new NetworkRequest(Request.Method.PUT, url, params, listener, errorListener);
        mQueue.add(request);
    }

    /**
     * Blocks the calling thread until the response arrives, so on Android it must run off the main
     * thread. It returns "" for any non-200 status or any exception, so an empty body and a
     * failure look the same.
     */
    public static String getJsonContent(String urlStr) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setUseCaches(false);
            // Redirects are not followed, so a 301 or 302 response also yields "".
            con.setInstanceFollowRedirects(false);
            con.setRequestProperty("accept", "application/json");
            // Only the connect timeout is set, at 6 × 1000 = 6000 ms. No read timeout is set here.
            con.setConnectTimeout(6 * 1000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            // getResponseCode sends the request and waits for the status line.
            int code = con.getResponseCode();
            if (code == 200) {
                InputStream is = con.getInputStream();
                return changeInputStream(is);
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. A 2500-byte body takes reads of
     * 1024, 1024 and 452 bytes.
     */
    private static String changeInputStream(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len;
        String result = "";
        try {
            while ((len = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, len);
            }
            // Decodes with the platform default charset, not a charset taken from the response
            // headers.
            result = new String(outputStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException partway through the read, result is still "", so partial data is
        // dropped.
        return result;
    }
}
