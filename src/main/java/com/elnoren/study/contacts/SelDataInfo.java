/*
 * An ordered list of selected receivers. Items are appended in the order they are added, and
 * duplicates are kept.
 */
package com.elnoren.study.contacts;

import com.elnoren.mobile.notify.bean.SelReceiverInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected receivers, in selection order ("selDataInfo").
 */
public class SelDataInfo {
    private final List<SelReceiverInfo> list = new ArrayList<>();

    public void clear() {
        list.clear();
    }

    public void addItem(SelReceiverInfo item) {
        list.add(item);
    }

    public List<SelReceiverInfo> getList() {
        // Returns the list itself, not a copy, so later addItem or clear calls show in it.
        return list;
    }
}
