package com.elnoren.mobile.group.ui;

import android.os.Environment;

import java.io.File;

/** Where the camera's photos are written: DCIM/Camera on the external storage (the app's FileProvider root). */
public class PhotoPathUtil {

    /**
     * Only builds the path; the directory is not created here.
     */
    public static String getPhotoDir() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera").getPath();
    }
}
