/*
 * The negation of StringUtils.isEmpty, for tests that want content.
 */
package com.elnoren.library.util;

import com.fanzhou.util.StringUtils;

public class TextUtil {

    public static boolean isNotEmpty(String s) {
        return !StringUtils.isEmpty(s);
    }
}
