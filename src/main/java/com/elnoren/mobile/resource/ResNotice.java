package com.elnoren.mobile.resource;

/**
 * A notice as stored in a resource (catalog 100000028).
 */
public class ResNotice {
    /**
     * Getters only: a notice is read from resource content, not built through this class.
     */
    private String title;
    private String logo;
    private String createrName;

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getCreaterName() {
        return createrName;
    }
}
