package com.elnoren.fanya.common.model;

/**
 * An excellent (精品) course as stored in a resource (catalog 100000027).
 */
public class ExcellentCourse {
    /**
     * No setter or constructor sets these fields, so they stay null unless filled by reflection.
     */
    private String name;
    private String imageurl;
    private String teacherfactor;

    public String getName() {
        return name;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getTeacherfactor() {
        return teacherfactor;
    }
}
