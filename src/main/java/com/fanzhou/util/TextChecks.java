/*
 * Forwards to StringUtils. isBlank also treats whitespace-only text as empty; isEmpty does not.
 */
package com.fanzhou.util;

public class TextChecks {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }
}
