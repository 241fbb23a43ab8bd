/*
 * Keeps one lazily created manager bound to the application context, and fetches the user's rights
 * from the server in the background. When the load reports result 1, the string under
 * rights.personRight is saved in preferences under the key "rights", replacing any earlier value.
 */
package com.elnoren.mobile.pay.rights;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.common.BaseManager;
import com.elnoren.mobile.util.PreferenceUtils;
import com.fanzhou.task.DataLoadTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.google.gson.JsonObject;

public class RightsManager extends BaseManager {
    private static RightsManager instance;
    private static final String RIGHTS = "rights";

    protected RightsManager(Context context) {
        super(context);
    }

    public static RightsManager getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the shared instance holds no reference to the
            // Activity or other context passed in.
            instance = new RightsManager(context.getApplicationContext());
        }
        return instance;
    }

    public void loadRights() {
        String url = ApiUrls.getUserRightsUrl();
        new DataLoadTask<>(context, url, JsonObject.class, new TaskCallback() {
            @Override
            public void onPostExecute(Object o) {
                // The task hands back a TData wrapping the parsed JsonObject.
                TData tData = (TData) o;
                // Any result other than 1 leaves the stored rights untouched.
                if (tData.getResult() == 1) {
                    JsonObject jsonObject = (JsonObject) tData.getData();
                    if(jsonObject == null){
                        return;
                    }
                    JsonObject rights = jsonObject.getAsJsonObject(RIGHTS);
                    if (rights != null) {
                        // The preference key is the same "rights" constant used to find the JSON
                        // object.
                        String personRight = rights.getAsJsonPrimitive("personRight").getAsString();
                        PreferenceUtils.putString(RightsManager.this.context, RIGHTS, personRight);
                    }

                    JsonObject config = jsonObject.getAsJsonObject("curUserConfig");
                    if (config == null) {
                    }
                }
            }

        }).execute();
    }

}
