/*
 * Retrofit request definitions for the camera's CGI endpoints, resolved against whatever base URL
 * the Retrofit instance is built with. Each call returns the raw ResponseBody without parsing it.
 * The get/set pairs for a setting use separate endpoints. The proprietary property get and set
 * share one endpoint and differ only by the value parameter.
 */
package com.vellavio.rtspcamera;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * This file contains the model of RTSP Camera Request/rtsp摄像机请求
 *
 */

interface IRTSPCameraRequest {
    // Resolution
    @GET("getresolution.cgi")
    Call<ResponseBody> getResolution();
    /**
     * The query name includes the leading hyphen, so setResolution(2) sends -resolution=2.
     */
    @GET("setresolution.cgi")
    Call<ResponseBody> setResolution(@Query("-resolution") int index);

    // Bitrate
    @GET("getbitrate.cgi")
    Call<ResponseBody> getBitRate();
    /**
     * Sends the bitrate as the -bitrate query value exactly as given, with no range check here.
     */
    @GET("setbitrate.cgi")
    Call<ResponseBody> setBitRate(@Query("-bitrate") int bitrate);

    // AutoFocus
    @GET("auto.cgi")
    Call<ResponseBody> setAutoFocus();

    // GetV4lctl
    @GET("cgiV4lCtl.cgi")
    Call<ResponseBody> getV4lCtl();

    // GetV4lctlProperty
    @GET("cgiIoctlPropietary.cgi")
    Call<ResponseBody> getV4lCtlProperty(@Query("id") int id);

    // SetV4lctlProperty
    @GET("cgiIoctlPropietary.cgi")
    Call<ResponseBody> setV4lCtlProperty(@Query("id") int id, @Query("value") int value);
}
