/*
 * Retrofit declarations for the invite-code endpoints. The list request returns a plain Call for
 * callback use. The others return LiveData of Resource, which needs a LiveData call adapter on the
 * Retrofit instance.
 */
package com.elnoren.mobile.study.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.library.network.Resource;
import com.elnoren.mobile.study.home.InviteCodeData;
import com.elnoren.mobile.study.home.InviteCodeResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface InviteCodeApi {
    @GET("api/invitecode/list")
    Call<com.elnoren.mobile.study.model.Data<InviteCodeData>> getInviteCodes(@Query("uid") String uid);

    @GET("api/invitecode/query")
    LiveData<Resource<InviteCodeResult>> queryInviteCode(@Query("invitecode") String invitecode);

    /**
     * Same path as queryInviteCode, with page, pageSize and isAdd added as query parameters.
     */
    @GET("api/invitecode/query")
    LiveData<Resource<InviteCodeResult>> queryInviteCodePaged(@Query("invitecode") String invitecode, @Query("page") int page,
                                                               @Query("pageSize") int pageSize, @Query("isAdd") int isAdd);

    @GET("api/invitecode/data")
    LiveData<Resource<com.elnoren.mobile.study.model.Data>> getInviteCodeData(@Query("puid") String puid);
}
