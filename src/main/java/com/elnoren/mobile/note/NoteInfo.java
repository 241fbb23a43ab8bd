package com.elnoren.mobile.note;

/**
 * A note as the note info request returns it: the note plus its creator.
 */
public class NoteInfo extends Note {
    /**
     * No setters, so these are only set by deserialization.
     */
    private String createrId;
    private String createrPuid;

    public String getCreaterId() {
        return createrId;
    }

    public String getCreaterPuid() {
        return createrPuid;
    }
}
