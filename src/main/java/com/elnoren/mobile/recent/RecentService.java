/*
 * Retrofit interface for the recent-resource endpoints. Each method returns a Call of the raw
 * ResponseBody, so callers must parse the JSON answer themselves. Entries are addressed by the
 * pair cataid and key.
 */
package com.elnoren.mobile.recent;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The recent-resource API (base http://apps.example/). Answers are JSON with "result" 1 on
 * success; getRecentResources also carries the Resource array under "list".
 */
public interface RecentService {

    /**
     * Form-encoded POST of one entry; the topSign parameter is sent under the field name
     * "topsign".
     */
    @FormUrlEncoded
    @POST("apis/recent/upload")
    Call<ResponseBody> uploadResource(@Field("cataid") String cataid, @Field("key") String key,
            @Field("topsign") int topSign, @Field("content") String content);

    /**
     * Same addressing as uploadResource but without topsign; only the content is sent.
     */
    @FormUrlEncoded
    @POST("apis/recent/update")
    Call<ResponseBody> updateResource(@Field("cataid") String cataid, @Field("key") String key,
            @Field("content") String content);

    /**
     * Acts on the entry (cataid, key) relative to the entry (targetCataid, targetKey); the int
     * action selects the operation.
     */
    @FormUrlEncoded
    @POST("apis/recent/operate")
    Call<ResponseBody> operateResource(@Field("cataid") String cataid, @Field("key") String key,
            @Field("action") int action, @Field("targetCataid") String targetCataid,
            @Field("targetKey") String targetKey);

    /** json: a JSON array of RecentResourceUploadItem. */
    @FormUrlEncoded
    @POST("apis/recent/uploadList")
    Call<ResponseBody> uploadResourceList(@Field("data") String json);

    /**
     * Plain GET with the page number in the query string.
     */
    @GET("apis/recent/list")
    Call<ResponseBody> getRecentResources(@Query("page") int page);
}
