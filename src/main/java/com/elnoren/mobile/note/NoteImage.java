/*
 * Describes one note image by its code, full and thumbnail URLs, and the path and time of its
 * downloaded local copy. It can be passed between components as a Parcelable. The parcel
 * constructor and writeToParcel must read and write the five fields in the same order and with the
 * same types.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a note: its code, picture and thumbnail URLs, and the downloaded local file.
 */
public class NoteImage implements Parcelable {
    private String code;
    private String imgUrl;
    private String litimg;
    private String localPath;
    /**
     * Stored as a long and written with writeLong, so the parcel round trip keeps it exactly.
     */
    private long localFileTime;

    public NoteImage() {
    }

    /**
     * Reads in the order writeToParcel writes: four strings, then the long. Adding or reordering a
     * field means changing both methods together.
     */
    protected NoteImage(Parcel in) {
        code = in.readString();
        imgUrl = in.readString();
        litimg = in.readString();
        localPath = in.readString();
        localFileTime = in.readLong();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLitimg() {
        return litimg;
    }

    public void setLitimg(String litimg) {
        this.litimg = litimg;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getLocalFileTime() {
        return localFileTime;
    }

    public void setLocalFileTime(long localFileTime) {
        this.localFileTime = localFileTime;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(imgUrl);
        dest.writeString(litimg);
        dest.writeString(localPath);
        dest.writeLong(localFileTime);
    }

    /**
     * Parcelable requires this static field to rebuild instances. createFromParcel delegates to
     * the parcel constructor.
     */
    public static final Creator<NoteImage> CREATOR = new Creator<NoteImage>() {
        @Override
        public NoteImage createFromParcel(Parcel in) {
            return new NoteImage(in);
        }

        @Override
        public NoteImage[] newArray(int size) {
            // The array's slots are left null for the platform to fill.
            return new NoteImage[size];
        }
    };
}
