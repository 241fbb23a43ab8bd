/*
 * Lets a course screen pick attachments from an album, the camera, notes, resources, a cloud disk,
 * web resources, videos, local or PC files and links, and posts them for the courseId and classId
 * it was built with. onAttachSelected matches the chosen menu title and starts a picker, mostly
 * through startActivityForResult with one of the request codes. The host fragment must pass its
 * results to onActivityResult, which turns each result into attachment objects through
 * AttachmentConverter and serializes them with Gson. sendSelectInfo wraps that JSON and
 * submitAttachment posts it with Retrofit, shows a toast and calls the AttachDoneListener. Camera
 * and album picks first open an image preview and are submitted from its REQUEST_PREVIEW result,
 * so selectedImages and photoFile carry state from launch to result.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.elnoren.library.network.HttpClientManager;
import com.elnoren.library.widget.PermissionTipDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.AppConstants;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.FragmentContainerActivity;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.ui.CloudFileListActivity;
import com.elnoren.mobile.clouddisk.ui.FileManagerActivity;
import com.elnoren.mobile.common.SourceType;
import com.elnoren.mobile.common.popup.ItemPopupWindow;
import com.elnoren.mobile.forward.AttachmentConverter;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.PhotoPathUtil;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.ui.NoteLinkerActivity;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.note.ui.VideoSelectActivity;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceSelectManager;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.study.api.StudyApiService;
import com.elnoren.mobile.util.CollectionUtil;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.jsprotocal.MediaAttachHandler;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.util.HashUtil;
import com.fanzhou.common.GsonUtil;
import com.fanzhou.common.ImageItem;
import com.fanzhou.provider.AppFileProvider;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastUtil;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tbruyelle.rxpermissions2.RxPermissions;


import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 课程附件选择的Helper类
 */
@NBSInstrumented
public class CourseAttachHelper {
	private static final String TAG = "CourseAttachHelper";

	/**
	 * All ten request codes are distinct and at most 65535, which keeps them in the lower 16 bits
	 * that a support Fragment's startActivityForResult accepts; a new code must also stay distinct
	 * or onActivityResult will route it to the wrong branch.
	 */
	public static final int REQUEST_CAMERA = 65057; //从照相机获取图片
	private static final int REQUEST_ALBUM = 65058; //从相册中选取图片
	private static final int REQUEST_CLOUD_FILE = 65063; //从云盘中选取文件
	private static final int REQUEST_WEB_RESULT = 65064; //选取从电脑上传的文件
	private static final int REQUEST_WEB_FILES = 65065; //选取网盘资源
	public static final int REQUEST_PREVIEW = 65074; //预览图片
	private static final int REQUEST_VIDEO = 65073; //选择视频
	public static final int REQUEST_NOTE = 65061; //选择笔记
	private static final int REQUEST_LOCAL_FILE = 65076; //选择本地文件
	private static final int REQUEST_LINKER = 65077; //选择链接资源

	/**
	 * Passed to the album as imgMaxSize, so one pick returns at most 9 images.
	 */
	private static final int MAX_IMAGE_COUNT = 9; //图片选取时的最大图片数量

	/**
	 * Shared by the album launch, which sends it as the preselection, and by the camera, album and
	 * preview results, which each clear it first; after a preview returns with data, the next
	 * album opens with nothing selected.
	 */
	private ArrayList<ImageItem> selectedImages = new ArrayList<>(); //图片选取完毕后的结果

	/**
	 * Set by takePhoto before the camera starts and read when REQUEST_CAMERA returns, so it must
	 * outlive the trip to the camera app.
	 */
	private File photoFile; //照相机拍摄生成的文件
	private String photoName; //照相机拍摄生成的图片的文件名

	private Fragment fragment; //附件选择界面所属的fragment
	private String courseId; //课程id
	private String classId; //班级id

	/**
	 * May stay null; notifyFinished checks for that, so callbacks are skipped until setListener is
	 * called.
	 */
	private AttachDoneListener listener; //附件选择完成的监听器

	/**
	 * Handed to MediaAttachHandler with each picked video as its JsonResultCallback.
	 */
	private JsonFileAttacher fileAttacher; //处理视频选择后返回的文件信息

	private MediaAttachHandler jsProtocol; //用于处理js交互相关协议
	private AttachmentConverter forwarder; //用于将文件、笔记转换为附件

	/**
	 * Field initializers, including resourceCallback, run before this body, so the callback exists
	 * before any picker opens.
	 */
	public CourseAttachHelper(Fragment fragment, String courseId, String classId) {
		this.fragment = fragment;
		this.courseId = courseId;
		this.classId = classId;

		forwarder = AttachmentConverter.getInstance();
		jsProtocol = new MediaAttachHandler();
		fileAttacher = new JsonFileAttacher();
	}

	/**
	 * 附件选择
	 * @param itemTitle 附件选择的功能
	 * @param attachTypeView 展示附件类型选择的item的view
	 */
	public void onAttachSelected(String itemTitle, View attachTypeView) {
		// Compares the title with localized resource strings, so it must be one of those exact
		// strings; a title that matches none does nothing. attachTypeView is only used as the
		// anchor for the file popup.
		if (StringUtil.isEqual(itemTitle, fragment.getString(R.string.attach_picture))) { //手机相册
			openAlbum();
		} else if (StringUtil.isEqual(itemTitle, fragment.getString(R.string.attach_take_pic))) { //拍照
			requestCameraPermission();
		} else if (StringUtil.isEqual(itemTitle, fragment.getString(R.string.attach_note))) { //笔记
			openNoteSelector();
		} else if (StringUtil.isEqual(itemTitle, fragment.getString(R.string.attach_my))) { //我的资源
			openResourceSelector();
		} else if (StringUtil.isEqual(itemTitle, fragment.getString(com.fanzhou.R.string.attach_yun_pan))) { //个人云盘
			openCloudDisk();
		} else if (StringUtil.isEqual(itemTitle, fragment.getString(R.string.attach_resource))) { //网盘资源
			openWebLinkPicker();
		} else if (StringUtil.isEqual(itemTitle, fragment.getString(R.string.attach_video))) { //视频
			startVideoSelect(fragment, CourseAttachHelper.REQUEST_VIDEO);
		} else if (StringUtil.isEqual(itemTitle, fragment.getString(R.string.attach_file))) { //电脑文件或本地文件
			showAttachPopup(attachTypeView);
		} else if (StringUtil.isEqual(itemTitle, fragment.getString(R.string.attach_linker))) { //链接
			openNoteLinker();
		}
	}

	/**
	 * The picked link comes back under REQUEST_LINKER and is turned into a web resource by
	 * handleShareIntent.
	 */
	private void openNoteLinker() {
		Intent mIntent = new Intent(fragment.getContext(), NoteLinkerActivity.class);
		fragment.startActivityForResult(mIntent, REQUEST_LINKER);
	}

	//电脑文件和本地文件选择器
	private void showAttachPopup(View v) {
		// Offers PC files and local files; picking either starts its own picker, and cancelling
		// starts nothing.
		ItemPopupWindow attachPopupWindow = new ItemPopupWindow();
		attachPopupWindow.init(this.fragment.getContext(), getPopupItems());
		attachPopupWindow.show(v);
		attachPopupWindow.setOnItemSelectListener(new ItemPopupWindow.OnItemSelectListener() {
			@Override
			public void onItemSelected(String item) {
				if (StringUtil.isEqual(item, CourseAttachHelper.this.fragment.getResources().getString(com.fanzhou.R.string.pupop_window_local_file))) {
					openLocalFileManager(); //选择本地终端文件
				} else if (StringUtil.isEqual(item, CourseAttachHelper.this.fragment.getResources().getString(com.fanzhou.R.string.pc_file))) {
					openPcFileViewer(); //选择电脑上传文件
				}
			}

			@Override
			public void onCancel() {
				//取消选择，不做任何事
			}
		});
	}

	//获取附件类型选择器的item数据
	private List<String> getPopupItems() {
		// The PC-file entry is added first, so it appears above the local-file entry;
		// showAttachPopup matches these same strings when an item is picked.
		List<String> popupItems = new ArrayList<>();
		popupItems.add(fragment.getResources().getString(com.fanzhou.R.string.pc_file));
		popupItems.add(fragment.getResources().getString(com.fanzhou.R.string.pupop_window_local_file));
		return popupItems;
	}

	//选择本地终端文件的目录管理器
	private void openLocalFileManager() {
		// The file manager may return up to 50 files under REQUEST_LOCAL_FILE, read back from the
		// "data" extra.
		Intent intent = new Intent(fragment.getContext(), FileManagerActivity.class);
		intent.putExtra("destination", "/Upload-Files");
		intent.putExtra("mode", 2);
		intent.putExtra("maxCount", 50);
		fragment.startActivityForResult(intent, REQUEST_LOCAL_FILE);
	}

	//启动视频选择器
	public static void startVideoSelect(Fragment fragment, int reqId) {
		// Static, so other screens can start the same picker with their own request code; the
		// compress and limitVideoSize extras turn those options off.
		Intent intent = new Intent(fragment.getContext(), VideoSelectActivity.class);
		intent.putExtra("Meizu", 3);
		intent.putExtra("compress", false);
		intent.putExtra("limitVideoSize", false);
		fragment.startActivityForResult(intent, reqId);
	}

	//打开一个网页，用于查看（选择）从电脑上传的文件
	private void openPcFileViewer() {
		// The page shows PC-uploaded files, and its answer comes back as JSON in the "value" extra
		// under REQUEST_WEB_RESULT.
		WebViewerParams params = new WebViewerParams();
		String url = ApiUrls.getPcFileUrl(null, 50);
		params.setUrl(url);
		params.setUseClientTool(0);
		params.setToolbarType(0);
		Intent intent = new Intent(fragment.getContext(), WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		fragment.startActivityForResult(intent, REQUEST_WEB_RESULT);
	}

	//启动相册
	private void openAlbum() {
		// Passing the current selection lets the album show earlier picks as already chosen.
		Intent intent = new Intent();
		intent.setClass(fragment.getContext(), AlbumActivity.class);
		intent.putExtra("mSelectBitmapList", selectedImages);
		intent.putExtra("canChooseOriginalImg", 1);
		intent.putExtra("imgMaxSize", MAX_IMAGE_COUNT);
		fragment.startActivityForResult(intent, REQUEST_ALBUM);
	}

	//启动云盘选择器
	private void openCloudDisk() {
		// Starts with an empty catalog list; the chosen files come back in a bundle under "data"
		// as selectedCloudList.
		ArrayList<String> listCataid = new ArrayList<>();
		CloudFileListActivity.startForSelect(fragment, 1, 50, 1, 0, listCataid, REQUEST_CLOUD_FILE);
	}

	//启动资源选择器
	private void openResourceSelector() {
		// Uses startActivity rather than startActivityForResult, because the pick is delivered to
		// resourceCallback through ResourceSelectManager, not through onActivityResult.
		Intent intent = ResourceSelectorFragment.newIntent(fragment.getContext(),
				ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT_SPECIAL_CHAPTER.ordinal(), false, 100);
		ResourceSelectManager.getInstance().setListener(resourceCallback);
		fragment.startActivity(intent);
	}

	//启动网盘资源选择页面
	private void openWebLinkPicker() {
		// Like the PC-file page, this page answers with JSON in the "value" extra, but its entries
		// use different field names, handled in the REQUEST_WEB_FILES branch.
		Intent intent = new Intent(fragment.getContext(), WebAppViewerActivity.class);
		intent.putExtra("url", ApiUrls.getCloudResourceUrl());
		intent.putExtra("useClientTool", 1);
		fragment.startActivityForResult(intent, REQUEST_WEB_FILES);
	}

	//启动笔记选择器
	private void openNoteSelector() {
		// Limits the pick to 10 notes; the chosen notes return in the "listSelectedNote" extra.
		Intent intent = new Intent(fragment.getContext(), FragmentContainerActivity.class);
		intent.putExtra("fragment", NoteListFragment.class.getName());
		intent.putExtra("choiceModel", true);
		intent.putExtra("limitCount", 10);
		intent.putExtra(SourceType.EXTRA_KEY, SourceType.COURSE_ATTACH);
		fragment.startActivityForResult(intent, REQUEST_NOTE);
	}

	//选择返回结果的处理
	public void onActivityResult(int requestCode, int resultCode, Intent data, View view) {
		// A cancelled or failed picker returns early, so no branch below runs and the listener is
		// not notified.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// photoFile is the file takePhoto handed to the camera, and the camera writes the picture
		// there rather than returning it in data. This is why data is not checked in this branch.
		// A helper made again while the camera was in front has no photoFile, and nothing to show.
		if (requestCode == REQUEST_CAMERA) { //拍照完毕，进入图片预览
			if (photoFile == null) {
				return;
			}
			String photoPath = photoFile.getPath();
			// The photo replaces any earlier selection, so the preview shows exactly one image:
			// the file the camera wrote.
			selectedImages.clear();
			ImageItem mImageItem = new ImageItem();
			mImageItem.setImagePath(photoPath);
			selectedImages.add(mImageItem);
			jsProtocol.openImagePreview(fragment, selectedImages, REQUEST_PREVIEW);

		} else if (requestCode == REQUEST_ALBUM) { //相册选择完毕，进入图片预览
			// Unlike the camera, the album returns its picks in data; an empty or missing list
			// still opens the preview with no images.
			if (data == null) {
				return;
			}
			selectedImages.clear();
			@SuppressWarnings("unchecked")
			ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>)data.getSerializableExtra("mSelectBitmapList");
			if (!CollectionUtil.isEmpty(imageItems)) {
				selectedImages.addAll(imageItems);
			}
			jsProtocol.openImagePreview(fragment, selectedImages, REQUEST_PREVIEW);

		} else if (requestCode == REQUEST_CLOUD_FILE) { //选择云盘内文件完毕，处理后提交
			if (data == null) {
				return;
			}
			// A missing bundle sends nothing, but a bundle with an empty list still submits an
			// empty JSON array.
			Bundle bundle = data.getBundleExtra("data");
			ArrayList<CloudDiskFile1> cloudFiles = new ArrayList<>();
			if (bundle != null) {
				ArrayList<CloudDiskFile1> files = bundle.getParcelableArrayList("selectedCloudList");
				if (!CollectionUtil.isEmpty(files)) {
					cloudFiles.addAll(files);
				}
				List<Object> resultList = new ArrayList<>();

				for (CloudDiskFile1 file : cloudFiles) {
					if (file == null) {
						continue;
					}

					Object att = forwarder.fromCloudFile(file, AccountManager.getInstance().getUserId());
					resultList.add(att);
				}
				Gson gson = GsonUtil.getGson();
				// gson is declared as Gson, so the instanceof test holds for any non-null value
				// and the NBSGsonInstrumentation call does the serializing; every later ternary of
				// this shape works the same way.
				String json = !(gson instanceof Gson) ? gson.toJson(resultList) : NBSGsonInstrumentation.toJson(gson, resultList);
				sendSelectInfo(json);
			}

		} else if (requestCode == REQUEST_PREVIEW && data != null) { //预览界面返回，处理后提交
			// The preview returns its images as cloud files under "data". If the list is missing,
			// the loop throws, the catch logs it, and nothing is sent.
			try {
				selectedImages.clear();
				ArrayList<CloudDiskFile1> parcelableArrayList = data.getParcelableArrayListExtra("data");
				List<Object> attachments = new ArrayList<>();
				AttachmentConverter forward = AttachmentConverter.getInstance();
				for (CloudDiskFile1 cloudDiskFile1 : parcelableArrayList) {
					Object attachment = forward.fromCloudFile(cloudDiskFile1, AccountManager.getInstance().getUserId());
					attachments.add(attachment);
				}
				// Submits only when at least one attachment was built, so an empty preview result
				// posts nothing.
				if (!CollectionUtil.isEmpty(attachments)) {
					Gson gson = GsonUtil.getGson();
					String json = !(gson instanceof Gson) ? gson.toJson(attachments) : NBSGsonInstrumentation.toJson(gson, attachments);
					sendSelectInfo(json);
				}
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}

		} else if (requestCode == REQUEST_NOTE && data != null) { //笔记选择完毕，处理后提交
			// An empty or missing note list sends nothing and shows no message, unlike the
			// local-file branch below.
			ArrayList<Note> noteArrayList = data.getParcelableArrayListExtra("listSelectedNote");
			List<Object> attachmentList = new ArrayList<>();
			if (!CollectionUtil.isEmpty(noteArrayList)) {
				for (Note note : noteArrayList) {
					Object attachment = AttachmentConverter.getInstance().fromNote(note, this.fragment.getContext());
					attachmentList.add(attachment);
				}
				Gson gson = GsonUtil.getGson();
				String json = !(gson instanceof Gson) ? gson.toJson(attachmentList) : NBSGsonInstrumentation.toJson(gson, attachmentList);
				sendSelectInfo(json);
			}

		} else if (requestCode == REQUEST_LOCAL_FILE && data != null) { //选择本地终端文件完毕，处理后提交
			// Null entries are skipped, while an empty or missing list shows a failure toast
			// instead of submitting.
			ArrayList<CloudDiskFile1> files = data.getParcelableArrayListExtra("data");
			if (!CollectionUtil.isEmpty(files)) {
				List<Object> attachmentList = new ArrayList<>();
				for (CloudDiskFile1 file : files) {
					if (file != null) {
						attachmentList.add(this.forwarder.fromCloudFile(file, AccountManager.getInstance().getUserId()));
					}
				}
				Gson mGson = GsonUtil.getGson();
				String json = !(mGson instanceof Gson) ? mGson.toJson(attachmentList) : NBSGsonInstrumentation.toJson(mGson, attachmentList);
				sendSelectInfo(json);
			} else {
				ToastUtil.showToast(this.fragment.getContext(), "选择文件失败!");
			}

		} else if (requestCode == REQUEST_WEB_RESULT && data != null) { //选择电脑上传文件完毕，处理后提交
			// Expects an object whose "info" field is a string holding a JSON array; each element
			// is mapped by Gson straight onto CloudDiskFile1 fields.
			String jsonInfo = data.getStringExtra("value");
			try {
				JSONObject mJSONObject = NBSJSONObjectInstrumentation.init(jsonInfo);
				List<Object> attachmentList = new ArrayList<>();
				JSONArray attachList = NBSJSONArrayInstrumentation.init(mJSONObject.getString("info"));
				for (int i = 0; i < attachList.length(); i++) {
					JSONObject jo = attachList.getJSONObject(i);
					Gson fileGson = GsonUtil.getGson();
					String attstr = !(jo instanceof JSONObject) ? jo.toString() : NBSJSONObjectInstrumentation.toString(jo);
					CloudDiskFile1 file = !(fileGson instanceof Gson)
							? fileGson.fromJson(attstr, CloudDiskFile1.class)
							: NBSGsonInstrumentation.fromJson(fileGson, attstr, CloudDiskFile1.class);

					Object attachment = forwarder.fromCloudFile(file, AccountManager.getInstance().getUserId());
					attachmentList.add(attachment);
				}
				Gson gson = GsonUtil.getGson();
				String attachStr = !(gson instanceof Gson) ? gson.toJson(attachmentList) : NBSGsonInstrumentation.toJson(gson, attachmentList);
				// Builds the same {"selectInfo": ...} wrapper that sendSelectInfo builds, but
				// calls submitAttachment directly, so this branch skips that method's log line.
				JSONObject selectJson = new JSONObject();
				selectJson.put("selectInfo", attachStr);
				submitAttachment(!(selectJson instanceof JSONObject) ? selectJson.toString() : NBSJSONObjectInstrumentation.toString(selectJson));
			} catch (JSONException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		} else if (requestCode == REQUEST_WEB_FILES && data != null) { //选择网盘资源完毕，处理后提交
			String jsonInfo = data.getStringExtra("value");
			try {
				JSONObject mJSONObject = NBSJSONObjectInstrumentation.init(jsonInfo);
				List<Object> attachmentList = new ArrayList<>();
				JSONArray attachList = NBSJSONArrayInstrumentation.init(mJSONObject.getString("info"));
				for (int i = 0; i < attachList.length(); i++) {
					JSONObject jo = attachList.getJSONObject(i);

					// These entries use dataName, objectid, dataSize and dataType, so fields are
					// copied one by one; a missing key throws JSONException and drops the whole
					// batch.
					CloudDiskFile1 file = new CloudDiskFile1();
					file.setName(jo.getString("dataName"));
					file.setIsfile(true);
					file.setObjectId(jo.getString("objectid"));
					file.setSize(jo.getString("dataSize"));
					file.setSuffix(jo.getString("dataType"));

					Object attachment = forwarder.fromCloudFile(file, AccountManager.getInstance().getUserId());
					attachmentList.add(attachment);
				}
				Gson gson = GsonUtil.getGson();
				String json = !(gson instanceof Gson) ? gson.toJson(attachmentList) : NBSGsonInstrumentation.toJson(gson, attachmentList);
				sendSelectInfo(json);
			} catch (JSONException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		} else if (requestCode == REQUEST_VIDEO && data != null) { //视频选择完毕，交给jsProtocol处理
			// The handler gets the host activity, the video Uri, fileAttacher and the view passed
			// in by the caller.
			String videoUri = data.getStringExtra("video_uri");
			Uri uri = Uri.parse(videoUri);
			jsProtocol.handleSelectedVideo(fragment.getActivity(), uri, fileAttacher, view);

		} else if (requestCode == REQUEST_LINKER && data != null) { //链接选择完毕，处理后提交
			handleShareIntent(data);
		}
	}

	//处理链接选择返回的内容
	private void handleShareIntent(Intent data) {
		// Adding "" turns an absent title, text or image extra into the text "null" instead of
		// null.
		String title = data.getStringExtra("title");
		String text = data.getStringExtra("text");
		String img = data.getStringExtra("img");
		String linkerUrl = data.getStringExtra("linker_url");
		ResWeb web = new ResWeb();
		web.setResTitle(title + "");
		web.setResContent(text + "");
		web.setResLogo(img + "");
		web.setResUrl(linkerUrl + "");
		web.setToolbarType(2);
		Resource res = new Resource();
		res.setCataid("100000015");
		// One trailing slash is removed before hashing, so "a.com/p/" and "a.com/p" get the same
		// key. The ResWeb above keeps the URL as it was sent.
		if (linkerUrl.lastIndexOf("/") == linkerUrl.length() - 1) {
			linkerUrl = linkerUrl.substring(0, linkerUrl.length() - 1);
			res.setKey(HashUtil.digest(linkerUrl));
		} else {
			res.setKey(HashUtil.digest(linkerUrl));
		}

		Gson mGson = GsonUtil.getGson();
		// The resource content is the ResWeb serialized as JSON, and the resource itself is then
		// wrapped in a one-item list for submission.
		String json = !(mGson instanceof Gson) ? mGson.toJson(web, ResWeb.class) : NBSGsonInstrumentation.toJson(mGson, web, ResWeb.class);
		res.setContent(json);
		List<Resource> selectedList = new ArrayList<>();
		selectedList.add(res);
		mGson = GsonUtil.getGson();
		json = !(mGson instanceof Gson) ? mGson.toJson(selectedList) : NBSGsonInstrumentation.toJson(mGson, selectedList);
		sendSelectInfo(json);
	}

	//选择资源回调处理接口
	private ResourceSelectManager.OnResourceSelectedListener resourceCallback = new ResourceSelectManager.OnResourceSelectedListener() {
		// Called through ResourceSelectManager after the selector opened by openResourceSelector
		// finishes; an empty or null list submits nothing.
		@Override
		public void onResourceSelected(List<Resource> selectedList) {
			if (CollectionUtil.isEmpty(selectedList)) {
				return;
			}
			Gson gson = GsonUtil.getGson();
			String json = !(gson instanceof Gson) ? gson.toJson(selectedList) : NBSGsonInstrumentation.toJson(gson, selectedList);
			sendSelectInfo(json);
		}
	};

	//包装选择的结果并提交
	private void sendSelectInfo(String selectInfo) {
		// Stores the JSON as a string value, so the array is escaped: [{"a":1}] becomes
		// {"selectInfo":"[{\"a\":1}]"}, which is the body submitAttachment posts.
		JSONObject selectObject = new JSONObject();
		try {
			selectObject.put("selectInfo", selectInfo);
			submitAttachment(!(selectObject instanceof JSONObject) ? selectObject.toString() : NBSJSONObjectInstrumentation.toString(selectObject));
			Log.e(TAG, !(selectObject instanceof JSONObject) ? selectObject.toString() : NBSJSONObjectInstrumentation.toString(selectObject));
		} catch (JSONException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	//通知监听器，附件选择已经结束
	private void notifyFinished() {
		// Every call to the listener goes through here, so a null listener only skips the
		// callback.
		if (listener != null) {
			listener.onFinished();
		}
	}

	//申请相机和存储写入权限
	private void requestCameraPermission() {
		// RxPermissions emits one Boolean for the request, true only when both storage writing and
		// the camera are granted.
		new RxPermissions(fragment).request(
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA)
		.subscribe(granted -> onCameraPermissionResult(granted));
	}

	/**
	 * Any denial, even of one permission, shows the tip dialog and does not open the camera.
	 */
	private void onCameraPermissionResult(Boolean granted) throws Exception {
		if (granted) {
			takePhoto();
		} else {
			PermissionTipDialog.show(fragment.getContext(), com.fanzhou.R.string.fz_permission_camera_write_external_storage);
		}
	}

	//打开相机，拍照
	private void takePhoto() {
		// Returns with a toast when external storage is not mounted, leaving photoFile as it was.
		String sdcardState = Environment.getExternalStorageState();
		if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			ToastUtil.showToastRes(fragment.getContext(), com.fanzhou.R.string.msg_no_sdcard);
			return;
		}

		String path = PhotoPathUtil.getPhotoDir();
		// The name is a 17-digit timestamp down to the millisecond plus ".jpg", e.g.
		// "yyyyMMddHHmmssSSS.jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		photoName = dateFormat.format(new Date()) + ".jpg";
		photoFile = new File(path, photoName);
		// The photo directory may not exist yet; it is created so the camera has somewhere to
		// write.
		if (!photoFile.getParentFile().exists()) {
			photoFile.getParentFile().mkdirs();
		}
		// The camera gets a content Uri from the file provider rather than the raw path, and
		// EXTRA_OUTPUT tells it to write the full image there.
		Uri photoURI = AppFileProvider.getUriForFile(fragment.getContext(),
				"com.elnoren.mobile.jiyangwenhuayun.appFileProvider", photoFile);

		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra("orientation", 0);
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
		fragment.startActivityForResult(takePhotoIntent, REQUEST_CAMERA);
	}

	//通过接口提交选择的附件
	private void submitAttachment(String bodyStr) {
		try {
			// Builds the service each time and queues the call, so this returns at once; the
			// result arrives in onResponse or onFailure.
			HttpClientManager.getInstance().getRetrofit(AppConstants.STUDY_BASE_URL).create(StudyApiService.class)
					.addAttachment(courseId, classId, bodyStr).enqueue(new Callback<String>() {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					try {
						JSONObject jo = NBSJSONObjectInstrumentation.init(response.body());
						// The listener is notified after any parsed response, success or failure,
						// and after a failed request. It is not notified when the body cannot be
						// parsed, or when status is missing.
						if (jo.getBoolean("status")) {
							ToastUtil.showToast(fragment.getContext(), "添加成功");
						} else {
							ToastUtil.showToast(fragment.getContext(), "添加失败");
						}
						notifyFinished();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable t) {
					// A network failure shows the same toast as a refusal from the server, and
					// still notifies the listener.
					ToastUtil.showToast(fragment.getContext(), "添加失败");
					notifyFinished();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces any earlier listener; only the last one set is notified.
	 */
	public void setListener(AttachDoneListener listener) {
		this.listener = listener;
	}

	/**
	 * 附件完成结果的回调
	 */
	public interface AttachDoneListener {
		/**
		 * Called after each submission attempt that gets an answer or fails, as described in
		 * submitAttachment.
		 */
		void onFinished();
	}

	/**
	 * 处理Json字符串结果的回调
	 */
	public interface JsonResultCallback {
		/**
		 * Receives a JSON string; JsonFileAttacher is the implementation used here.
		 */
		void onResult(String jsonStr);
	}

	/**
	 * 解析返回的文件信息并提交
	 */
	@NBSInstrumented
	private class JsonFileAttacher implements JsonResultCallback {

		/**
		 * Needs datasize, objectid, type and name, in lowercase forms that differ from the
		 * web-resource branch. A missing key throws and is logged, so nothing is sent; an empty
		 * string is ignored.
		 */
		@Override
		public void onResult(String jsonStr) {
			if (!StringUtil.isEmpty(jsonStr)) {
				try {
					JSONObject jo = NBSJSONObjectInstrumentation.init(jsonStr);
					List<Object> list = new ArrayList<>();

					CloudDiskFile1 file = new CloudDiskFile1();
					file.setSize(jo.getString("datasize"));
					file.setObjectId(jo.getString("objectid"));
					file.setIsfile(true);
					file.setSuffix(jo.getString("type"));
					file.setName(jo.getString("name"));

					// Each call yields one attachment, wrapped in a one-item list so the server
					// gets the same array form as the other branches.
					Object att = AttachmentConverter.getInstance().fromCloudFile(file, AccountManager.getInstance().getUserId());
					list.add(att);
					Gson mGson = GsonUtil.getGson();
					String json = !(mGson instanceof Gson) ? mGson.toJson(list) : NBSGsonInstrumentation.toJson(mGson, list);
					sendSelectInfo(json);
				} catch (Exception e) {
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}
		}
	}
}
