package com.elnoren.mobile.note;

import java.util.List;

/**
 * The "data" object of a list answer ({"list":[...]}). result and msg are set by hand by the
 * loaders, never read from the body.
 */
public class TListData<T> {

    /**
     * transient makes Gson skip these, so a body's own result or msg never fills them.
     */
    private transient boolean result;
    private transient String msg;
    /**
     * Null when the body has no list.
     */
    private List<T> list;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<T> getList() {
        return list;
    }
}
