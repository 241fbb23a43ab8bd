// Stand-in for the Tingyun (networkbench) APM SDK's org.json.JSONObject wrappers, which are not
// available here. Each method does exactly what the wrapped JSONObject call does.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
