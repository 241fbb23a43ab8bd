/*
 * Describes where a forward comes from and travels between Activities as a Parcelable. It writes
 * its whole self into the Parcel as one Gson JSON string and reads it back the same way, so each
 * field Gson maps, including the nested cloud file, user, resource and attachment, crosses without
 * hand-written parcel code.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.model.Account;
import com.fanzhou.common.GsonHolder;

/**
 * 转发的来源。sourceType 9 为聊天，50 为分享的附件；resWebJson 形如 {"cataid":..., "content":{...}}。
 * It travels in an Intent as its Gson JSON.
 */
public class SourceData implements Parcelable {
    /**
     * AttachmentForwardActivity checks only for 50, which sends the first attachment directly
     * instead of going through ForwardResourceBuilder.
     */
    private int sourceType;
    private CloudDiskFile1 cloudDiskFile;
    private Account user;
    private Resource resource;
    private Attachment chatAttachment;
    /**
     * Kept as raw JSON text, so nothing here parses it.
     */
    private String resWebJson;

    public SourceData() {
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public CloudDiskFile1 getCloudDiskFile() {
        return cloudDiskFile;
    }

    public Account getUser() {
        return user;
    }

    public Resource getResource() {
        return resource;
    }

    public Attachment getChatAttachment() {
        return chatAttachment;
    }

    public String getResWebJson() {
        return resWebJson;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested type must be one Gson can map. describeContents can return 0 because no file
        // descriptors are written.
        dest.writeString(GsonHolder.get().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SourceData> CREATOR = new Creator<SourceData>() {
        @Override
        public SourceData createFromParcel(Parcel in) {
            // Reads back the single string written above. Fields missing from the JSON keep their
            // Java defaults, for example sourceType 0.
            return GsonHolder.get().fromJson(in.readString(), SourceData.class);
        }

        @Override
        public SourceData[] newArray(int size) {
            return new SourceData[size];
        }
    };
}
