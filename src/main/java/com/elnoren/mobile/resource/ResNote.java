/*
 * Bean for a stored note: ids, title, share link, creator and image list. title is the only field
 * with a getter, so it is the only value this code exposes. The other fields are set for
 * serialization.
 */
package com.elnoren.mobile.resource;

import java.util.List;

/**
 * A note as stored in a resource (catalog 100000021). "imgs" holds the thumbnails.
 */
public class ResNote {
    private String cid;
    private String title;
    private String shareUrl;
    private String createrId;
    private String createrName;
    /**
     * The only collection field; the setter keeps the given list reference.
     */
    private List<String> imgs;
    private String summary;

    /**
     * Returns null until it is set or parsed.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCid(String cid) {
        this.cid = cid;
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

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
