/*
 * Bean for a stored video. title, imgUrl and creator are readable through getters. seriesid,
 * candownload and videoItemUrl have only setters, so they can be written out but are not exposed.
 */
package com.elnoren.mobile.resource;

/**
 * A video as stored in a resource (catalog 100000016).
 */
public class ResVideo {
    private String seriesid;
    private String title;
    private String imgUrl;
    private String creator;
    /**
     * A flag held as an int, not a boolean.
     */
    private int candownload;
    private String videoItemUrl;

    public void setSeriesid(String seriesid) {
        this.seriesid = seriesid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCandownload(int candownload) {
        this.candownload = candownload;
    }

    public void setVideoItemUrl(String videoItemUrl) {
        this.videoItemUrl = videoItemUrl;
    }
}
