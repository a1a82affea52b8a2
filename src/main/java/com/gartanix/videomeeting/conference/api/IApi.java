/*
 * Builds Retrofit service proxies over one shared OkHttp client. getService builds a new Retrofit
 * instance on each call, but every instance reuses the lazily created client, so the connection
 * pool, timeouts and logging setup are shared. The client logs full request and response bodies
 * through MLog and uses SimpleCookieJar for cookies.
 */
package com.gartanix.videomeeting.conference.api;

import com.gartanix.videomeeting.conference.constants.ApiUrl;
import com.gartanix.videomeeting.debug.MLog;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class IApi {
    private static final String TAG = "IApi";

    /**
     * Null until the first getOkHttp call, which builds the client; later calls reuse it.
     */
    private static OkHttpClient okHttpClient;


    /**
     * Adds the RxJava3 call adapter so methods can return Flowable, and Gson for JSON bodies;
     * Retrofit rejects a base URL that does not end in a slash.
     */
    private static <T> T createApi(Class<T> clz, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(getOkHttp())
                .build().create(clz);
    }

    private static String getBaseUrl() {
        MLog.e(TAG, "getBaseUrl=release");
        return ApiUrl.BASE_URL;

    }

    public static OkHttpClient getOkHttp() {
        // Builder settings take effect only on the first call; once the client exists, later calls
        // return it unchanged.
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .cookieJar(new SimpleCookieJar())
                    .retryOnConnectionFailure(true)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS);

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    MLog.i(TAG, message);

                }
            });
            // BODY level writes headers and complete bodies of every request and response to the
            // log.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
            okHttpClient = builder.build();
        }

        return okHttpClient;
    }



    /**
     * A new Retrofit instance and proxy are built on each call, so callers that call often can
     * keep the returned service.
     */
    public static ApiService getService() {
        return createApi(ApiService.class, getBaseUrl());
    }


}
