package com.elnoren.mobile.clouddisk;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.resource.YunPan;

/**
 * Conversions between cloud disk files, their resource form and attachments.
 */
public class CloudDiskUtil {
    /** Attachment type of a cloud disk file. */
    private static final int ATTACHMENT_TYPE_CLOUD_DISK = 18;

    /** The resource form of a file; its id is the file's object id. */
    public static YunPan toYunPan(CloudDiskFile1 file) {
        YunPan yunPan = new YunPan();
        // Both id and objectId take the file's object id, so either identifies it.
        yunPan.setId(file.getObjectId());
        yunPan.setObjectId(file.getObjectId());
        yunPan.setName(file.getName());
        yunPan.setSuffix(file.getSuffix());
        yunPan.setSize(file.getSize());
        yunPan.setIsfile(file.isIsfile());
        yunPan.setThumbnail(file.getThumbnail());
        return yunPan;
    }

    /** The cloud disk file of a type 18 attachment; null for other types or without a file. */
    public static CloudDiskFile1 toCloudDiskFile(Attachment attachment) {
        // A null attachment also gives null. The type is checked first so a stray cloud disk field
        // on another type is ignored.
        if (attachment == null || attachment.getAttachmentType() != ATTACHMENT_TYPE_CLOUD_DISK) {
            return null;
        }
        return attachment.getAtt_clouddisk();
    }
}
