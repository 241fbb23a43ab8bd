package com.elnoren.util;

import com.fanzhou.util.MD5Utils;

/** Resource keys for links: the MD5 hex of the URL. */
public class HashUtil {

    public static String hash(String s) {
        return MD5Utils.md5(s);
    }

    /**
     * Same as hash, so both give the same key for the same URL.
     */
    public static String digest(String s) {
        return hash(s);
    }
}
