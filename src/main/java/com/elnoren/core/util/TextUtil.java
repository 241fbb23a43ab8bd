/*
 * Passes the emptiness test straight to the shared StringUtils, adding nothing.
 */
package com.elnoren.core.util;

import com.fanzhou.util.StringUtils;

public class TextUtil {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }
}
