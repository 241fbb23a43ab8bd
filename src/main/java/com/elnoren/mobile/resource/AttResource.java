package com.elnoren.mobile.resource;

import com.fanzhou.common.GsonHolder;

/**
 * The resource part of an attachment (att_resource); its content describes a folder.
 */
public class AttResource {
    private String content;

    public String getContent() {
        return content;
    }

    /** Its JSON, which is what org.json writes when it is put into a JSONObject. */
    @Override
    public String toString() {
        return GsonHolder.getGson().toJson(this);
    }
}
