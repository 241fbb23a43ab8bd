/*
 * Data holder for one cloud disk entry: object id, name, suffix, size as text, whether it is a
 * file, and thumbnail URL. It is Parcelable so pickers can return lists of it through an Intent.
 * The Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.elnoren.mobile.clouddisk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file or folder of the cloud disk, as the pickers return it.
 */
public class CloudDiskFile1 implements Parcelable {
    private String objectId;
    private String name;
    private String suffix;
    /**
     * The size is kept as a String exactly as set, not as a number, so callers that need a number
     * must parse it.
     */
    private String size;
    private boolean isfile;
    private String thumbnail;

    public CloudDiskFile1() {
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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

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

    /**
     * The order must match writeToParcel: objectId, name, suffix, size, isfile, thumbnail. A
     * mismatch shifts every later field.
     */
    protected CloudDiskFile1(Parcel in) {
        objectId = in.readString();
        name = in.readString();
        suffix = in.readString();
        size = in.readString();
        // The boolean travels as one byte. Any nonzero byte reads back as true, i.e. a file.
        isfile = in.readByte() != 0;
        thumbnail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(name);
        dest.writeString(suffix);
        dest.writeString(size);
        // Writes 1 for a file and 0 for a folder, matching the byte read in the Parcel
        // constructor.
        dest.writeByte((byte) (isfile ? 1 : 0));
        dest.writeString(thumbnail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires CREATOR; it lets typed lists of this class, such as parcelable ArrayList
     * extras, be read back.
     */
    public static final Creator<CloudDiskFile1> CREATOR = new Creator<CloudDiskFile1>() {
        @Override
        public CloudDiskFile1 createFromParcel(Parcel in) {
            return new CloudDiskFile1(in);
        }

        @Override
        public CloudDiskFile1[] newArray(int size) {
            return new CloudDiskFile1[size];
        }
    };
}
