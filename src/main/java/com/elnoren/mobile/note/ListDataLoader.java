/*
 * Fetches a list from a server endpoint on a loader background thread and returns it as TListData
 * of the element class given at construction. The reply is a JSON envelope: loadData rejects it
 * when its result field is 0 or missing, then hands only the data field to Gson, using a type
 * built by parameterizedType. Every failure, exceptions included, is returned as a TListData whose
 * result is false and whose message gives the reason.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.elnoren.core.util.TextUtil;
import com.elnoren.mobile.R;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.util.ErrorMessages;
import com.fanzhou.util.HttpHelper;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

@NBSInstrumented
public class ListDataLoader<T> extends AsyncTaskLoader {
	
	private Context context;
	private Class dataClass;
	private String url;
	private List<NameValuePair> nameValuePairs;
	private boolean secure;
	/**
	 * Affects only the form POST; it stays false unless the five-argument constructor sets it.
	 */
	private boolean encode;

    @Override
	public Object loadInBackground() {
		return loadData();
	}

	public ListDataLoader(Context context, Bundle args, Class dataClass, boolean secure) {
		super(context);
		this.context = context;
		url = args.getString("url");
		nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
		this.dataClass = dataClass;
		this.secure = secure;
	}

	public ListDataLoader(Context context, Bundle args, Class dataClass, boolean secure, boolean encode) {
		super(context);
		this.context = context;
		url = args.getString("url");
		nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
		this.dataClass = dataClass;
		this.secure = secure;
		this.encode = encode;
	}

	public TListData<T> loadData() {
		try {
			if (TextUtil.isEmpty(url)) {
				return buildErrorData(context, null, context.getString(R.string.exception_url_is_empty));
			}
			
			String responseStr;
			// A Bundle without nameValuePairs means GET; otherwise the fields are sent as a form
			// POST.
			if (nameValuePairs == null) {
				responseStr = HttpHelper.get(url, secure);
			} else {
				responseStr = HttpHelper.postForm(url, nameValuePairs, secure, encode);
			}

			if (TextUtil.isEmpty(responseStr)) {
				return buildErrorData(context, null, context.getString(R.string.exception_data_is_empty));
			}

			JSONObject responseJson = NBSJSONObjectInstrumentation.init(responseStr);
			// optInt returns 0 for an absent or non-numeric result, so such replies also fail.
			// They use the server's errorMsg, which optString turns into an empty string when it
			// is absent.
			if (responseJson.optInt("result", 0) == 0) {
				return buildErrorData(context, null, responseJson.optString("errorMsg"));
			}
			
			ParameterizedType parameterizedType = parameterizedType(TListData.class, dataClass);
			Gson gson = GsonHolder.getGson();
			// Only the data object is parsed, so the envelope fields never reach TListData; with
			// dataClass Foo the target type is TListData<Foo>.
			TListData<T> tlistData = !(gson instanceof Gson) ? gson.fromJson(responseJson.optString("data"), parameterizedType) :
					NBSGsonInstrumentation.fromJson(gson, responseJson.optString("data"), parameterizedType);
			// The envelope's result has already been checked, so success is set here rather than
			// read from the parsed object.
			tlistData.setResult(true);
			
			return tlistData;
		} catch (Exception e) {
			e.printStackTrace();
			return buildErrorData(context, e, null);
		}
	}

	/**
	 * When an exception is given, the message comes from ErrorMessages; otherwise msg is used as
	 * is.
	 */
	private TListData<T> buildErrorData(Context context, Exception e, String msg) {
		TListData<T> data = new TListData<T>();
		data.setResult(false);
		if (e != null) {
			data.setMsg(ErrorMessages.getMessage(context, e));
		} else {
			data.setMsg(msg);
		}
		return data;
	}

	@Override
	protected void onStartLoading() {
		// Every start triggers a fresh request.
		forceLoad();
	}

	/**
	 * gson tool
	 */
	static ParameterizedType parameterizedType(final Class rawType, final Type... typeArguments) {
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
