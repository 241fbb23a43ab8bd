/*
 * Read-only bean for the subject part of an attachment, mapped by field name. It carries both
 * subject and chapter fields, and category decides which title a reader shows.
 */
package com.elnoren.mobile.group;

import java.util.List;

/**
 * 附件中的专题（Attachment 的 att_subject）。category 0 为专题，1 为章节。
 */
public class AttSubject {
    /**
     * AttachmentForwardActivity shows chapterTitle when this is 1, and subjectTitle for every
     * other value, including 0 and any unknown code.
     */
    private int category;
    private String unifiedCateID;
    private String aid;
    /**
     * Nested settings with their own sourceConfig and otherConfig text; null when the JSON has
     * none.
     */
    private SubjectSettings settings;
    private String transferKey;
    private String subjectTitle;
    private String subjectDescription;
    private String chapterLogo;
    private String chapterTitle;
    private String chapterLink;
    private String chapterDescription;
    private List<String> imgs;

    public int getCategory() {
        return category;
    }

    public String getUnifiedCateID() {
        return unifiedCateID;
    }

    public String getAid() {
        return aid;
    }

    public SubjectSettings getSettings() {
        return settings;
    }

    public String getTransferKey() {
        return transferKey;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public String getSubjectDescription() {
        return subjectDescription;
    }

    public String getChapterLogo() {
        return chapterLogo;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getChapterLink() {
        return chapterLink;
    }

    public String getChapterDescription() {
        return chapterDescription;
    }

    public List<String> getImgs() {
        return imgs;
    }
}
