package com.elnoren.mobile.resource;

/**
 * The resource part of an attachment (att_resource); its content describes a folder.
 */
public class AttResource {
    /**
     * There is no setter, so content is filled only when the object is built from JSON. It is the
     * folder's JSON text.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
