package com.elnoren.mobile.util;

import java.util.Collection;

public class CollectionUtil {

    /** True for null or empty. */
    public static boolean isEmpty(Collection<?> c) {
        // The null check runs first, so isEmpty() is never called on null.
        return c == null || c.isEmpty();
    }
}
