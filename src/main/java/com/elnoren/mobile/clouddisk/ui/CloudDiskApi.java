package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.common.TaskExecutors;
import com.fanzhou.common.GsonUtil;
import com.fanzhou.util.HttpHelper;
import com.google.gson.reflect.TypeToken;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The cloud disk requests the pickers make. All but uploadAndFinish block: call them off the main thread.
 * Answers are JSON: an upload returns the stored file under "data", a listing the files under "list".
 */
public class CloudDiskApi {
    private static final String TAG = "CloudDiskApi";

    /** Uploads one file (part "file") into the folder destination (part "path", left out when null); null on failure. */
    public static CloudDiskFile1 upload(ContentBody file, String destination) {
        // Any failure, from HTTP errors to an answer without "data", is logged and becomes null
        // rather than an exception.
        try {
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("file", file);
            // A null destination sends no "path" part at all, rather than an empty one.
            if (destination != null) {
                entity.addPart("path", new StringBody(destination, Charset.forName("UTF-8")));
            }
            String body = HttpHelper.post(ApiUrls.getCloudUploadUrl(), entity);
            return GsonUtil.getGson().fromJson(new JSONObject(body).getString("data"), CloudDiskFile1.class);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Uploads the files into destination in the background, then finishes the activity with
     * RESULT_OK and the files that were uploaded as "data". Called on the main thread.
     */
    public static void uploadAndFinish(final Activity activity, final List<File> files, final String destination) {
        // Uploads run one after another in list order on the shared executor, so the caller's
        // thread is never blocked.
        TaskExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<CloudDiskFile1> uploaded = new ArrayList<>();
                for (File file : files) {
                    CloudDiskFile1 cloudFile = upload(new FileBody(file), destination);
                    // Failed files are dropped silently. The result is RESULT_OK even when none,
                    // or no files at all, were uploaded.
                    if (cloudFile != null) {
                        uploaded.add(cloudFile);
                    }
                }
                // setResult and finish run on the main thread, after every upload has returned.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", uploaded));
                        activity.finish();
                    }
                });
            }
        });
    }

    /** The user's cloud files; empty on failure. */
    public static ArrayList<CloudDiskFile1> listFiles() {
        try {
            String body = HttpHelper.get(ApiUrls.getCloudFileListUrl());
            ArrayList<CloudDiskFile1> files = GsonUtil.getGson().fromJson(new JSONObject(body).getString("list"),
                    new TypeToken<ArrayList<CloudDiskFile1>>() {}.getType());
            // A null result from Gson becomes an empty list, so callers never get null.
            return files != null ? files : new ArrayList<CloudDiskFile1>();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return new ArrayList<>();
        }
    }
}
