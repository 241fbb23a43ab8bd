/*
 * Read-only bean for a topic carried in an attachment, holding its text, images, share link,
 * creator, and the group it belongs to as a full Group.
 */
package com.elnoren.mobile.group;

import java.util.List;

/**
 * 附件中的话题（Attachment 的 att_topic），att_group 是话题所在的小组。
 */
public class AttTopic {
    private long id;
    private String title;
    private String content;
    private List<String> images;
    private String shareUrl;
    private String creatorId;
    private String creatorName;
    /**
     * Typed as the full Group, so this field carries all of Group's mapped fields and its
     * Parcelable support.
     */
    private Group att_group;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public Group getAtt_group() {
        return att_group;
    }
}
