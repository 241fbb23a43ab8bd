/*
 * Read-only bean for a reply to a topic, holding only its id and text.
 */
package com.elnoren.mobile.group;

/**
 * 话题的回复。
 */
public class TopicReply {
    private long id;
    private String content;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
