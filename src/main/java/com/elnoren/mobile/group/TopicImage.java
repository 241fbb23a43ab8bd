/*
 * An empty Parcelable. writeToParcel writes nothing and the Parcel constructor reads nothing, so
 * the two stay in step and an instance takes no room in a Parcel.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 话题/通知的图片，Gson 映射并随 NoticeInfo 打包（Parcel）。
 */
public class TopicImage implements Parcelable {

    public TopicImage() {
    }

    /**
     * This must read exactly what writeToParcel writes. Both are empty, so any field added here
     * needs a matching read line and write line.
     */
    protected TopicImage(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicImage> CREATOR = new Creator<TopicImage>() {
        @Override
        public TopicImage createFromParcel(Parcel in) {
            return new TopicImage(in);
        }

        @Override
        public TopicImage[] newArray(int size) {
            return new TopicImage[size];
        }
    };
}
