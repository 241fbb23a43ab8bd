/*
 * Forwards to ToastUtil.showText, giving the same short toast.
 */
package com.fanzhou.util;

import android.content.Context;

public class ToastUtils {

    public static void showText(Context context, String text) {
        ToastUtil.showText(context, text);
    }
}
