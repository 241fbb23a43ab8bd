package com.fanzhou.util;

/** Null-safe string checks; the other check classes hand on to these. */
public class StringUtils {

    /**
     * Whitespace counts as content here. Use isBlank to treat "  " as empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for null, empty or whitespace only. */
    public static boolean isBlank(String s) {
        // trim only removes characters up to U+0020, so a string of non-breaking spaces is not
        // blank.
        return s == null || s.trim().length() == 0;
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isSame(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean matches(String a, String b) {
        return isEqual(a, b);
    }
}
