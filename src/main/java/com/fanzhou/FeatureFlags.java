package com.fanzhou;

/** Feature module switches set from the service config; all modules are on by default. */
public class FeatureFlags {
    /**
     * Plain statics: every flag is true in a new process until the config sets it.
     */
    public static boolean moneyEnabled = true;
    public static boolean notesEnabled = true;
    public static boolean noteRecommendEnabled = true;
    public static boolean circleEnabled = true;
    public static boolean newChatGroupEnabled = true;
    public static boolean newCircleEnabled = true;
    public static boolean noticeEnabled = true;
    public static boolean subsEnabled = true;
    public static boolean newTeamEnabled = true;
}
