/*
 * Parses JSON through the shared Gson; the Class overload just passes the class on as a Type.
 */
package com.elnoren.library.json;

import com.fanzhou.common.GsonHolder;

import java.lang.reflect.Type;

public class JsonUtil {

    public static <T> T fromJson(String json, Type type) {
        return GsonHolder.get().fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtil.<T>fromJson(json, (Type) clazz);
    }
}
