/*
 * Previews the images passed in the "images" extra, each stacked in the course_images layout, and
 * on the done button hands their files to CloudDiskApi.uploadAndFinish with this activity. The
 * list read in onCreate is also used by the click handler, so the preview and the upload cover the
 * same images in the same order. The extra must hold an ArrayList of ImageItem.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.ui.CloudDiskApi;
import com.fanzhou.common.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the "images"; its one action uploads each to the cloud disk and returns the uploaded
 * files as "data".
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_image_preview);
        @SuppressWarnings("unchecked")
        final ArrayList<ImageItem> images = (ArrayList<ImageItem>) getIntent().getSerializableExtra("images");
        LinearLayout container = findViewById(R.id.course_images);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes each bitmap at a quarter of its width and height, a sixteenth of the pixels: a
        // 4000x3000 photo becomes 1000x750, enough for a preview.
        options.inSampleSize = 4;
        for (ImageItem image : images) {
            ImageView view = new ImageView(this);
            view.setAdjustViewBounds(true);
            view.setImageBitmap(BitmapFactory.decodeFile(image.getImagePath(), options));
            container.addView(view);
        }
        findViewById(R.id.course_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first, so a second tap cannot start another upload of the same files.
                v.setEnabled(false);
                List<File> files = new ArrayList<>();
                for (ImageItem image : images) {
                    files.add(new File(image.getImagePath()));
                }
                CloudDiskApi.uploadAndFinish(ImagePreviewActivity.this, files, null);
            }
        });
    }
}
