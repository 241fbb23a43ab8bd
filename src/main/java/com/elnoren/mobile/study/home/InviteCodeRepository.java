/*
 * Singleton that sends invite-code requests through an InviteCodeApi built from HttpClient with
 * the fixed BASE_URL. loadInviteCodes turns every Retrofit outcome into a ResultCallback call. The
 * other three methods hand the returned LiveData to the caller's observer, tied to the given
 * LifecycleOwner.
 */
package com.elnoren.mobile.study.home;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;

import com.elnoren.library.network.HttpClient;
import com.elnoren.library.network.Resource;
import com.elnoren.library.network.callback.ResultCallback;
import com.elnoren.mobile.study.api.InviteCodeApi;
import com.elnoren.mobile.study.model.Data;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Invite code requests to the server; observer calls deliver while the owner lives.
 */
public class InviteCodeRepository {
    /**
     * Base address for all four requests, passed to HttpClient each time api() runs.
     */
    private static final String BASE_URL = "http://learn.example/";
    private static final InviteCodeRepository instance = new InviteCodeRepository();

    public static InviteCodeRepository getInstance() {
        return instance;
    }

    private InviteCodeApi api() {
        // A new proxy is created for each request; nothing is cached here.
        return HttpClient.getInstance().baseUrl(BASE_URL).create(InviteCodeApi.class);
    }

    /** The callback hears the outcome on the main thread, where the shared Retrofit delivers it. */
    public void loadInviteCodes(String uid, final ResultCallback<Data<InviteCodeData>> callback) {
        api().getInviteCodes(uid).enqueue(new Callback<Data<InviteCodeData>>() {
            @Override
            public void onResponse(Call<Data<InviteCodeData>> call, Response<Data<InviteCodeData>> response) {
                // A 2xx answer with no body also counts as a failure, reported as an HttpException
                // built from the response.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<Data<InviteCodeData>> call, Throwable t) {
                // Transport failures, such as no network, reach the callback as the Throwable
                // Retrofit gives.
                callback.onFailure(t);
            }
        });
    }

    public void queryInviteCode(LifecycleOwner owner, String invitecode, Observer<Resource<InviteCodeResult>> observer) {
        // LiveData.observe drops the observer when the owner is destroyed, so no answer reaches a
        // finished screen.
        api().queryInviteCode(invitecode).observe(owner, observer);
    }

    public void queryInviteCodePaged(LifecycleOwner owner, String invitecode, int page, int pageSize, int isAdd,
                                     Observer<Resource<InviteCodeResult>> observer) {
        api().queryInviteCodePaged(invitecode, page, pageSize, isAdd).observe(owner, observer);
    }

    public void requestInviteCodeData(LifecycleOwner owner, String puid, Observer<Resource<Data>> observer) {
        api().getInviteCodeData(puid).observe(owner, observer);
    }
}
