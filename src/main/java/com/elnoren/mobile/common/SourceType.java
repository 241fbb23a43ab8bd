package com.elnoren.mobile.common;

/** Where a picker screen was opened from, passed as an int extra under EXTRA_KEY. */
public class SourceType {
    public static final String EXTRA_KEY = "sourceType";
    /**
     * The only source type defined here. Callers read it with getIntExtra(EXTRA_KEY, ...).
     */
    public static final int COURSE_ATTACH = 1;
}
