/*
 * Holds the four string fields of a user. Gson maps them by field name, and Parcel carries them in
 * a fixed order.
 */
package com.elnoren.study.account.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user; Gson-mapped under uid, puid, name and fid, and parceled as the "unitInfo" extra.
 */
public class Account implements Parcelable {
    private String uid;
    private String puid;
    private String name;
    private String fid;

    public Account() {
    }

    /**
     * Reads in the same order writeToParcel writes: uid, puid, name, fid. Changing one order
     * without the other mixes up the fields.
     */
    protected Account(Parcel in) {
        uid = in.readString();
        puid = in.readString();
        name = in.readString();
        fid = in.readString();
    }

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    /**
     * name is the only field with a setter. The others come only from Gson or a parcel.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getFid() {
        return fid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(name);
        dest.writeString(fid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild an Account from a parcel, so it must stay public static and
     * be named CREATOR.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
