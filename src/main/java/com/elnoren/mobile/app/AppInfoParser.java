package com.elnoren.mobile.app;

import org.json.JSONObject;

/**
 * Fills an AppInfo from an app resource's content, under the keys ResourceFolders.fromAppInfo
 * writes. The whole content is kept as its JSON string.
 */
public class AppInfoParser {

    /**
     * The source keys differ from the field names (cataid, appid, appname, appurl). A missing key
     * gives an empty string or 0, not an exception.
     */
    public static void parse(JSONObject json, AppInfo info) {
        info.setAid(json.optString("aid"));
        info.setCataId(json.optString("cataid"));
        info.setAppId(json.optString("appid"));
        info.setName(json.optString("appname"));
        info.setUrl(json.optString("appurl"));
        info.setAvailable(json.optInt("available"));
        info.setNeedLogin(json.optInt("needLogin"));
        info.setLoginId(json.optString("loginId"));
        info.setDescription(json.optString("description"));
        info.setLogoUrl(json.optString("logoUrl"));
        info.setAuthor(json.optString("author"));
        info.setUnit(json.optString("unit"));
        // The whole object, including keys not copied above.
        info.setJsonStr(json.toString());
    }
}
