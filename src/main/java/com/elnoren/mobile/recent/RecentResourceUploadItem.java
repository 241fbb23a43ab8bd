/*
 * Write-only data object for one uploaded recent entry. With private fields and no getters, its
 * values can only be read through reflection, as a JSON serializer does, so the field names become
 * the keys sent.
 */
package com.elnoren.mobile.recent;

/**
 * One entry of the recent-resource upload list.
 */
public class RecentResourceUploadItem {
    private String cataid;
    private String key;
    private String cataName;
    private String content;
    /**
     * The only int field, matching the int topSign that uploadResource sends.
     */
    private int topsign;
    private String uid;

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTopsign(int topsign) {
        this.topsign = topsign;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
