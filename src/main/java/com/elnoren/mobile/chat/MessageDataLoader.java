/*
 * Loads a MessageTDataList over HTTP on a background thread. Every start forces a fresh load, and
 * loadInBackground delegates to loadData, which picks the request form, parses the body with the
 * shared Gson and replaces a null data or list with empty ones. Failures are not thrown; they come
 * back as a MessageTDataList with result 0 and an error message. Each constructor reads "url" and
 * "nameValuePairs" from the Bundle.
 */
package com.elnoren.mobile.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.elnoren.mobile.R;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.util.ErrorMessages;
import com.fanzhou.util.HttpHelper;
import com.fanzhou.util.TextChecks;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 加载MessageTDataList类型数据的Loader
 */
@NBSInstrumented
public class MessageDataLoader extends AsyncTaskLoader<MessageTDataList> {

	protected Context context;
	protected String url;
	protected List<NameValuePair> nameValuePairs;
	protected MultipartEntity multipartEntity;
	private Class dataClass;
	protected boolean isSecure;
	/**
	 * Only the last constructor sets this, and the others leave it false. It is consulted only in
	 * the name-value-pair branch of loadData.
	 */
	protected boolean isPost;

	public MessageDataLoader(Context context, Bundle args, Class dataClass, boolean isSecure) {
		super(context);
		this.context = context;
		url = args.getString("url");
		nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
		this.dataClass = dataClass;
		this.isSecure = isSecure;
	}

	public MessageDataLoader(Context context, Bundle args, MultipartEntity multipartEntity, Class dataClass, boolean isSecure) {
		super(context);
		this.context = context;
		url = args.getString("url");
		nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
		this.multipartEntity = multipartEntity;
		this.dataClass = dataClass;
		this.isSecure = isSecure;
	}

	public MessageDataLoader(Context context, Bundle args, Class dataClass, boolean isSecure, boolean isPost) {
		super(context);
		this.context = context;
		url = args.getString("url");
		nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
		this.dataClass = dataClass;
		this.isSecure = isSecure;
		this.isPost = isPost;
	}

	@Override
	protected void onStartLoading() {
		// Forces a load on every start, so each start sends a new request.
		forceLoad();
	}

	@Override
	public MessageTDataList loadInBackground() {
		return loadData();
	}

	public MessageTDataList loadData() {
		MessageTDataList tDataList = null;
		try {
			if (StringUtils.isEmpty(url))
				return createErrorResult(context, null, context.getString(R.string.exception_url_is_empty));

			String responseBody = null;
			// Parameters take precedence, so a multipart entity is ignored when nameValuePairs is
			// also present. With neither, the URL is requested as is.
			if (nameValuePairs != null) {
				responseBody = HttpHelper.requestWithParams(url, nameValuePairs, isSecure, isPost);
			} else if (multipartEntity != null) {
				responseBody = HttpHelper.requestWithEntity(url, multipartEntity, isSecure);
			} else {
				responseBody = HttpHelper.requestUrl(url, isSecure);
			}
			// An empty body becomes an error result rather than a parse attempt.
			if (TextChecks.isEmpty(responseBody)) {
				return createErrorResult(context, null, context.getString(R.string.exception_data_get_error));
			}

			Gson gson = GsonHolder.getGson();
			tDataList = NBSGsonInstrumentation.fromJson(gson, responseBody, MessageTDataList.class);
			// Filling in empty data and an empty list means a successful result always has a
			// non-null getData().getList().
			if (tDataList.getData() == null) {
				tDataList.setData(new MessageTList());
			}
			if (tDataList.getData().getList() == null) {
				tDataList.getData().setList(new ArrayList());
			}
		} catch (Exception e) {
			e.printStackTrace();
			tDataList = createErrorResult(context, e, null);
		}
		return tDataList;
	}

	/** 创建请求失败的消息 */
	protected MessageTDataList createErrorResult(Context context, Exception e, String errorMsg) {
		MessageTDataList tDataList = new MessageTDataList();
		// Result 0 marks the request as failed.
		tDataList.setResult(0);
		// When an exception is given its derived message wins, and errorMsg is ignored.
		if (e != null) {
			tDataList.setErrorMsg(ErrorMessages.fromException(context, e));
		} else {
			tDataList.setErrorMsg(errorMsg);
		}
		return tDataList;
	}

	/**
	 * Builds a generic type description that Gson can use for parameterized targets. For example,
	 * newParameterizedType(List.class, String.class) describes List<String>, and the null owner
	 * type means a top-level class.
	 */
	static ParameterizedType newParameterizedType(final Class rawType, final Type... typeArguments) {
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
