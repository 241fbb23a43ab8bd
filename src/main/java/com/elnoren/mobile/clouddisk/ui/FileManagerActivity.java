/*
 * A device file browser that starts at the external storage root and tracks chosen files in a set
 * that survives folder changes, uploading them when done is pressed. open() rebuilds entries and
 * labels for one folder and re-checks the rows already chosen. The activity's own item listener
 * replaces the one PickList.bind installed and enforces maxCount on the set rather than on checked
 * rows. Back goes up one folder until the root, then leaves.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.fanzhou.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Browses the files on the device (a tap on a folder opens it, on a file chooses it, up to
 * "maxCount"), uploads the chosen files to the cloud disk folder "destination" and returns the
 * uploaded files as "data".
 */
public class FileManagerActivity extends Activity {
    private final List<File> entries = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    /**
     * LinkedHashSet keeps the order of choice and ignores duplicates. It holds files from any
     * folder, while list checks only show the current one.
     */
    private final Set<File> selected = new LinkedHashSet<>();
    private File root;
    private File current;
    private ListView listView;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_select_list);
        maxCount = getIntent().getIntExtra("maxCount", 1);
        // At least 2 is passed so the list is always multi-choice, even when maxCount is 1; the
        // limit is enforced by the listener below.
        listView = PickList.bind(this, findViewById(android.R.id.content), labels, Math.max(maxCount, 2),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudDiskApi.uploadAndFinish(FileManagerActivity.this, new ArrayList<>(selected),
                                getIntent().getStringExtra("destination"));
                    }
                });
        // Replaces PickList's click listener because the checked count covers only the current
        // folder and cannot limit a selection spread over several folders.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    // The tap toggled the folder's check, so it is cleared before navigating.
                    listView.setItemChecked(position, false);
                    open(file);
                } else if (selected.contains(file)) {
                    selected.remove(file);
                } else if (selected.size() < maxCount) {
                    selected.add(file);
                } else {
                    // Over the limit, the row the tap just checked is unchecked again and a toast
                    // names maxCount. For example, with maxCount 3 and 3 files chosen, a fourth is
                    // rejected.
                    listView.setItemChecked(position, false);
                    ToastUtil.showToast(FileManagerActivity.this, getString(R.string.course_max_count, maxCount));
                }
            }
        });
        root = Environment.getExternalStorageDirectory();
        open(root);
    }

    private void open(File dir) {
        current = dir;
        entries.clear();
        labels.clear();
        // Checks belong to positions, so old ones are cleared before the new folder's rows fill
        // the same positions.
        listView.clearChoices();
        File[] children = dir.listFiles();
        // listFiles returns null for a folder it cannot read, and the list is then empty.
        if (children != null) {
            // Sorting Files orders them by path, giving a stable order for the positions used
            // below.
            Arrays.sort(children);
            entries.addAll(Arrays.asList(children));
        }
        for (int i = 0; i < entries.size(); i++) {
            File file = entries.get(i);
            labels.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            listView.setItemChecked(i, selected.contains(file));
        }
        PickList.refresh(listView);
    }

    @Override
    public void onBackPressed() {
        // Goes up only while below the root and a parent exists. At the root, back closes the
        // screen through the default handling, with no result set here.
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            open(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
