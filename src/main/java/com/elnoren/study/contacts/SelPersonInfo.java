package com.elnoren.study.contacts;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What the receiver picker returns: the picked persons, chat groups, classes, groups and
 * departments, and the receivers in selection order.
 */
public class SelPersonInfo {
    public ArrayListObj list_person = new ArrayListObj();
    public ArrayListObj list_chat_group = new ArrayListObj();
    public ArrayListObj list_clazz = new ArrayListObj();
    public ArrayListObj list_group = new ArrayListObj();
    public ArrayListObj list_dept = new ArrayListObj();
    /**
     * Unlike the lists, this is reached through its getter.
     */
    private SelDataInfo selDataInfo = new SelDataInfo();

    public SelDataInfo getSelDataInfo() {
        return selDataInfo;
    }

    /**
     * Holds any Parcelable, so one list type carries persons, departments and the other picked
     * items.
     */
    public static class ArrayListObj extends ArrayList<Parcelable> {
    }
}
