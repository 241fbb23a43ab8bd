/*
 * Fetches url with a plain GET on a background thread, turns the body into TData<T> through
 * DataParser with dataClass as the payload type, and hands it to the callback on the main thread.
 * The catch covers request and parse failures alike.
 */
package com.fanzhou.task;

import android.content.Context;
import android.os.AsyncTask;

import com.fanzhou.loader.DataParser;
import com.fanzhou.to.TData;
import com.fanzhou.util.ErrorMessages;
import com.fanzhou.util.HttpHelper;

/**
 * GETs url and hands the body, parsed into TData<T>, to the callback. Never hands on null: a
 * failure gives result 0 with the error message.
 */
public class DataLoadTask<T> extends AsyncTask<Void, Void, TData<T>> {

    private final Context context;
    private final String url;
    private final Class<T> dataClass;
    private final TaskCallback callback;

    public DataLoadTask(Context context, String url, Class<T> dataClass, TaskCallback callback) {
        // The application context outlives any activity that starts the task, so a slow request
        // keeps no screen alive.
        this.context = context.getApplicationContext();
        this.url = url;
        this.dataClass = dataClass;
        this.callback = callback;
    }

    @Override
    protected TData<T> doInBackground(Void... params) {
        try {
            return DataParser.parseTData(context, HttpHelper.get(url, false), dataClass);
        } catch (Exception e) {
            e.printStackTrace();
            TData<T> data = new TData<T>();
            data.setErrorMsg(ErrorMessages.getMessage(context, e));
            return data;
        }
    }

    @Override
    protected void onPostExecute(TData<T> data) {
        callback.onPostExecute(data);
    }
}
