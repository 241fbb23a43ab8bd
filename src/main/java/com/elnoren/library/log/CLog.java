/*
 * Debug-logs under one tag; a null message prints as "null".
 */
package com.elnoren.library.log;

import android.util.Log;

public class CLog {
    private static final String TAG = "CLog";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
