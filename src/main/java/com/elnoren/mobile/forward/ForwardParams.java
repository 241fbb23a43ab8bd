/*
 * Holds the forward mode and the attachments to forward, set only by the constructor;
 * AttachmentForwardActivity builds it once in onCreate.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.attachment.Attachment;

import java.util.List;

/**
 * 转发参数：转发方式（2 不生成资源）与要转发的附件。
 */
public class ForwardParams {
    private int forwardMode;
    private List<Attachment> attachmentList;

    public ForwardParams(int forwardMode, List<Attachment> attachmentList) {
        this.forwardMode = forwardMode;
        // The list is stored as given, not copied, and may be null.
        this.attachmentList = attachmentList;
    }

    public int getForwardMode() {
        return forwardMode;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }
}
