/*
 * Each call fetches the named private preferences file again; writes go through apply, which
 * updates memory at once and disk in the background.
 */
package com.elnoren.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Values in the named SharedPreferences file. */
public class SharedPreferencesUtil {

    private static SharedPreferences prefs(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String spName, String key, String defValue) {
        return prefs(context, spName).getString(key, defValue);
    }

    public static void putString(Context context, String spName, String key, String value) {
        prefs(context, spName).edit().putString(key, value).apply();
    }

    /**
     * Removes every key in the file, not only those this class wrote.
     */
    public static void clear(Context context, String spName) {
        prefs(context, spName).edit().clear().apply();
    }
}
