/*
 * Behaves as a value whose identity is its Gson serialization: equals, hashCode and parcelling all
 * go through toJson, so equals and hashCode always agree, and anything the shared Gson leaves out
 * is ignored by equality and lost across a parcel.
 */
package com.elnoren.mobile.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.group.AttGroupInfo;
import com.elnoren.mobile.group.AttSubject;
import com.elnoren.mobile.group.AttTopic;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.bean.AttWebPage;
import com.elnoren.mobile.note.bean.MicroCourse;
import com.elnoren.mobile.resource.AttResource;
import com.fanzhou.common.GsonHolder;

/**
 * An attachment of a note, topic, notice or message: its type code and the part for that type
 * (1 topic, 2 note, 3-6 subject, 7 group, 11/37 resource, 15 chat course, 18 cloud disk file,
 * 19 red packet, 25 web page, 41 micro course). It is parcelled, compared and hashed by its JSON form.
 */
public class Attachment implements Parcelable {
    private int attachmentType;
    private AttTopic att_topic;
    private AttNote att_note;
    private AttSubject att_subject;
    private AttGroupInfo att_group;
    private AttResource att_resource;
    private AttChatCourse att_chat_course;
    private AttRedPacket att_red_packet;
    private AttWebPage att_web;
    private MicroCourse att_micro_course;
    private CloudDiskFile1 att_clouddisk;

    public Attachment() {
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public AttTopic getAtt_topic() {
        return att_topic;
    }

    public AttNote getAtt_note() {
        return att_note;
    }

    public AttSubject getAtt_subject() {
        return att_subject;
    }

    public AttGroupInfo getAtt_group() {
        return att_group;
    }

    public AttResource getAtt_resource() {
        return att_resource;
    }

    public AttChatCourse getAtt_chat_course() {
        return att_chat_course;
    }

    public AttRedPacket getAtt_red_packet() {
        return att_red_packet;
    }

    public AttWebPage getAtt_web() {
        return att_web;
    }

    public MicroCourse getAtt_micro_course() {
        return att_micro_course;
    }

    public CloudDiskFile1 getAtt_clouddisk() {
        return att_clouddisk;
    }

    @Override
    public boolean equals(Object o) {
        // && binds before ||, so a null o gives false; comparing getClass means an Attachment
        // never equals an instance of another class.
        return this == o || o != null && getClass() == o.getClass()
                && toJson().equals(((Attachment) o).toJson());
    }

    @Override
    public int hashCode() {
        // Serializes the whole attachment on every call, costing a full JSON write per hash
        // lookup.
        return toJson().hashCode();
    }

    /**
     * Each call serializes afresh, so changing any field changes what equals and hashCode see; an
     * attachment changed while in a hash set is no longer found under its old hash.
     */
    private String toJson() {
        return GsonHolder.getGson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes as one JSON string, so the nested parts need not be Parcelable
        // themselves.
        dest.writeString(toJson());
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            // Gson rebuilds the object from that string; fields missing from the JSON keep their
            // Java defaults, such as 0 for attachmentType.
            return GsonHolder.getGson().fromJson(in.readString(), Attachment.class);
        }

        @Override
        public Attachment[] newArray(int size) {
            // Only allocates the array; its entries start null.
            return new Attachment[size];
        }
    };
}
