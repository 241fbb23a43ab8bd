/*
 * Runs one HTTP request on a loader background thread and turns the JSON body into a
 * TDynamicRecommendData of the element class given at construction. The constructors read the url
 * and an optional form-field list from the Bundle. loadInBackground calls loadData, which picks a
 * form POST, a multipart POST or a GET, parses the body with a type built by parameterizedType,
 * and may store the raw body in NoteCache. Failures come back as a result-0 object from
 * buildErrorData rather than as an exception.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.json.GsonProvider;
import com.elnoren.mobile.group.TDynamicRecommendData;
import com.elnoren.mobile.note.cache.NoteCache;
import com.fanzhou.util.ErrorMessages;
import com.fanzhou.util.HttpHelper;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.TextChecks;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

@Deprecated
@NBSInstrumented
public class DynamicRecommendLoader<T> extends AsyncTaskLoader {

    protected Context context;
    private Class dataClass;
    /**
     * Kept so loadData can read the paging and cache keys (page, type, groupId, puids) after the
     * request has finished.
     */
    private Bundle args;
    protected String url;
    protected List<NameValuePair> nameValuePairs;
    protected MultipartEntity multipartEntity;
    protected boolean secure;
    /**
     * Passed only to the form POST; it stays false unless the five-argument constructor sets it.
     */
    protected boolean encode;

    @Override
    public Object loadInBackground() {
        return loadData();
    }

    public DynamicRecommendLoader(Context context, Bundle args, Class dataClass, boolean secure) {
        super(context);
        this.context = context;
        url = args.getString("url");
        nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
        this.dataClass = dataClass;
        this.secure = secure;
        this.args = args;
    }

    /**
     * If the Bundle also holds nameValuePairs, loadData sends the form instead, and this entity is
     * never used.
     */
    public DynamicRecommendLoader(Context context, Bundle args, MultipartEntity multipartEntity, Class dataClass, boolean secure) {
        super(context);
        this.context = context;
        url = args.getString("url");
        nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
        this.multipartEntity = multipartEntity;
        this.dataClass = dataClass;
        this.secure = secure;
        this.args = args;
    }

    public DynamicRecommendLoader(Context context, Bundle args, Class dataClass, boolean secure, boolean encode) {
        super(context);
        this.context = context;
        url = args.getString("url");
        nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
        this.dataClass = dataClass;
        this.secure = secure;
        this.encode = encode;
        this.args = args;
    }

    public TDynamicRecommendData<T> loadData() {
        try {
            if (StringUtils.isEmpty(url)) {
                return buildErrorData(context, null, context.getString(R.string.exception_url_is_empty));
            }

            String response;
            // Form fields take precedence over the multipart entity; a GET is issued only when
            // both are null.
            if (nameValuePairs != null) {
                response = HttpHelper.postForm(url, nameValuePairs, secure, encode);
            } else if (multipartEntity != null) {
                response = HttpHelper.postMultipart(url, multipartEntity, secure);
            } else {
                response = HttpHelper.get(url, secure);
            }

            if (TextChecks.isEmpty(response)) {
                return buildErrorData(context, null, context.getString(R.string.exception_data_get_error));
            }

            // Gson cannot see T at runtime, so the full type is built by hand: with dataClass Foo
            // it describes TDynamicRecommendData<Foo>.
            ParameterizedType parameterizedType = parameterizedType(TDynamicRecommendData.class, dataClass);

            Gson gson = GsonProvider.getGson();
            TDynamicRecommendData<T> data = !(gson instanceof Gson) ? gson.fromJson(response, parameterizedType) : NBSGsonInstrumentation.fromJson(gson, response, parameterizedType);

            // A missing page or type defaults to -1, which the cache condition below rejects.
            int page = args.getInt("page", -1);
            int type = args.getInt("type", -1);
            String groupId = args.getString("groupId", "");
            String puids = args.getString("puids");
            // Only a non-empty first page for a known type, group and member list is cached. The
            // entry is keyed by type, groupId, page and puids, and it stores the unparsed response
            // rather than the object.
            if (data.getData() != null && page == 1 && type != -1 && !data.getData().getList().isEmpty() &&
                    !StringUtils.isBlank(groupId) && !StringUtils.isBlank(puids)) {
                NoteCache.getInstance(context).save(type, groupId, page, puids, response);
            }

            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return buildErrorData(context, e, null);
        }
    }

    /**
     * Result 0 marks failure. An exception's message takes precedence over msg, so callers pass
     * one or the other.
     */
    protected TDynamicRecommendData<T> buildErrorData(Context context, Exception e, String msg) {
        TDynamicRecommendData<T> data = new TDynamicRecommendData<T>();
        data.setResult(0);
        if (e != null) {
            data.setErrorMsg(ErrorMessages.getErrorMessage(context, e));
        } else {
            data.setErrorMsg(msg);
        }
        return data;
    }

    @Override
    protected void onStartLoading() {
        // Every start reloads from the network; a previously delivered result is not reused.
        forceLoad();
    }

    /**
     * gson tool
     */
    public static ParameterizedType parameterizedType(final Class rawType, final Type... typeArguments) {
        // The owner type is null, so the described type is treated as top level, and the varargs
        // array is returned as passed.
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getRawType() {
                return rawType;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }
}
