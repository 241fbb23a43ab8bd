/*
 * Shows short toasts. Every method ends in showText, and showToastRes first resolves a string
 * resource through the given context.
 */
package com.fanzhou.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /** Shows a short toast. */
    public static void showText(Context context, String text) {
        // A toast needs a thread with a Looper, in practice the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        showText(context, text);
    }

    public static void showToast(Context context, String text) {
        showText(context, text);
    }

    public static void showToastRes(Context context, int resId) {
        showText(context, context.getString(resId));
    }
}
