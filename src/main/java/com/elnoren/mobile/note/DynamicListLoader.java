/*
 * Runs a network request on a loader background thread and turns the JSON reply into a
 * TDataDynamicList whose list elements have the class given at construction. Request settings come
 * from the arguments Bundle ("url", "nameValuePairs") and the constructor flags. loadInBackground
 * hands off to loadData, which picks a form POST, a multipart request or a GET, parses the reply,
 * puts empty containers in place of missing data, and may store the raw JSON in NoteCache.
 * Failures do not throw: they come back as a result built by errorResult.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.bean.TDataDynamicList;
import com.elnoren.mobile.note.cache.NoteCache;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.to.TDynamicList;
import com.fanzhou.util.ErrorMessages;
import com.fanzhou.util.HttpHelper;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.TextChecks;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

@Deprecated
@NBSInstrumented
public class DynamicListLoader<T> extends AsyncTaskLoader<TDataDynamicList<T>>{

	protected Context context;
	protected String url;
	protected List<NameValuePair> nameValuePairs;
	/**
	 * Element type of the parsed list. parameterizedType joins it with TDataDynamicList because T
	 * is erased at run time and Gson needs the full type.
	 */
	private Class dataClass;
	protected MultipartEntity multipartEntity;
	protected boolean isSecure;
	protected boolean isEncrypted;
	private Bundle arguments;
	
	/**
	 * Form or GET variant: the Bundle must hold "url" and may hold a serializable "nameValuePairs"
	 * list; isEncrypted keeps its default of false.
	 */
	public DynamicListLoader(Context context, Bundle arguments, Class dataClass, boolean isSecure){
		super(context);
		this.context = context;
		this.url = arguments.getString("url");	
		this.nameValuePairs = (List<NameValuePair>) arguments.getSerializable("nameValuePairs");
		this.dataClass = dataClass;
		this.isSecure = isSecure;
		this.arguments = arguments;
	}
	
	/**
	 * Multipart variant. nameValuePairs is still read from the Bundle and loadData prefers it, so
	 * the entity is sent only when that key is absent.
	 */
	public DynamicListLoader(Context context, Bundle arguments, MultipartEntity multipartEntity, Class dataClass, boolean isSecure){
		super(context);
		this.context = context;
		this.url = arguments.getString("url");	
		this.nameValuePairs = (List<NameValuePair>) arguments.getSerializable("nameValuePairs");
		this.multipartEntity = multipartEntity;
		this.dataClass = dataClass;
		this.isSecure = isSecure;
		this.arguments = arguments;
	}
	
	/**
	 * Like the first constructor, with isEncrypted passed to HttpHelper.postForm; the flag is not
	 * used by the multipart or GET paths.
	 */
	public DynamicListLoader(Context context, Bundle arguments, Class dataClass, boolean isSecure, boolean isEncrypted){
		super(context);
		this.context = context;
		this.url = arguments.getString("url");
		this.nameValuePairs = (List<NameValuePair>) arguments.getSerializable("nameValuePairs");
		this.dataClass = dataClass;
		this.isSecure = isSecure;
		this.isEncrypted = isEncrypted;
		this.arguments = arguments;
	}
	
	@Override
    public TDataDynamicList<T> loadInBackground() {
		return loadData();
	}
	
	public TDataDynamicList<T> loadData(){
		TDataDynamicList<T> data = null;
		try {
			if(StringUtils.isEmpty(url)) {
				return errorResult(context, null, context.getString(R.string.exception_url_is_empty));
			}
			
			String jdata = null;
			// Request kind is chosen in this order: a form POST when pairs exist, else multipart
			// when an entity was given, else a plain GET.
			if(nameValuePairs != null) {
				jdata = HttpHelper.postForm(url, nameValuePairs, isSecure, isEncrypted);
			}
			else if(multipartEntity != null) {
				jdata = HttpHelper.request(url, multipartEntity, isSecure);
			}
			else {
				jdata = HttpHelper.get(url, isSecure);
			}

			if(TextChecks.isBlank(jdata)){
				return errorResult(context, null, context.getString(R.string.exception_data_get_error));
			}
			Type type = parameterizedType(TDataDynamicList.class, dataClass);
			data = GsonHolder.getGson().fromJson(jdata,  type);
			// Gson leaves absent fields null; empty containers let callers read
			// getData().getList() without null checks.
			if(data.getData() == null) {
				data.setData(new TDynamicList<T>());
			}
			if(data.getData().getList() == null) {
				data.getData().setList(new ArrayList<T>());
			}
			// Caching needs all of these: "page" and "type" present in the arguments (-1 marks
			// absence), a non-empty list, and the signed-in account's puid passing
			// StringUtils.matches against "puids". For example, page 1, type 2, three items and a
			// matching puid store jdata under (2, groupId, 1, puids).
			int page=arguments.getInt("page",-1);
			int type1 = this.arguments.getInt("type",-1);
			String groupId=arguments.getString("groupId");
			String puids = this.arguments.getString("puids");
			//缓存当前用户的列表数据
			String puid = AccountManager.getInstance().getCurrentAccount().getPuid();
			if(page != -1 && type1 != -1 && !data.getData().getList().isEmpty() && StringUtils.matches(puid,puids)){
				NoteCache.getInstance(context).save(type1,groupId,page,puids,jdata);
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = errorResult(context, e, null);
        }
		return data;
	}
	
	/**
	 * A result of 0 marks failure; the message comes from the exception when there is one,
	 * otherwise from the given text.
	 */
	protected TDataDynamicList<T> errorResult(Context context, Exception e, String message) {
		TDataDynamicList<T> data = new TDataDynamicList<T>();
    	data.setResult(0);
    	if(e != null) {
    		data.setErrorMsg(ErrorMessages.getMessage(context, e));
    	}
    	else {
    		data.setErrorMsg(message);
    	}
		return data;
	}
	
	/**
	 * Starts a fresh load every time the loader starts; no earlier result is delivered from here.
	 */
	@Override
    protected void onStartLoading() {
        forceLoad();
    }
	
	 /**
	  * Builds a ParameterizedType by hand: parameterizedType(TDataDynamicList.class, Foo.class)
	  * describes TDataDynamicList<Foo>, so Gson builds the list elements as Foo. The owner type is
	  * null because the raw type is treated as top-level.
	  */
	 public static ParameterizedType parameterizedType(final Class rawType, final Type... typeArguments) {
	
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
