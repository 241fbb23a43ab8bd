/*
 * Declares the one request for the service configuration, delivered as LiveData around this
 * package's Data envelope holding a ServerConfig.
 */
package com.elnoren.mobile.study.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.library.network.Resource;
import com.elnoren.mobile.study.bean.ServerConfig;

import retrofit2.http.GET;

public interface ServiceConfigApi {
    @GET("api/config/service")
    LiveData<Resource<Data<ServerConfig>>> getServiceConfig();
}
