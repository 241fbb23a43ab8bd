package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.util.ErrorMessages;
import com.fanzhou.util.HttpHelper;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * POSTs the multipart entity to the Bundle's "apiUrl" on its own thread and hands the raw answer
 * to the listener on that thread.
 */
public class DataLoadThread extends Thread {

    public interface OnCompleteListener {
        void onCompleteInBackground(Context context, boolean isLocal, int id, Result result);
    }

    private final Context context;
    private final int id;
    private final String url;
    private final MultipartEntity entity;
    private OnCompleteListener listener;

    public DataLoadThread(Context context, int id, Bundle params, MultipartEntity entity) {
        this.context = context;
        this.id = id;
        // The URL is read once, when the thread is built.
        this.url = params.getString("apiUrl");
        this.entity = entity;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Result result = post(context, url, entity);
        // The listener runs on this worker thread, not the main one, and must be set before start.
        // isLocal is always false here.
        listener.onCompleteInBackground(context, false, id, result);
    }

    /** The raw answer goes into rawData; a failure gives status 0 with its message. */
    public static Result post(Context context, String url, MultipartEntity entity) {
        Result result = new Result();
        try {
            // Success fills only rawData; status and message are left for
            // DataParser.parseResultStatus to read from it.
            result.setRawData(HttpHelper.post(url, entity));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure rawData stays unset, so parseResultStatus returns early and keeps this
            // message.
            result.setMessage(ErrorMessages.getMessage(context, e));
        }
        return result;
    }
}
