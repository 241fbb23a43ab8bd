/*
 * A plain mutable holder, with a getter and setter per field and no logic; AppInfoParser fills
 * most fields from a resource's JSON content, so its key names, not these field names, fix what
 * each field holds.
 */
package com.elnoren.mobile.app;

/**
 * An app entry of the resource list (a resource with an empty catalog id, or catalogs such as
 * 100000001 and 100000006). jsonStr is the content it was read from.
 */
public class AppInfo {
    /**
     * When AppInfoParser fills these strings it uses optString, so a missing key yields an empty
     * string, not null.
     */
    private String aid;
    /**
     * Read from the lower-case "cataid" key; appId comes likewise from "appid".
     */
    private String cataId;
    private String appId;
    /**
     * Read from the "appname" key; url below comes from "appurl".
     */
    private String name;
    private String url;
    private String logoUrl;
    /**
     * Read with optInt, so a missing or non-numeric value gives 0; needLogin is read the same way.
     */
    private int available;
    private int needLogin;
    private String loginId;
    private String description;
    private String author;
    private String unit;
    /**
     * AppInfoParser does not touch owner or unitId, so they stay null unless set directly.
     */
    private String owner;
    private String unitId;
    /**
     * The whole content as JSONObject.toString writes it, in compact form rather than the original
     * text.
     */
    private String jsonStr;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCataId() {
        return cataId;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
