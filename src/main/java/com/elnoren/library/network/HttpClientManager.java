package com.elnoren.library.network;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.common.json.GsonProvider;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the app's one OkHttp client. When ApiUrls has a server address, every request it sends goes
 * to that scheme, host and port instead, keeping path and query.
 */
public class HttpClientManager {

    private static final HttpClientManager INSTANCE = new HttpClientManager();

    /**
     * One client for every Retrofit instance, so all requests share its connection pool and the
     * rewriting interceptor.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Read on every request, so an address set through ApiUrls applies from the
                    // next request on.
                    String server = ApiUrls.getServerAddress();
                    if (server != null) {
                        // The address must be a full http or https URL, or HttpUrl.get throws.
                        HttpUrl target = HttpUrl.get(server);
                        HttpUrl url = request.url().newBuilder()
                                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();

    /** Callbacks run on the main thread, as Retrofit does on Android (it only knows Android by the Dalvik VM). */
    private static final Executor MAIN = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    /**
     * Retrofit on the shared client: String/primitive bodies as they are, other types through Gson;
     * service methods may return LiveData<Resource<T>>.
     */
    public Retrofit getRetrofit(String baseUrl) {
        // A new Retrofit is built on each call; only the OkHttp client is shared. Scalars comes
        // before Gson because Retrofit uses the first converter that accepts a type, and Gson
        // accepts every type.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(CLIENT)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .callbackExecutor(MAIN)
                .build();
    }
}
