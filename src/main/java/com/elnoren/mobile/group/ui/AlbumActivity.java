/*
 * Image picker. onCreate queries the media store for image file paths, newest first, and keeps the
 * paths and their file-name labels in two parallel lists. It hands the labels to PickList for a
 * checkable list, then checks the images the caller passed in. The click handler maps the checked
 * rows back to paths through the shared index and returns them as ImageItems.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.ui.PickList;
import com.fanzhou.common.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's images (the media store), newest first; up to "imgMaxSize" can be chosen,
 * those in "mSelectBitmapList" start chosen. Returns the chosen ones as "mSelectBitmapList".
 */
public class AlbumActivity extends Activity {
    /**
     * paths and labels are filled in the same loop, so index i in one matches index i in the other
     * and row i in the list.
     */
    private final List<String> paths = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_select_list);
        // Only the DATA column is requested, so the loop reads column 0.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves both lists empty, and the screen shows no rows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
                labels.add(new File(cursor.getString(0)).getName());
            }
            cursor.close();
        }
        // The selection limit defaults to 1 when the caller passes no imgMaxSize.
        listView = PickList.bind(this, findViewById(android.R.id.content), labels,
                getIntent().getIntExtra("imgMaxSize", 1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads the listView field only on a click, after bind has
                        // returned and the field has been set.
                        ArrayList<ImageItem> chosen = new ArrayList<>();
                        for (String path : PickList.checked(listView, paths)) {
                            ImageItem item = new ImageItem();
                            item.setImagePath(path);
                            chosen.add(item);
                        }
                        setResult(RESULT_OK, new Intent().putExtra("mSelectBitmapList", chosen));
                        finish();
                    }
                });
        // The caller's list arrives as a Serializable, so this unchecked cast depends on it being
        // an ArrayList of ImageItem.
        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> given = (ArrayList<ImageItem>) getIntent().getSerializableExtra("mSelectBitmapList");
        if (given != null) {
            for (ImageItem item : given) {
                // Matching is by exact path string. A path no longer in the media store gives -1
                // and is skipped; a repeated path matches its first row.
                int position = paths.indexOf(item.getImagePath());
                if (position >= 0) {
                    listView.setItemChecked(position, true);
                }
            }
        }
    }
}
