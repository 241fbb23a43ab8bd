// Stand-in for the Tingyun (networkbench) APM SDK's org.json.JSONArray wrappers, which are not
// available here. Each method does exactly what the wrapped JSONArray call does.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {

    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }

    public static String toString(JSONArray array) {
        return array.toString();
    }
}
