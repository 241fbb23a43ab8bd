package com.elnoren.mobile.note.bean;

/**
 * The web page part of an attachment ("att_web").
 */
public class AttWebPage {
    private String url;
    private String title;
    /**
     * 0 when absent. No setters, so all values come from parsing.
     */
    private int toolbarType;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getToolbarType() {
        return toolbarType;
    }
}
