/*
 * Keeps one recent-list entry in two forms: the stored JSON text and a Resource parsed from it on
 * demand. setResource writes both forms together and copies the resource's cataid and key into
 * their own fields. setResourceJson replaces only the text and clears the parsed copy, so the next
 * getResource parses it again. The other fields are plain values set and read through their
 * accessors.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.common.GsonHolder;

/**
 * One entry of the recent-resource log: the resource (kept as its JSON), who opened it, whether it
 * is pinned (topSign 1) and its place in the recent list.
 */
public class ResourceLog {
    private String userId;
    private String cataid;
    private String key;
    private String resourceJson;
    private int topSign;
    private int orderNumber;
    private long updateTime;
    /**
     * Parsed copy of resourceJson, filled by getResource or setResource.
     */
    private transient Resource resource;

    /** The resource, parsed from its JSON on first use. */
    public Resource getResource() {
        // With null JSON nothing is parsed, and null comes back on every call.
        if (resource == null && resourceJson != null) {
            resource = GsonHolder.getGson().fromJson(resourceJson, Resource.class);
        }
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
        this.resourceJson = resource == null ? null : GsonHolder.getGson().toJson(resource);
        this.cataid = resource == null ? null : resource.getCataid();
        this.key = resource == null ? null : resource.getKey();
    }

    public String getResourceJson() {
        return resourceJson;
    }

    public void setResourceJson(String resourceJson) {
        this.resourceJson = resourceJson;
        // Clearing the cache stops getResource from returning the old object; cataid and key are
        // left as they were.
        this.resource = null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getTopSign() {
        return topSign;
    }

    public void setTopSign(int topSign) {
        this.topSign = topSign;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
