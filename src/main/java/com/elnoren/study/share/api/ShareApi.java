package com.elnoren.study.share.api;

/**
 * The share API's one registry: the Application hands the program's ShareHandler over here.
 */
public class ShareApi {
    /**
     * Null until setShareHandler is called; one static holder serves the whole process.
     */
    private static ShareHandler shareHandler;

    public static void setShareHandler(ShareHandler handler) {
        shareHandler = handler;
    }

    public static ShareHandler getShareHandler() {
        return shareHandler;
    }
}
