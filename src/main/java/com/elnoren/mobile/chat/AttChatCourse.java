/*
 * Only getters: the fields can be filled when Gson parses the enclosing Attachment, and
 * description is an untyped map that callers must check key by key.
 */
package com.elnoren.mobile.chat;

import java.util.Map;

/**
 * 附件中的群聊课程（Attachment 的 att_chat_course）；type 4 为直播，description 中有 streamName。
 */
public class AttChatCourse {
    private int type;
    private String title;
    private Map<String, Object> description;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, Object> getDescription() {
        return description;
    }
}
