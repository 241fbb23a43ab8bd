package com.fanzhou.to;

import java.util.List;

/**
 * The older list answer, parsed from the whole body: the list sits at the top level under "list".
 * result and msg are set by hand (the body's numeric "result" is not read into the boolean).
 */
public class TDataListOld<T> {

    private transient boolean result;
    private transient String msg;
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
