/*
 * Read-only bean: name and appLogo have getters but no setters, so values arrive through
 * reflection such as JSON parsing.
 */
package com.elnoren.mobile.resource;

/**
 * A region resource (catalog 100000018).
 */
public class Region {
    private String name;
    private String appLogo;

    public String getName() {
        return name;
    }

    public String getAppLogo() {
        return appLogo;
    }
}
