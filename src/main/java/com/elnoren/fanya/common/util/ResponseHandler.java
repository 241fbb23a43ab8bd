package com.elnoren.fanya.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

/** Recognises the fanya form of a failed answer: {"status":false,"msg":"..."}. */
public class ResponseHandler {

    /** Told of each answer handled as an error, with its message. */
    public interface Callback {
        void onError(String msg);
    }

    /**
     * True when json is the fanya failure form; then its msg is shown as a toast (when
     * showMessage is set) and handed to the callback. Any other answer is left to the caller.
     */
    public static boolean handleError(JSONObject json, final Context context, boolean showMessage, Callback callback) {
        // A missing status counts as success, so only an explicit false is an error. json must not
        // be null.
        if (json.optBoolean("status", true)) {
            return false;
        }
        // optString gives an empty string when msg is absent; then no toast is shown, but the
        // callback still runs.
        final String msg = json.optString("msg");
        if (showMessage && !TextUtils.isEmpty(msg)) {
            // Loaders call this on their worker thread; toasts need the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The application context keeps the posted toast from holding on to the
                    // caller's activity.
                    Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
        if (callback != null) {
            callback.onError(msg);
        }
        return true;
    }
}
