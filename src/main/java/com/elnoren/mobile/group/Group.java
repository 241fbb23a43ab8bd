/*
 * A group as parsed from JSON and passed between screens. Gson fills the fields by name. For the
 * Parcelable side, writeToParcel writes all eight fields in one fixed order, and the Parcel
 * constructor reads them back in that order. The logo crosses through Java serialization, which is
 * why GroupImage is Serializable.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 群组（小组）。Gson 按字段名映射；stype 为 0 时 ResourceFolders 存储前会去掉它。
 */
public class Group implements Parcelable {
    private String id;
    private String bbsid;
    private String name;
    /**
     * mem_count has only a setter, yet it still travels in the Parcel.
     */
    private int mem_count;
    private GroupImage logo_img;
    private List<String> photoList;
    /**
     * No setter exists for isCreater, so only JSON or a Parcel fills it.
     */
    private int isCreater;
    /**
     * stype has no accessor here; it is carried only through JSON and the Parcel.
     */
    private int stype;

    public Group() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBbsid() {
        return bbsid;
    }

    /** The spelling AttTopic's callers use; same value as getBbsid(). */
    public String getBbsId() {
        return getBbsid();
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMem_count(int mem_count) {
        this.mem_count = mem_count;
    }

    public GroupImage getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(GroupImage logo_img) {
        this.logo_img = logo_img;
    }

    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    /** 1 when the current user created the group. */
    public int getIsCreater() {
        return isCreater;
    }

    /**
     * The field order here must match writeToParcel exactly. Adding a field means adding it at the
     * same position in both methods.
     */
    protected Group(Parcel in) {
        id = in.readString();
        bbsid = in.readString();
        name = in.readString();
        mem_count = in.readInt();
        // A null logo written with writeSerializable comes back as null.
        logo_img = (GroupImage) in.readSerializable();
        // A null list written by writeStringList comes back null.
        photoList = in.createStringArrayList();
        isCreater = in.readInt();
        stype = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bbsid);
        dest.writeString(name);
        dest.writeInt(mem_count);
        dest.writeSerializable(logo_img);
        dest.writeStringList(photoList);
        dest.writeInt(isCreater);
        dest.writeInt(stype);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
