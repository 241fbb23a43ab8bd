/*
 * Loads a TListData<T> from a URL on a background thread for the support-library loader framework,
 * starting a new load every time the loader starts. loadList fetches by GET, or by
 * HttpHelper.request with the Bundle's name-value pairs, and rejects an empty body. It lets
 * ResponseHandler.handleError deal with error responses and requires a non-zero result field. Only
 * then does it deserialize the data field alone with Gson into a TListData of the given class.
 * Failures are returned as results with result false and a message.
 */
package com.elnoren.mobile.fanya;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.elnoren.core.util.TextUtil;
import com.elnoren.fanya.common.util.ResponseHandler;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.TListData;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.util.ErrorMessages;
import com.fanzhou.util.HttpHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class TListLoader<T> extends AsyncTaskLoader {

    private Context context;
    private String url;
    private Class clazz;
    private boolean useCache;

    private boolean postMode;

    private List<NameValuePair> nameValuePairs;
    private ResponseHandler.Callback listener;

    public TListLoader(Context context, Bundle args, Class clazz, boolean useCache, ResponseHandler.Callback listener) {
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

    /**
     * This constructor sets no listener, so handleError receives null for it.
     */
    public TListLoader(Context context, Bundle args, Class clazz, boolean useCache, boolean postMode) {
        super(context);

        this.context = context;
        this.url = args.getString("url");
        nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
        this.clazz = clazz;
        this.useCache = useCache;
        this.postMode = postMode;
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

    public TListData<T> loadList() {
        TListData<T> result = new TListData<T>();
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
            // Checked before parsing, so an empty response gets its own message instead of a JSON
            // exception.
            if (TextUtil.isEmpty(json)) {
                return buildError(context, null, context.getString(R.string.exception_data_is_empty));
            }
            JSONObject jsData = new JSONObject(json);

            if(ResponseHandler.handleError(jsData,context,true,listener)) {// 返回数据已按错误处理
                result.setResult(false);
                return result;
            }
            /*        以下是其它情况返回：                 */
            int success = jsData.optInt("result", 0);
            // A missing result key counts as 0, so {result:0, errorMsg:x} fails with message x.
            if (success == 0) {
                return buildError(context, null, jsData.optString("errorMsg"));
            }
            ParameterizedType pt = newParameterizedType(TListData.class, clazz);
            // Only the data value is parsed, with clazz as the type argument; clazz Foo gives
            // TListData<Foo> built from the data field.
            result = GsonHolder.get().fromJson(jsData.optString("data"), pt);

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
    private TListData<T> buildError(Context context, Exception e, String msg) {
        TListData<T> result = new TListData<T>();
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
     * Gson can resolve TListData with clazz as its argument at runtime.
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
