/*
 * Carries a contact's name and picture through a parcel, with the fields written and read in the
 * same order.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact person (items of "list_person"; receiver type 1).
 */
public class ContactPersonInfo implements Parcelable {
    private String name;
    private String pic;

    public ContactPersonInfo() {
    }

    /**
     * Must read in the order writeToParcel writes: name, then pic.
     */
    protected ContactPersonInfo(Parcel in) {
        name = in.readString();
        pic = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(pic);
    }

    /**
     * The Parcelable factory Android looks up by the name CREATOR to rebuild instances.
     */
    public static final Creator<ContactPersonInfo> CREATOR = new Creator<ContactPersonInfo>() {
        @Override
        public ContactPersonInfo createFromParcel(Parcel in) {
            return new ContactPersonInfo(in);
        }

        @Override
        public ContactPersonInfo[] newArray(int size) {
            return new ContactPersonInfo[size];
        }
    };
}
