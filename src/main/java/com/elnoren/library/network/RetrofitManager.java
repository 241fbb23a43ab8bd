/*
 * Forwards to HttpClientManager, so Retrofits from either share one OkHttp client, the same
 * converters, the call adapter and main-thread callbacks.
 */
package com.elnoren.library.network;

import retrofit2.Retrofit;

/** Another name for HttpClientManager's Retrofit. */
public class RetrofitManager {

    private static final RetrofitManager INSTANCE = new RetrofitManager();

    public static RetrofitManager getInstance() {
        return INSTANCE;
    }

    public Retrofit getRetrofit(String baseUrl) {
        return HttpClientManager.getInstance().getRetrofit(baseUrl);
    }
}
