/*
 * Read-only bean for a group topic: id, title and text, plus its content images and attachments,
 * filled by field name.
 */
package com.elnoren.mobile.group;

import com.elnoren.mobile.attachment.Attachment;

import java.util.List;

/**
 * 小组话题。
 */
public class Topic {
    private long id;
    private String title;
    private String content;
    /**
     * content_imgs and attachment keep the JSON key spelling, because the fields are mapped by
     * name.
     */
    private List<TopicImage> content_imgs;
    private List<Attachment> attachment;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<TopicImage> getContent_imgs() {
        return content_imgs;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }
}
