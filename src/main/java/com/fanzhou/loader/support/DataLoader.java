package com.fanzhou.loader.support;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.loader.DataLoadThread;
import com.fanzhou.loader.Result;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Loader that POSTs the multipart entity to the Bundle's "apiUrl"; the listener sees the Result on
 * the loading thread before it is delivered.
 */
public class DataLoader extends AsyncTaskLoader<Result> {

    public interface OnCompleteListener {
        void onCompleteInBackground(Context context, int loaderId, Result result);
    }

    private final String url;
    private final MultipartEntity entity;
    private OnCompleteListener listener;
    private Result result;

    public DataLoader(Context context, Bundle args, MultipartEntity entity) {
        super(context);
        this.url = args.getString("apiUrl");
        this.entity = entity;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStartLoading() {
        // A POST is sent once: a restarted loader hands back the answer it already has.
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public Result loadInBackground() {
        // The POST runs on the loading thread and blocks until the server answers or the call
        // fails.
        Result loaded = DataLoadThread.post(getContext(), url, entity);
        // The listener must be set before the load starts, because a missing listener throws here.
        // It runs on the loading thread before deliverResult, so it must not touch views.
        listener.onCompleteInBackground(getContext(), getId(), loaded);
        // Kept so that onStartLoading can deliver this answer again instead of sending the POST a
        // second time.
        result = loaded;
        return loaded;
    }
}
