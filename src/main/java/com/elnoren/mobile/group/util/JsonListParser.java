package com.elnoren.mobile.group.util;

import android.text.TextUtils;

import com.fanzhou.common.GsonHolder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

import java.util.List;

/**
 * Parses a JSON array text into a list of the given class.
 */
public class JsonListParser {

    /**
     * Returns null for empty text; malformed JSON is reported as a JSONException.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> parseList(String json, Class<T> clazz) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The runtime List<clazz> type makes Gson build elements of clazz instead of generic
            // maps.
            return (List<T>) GsonHolder.get().fromJson(json,
                    TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            // Turns Gson's unchecked error into the checked JSONException. Only the message is
            // carried over, not the cause.
            throw new JSONException(e.getMessage());
        }
    }
}
