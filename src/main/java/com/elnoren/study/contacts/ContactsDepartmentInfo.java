/*
 * A contacts department reduced to its name, parceled as a single string.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A department of the contacts (items of "list_dept"; receiver type 3).
 */
public class ContactsDepartmentInfo implements Parcelable {
    private String name;

    public ContactsDepartmentInfo() {
    }

    /**
     * Reads the single string that writeToParcel writes.
     */
    protected ContactsDepartmentInfo(Parcel in) {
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
        dest.writeString(name);
    }

    /**
     * The Parcelable factory Android looks up by the name CREATOR to rebuild instances.
     */
    public static final Creator<ContactsDepartmentInfo> CREATOR = new Creator<ContactsDepartmentInfo>() {
        @Override
        public ContactsDepartmentInfo createFromParcel(Parcel in) {
            return new ContactsDepartmentInfo(in);
        }

        @Override
        public ContactsDepartmentInfo[] newArray(int size) {
            return new ContactsDepartmentInfo[size];
        }
    };
}
