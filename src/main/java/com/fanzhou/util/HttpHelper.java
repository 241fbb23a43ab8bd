/*
 * get, getWithTimeout, request and post each build an OkHttp Request and hand it to execute, the
 * single place that runs the call, checks the status and reads the body. Every name further down
 * forwards to one of these. isNetworkAvailable reads ConnectivityManager's active network, and
 * ErrorMessages uses it to choose between its no-network and connection messages.
 */
package com.fanzhou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elnoren.library.network.HttpClientManager;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP over the app's one OkHttp client (so the server setting in ApiUrls applies). Each
 * call returns the body text; an answer that is not 2xx throws IOException. The secure / useCache /
 * encode flags the callers pass do not change the request. The names that take no checked
 * exception give null on failure.
 */
public class HttpHelper {

    public static String get(String url, boolean secure) throws IOException {
        return execute(HttpClientManager.getOkHttpClient(), new Request.Builder().url(url).build());
    }

    public static String getWithTimeout(String url, int timeoutMillis, boolean secure) throws IOException {
        // newBuilder keeps the shared client's pool and settings. callTimeout limits the whole
        // call, from connecting to the last body byte, so 5000 gives up five seconds after the
        // start.
        OkHttpClient client = HttpClientManager.getOkHttpClient().newBuilder()
                .callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
        return execute(client, new Request.Builder().url(url).build());
    }

    /** postMode true sends the pairs as a form POST, false as the query of a GET. */
    public static String request(String url, List<NameValuePair> pairs, boolean useCache, boolean postMode) throws IOException {
        Request.Builder request = new Request.Builder();
        // FormBody URL-encodes each name and value; the url is used as given.
        if (postMode) {
            FormBody.Builder form = new FormBody.Builder();
            for (NameValuePair pair : pairs) {
                form.add(pair.getName(), pair.getValue());
            }
            request.url(url).post(form.build());
        } else {
            // HttpUrl.get throws IllegalArgumentException for a url it cannot parse, before
            // anything is sent. addQueryParameter appends, so a name already in the url is sent
            // twice.
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (NameValuePair pair : pairs) {
                query.addQueryParameter(pair.getName(), pair.getValue());
            }
            request.url(query.build());
        }
        return execute(HttpClientManager.getOkHttpClient(), request.build());
    }

    /** Multipart POST: the entity is written out and sent with its own Content-Type (boundary). */
    public static String post(String url, MultipartEntity entity) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole entity is buffered in memory first, so a multipart with a large file costs its
        // full size in heap.
        entity.writeTo(out);
        RequestBody body = RequestBody.create(MediaType.parse(entity.getContentType().getValue()), out.toByteArray());
        return execute(HttpClientManager.getOkHttpClient(), new Request.Builder().url(url).post(body).build());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and counts as unavailable, as does a network that exists
        // but is not yet connected.
        return info != null && info.isConnected();
    }

    private static String execute(OkHttpClient client, Request request) throws IOException {
        // try-with-resources closes the response on every path, which returns the connection to
        // the pool even when the status check throws.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            // string() reads the whole body, decoding with the Content-Type charset, or UTF-8 when
            // none is named.
            return response.body().string();
        }
    }

    // Other names the code uses for the same requests.

    public static String get(String url) {
        // An IOException is only logged, so callers of this name and of fetch must handle null.
        try {
            return get(url, false);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String fetch(String url) {
        return get(url);
    }

    public static String getString(String url) throws IOException {
        return get(url, false);
    }

    public static String requestUrl(String url, boolean isSecure) throws IOException {
        return get(url, isSecure);
    }

    public static String postForm(String url, List<NameValuePair> pairs, boolean secure, boolean encode) throws IOException {
        return request(url, pairs, secure, true);
    }

    public static String requestWithParams(String url, List<NameValuePair> pairs, boolean isSecure, boolean isPost) throws IOException {
        return request(url, pairs, isSecure, isPost);
    }

    public static String fetchWithParams(String url, List<NameValuePair> pairs) {
        try {
            // Sends a form POST through postForm; an IOException is logged and gives null.
            return postForm(url, pairs, false, false);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String request(String url, MultipartEntity entity, boolean secure) throws IOException {
        return post(url, entity);
    }

    public static String requestWithEntity(String url, MultipartEntity entity, boolean isSecure) throws IOException {
        return post(url, entity);
    }

    public static String postMultipart(String url, MultipartEntity entity, boolean secure) throws IOException {
        return post(url, entity);
    }
}
