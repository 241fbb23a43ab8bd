package com.elnoren.mobile.note.bean;

/**
 * A micro course ("att_micro_course"; resource catalog 100000026, read back as ResMicroCourse).
 */
public class MicroCourse {
    /**
     * No setters; every field comes from parsing and stays null when absent.
     */
    private String uuid;
    private String title;
    private String cover;
    private String description;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }
}
