package com.elnoren.mobile;

/**
 * STUDY_BASE_URL is the same host as ApiUrls' LEARN; keep its trailing slash, which Retrofit
 * requires of a base URL.
 */
public class AppConstants {

    /** Base URL of the study (course) API. */
    public static final String STUDY_BASE_URL = "http://learn.example/";
}
