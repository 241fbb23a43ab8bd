/*
 * Handles picked media for web pages and course attachments. Images go to ImagePreviewActivity,
 * whose result reaches the fragment. A video is read through the content resolver on a background
 * executor, uploaded to the cloud disk, and described as JSON to a callback on the main thread.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.elnoren.fanya.aphone.ui.course.CourseAttachHelper;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.ui.CloudDiskApi;
import com.elnoren.mobile.common.TaskExecutors;
import com.fanzhou.common.ImageItem;

import org.apache.http.entity.mime.content.InputStreamBody;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;

/** Picked media for the web pages and the course attachments: image preview and video upload. */
public class MediaAttachHandler {
    private static final String TAG = "MediaAttachHandler";

    /** Opens the preview of the images; its result carries the uploaded files as "data". */
    public void openImagePreview(Fragment fragment, ArrayList<ImageItem> images, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ImagePreviewActivity.class);
        intent.putExtra("images", images);
        // The answer arrives in this fragment's onActivityResult under the given requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Uploads the video to the cloud disk, then hands the callback, on the main thread, the JSON
     * {"datasize", "objectid", "type", "name"} of the uploaded file. A failed upload calls nothing.
     */
    public void handleSelectedVideo(final Activity activity, final Uri uri,
                                    final CourseAttachHelper.JsonResultCallback callback, View view) {
        // Runs off the main thread because the provider query, the stream and the upload all
        // block.
        TaskExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver resolver = activity.getContentResolver();
                    // Fallback name, used when the provider returns no row with a display name.
                    String name = uri.getLastPathSegment();
                    // Stays 0 when the provider gives no row, so "datasize" is then "0".
                    long size = 0;
                    Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE},
                            null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            name = cursor.getString(0);
                            size = cursor.getLong(1);
                        }
                        cursor.close();
                    }
                    // The stream is closed in the finally block, even when the upload throws.
                    InputStream in = resolver.openInputStream(uri);
                    CloudDiskFile1 file;
                    try {
                        file = CloudDiskApi.upload(new InputStreamBody(in, name), null);
                    } finally {
                        in.close();
                    }
                    // A null upload result ends the task quietly: the callback never runs.
                    if (file == null) {
                        return;
                    }
                    final JSONObject jo = new JSONObject();
                    jo.put("datasize", String.valueOf(size));
                    jo.put("objectid", file.getObjectId());
                    // Takes the text after the last dot, so "clip.mp4" gives "mp4". A name with no
                    // dot gives the whole name, because lastIndexOf returns -1 and the substring
                    // starts at 0.
                    jo.put("type", name.substring(name.lastIndexOf('.') + 1));
                    jo.put("name", name);
                    // The callback may touch views, so it is posted to the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(jo.toString());
                        }
                    });
                } catch (Exception e) {
                    // Any failure in the query, stream, upload or JSON is only logged. The
                    // callback is not called.
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        });
    }
}
