/*
 * Parcelable person entry with uid, puid and name; only the name has a getter. The three strings
 * are written and read in the same order, so a new field must be added to writeToParcel and to the
 * Parcel constructor at the same position.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A receiver or copied-to person of a notice (NoticeInfo.getReceiverArrayStr writes the list as JSON).
 */
public class NoticePersonnelInfo implements Parcelable {
    private String uid;
    private String puid;
    private String name;

    public NoticePersonnelInfo() {
    }

    /**
     * Must read the strings in the order writeToParcel writes them. Because all three are strings,
     * a swapped order would not fail, it would just mix up uid and puid.
     */
    protected NoticePersonnelInfo(Parcel in) {
        uid = in.readString();
        puid = in.readString();
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(name);
    }

    /**
     * Required by the Parcelable contract to rebuild instances from a parcel.
     */
    public static final Creator<NoticePersonnelInfo> CREATOR = new Creator<NoticePersonnelInfo>() {
        @Override
        public NoticePersonnelInfo createFromParcel(Parcel in) {
            return new NoticePersonnelInfo(in);
        }

        @Override
        public NoticePersonnelInfo[] newArray(int size) {
            return new NoticePersonnelInfo[size];
        }
    };
}
