package com.fanzhou.to;

import java.util.List;

/** The "data" part of a dynamic (feed) answer: {"list":[...]}. */
public class TDynamicList<T> {

    /**
     * Nothing here gives an empty default, so the list may be null.
     */
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
