package com.fanzhou.loader;

import android.content.Context;
import android.text.TextUtils;

import com.fanzhou.R;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.to.TData;
import com.fanzhou.util.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {

    /**
     * Reads "result" of the raw answer into the status, and the message: "msg" on success,
     * "errorMsg" (else "msg") on failure. A result without raw data keeps what the load set.
     */
    public static void parseResultStatus(Context context, Result result) {
        // An empty answer means the load failed, and the message it set is kept.
        if (TextUtils.isEmpty(result.getRawData())) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result.getRawData());
            // A missing "result" reads as 0.
            result.setStatus(json.optInt("result"));
            String msg = json.optString("msg");
            // On failure "msg" is used only when there is no "errorMsg": {"result":0,"msg":"x"}
            // gives "x".
            if (result.getStatus() != 1 && json.has("errorMsg")) {
                msg = json.optString("errorMsg");
            }
            result.setMessage(msg);
        } catch (JSONException e) {
            // An answer that is not JSON becomes status 0.
            result.setStatus(0);
            result.setMessage(ErrorMessages.getMessage(context, e));
        }
    }

    /**
     * Parses the envelope {"result","msg","errorMsg","data"} into TData<T>; "data" is taken as it is
     * when org.json already gives a T (JSONObject, JSONArray, String), else it is read by Gson.
     * An empty answer gives result 0 with the data-error message.
     */
    public static <T> TData<T> parseTData(Context context, String json, Class<T> dataClass) throws JSONException {
        TData<T> data = new TData<T>();
        data.setJson(json);
        if (TextUtils.isEmpty(json)) {
            data.setErrorMsg(context.getString(R.string.exception_data_get_error));
            return data;
        }
        // Throws JSONException for a body that is not JSON, which the caller must handle.
        JSONObject body = new JSONObject(json);
        data.setResult(body.optInt("result"));
        // The null fallback keeps missing keys null instead of "".
        data.setMsg(body.optString("msg", null));
        data.setErrorMsg(body.optString("errorMsg", null));
        Object value = body.opt("data");
        // "data":null is treated the same as a missing "data".
        if (value != null && value != JSONObject.NULL) {
            // Asking for JSONObject returns the parsed object itself; a bean class is written back
            // to text and read by Gson.
            data.setData(dataClass.isInstance(value) ? dataClass.cast(value)
                    : GsonHolder.get().fromJson(value.toString(), dataClass));
        }
        return data;
    }
}
