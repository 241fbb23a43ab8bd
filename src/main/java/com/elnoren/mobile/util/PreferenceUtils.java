/*
 * Forwards string writes to SpUtil, so they land in the app's default SharedPreferences.
 */
package com.elnoren.mobile.util;

import android.content.Context;

public class PreferenceUtils {

    public static void putString(Context context, String key, String value) {
        SpUtil.putString(context, key, value);
    }
}
