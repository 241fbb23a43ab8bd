/*
 * Turns a failed load into a user-facing string and fills image views from a url. getMessage picks
 * a string resource by exception type and consults the connection state only for plain I/O errors;
 * getErrorMessage and fromException return the same text. loadImage sets the placeholder and tags
 * the view on the caller's thread, downloads on the shared executor through the app's OkHttp
 * client, and posts the bitmap back to the main thread. There the tag decides whether the bitmap
 * is still wanted.
 */
package com.fanzhou.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.elnoren.library.network.HttpClientManager;
import com.elnoren.mobile.common.TaskExecutors;
import com.fanzhou.R;
import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Request;
import okhttp3.Response;

public class ErrorMessages {

    /** The user-facing message for a failed load: timeout, no network, no server, bad data. */
    public static String getMessage(Context context, Exception e) {
        int res;
        // Order matters here. InterruptedIOException, the type of socket and OkHttp timeouts, is
        // itself an IOException, so testing IOException first would report every timeout as a
        // connection error.
        if (e instanceof InterruptedIOException) {
            res = R.string.exception_timeout;
        } else if (e instanceof IOException) {
            res = isNetworkUnavailable(context) ? R.string.message_no_network : R.string.exception_connect;
        } else if (e instanceof JSONException || e instanceof JsonParseException) {
            res = R.string.exception_data_parse;
        } else {
            res = R.string.exception_data_get_error;
        }
        return context.getString(res);
    }

    public static String getErrorMessage(Context context, Exception e) {
        return getMessage(context, e);
    }

    public static String fromException(Context context, Exception e) {
        return getMessage(context, e);
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !HttpHelper.isNetworkAvailable(context);
    }

    /**
     * Shows the placeholder at once, then fetches the picture off the main thread and shows it,
     * unless the view has meanwhile been given another url (recycled list rows).
     */
    public static void loadImage(Context context, final String url, final ImageView target, int placeholderResId) {
        target.setImageResource(placeholderResId);
        target.setTag(R.id.image_url_tag, url);
        TaskExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (Response response = HttpClientManager.getOkHttpClient()
                        .newCall(new Request.Builder().url(url).build()).execute()) {
                    byte[] bytes = response.body().bytes();
                    // The body is read before the status check. A non-2xx answer, or bytes
                    // BitmapFactory cannot decode, leave bitmap null, so the placeholder stays.
                    bitmap = response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network or read errors are only logged; nothing is posted and the
                    // placeholder stays.
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(target.getTag(R.id.image_url_tag))) {
                            target.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
