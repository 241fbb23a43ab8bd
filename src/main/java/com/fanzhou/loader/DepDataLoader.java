package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.fanzhou.R;
import com.fanzhou.to.TData;
import com.fanzhou.util.ErrorMessages;
import com.fanzhou.util.HttpHelper;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

import java.util.List;

/**
 * Loads the Bundle's "url" (form POST of the optional "nameValuePairs", else a multipart POST of
 * the entity, else a GET) and parses the answer into TData<T>. Never delivers null: failures come
 * back with result 0 and an error message.
 */
public class DepDataLoader<T> extends AsyncTaskLoader<TData<T>> {

    private final String url;
    private final List<NameValuePair> nameValuePairs;
    private final MultipartEntity entity;
    private final Class<T> dataClass;
    /**
     * secure reaches only the form POST and the GET, not the multipart POST.
     */
    private final boolean secure;
    private TData<T> data;

    @SuppressWarnings("unchecked")
    public DepDataLoader(Context context, Bundle args, MultipartEntity entity, Class<T> dataClass, boolean secure) {
        super(context);
        this.url = args.getString("url");
        this.nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
        this.entity = entity;
        this.dataClass = dataClass;
        this.secure = secure;
    }

    @Override
    protected void onStartLoading() {
        // A POST is sent once: a restarted loader hands back the answer it already has.
        if (data != null) {
            deliverResult(data);
        } else {
            forceLoad();
        }
    }

    @Override
    public TData<T> loadInBackground() {
        TData<T> loaded = new TData<T>();
        try {
            // With no URL, no request is sent.
            if (TextUtils.isEmpty(url)) {
                loaded.setErrorMsg(getContext().getString(R.string.exception_url_is_empty));
            } else if (nameValuePairs != null) {
                loaded = DataParser.parseTData(getContext(), HttpHelper.postForm(url, nameValuePairs, secure, false), dataClass);
            } else if (entity != null) {
                loaded = DataParser.parseTData(getContext(), HttpHelper.post(url, entity), dataClass);
            } else {
                loaded = DataParser.parseTData(getContext(), HttpHelper.get(url, secure), dataClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If parsing threw, loaded is still the fresh TData made above, now carrying the error
            // message.
            loaded.setErrorMsg(ErrorMessages.getMessage(getContext(), e));
        }
        // Kept so that onStartLoading can hand it back without sending the request again.
        data = loaded;
        return loaded;
    }
}
