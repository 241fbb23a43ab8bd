package com.elnoren.mobile.group.ui;

import android.os.Environment;

import java.io.File;

/** Where the camera's photos are written. */
public class PhotoPathUtil {

    public static String getPhotoDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getPath();
    }
}
