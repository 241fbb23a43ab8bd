/*
 * One forward-history entry. The target kind, its JSON and a pin flag come from serialization. The
 * four transient fields cache the target parsed from json, and being transient keeps Gson and Java
 * serialization from writing them.
 */
package com.elnoren.mobile.group;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.Resource;

/**
 * 转发历史记录。targetType：1 小组，2 笔记本，3 会话，4 资料夹，5 课程小组；json 是目标的序列化，
 * 解析出的目标由 ForwardHistoryAdapter 缓存在本对象上（不参与序列化）。
 */
public class ForwardHistory {
    private int targetType;
    private String json;
    private int topSign;
    /**
     * Each cache field starts null after deserialization because transient fields are skipped, so
     * a reader must parse json again when its cache is empty.
     */
    private transient Group group;
    private transient NoteBook noteBook;
    private transient Resource folder;
    private transient ConversationInfo conversationInfo;

    public int getTargetType() {
        return targetType;
    }

    public String getJson() {
        return json;
    }

    /** 1 when the item is pinned to the top. */
    public int getTopSign() {
        return topSign;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public NoteBook getNoteBook() {
        return noteBook;
    }

    public void setNoteBook(NoteBook noteBook) {
        this.noteBook = noteBook;
    }

    public Resource getFolder() {
        return folder;
    }

    public void setFolder(Resource folder) {
        this.folder = folder;
    }

    public ConversationInfo getConversationInfo() {
        return conversationInfo;
    }

    public void setConversationInfo(ConversationInfo conversationInfo) {
        this.conversationInfo = conversationInfo;
    }
}
