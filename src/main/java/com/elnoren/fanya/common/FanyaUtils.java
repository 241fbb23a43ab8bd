package com.elnoren.fanya.common;

/**
 * Shared Fanya course state.
 */
public class FanyaUtils {
    /**
     * Only ever replaced whole, never changed in place, so a reader sees one complete set of six.
     */
    private static volatile Object[] courseState = new Object[6];

    /**
     * Replaces the six values of the shared course state; ResourceFolders passes nulls to clear
     * it when it reads a course that is not a mirror.
     */
    public static void reset(Object a, Object b, Object c, Object d, Object e, Object f) {
        courseState = new Object[] { a, b, c, d, e, f };
    }
}
