/*
 * The contract the program implements to share attachments. Paired methods take a single
 * JSONObject or a JSONArray, either from an Activity or Fragment together with a request code, or
 * from a plain Context without one.
 */
package com.elnoren.study.share.api;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ShareHandler {
    void shareFromActivity(Activity activity, JSONObject attachment, int requestCode);

    void shareListFromActivity(Activity activity, JSONArray attachments, int requestCode);

    void shareFromFragment(Fragment fragment, JSONObject attachment, int requestCode);

    void shareListFromFragment(Fragment fragment, JSONArray attachments, int requestCode);

    void share(Context context, JSONObject notification);

    void shareList(Context context, JSONArray attachments);
}
