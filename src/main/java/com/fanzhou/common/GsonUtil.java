/*
 * A second route to the one shared Gson instance in GsonHolder. It creates no instance of its own.
 */
package com.fanzhou.common;

import com.google.gson.Gson;

public class GsonUtil {

    public static Gson getGson() {
        return GsonHolder.get();
    }
}
