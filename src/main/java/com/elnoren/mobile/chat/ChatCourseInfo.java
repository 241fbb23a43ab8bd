/*
 * A Parcelable with no fields, so it carries no data: writeToParcel writes nothing and the Parcel
 * constructor reads nothing, which keeps both sides in step.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群组课程实体，随 ConversationInfo 打包。
 */
public class ChatCourseInfo implements Parcelable {

    public ChatCourseInfo() {
    }

    protected ChatCourseInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks up CREATOR to rebuild instances, and it routes to the protected Parcel
     * constructor.
     */
    public static final Creator<ChatCourseInfo> CREATOR = new Creator<ChatCourseInfo>() {
        @Override
        public ChatCourseInfo createFromParcel(Parcel in) {
            return new ChatCourseInfo(in);
        }

        @Override
        public ChatCourseInfo[] newArray(int size) {
            return new ChatCourseInfo[size];
        }
    };
}
