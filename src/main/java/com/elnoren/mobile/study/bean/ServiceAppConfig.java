/*
 * Holds the module switches as ints that have getters only. A Java int field starts at 0, so a
 * switch missing from the answer reads as 0 and leaves its module on. Each getter returns its
 * field unchanged.
 */
package com.elnoren.mobile.study.bean;

/**
 * The server's module switches: 1 turns a module off, anything else (or absent) keeps it on.
 */
public class ServiceAppConfig {
    private int noMoney;
    private int noNotes;
    private int noNoteRecommend;
    private int noCircle;
    private int noNewChatGroup;
    private int noNewCircle;
    private int noNotice;
    private int noSubs;
    private int noNewTeam;

    public int getNoMoney() {
        return noMoney;
    }

    public int getNoNotes() {
        return noNotes;
    }

    public int getNoNoteRecommend() {
        return noNoteRecommend;
    }

    public int getNoCircle() {
        return noCircle;
    }

    public int getNoNewChatGroup() {
        return noNewChatGroup;
    }

    public int getNoNewCircle() {
        return noNewCircle;
    }

    public int getNoNotice() {
        return noNotice;
    }

    public int getNoSubs() {
        return noSubs;
    }

    public int getNoNewTeam() {
        return noNewTeam;
    }
}
