/*
 * Parcelable carrying a notice id, its approval status and an opinion text. writeToParcel writes
 * id, status and opinion, and the Parcel constructor reads them back in that same order, so the
 * two must be changed together.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The approval state of a single notice.
 */
public class ApproveNotice implements Parcelable {
    private int id;
    private int status;
    private String opinion;

    public ApproveNotice() {
    }

    /**
     * Two ints and then a string, matching writeToParcel.
     */
    protected ApproveNotice(Parcel in) {
        id = in.readInt();
        status = in.readInt();
        opinion = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(status);
        dest.writeString(opinion);
    }

    /**
     * Required by the Parcelable contract to rebuild instances from a parcel.
     */
    public static final Creator<ApproveNotice> CREATOR = new Creator<ApproveNotice>() {
        @Override
        public ApproveNotice createFromParcel(Parcel in) {
            return new ApproveNotice(in);
        }

        @Override
        public ApproveNotice[] newArray(int size) {
            return new ApproveNotice[size];
        }
    };
}
