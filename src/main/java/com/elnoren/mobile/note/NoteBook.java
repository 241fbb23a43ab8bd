package com.elnoren.mobile.note;

/**
 * A notebook; openedState 1 or more means it is shared.
 */
public class NoteBook {
    private String cid;
    private String name;
    private String introduce;
    /**
     * Unset means 0, which counts as not shared.
     */
    private int openedState;

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getOpenedState() {
        return openedState;
    }
}
