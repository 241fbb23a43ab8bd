package com.elnoren.mobile.study.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StudyApiService {
    /**
     * body is the JSON {"selectInfo": "..."}; the answer is JSON with a boolean "status".
     */
    @Headers("Content-Type: application/json")
    @POST("api/course/attachment/add")
    Call<String> addAttachment(@Query("courseId") String courseId, @Query("classId") String classId, @Body String body);
}
