package com.fanzhou.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImagePathUtils {

    /**
     * Turns an image path into a file path: content:// URIs are resolved through the media store
     * (null when they cannot be), file:// URIs give their path, plain paths are returned as given.
     */
    public static String getFilePath(Context context, String imagePath) {
        // A null path is returned as null.
        if (imagePath == null || !imagePath.startsWith("content://")) {
            return imagePath != null && imagePath.startsWith("file://") ? Uri.parse(imagePath).getPath() : imagePath;
        }
        Cursor cursor = context.getContentResolver().query(Uri.parse(imagePath),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read; no row gives null, and the cursor is closed either way.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
