/*
 * Retrofit consults get once per service method; this factory claims only the
 * LiveData<Resource<X>> shape and has the converters produce X.
 */
package com.elnoren.library.network;

import android.arch.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets service methods return LiveData<Resource<T>>: the call is sent once, when the LiveData
 * first becomes active, and its outcome is posted as a Resource.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Null lets Retrofit try the next call adapter; a raw LiveData is declined, since no body
        // type could be read from it.
        if (getRawType(returnType) != LiveData.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        Type resourceType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(resourceType) != Resource.class || !(resourceType instanceof ParameterizedType)) {
            return null;
        }
        // For LiveData<Resource<List<Course>>> this gives List<Course>, which responseType hands
        // to the converters; taking the upper bound lets wildcards work too.
        final Type bodyType = getParameterUpperBound(0, (ParameterizedType) resourceType);
        return new CallAdapter<Object, LiveData<Resource<Object>>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public LiveData<Resource<Object>> adapt(final Call<Object> call) {
                return new LiveData<Resource<Object>>() {
                    private final AtomicBoolean started = new AtomicBoolean();

                    @Override
                    protected void onActive() {
                        // The flag stops a resend when the LiveData goes inactive and then active
                        // again; a Retrofit Call can be enqueued only once anyway.
                        if (!started.compareAndSet(false, true)) {
                            return;
                        }
                        call.enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                // A non-2xx status such as 404 becomes the error "HTTP 404", and
                                // its body is dropped; postValue can be used from any thread.
                                postValue(response.isSuccessful() ? Resource.success(response.body())
                                        : Resource.error("HTTP " + response.code()));
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                postValue(Resource.error(t.getMessage()));
                            }
                        });
                    }
                };
            }
        };
    }
}
