/*
 * Parcels a course in a fixed field order that the Parcel constructor must mirror exactly; its
 * classes travel inside it, and each of those Clazz objects may in turn carry a course.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A course; seen by a teacher it lists its classes in clazzList.
 */
public class Course implements Parcelable {
    public String id;
    public int isMirror;
    public String imageurl;
    public String name;
    public String teacherfactor;
    public String createrid;
    public String cpi;
    public int roletype;
    public String bbsid;
    public int appData;
    public int defaultShowCatalog;
    public ArrayList<Clazz> clazzList;

    public Course() {
    }

    protected Course(Parcel in) {
        id = in.readString();
        isMirror = in.readInt();
        imageurl = in.readString();
        name = in.readString();
        teacherfactor = in.readString();
        createrid = in.readString();
        cpi = in.readString();
        roletype = in.readInt();
        bbsid = in.readString();
        appData = in.readInt();
        defaultShowCatalog = in.readInt();
        // Rebuilds the class list through Clazz.CREATOR; a null list written by writeTypedList
        // comes back as null, not as an empty list.
        clazzList = in.createTypedArrayList(Clazz.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(isMirror);
        dest.writeString(imageurl);
        dest.writeString(name);
        dest.writeString(teacherfactor);
        dest.writeString(createrid);
        dest.writeString(cpi);
        dest.writeInt(roletype);
        dest.writeString(bbsid);
        dest.writeInt(appData);
        dest.writeInt(defaultShowCatalog);
        // Writes a count and then each Clazz in turn, so the list's place among the writes here
        // must match its place among the constructor's reads.
        dest.writeTypedList(clazzList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
