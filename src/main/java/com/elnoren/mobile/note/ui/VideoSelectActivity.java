/*
 * Queries the media store for external videos, newest first by date added, and shows their display
 * names in a single-choice PickList. ids and labels are filled in step, so row i of the list
 * stands for ids.get(i). On done, the checked id is turned back into a content uri and returned as
 * the result, and the activity finishes.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.ui.PickList;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's videos (the media store), newest first, and returns the chosen one's
 * content uri as "video_uri".
 */
public class VideoSelectActivity extends Activity {
    /**
     * Parallel to labels: ids.get(i) is the media row id of labels.get(i).
     */
    private final List<Long> ids = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_select_list);
        // The projection order fixes the column indexes read below: 0 is _ID and 1 is
        // DISPLAY_NAME.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor leaves both lists empty, so the screen shows an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                labels.add(cursor.getString(1));
            }
            cursor.close();
        }
        // The activity's content view serves as the root because the layout was set with
        // setContentView. A limit of 1 allows a single choice.
        listView = PickList.bind(this, findViewById(android.R.id.content), labels, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Long> checked = PickList.checked(listView, ids);
                // With nothing checked the tap is ignored and the screen stays open.
                if (checked.isEmpty()) {
                    return;
                }
                // The id is appended to the videos uri, e.g. id 42 gives that uri ending in "/42".
                String uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        checked.get(0)).toString();
                setResult(RESULT_OK, new Intent().putExtra("video_uri", uri));
                finish();
            }
        });
    }
}
