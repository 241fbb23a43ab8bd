/*
 * Source description for a forward: a type, a source_type and a list of attachments. It is
 * Parcelable by writing the three fields in a fixed order and reading them back in that same
 * order.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.Attachment;

import java.util.List;

/**
 * 转发来源，整体序列化为转发表单的 sourceInfo。
 */
public class ForwardFrom implements Parcelable {
    /**
     * type has a setter but no getter here.
     */
    private int type;
    private int source_type;
    private List<Attachment> attachment;

    public ForwardFrom() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource_type() {
        return source_type;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    /**
     * Reads must follow writeToParcel's order exactly: type, source_type, then the list. Any
     * mismatch shifts every later value.
     */
    protected ForwardFrom(Parcel in) {
        type = in.readInt();
        source_type = in.readInt();
        // A null list written by writeTypedList comes back null, so the field round-trips as null.
        attachment = in.createTypedArrayList(Attachment.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(source_type);
        dest.writeTypedList(attachment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForwardFrom> CREATOR = new Creator<ForwardFrom>() {
        @Override
        public ForwardFrom createFromParcel(Parcel in) {
            return new ForwardFrom(in);
        }

        @Override
        public ForwardFrom[] newArray(int size) {
            return new ForwardFrom[size];
        }
    };
}
