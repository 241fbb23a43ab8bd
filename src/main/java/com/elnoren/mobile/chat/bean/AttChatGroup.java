/*
 * A group chat's name and picture list, made Parcelable so it can travel in an Intent or Bundle.
 * The Parcel constructor reads the fields in the same order writeToParcel writes them.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 讨论组（群聊）。
 */
public class AttChatGroup implements Parcelable {
    private String groupName;
    private List<String> listPic;

    public AttChatGroup() {
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getListPic() {
        return listPic;
    }

    /**
     * Reads the name, then the picture list, the order writeToParcel uses. Parcel data has no
     * keys, so changing one side without the other mixes up the values.
     */
    protected AttChatGroup(Parcel in) {
        groupName = in.readString();
        listPic = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupName);
        dest.writeStringList(listPic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttChatGroup> CREATOR = new Creator<AttChatGroup>() {
        @Override
        public AttChatGroup createFromParcel(Parcel in) {
            return new AttChatGroup(in);
        }

        @Override
        public AttChatGroup[] newArray(int size) {
            return new AttChatGroup[size];
        }
    };
}
