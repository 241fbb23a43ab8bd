/*
 * Holds one dynamic recommendation: common fields (type, puid, uname, title, content, relationId)
 * and five attachment fields, one for each kind of item. It has only setters, so nothing in this
 * class reads the values back.
 */
package com.elnoren.mobile.group;

/**
 * 动态推荐，由 DynamicRecommendDeserializer 逐项填充；附件按 type 只填其中一种。
 */
public class DynamicRecommend {
    private int type;
    /**
     * puid is an int here, while Account hands out its puid as a String elsewhere in this code.
     */
    private int puid;
    private String uname;
    private String title;
    private String content;
    private String relationId;
    /**
     * Each attachment field stays null until its setter is called, so a reader must null-check the
     * field that matches type.
     */
    private DynamicTopic dynamicTopic;
    private DynamicNote dynamicNote;
    private DynamicGroup dynamicGroup;
    private DynamicSubject dynamicSubject;
    private DynamicPersonInfo dynamicPersonInfo;

    public void setType(int type) {
        this.type = type;
    }

    public void setPuid(int puid) {
        this.puid = puid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setDynamicTopic(DynamicTopic dynamicTopic) {
        this.dynamicTopic = dynamicTopic;
    }

    public void setDynamicNote(DynamicNote dynamicNote) {
        this.dynamicNote = dynamicNote;
    }

    public void setDynamicGroup(DynamicGroup dynamicGroup) {
        this.dynamicGroup = dynamicGroup;
    }

    public void setDynamicSubject(DynamicSubject dynamicSubject) {
        this.dynamicSubject = dynamicSubject;
    }

    public void setDynamicPersonInfo(DynamicPersonInfo dynamicPersonInfo) {
        this.dynamicPersonInfo = dynamicPersonInfo;
    }
}
