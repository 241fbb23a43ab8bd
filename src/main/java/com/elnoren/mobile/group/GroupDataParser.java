/*
 * Turns group JSON from the server into list and detail objects. parseGroupList fetches a URL,
 * treats a result of 1 as success and passes the "data" string to parsePage. parsePage reads the
 * paging counts and the group list, and appends any folders to a caller-supplied list. Every path
 * through parseGroupList returns a TDataList whose list is non-null, with an error message set on
 * failure. parseGroupDetail builds a Response<Group> field by field from a detail payload.
 */
package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.util.JsonListParser;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.util.ErrorMessages;
import com.fanzhou.util.HttpHelper;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GroupDataParser {

	
	public static TDataList<Group> parseGroupList(String url, Context context){
		// Passing null folderList makes parsePage skip the folder list.
		return parseGroupList(url, context, null);
	}
 	/**
	 * Loads the group list from url; folders found in the response are added to folderList.
	 */
	public static TDataList<Group> parseGroupList(String url, Context context, List<GroupFolder> folderList) {
		TDataList<Group> pageData = new TDataList<Group>();
		try {

			// A blank URL returns before any network call.
			if(StringUtils.isBlank(url)){
				pageData.setErrorMsg("url为空");
				pageData.setData(new TList<Group>());
				pageData.getData().setList(new ArrayList<Group>());
				return pageData;
			}
 			String json = HttpHelper.getString(url); 
			// An empty response counts as a request failure, and networkErrorMessage chooses the
			// wording.
			if(StringUtils.isBlank(json)){
 				pageData.setErrorMsg(networkErrorMessage(context));
				pageData.setData(new TList<Group>());
				pageData.getData().setList(new ArrayList<Group>());
				return pageData;
			}
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json); 
			// optInt yields 0 for a missing or non-numeric result, so such a response takes the
			// failure branch.
			int result = jsonObject.optInt("result");
 			pageData.setResult(result); 
			if(result == 1){ 
				String dataStr = jsonObject.optString("data");
				TList<Group> list = parsePage(folderList, dataStr);
				// parsePage gives null for blank data, and may return a TList with no list. Both
				// are filled in here so callers can iterate without checks.
				if(list == null) list = new TList<Group>();
				if(list.getList() == null) list.setList(new ArrayList<Group>());
				pageData.setData(list); 
			} else {
				String errorMsg = jsonObject.optString("errorMsg");
				if(StringUtils.isEmpty(errorMsg)) errorMsg = context.getString(R.string.exception_data_get_error);
 				pageData.setErrorMsg(errorMsg);
				pageData.setData(new TList<Group>());
				pageData.getData().setList(new ArrayList<Group>());
			}
 		} catch (Exception e) {
			// Catches network exceptions and JSON parse errors alike, replacing any partial data
			// with an empty list.
			pageData.setErrorMsg(ErrorMessages.getErrorMessage(context, e));
			pageData.setData(new TList<Group>());
			pageData.getData().setList(new ArrayList<Group>()); 
			e.printStackTrace();
		}
		return pageData;
	}
	
	
	/**
	 * Separates no connectivity from a data failure while the network is up.
	 */
	private static String networkErrorMessage(Context context) {
		if(HttpHelper.isNetworkAvailable(context)){
			return context.getString(R.string.exception_data_get_error);
		}else{
			return  context.getString(R.string.message_no_network);
		}
	}
	
	/**
	 * Maps each of the two timeout exception types to its own fixed message, and every other
	 * exception to a general one.
	 */
	private static String describeException(Exception e) {
 		if(e instanceof SocketTimeoutException){
 			return "服务响应超时";
 		}else if(e instanceof ConnectTimeoutException){
 			return "服务请求超时"; 			
 		}
 		return "请求数据异常";
	}

	/**
	 * 分页参数解析
	 */
	public static TList<Group> parsePage(List<GroupFolder> folderList, String jsonData) {
		TList<Group> result = null;
		// Blank input returns null rather than an empty TList.
		if (!StringUtils.isBlank(jsonData)) {
			try {
				// Created before parsing, so a JSONException from init returns this empty TList
				// with its list unset. parseGroupList then supplies that list.
				result = new TList<Group>();
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonData);
				
				int allCount = jsonObject.optInt("allCount");
				int page = jsonObject.optInt("page");
				int pageCount = jsonObject.optInt("pageCount");
				int pageSize = jsonObject.optInt("pageSize");
				
				String listJsonStr = jsonObject.optString("list");
				List<Group> list = JsonListParser.parseList(listJsonStr, Group.class);
				if (folderList != null) {
					// Folders are appended, not replaced, so a list reused across page loads
					// accumulates them.
					String folderJsonStr = jsonObject.optString("folder_list");
					List<GroupFolder> groupFolderList = JsonListParser.parseList(folderJsonStr, GroupFolder.class);
					if (groupFolderList != null) {
						folderList.addAll(groupFolderList);
					}
				}
				
				result.setAllCount(allCount);
				result.setPage(page);
				result.setPageCount(pageCount);
				result.setPageSize(pageSize);
				result.setList(list == null ? new ArrayList<Group>() : list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 得到群信息
	 */
	public static Response<Group> parseGroupDetail(String jsonData) {
		Response<Group> response = new Response<Group>();
		// Blank input returns null rather than a failed Response, so callers must check for both.
		if(StringUtils.isBlank(jsonData)){
			return null;
		}
		
		try {
			JSONObject rootJson = NBSJSONObjectInstrumentation.init(jsonData);
			int result = rootJson.optInt("result");
			// Set before the data is read, and reset to false by the catch if reading throws.
			response.setResult(result == 1);
			if (result == 1) {
				// A result of 1 with no data object throws JSONException here, a failed response.
				JSONObject objJson = rootJson.getJSONObject("data");
				Group obj = new Group();
				obj.setBbsid(objJson.optString("bbsid"));
				obj.setName(objJson.optString("name"));
				obj.setId(objJson.optString("id"));
                //返回群成员数量
				obj.setMem_count(objJson.optInt("allMemCount"));              
				Gson gson = GsonHolder.get();
				String logoImg = objJson.optString("logo_img");
				// optString gives "" when logo_img is absent, and Gson returns null for "". The
				// logo then stays null, which ForwardHistoryAdapter takes as the cue to use the
				// photo list.
				obj.setLogo_img(gson.fromJson(logoImg, GroupImage.class));
				String picList = objJson.optString("photoList");
				obj.setPhotoList(JsonListParser.parseList(picList, String.class));
				// A success message is read from "msg", a failure message from "errorMsg".
				response.setMsg(rootJson.optString("msg"));
				response.setData(obj);
			}else {
				response.setMsg(rootJson.optString("errorMsg"));
			}
		} catch (JSONException e) {
			response.setResult(false);
			e.printStackTrace();
		}
 		return response;
	}
}
