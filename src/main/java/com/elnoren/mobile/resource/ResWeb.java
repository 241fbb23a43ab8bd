/*
 * Bean for web-page content, built either by parse from JSON or field by field through setters. A
 * nested SourceConfig comes along in the same parse. Getters cover the res* fields and
 * sourceConfig, while toolbarType, summary, imgs and _source_ are set-only.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.group.SourceConfig;
import com.fanzhou.common.GsonHolder;

import java.util.List;

/**
 * A web page or subject chapter as stored in a resource (catalog 100000015).
 */
public class ResWeb {
    private String resUid;
    private String resTitle;
    private String resUrl;
    private String resLogo;
    private String resContent;
    /**
     * An int code rather than a string.
     */
    private int toolbarType;
    private String summary;
    private List<String> imgs;
    private SourceConfig sourceConfig;
    /**
     * Its name must match a JSON key literally, which is why it keeps the underscores. Its setter
     * is set_source_, and it has no getter.
     */
    private String _source_;

    /** Reads a ResWeb from its JSON (the resource content). */
    public static ResWeb parse(String json) {
        // Uses the shared Gson from GsonHolder; JSON keys must match field names such as resUid.
        // Gson returns null for a null or empty string and throws JsonSyntaxException on malformed
        // JSON.
        return GsonHolder.get().fromJson(json, ResWeb.class);
    }

    public String getResUid() {
        return resUid;
    }

    public void setResUid(String resUid) {
        this.resUid = resUid;
    }

    public String getResTitle() {
        return resTitle;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getResLogo() {
        return resLogo;
    }

    public void setResLogo(String resLogo) {
        this.resLogo = resLogo;
    }

    public String getResContent() {
        return resContent;
    }

    public void setResContent(String resContent) {
        this.resContent = resContent;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public void setSourceConfig(SourceConfig sourceConfig) {
        this.sourceConfig = sourceConfig;
    }

    public void set_source_(String source) {
        this._source_ = source;
    }
}
