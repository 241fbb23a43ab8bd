package com.fanzhou.common;

import com.google.gson.Gson;

/** The shared plain Gson (no project deserializers; see GsonProvider for those). */
public class GsonHolder {
    /**
     * A Gson instance is thread-safe, so one instance is shared by all callers.
     */
    private static final Gson GSON = new Gson();

    public static Gson get() {
        return GSON;
    }

    /**
     * Alias of get; both return the same instance.
     */
    public static Gson getGson() {
        return get();
    }
}
