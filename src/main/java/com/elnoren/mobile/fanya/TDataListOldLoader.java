/*
 * Loads a TDataListOld<T> from a URL on a background thread for the support-library loader
 * framework, starting a new load every time the loader starts. loadList fetches JSON by GET, or by
 * HttpHelper.request when the Bundle holds name-value pairs, and lets ResponseHandler.handleError
 * deal with error responses. Otherwise it deserializes the whole response body with Gson into a
 * TDataListOld of the supplied class. Failures come back as a result with result false and a
 * message, not as exceptions.
 */
package com.elnoren.mobile.fanya;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.elnoren.core.util.TextUtil;
import com.elnoren.fanya.common.util.ResponseHandler;
import com.elnoren.mobile.R;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.to.TDataListOld;
import com.fanzhou.util.ErrorMessages;
import com.fanzhou.util.HttpHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class TDataListOldLoader<T> extends AsyncTaskLoader {

    private Context context;
    private String url;
    private Class clazz;
    private boolean useCache;

    /**
     * Passed to HttpHelper.request as given; the constructor without a postMode parameter leaves
     * it false.
     */
    private boolean postMode;

    private List<NameValuePair> nameValuePairs;
    private ResponseHandler.Callback listener;

    public TDataListOldLoader(Context context, Bundle args, Class clazz, boolean useCache, ResponseHandler.Callback listener) {
        super(context);

        this.context = context;
        this.url = args.getString("url");
        // A missing key in args gives null: a null url leads to the empty-url error, and null
        // pairs select a plain GET.
        nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
        this.clazz = clazz;
        this.useCache = useCache;
        this.listener = listener;
    }

    public TDataListOldLoader(Context context, Bundle args, Class clazz, boolean useCache, boolean postMode, ResponseHandler.Callback listener) {
        super(context);

        this.context = context;
        this.url = args.getString("url");
        nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
        this.clazz = clazz;
        this.useCache = useCache;
        this.postMode = postMode;
        this.listener = listener;
    }

    @Override
    public Object loadInBackground() {
        return loadList();
    }

    @Override
    protected void onStartLoading() {
        // Starts a new load on every start, without first delivering any earlier result.
        forceLoad();
    }

    public TDataListOld<T> loadList() {
        TDataListOld<T> result = new TDataListOld<T>();
        String json = null;
        try {
            if (TextUtil.isEmpty(url)) {
                return buildError(context, null, context.getString(R.string.exception_url_is_empty));
            }
            if (nameValuePairs == null) {
                json = HttpHelper.get(url, useCache);
            } else {
                json = HttpHelper.request(url, nameValuePairs, useCache, postMode);
            }
            JSONObject jsData = new JSONObject(json);
            // When handleError treats the body as an error, the result is false, and no message is
            // set here.
            if(ResponseHandler.handleError(jsData, context, true,listener)) {
                result.setResult(false);
                return result;
            }
            /*        以下是其它情况返回：                 */
            ParameterizedType pt = newParameterizedType(TDataListOld.class, clazz);
            // The built type carries clazz as its type argument, so Gson creates elements of that
            // class; clazz Foo gives TDataListOld<Foo>.
            result = GsonHolder.get().fromJson(json, pt);

            result.setResult(true);
        } catch (Exception e) {
            e.printStackTrace();
            // Network, JSON and Gson failures all end up here, and ErrorMessages picks the message
            // from the exception.
            result = buildError(context, e, null);
        }

        return result;
    }

    /**
     * 构建错误结果
     */
    private TDataListOld<T> buildError(Context context, Exception e, String msg) {
        TDataListOld<T> result = new TDataListOld<T>();
        result.setResult(false);
        if (e != null) {
            result.setMsg(ErrorMessages.getMessage(context, e));
        } else {
            result.setMsg(msg);
        }

        return result;
    }


    /**
     * Builds a ParameterizedType from rawType and the given arguments, with no owner type, so that
     * Gson can resolve the generic type at runtime.
     */
    static ParameterizedType newParameterizedType(final Class<?> rawType, final Type... typeArguments) {
        return new ParameterizedType() {
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            public Type getRawType() {
                return rawType;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }
}
