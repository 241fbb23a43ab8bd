/*
 * An empty Parcelable. writeToParcel writes nothing and the Parcel constructor reads nothing, so
 * the two stay in step and an instance takes no room in a Parcel.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点赞用户，Gson 映射并随 NoticeInfo 打包（Parcel）。
 */
public class PraiseUser implements Parcelable {

    public PraiseUser() {
    }

    /**
     * This must read exactly what writeToParcel writes. Both are empty, so any field added here
     * needs a matching read line and write line.
     */
    protected PraiseUser(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PraiseUser> CREATOR = new Creator<PraiseUser>() {
        @Override
        public PraiseUser createFromParcel(Parcel in) {
            return new PraiseUser(in);
        }

        @Override
        public PraiseUser[] newArray(int size) {
            return new PraiseUser[size];
        }
    };
}
