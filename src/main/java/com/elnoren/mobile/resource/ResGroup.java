/*
 * Write-only bean with a group's ids, texts, creator and create time. It has private fields and no
 * getters, so its field names are the keys a serializer writes.
 */
package com.elnoren.mobile.resource;

/**
 * A group as stored in a forwarded resource (catalog 100000013).
 */
public class ResGroup {
    private String id;
    private String bbsid;
    private String name;
    private String summary;
    private String sinfo;
    /**
     * A single String, not a list.
     */
    private String photoList;
    private String createrId;
    private String createRealName;
    /**
     * The only numeric field; the others are all strings.
     */
    private long createTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSinfo(String sinfo) {
        this.sinfo = sinfo;
    }

    public void setPhotoList(String photoList) {
        this.photoList = photoList;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public void setCreateRealName(String createRealName) {
        this.createRealName = createRealName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
