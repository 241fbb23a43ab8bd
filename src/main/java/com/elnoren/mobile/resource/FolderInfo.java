/*
 * Bean for one resource folder: numeric ids, display data, several flags and a share type. Most
 * fields have only setters. Getters exist for cfid, folderName, uid, subsCount and shareType, and
 * those values are the ones this code exposes.
 */
package com.elnoren.mobile.resource;

/**
 * A resource folder, read by ResourceFolders from the folder resource's content.
 */
public class FolderInfo {
    /**
     * A long, as the getter and setter take it.
     */
    private long cfid;
    private long pid;
    private String folderName;
    private String logopath;
    /**
     * A flag held as an int rather than a boolean.
     */
    private int useClientTool;
    /**
     * Also an int, not a boolean.
     */
    private int hasSubItem;
    private String resurl;
    private String uid;
    private String unitId;
    private int subsCount;
    private String cpi;
    /**
     * Unlike the int flags, this one is a String.
     */
    private String isOpen;
    /** 2 is a private folder. */
    private int shareType;

    public long getCfid() {
        return cfid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setLogopath(String logopath) {
        this.logopath = logopath;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    public void setHasSubItem(int hasSubItem) {
        this.hasSubItem = hasSubItem;
    }

    public void setResurl(String resurl) {
        this.resurl = resurl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getSubsCount() {
        return subsCount;
    }

    public void setSubsCount(int subsCount) {
        this.subsCount = subsCount;
    }

    public void setCpi(String cpi) {
        this.cpi = cpi;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * Compare with 2 to detect the private case noted on the field.
     */
    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
