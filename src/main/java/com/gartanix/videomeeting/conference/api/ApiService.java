/*
 * Retrofit endpoint declarations; each returns a Flowable of BaseResponse, so a request is sent
 * only when something subscribes. The activation calls send form-encoded fields, while the delete
 * calls send their map as the request body, serialized by the converter of the Retrofit instance
 * that builds the proxy.
 */
package com.gartanix.videomeeting.conference.api;

import io.reactivex.rxjava3.core.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    String TOKEN_KEY = "X-Access-Token";



    /**
     * 激活查询
     *
     * @param deviceId 设备ID
     * @return 返回信息
     */
    @FormUrlEncoded
    @POST("restapi/v1/lac/sipH323CheckLac")
    Flowable<BaseResponse> checkActivate(@Field("deviceID") String deviceId);

    /**
     * 激活
     *
     * @param deviceId 设备ID
     * @param lac      激活码
     * @return 返回信息
     */
    @FormUrlEncoded
    @POST("restapi/v1/lac/sipH323BindLac")
    Flowable<BaseResponse> goActivate(@Field("deviceID") String deviceId, @Field("lac") String lac);


    /**
     * 删除呼叫记录
     *
     */
    @POST("DelCallRecord.yuer")
    Flowable<BaseResponse> deleteCallRecord(@Body Map<String, Object> map);

    /**
     * 删除联系人
     *
     */
    @POST("DelAddrbook.yuer")
    Flowable<BaseResponse> deleteContact(@Body Map<String, Object> map);

}
