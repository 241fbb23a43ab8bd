/*
 * Forwards both checks to StringUtils, so null handling is the same.
 */
package com.fanzhou.util;

public class StringUtil {

    public static boolean isEqual(String a, String b) {
        return StringUtils.isEqual(a, b);
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }
}
