/*
 * Holds one subscribed channel in collection form. Values go in through setters, and the class
 * itself offers no getters. Fields that a given resource type has no use for can stay null or 0.
 */
package com.elnoren.mobile.rss;

/**
 * The collection form of a subscribed channel. Resource types: 2 news, 5 catalog, 3 video,
 * 4 audio.
 */
public class RssCollectionsInfo {
    private String siteId;
    private String siteName;
    private String cateId;
    private String cateName;
    private String cover;
    private String logoUrl;
    private String abstracts;
    /**
     * Uses the same codes as the class comment: 2, 3, 4 or 5.
     */
    private int resourceType;
    private int audioEpisode;
    private String owner;
    private String unitId;

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setAudioEpisode(int audioEpisode) {
        this.audioEpisode = audioEpisode;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
