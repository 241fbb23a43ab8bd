package com.elnoren.mobile.webapp;

import android.os.Environment;

import java.io.File;

public class LakalaBandManager {
    /** Where downloaded band firmware files are kept; ends with a separator so a file name can follow. */
    public static final String FIRMWARE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "LakalaBand" + File.separator + "firmware" + File.separator;
}
