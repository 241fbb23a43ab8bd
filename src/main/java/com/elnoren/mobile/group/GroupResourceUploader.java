/*
 * A single shared instance that posts a list of Resource objects as a multipart form to the group
 * resource upload URL. It fills fixed and caller-supplied form fields, serialises the list with
 * Gson into the "data" part and runs a DataLoadThread. The result status is parsed on that
 * background thread, then delivered to onUploadFinished through a Handler. onUploadStart fires on
 * the caller's thread just before the thread starts.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.loader.DataLoadThread;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 将文件上传到群资料的后台管理类
 */
@NBSInstrumented
public class GroupResourceUploader {

	public interface UploadCallback {
		void onUploadStart();
		void onUploadFinished(Result result);
	}
	
	private static final GroupResourceUploader INSTANCE = new GroupResourceUploader();
	
	public static GroupResourceUploader getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Created along with INSTANCE, so it binds to the Looper of the thread that first loads this
	 * class, and onUploadFinished runs there. Handler() throws if that thread has no Looper.
	 */
	private Handler handler = new Handler();
	
	/**
	 * 上传资料列表
	 */
	public void uploadResources(final Context context, String uid, String bbsid, long folderId, 
            List<Resource> resources, final UploadCallback callback) {
		// An empty list returns without any callback. A null list passes this check, and Gson
		// serialises it as "null".
		if (resources != null && resources.isEmpty()) {
			return;
		}
		
		try {
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The owner type sent is always 1.
            String type = String.valueOf(1);
            
            reqEntity.addPart("ownertype", new StringBody(type, Charset.forName("UTF-8")));
            reqEntity.addPart("ownerId", new StringBody(bbsid, Charset.forName("UTF-8")));
            // creatorId is left out of the form when uid is empty.
            if (!StringUtils.isEmpty(uid)) {
                reqEntity.addPart("creatorId", new StringBody(uid, Charset.forName("UTF-8")));
            }
            
            // The folder id is sent as a decimal string, and atTop is always 0.
            reqEntity.addPart("cfid", new StringBody(folderId+"", Charset.forName("UTF-8")));
            reqEntity.addPart("atTop", new StringBody(String.valueOf(0), Charset.forName("UTF-8")));

            Gson gson = GsonHolder.get();

            String resourcesJson = gson.toJson(resources);
            reqEntity.addPart("data", new StringBody(resourcesJson, Charset.forName("UTF-8")));
            Bundle params = new Bundle();
            params.putString("apiUrl", ApiUrls.getGroupResourceUploadUrl());
            
            if (callback != null) {
            	callback.onUploadStart();
            }
            
            // The upload URL reaches the thread through the Bundle, and the load id is 0.
            DataLoadThread loadThread = new DataLoadThread(context, 0, params, reqEntity);
            loadThread.setOnCompleteListener(new DataLoadThread.OnCompleteListener() {
				public void onCompleteInBackground(Context context, boolean isLocal, int id, final Result result) {
	            	DataParser.parseResultStatus(context, result);
	            	handler.post(new Runnable() {
	            		@Override
	            		public void run() {
	            			if (callback != null) {
	            				callback.onUploadFinished(result);
	            			}
	            		}
	            	});
	            }
            });
            loadThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Failures while building or starting the request are reported directly on the calling
			// thread with an empty Result. onUploadStart has fired only if the failure came after
			// it.
			if (callback != null) {
				//失败
				callback.onUploadFinished(new Result());
			}
		}
	}
	
}
