/*
 * A picker screen that fetches the user's cloud files and lets the user check up to maxCount of
 * them. onCreate binds the shared PickList to the labels list, then loads the files on the
 * background executor. Each file and its name are appended on the main thread, so files and labels
 * stay index-aligned. The done button maps the checked positions back to files and returns them.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.common.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's cloud files from the server and returns the chosen ones in the "data" Bundle
 * as "selectedCloudList".
 */
public class CloudFileListActivity extends Activity {
    /**
     * files and labels grow in step: list position i shows labels[i] and stands for files[i],
     * which PickList.checked relies on.
     */
    private final List<CloudDiskFile1> files = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private ListView listView;

    /** maxCount is the most files that can be chosen; the other arguments go unread here. */
    public static void startForSelect(Fragment fragment, int mode, int maxCount, int selectType, int from,
                                      ArrayList<String> listCataid, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), CloudFileListActivity.class);
        intent.putExtra("maxCount", maxCount);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_select_list);
        listView = PickList.bind(this, findViewById(android.R.id.content), labels,
                getIntent().getIntExtra("maxCount", 1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // listView is read inside the click handler, which runs only after bind
                        // has returned and the field is assigned.
                        bundle.putParcelableArrayList("selectedCloudList", PickList.checked(listView, files));
                        setResult(RESULT_OK, new Intent().putExtra("data", bundle));
                        finish();
                    }
                });
        TaskExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // listFiles blocks on the network, so it runs off the main thread. On failure it
                // yields an empty list and the screen stays empty.
                final List<CloudDiskFile1> loaded = CloudDiskApi.listFiles();
                // Adapter data must change on the main thread, so the additions and the refresh
                // are posted back to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (CloudDiskFile1 file : loaded) {
                            files.add(file);
                            labels.add(file.getName());
                        }
                        PickList.refresh(listView);
                    }
                });
            }
        });
    }
}
