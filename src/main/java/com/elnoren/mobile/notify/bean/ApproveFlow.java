/*
 * Parcelable holder for one approval step: the approver's puid and name, an int status and a long
 * approveTime. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. Changing one order without the other misaligns every later field.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a notice's approval flow: the approver and the state of the step.
 */
public class ApproveFlow implements Parcelable {
    private String puid;
    private String name;
    private int status;
    private long approveTime;

    public ApproveFlow() {
    }

    /**
     * Used by CREATOR; must read a string, a string, an int and a long, mirroring writeToParcel.
     */
    protected ApproveFlow(Parcel in) {
        puid = in.readString();
        name = in.readString();
        status = in.readInt();
        approveTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(puid);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeLong(approveTime);
    }

    /**
     * Required by the Parcelable contract to rebuild instances and arrays from a parcel.
     */
    public static final Creator<ApproveFlow> CREATOR = new Creator<ApproveFlow>() {
        @Override
        public ApproveFlow createFromParcel(Parcel in) {
            return new ApproveFlow(in);
        }

        @Override
        public ApproveFlow[] newArray(int size) {
            return new ApproveFlow[size];
        }
    };
}
