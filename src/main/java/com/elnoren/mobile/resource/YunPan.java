/*
 * Bean for a stored cloud-disk file: ids, name, suffix, size, an isfile flag and a thumbnail. size
 * is the only field without a getter. The rest can be read and written for serialization.
 */
package com.elnoren.mobile.resource;

/**
 * A cloud disk file as stored in a resource (catalog 100000019, "云盘").
 */
public class YunPan {
    private String id;
    private String objectId;
    private String name;
    private String suffix;
    /**
     * A String, not a number, and set-only.
     */
    private String size;
    private boolean isfile;
    private String thumbnail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Named isIsfile because the boolean field itself is called isfile.
     */
    public boolean isIsfile() {
        return isfile;
    }

    public void setIsfile(boolean isfile) {
        this.isfile = isfile;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
