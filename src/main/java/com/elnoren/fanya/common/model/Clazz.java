/*
 * Carries a class between components through a Parcel: writeToParcel writes the fields in one
 * fixed order and the Parcel constructor reads them back in that same order, so adding, removing
 * or reordering a field means changing both together, or every later field is read wrongly.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class (班级) of a course, seen by a student; course is the course it belongs to.
 */
public class Clazz implements Parcelable {
    public String id;
    public String bbsid;
    public String chatid;
    public String name;
    public Course course;
    public int isthirdaq;
    public String cpi;
    public int information;
    public int discuss;
    public String knowledgeId;
    public int comeFrom;
    public int isretire;
    public boolean isstart;
    public int roletype;
    public int studentcount;

    public Clazz() {
    }

    protected Clazz(Parcel in) {
        id = in.readString();
        bbsid = in.readString();
        chatid = in.readString();
        name = in.readString();
        // The nested course travels as its own Parcelable, with Course's class loader so that its
        // CREATOR can be found when unparcelling.
        course = in.readParcelable(Course.class.getClassLoader());
        isthirdaq = in.readInt();
        cpi = in.readString();
        information = in.readInt();
        discuss = in.readInt();
        knowledgeId = in.readString();
        comeFrom = in.readInt();
        isretire = in.readInt();
        // isstart goes as one byte, 1 for true and 0 for false, and any non-zero byte reads back
        // as true.
        isstart = in.readByte() != 0;
        roletype = in.readInt();
        studentcount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bbsid);
        dest.writeString(chatid);
        dest.writeString(name);
        dest.writeParcelable(course, flags);
        dest.writeInt(isthirdaq);
        dest.writeString(cpi);
        dest.writeInt(information);
        dest.writeInt(discuss);
        dest.writeString(knowledgeId);
        dest.writeInt(comeFrom);
        dest.writeInt(isretire);
        dest.writeByte((byte) (isstart ? 1 : 0));
        dest.writeInt(roletype);
        dest.writeInt(studentcount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Clazz> CREATOR = new Creator<Clazz>() {
        @Override
        public Clazz createFromParcel(Parcel in) {
            return new Clazz(in);
        }

        @Override
        public Clazz[] newArray(int size) {
            return new Clazz[size];
        }
    };
}
