/*
 * Holds the note fields of an attachment: cid, title, text, share URL, creator id and name, and
 * image URLs. Only the text has a setter; the other fields have getters only.
 */
package com.elnoren.mobile.note;

import java.util.List;

/**
 * The note part of an attachment ("att_note").
 */
public class AttNote {
    private String cid;
    private String title;
    private String contentTxt;
    private String shareUrl;
    private String creatorId;
    private String creatorName;
    private List<String> images;

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getContentTxt() {
        return contentTxt;
    }

    /**
     * The one field that can be replaced after the object is filled.
     */
    public void setContentTxt(String contentTxt) {
        this.contentTxt = contentTxt;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public List<String> getImages() {
        return images;
    }
}
