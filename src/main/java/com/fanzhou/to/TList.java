/*
 * Holds one page as filled from JSON. The four counters have only setters, so the items are the
 * only value this class hands back.
 */
package com.fanzhou.to;

import java.util.List;

/** One page of a list: {"allCount":..,"page":..,"pageCount":..,"pageSize":..,"list":[...]}. */
public class TList<T> {

    private int allCount;
    private int page;
    private int pageCount;
    private int pageSize;
    private List<T> list;

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
