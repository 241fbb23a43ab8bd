package com.elnoren.mobile;

import android.content.Context;
import android.net.Uri;

/**
 * The server's URLs, and the one server setting: when a server address is set, the shared HTTP
 * client sends every request to its scheme, host and port (see HttpClientManager). It starts from
 * the system property "elnoren.server"; null means no rewrite.
 */
public class ApiUrls {

    /**
     * These hosts are only defaults. With a server address set, requests go to that address's
     * scheme, host and port instead.
     */
    private static final String LEARN = "http://learn.example/";
    private static final String APPS = "http://apps.example/";
    private static final String NOTES = "http://notes.example/";
    private static final String PASSPORT = "http://passport.example/";

    /**
     * volatile so a value set on one thread is seen by the OkHttp threads that read it on each
     * request.
     */
    private static volatile String serverAddress = System.getProperty("elnoren.server");

    public static void setServerAddress(String baseUrl) {
        serverAddress = baseUrl;
    }

    public static String getServerAddress() {
        return serverAddress;
    }

    public static String getUserRightsUrl() {
        return LEARN + "apis/rights/getUserRights";
    }

    public static String getGroupResourceUploadUrl() {
        return APPS + "group/resource/upload";
    }

    public static String getPublishUrl(String uid, int type) {
        // uid is percent-encoded and type appended as a number. Example: uid "a b", type 3 gives
        // ...publish?uid=a%20b&type=3.
        return NOTES + "apis/note/publish?uid=" + Uri.encode(uid) + "&type=" + type;
    }

    public static String getForwardUrl(String uid, int type) {
        return NOTES + "apis/note/forward?uid=" + Uri.encode(uid) + "&type=" + type;
    }

    public static String getNoteSyncUrl() {
        return NOTES + "apis/note/sync";
    }

    public static String getRedPacketAttachUrl() {
        return APPS + "redpacket/attach";
    }

    public static String getLiveStatusUrl() {
        return APPS + "live/status";
    }

    public static String getChatLiveListUrl(String chatId) {
        return APPS + "live/chatLives?chatId=" + Uri.encode(chatId);
    }

    public static String getNoFinishActiveUrl(Context context, String chatId) {
        return APPS + "active/noFinish?chatId=" + Uri.encode(chatId);
    }

    /** The page listing files uploaded from a PC; folderId null means the top folder. */
    public static String getPcFileUrl(String folderId, int limit) {
        // A null folder gives an empty value: ...list?folderId=&limit=20 for limit 20.
        return LEARN + "pcfile/list?folderId=" + (folderId == null ? "" : Uri.encode(folderId)) + "&limit=" + limit;
    }

    public static String getCloudResourceUrl() {
        return LEARN + "cloud/resource/select";
    }

    public static String getCloudUploadUrl() {
        return LEARN + "cloud/upload";
    }

    public static String getCloudFileListUrl() {
        return LEARN + "cloud/list";
    }

    public static String getLoginUrl() {
        return PASSPORT + "api/login";
    }

    public static String getLogoutUrl() {
        return PASSPORT + "api/logout";
    }
}
