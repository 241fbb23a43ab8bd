/*
 * Holds the server configuration; appconfig carries the module switches.
 */
package com.elnoren.mobile.study.bean;

public class ServerConfig {
    private ServiceAppConfig appconfig;

    public ServiceAppConfig getAppconfig() {
        return appconfig;
    }
}
