/*
 * Bean for a stored group topic: its own id, the circle and bbs ids, texts, images, share link and
 * creator. Only title has a getter, and the setters fill the rest for serialization. The field
 * names are the keys a serializer reads and writes.
 */
package com.elnoren.mobile.resource;

import java.util.List;

/**
 * A group topic as stored in a resource (catalog 100000020). "imgs" holds the images.
 */
public class ResTopic {
    private String id;
    private String circleId;
    private String bbsid;
    private String circleName;
    private String title;
    private String summary;
    /**
     * The setter stores the given list reference as is.
     */
    private List<String> imgs;
    private String shareUrl;
    private String createrId;
    private String createrName;

    /**
     * The only getter; it returns null until it is set or parsed.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }
}
