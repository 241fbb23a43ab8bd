/*
 * A Parcelable holder for a note in the rich-text editor: text fields plus attachments and image
 * strings. The Parcel constructor reads in the order writeToParcel writes: four strings, then the
 * typed attachment list, then the string list. Any new field must be added at the same place on
 * both sides.
 */
package com.elnoren.mobile.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.Attachment;

import java.util.ArrayList;

/**
 * The rich-text editor's form of a note: id (the note cid), title, rich content, description,
 * attachments and images.
 */
public class EditorData implements Parcelable {
    private String id;
    private String title;
    private String content;
    private String describe;
    private ArrayList<Attachment> attachmentList;
    private ArrayList<String> imgList;

    public EditorData() {
    }

    /**
     * The field order must match writeToParcel exactly. Parcel data has no keys, so a swap
     * silently mixes up values of the same type.
     */
    protected EditorData(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        describe = in.readString();
        // Attachment.CREATOR rebuilds each element and pairs with writeTypedList below; a null
        // list that was written comes back as null.
        attachmentList = in.createTypedArrayList(Attachment.CREATOR);
        imgList = in.createStringArrayList();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public ArrayList<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(ArrayList<Attachment> attachmentList) {
        // The given list is stored as is, not copied, so later changes by the caller show through.
        this.attachmentList = attachmentList;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(describe);
        // writeTypedList writes each Attachment through its own writeToParcel without class names,
        // so the reader must supply Attachment.CREATOR.
        dest.writeTypedList(attachmentList);
        dest.writeStringList(imgList);
    }

    /**
     * Parcelable requires CREATOR; it lets an Intent or Bundle rebuild EditorData through the
     * protected Parcel constructor.
     */
    public static final Creator<EditorData> CREATOR = new Creator<EditorData>() {
        @Override
        public EditorData createFromParcel(Parcel in) {
            return new EditorData(in);
        }

        @Override
        public EditorData[] newArray(int size) {
            return new EditorData[size];
        }
    };
}
