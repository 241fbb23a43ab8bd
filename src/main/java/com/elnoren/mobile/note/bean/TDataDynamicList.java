package com.elnoren.mobile.note.bean;

import com.fanzhou.to.TDynamicList;

/**
 * The envelope of a dynamic list page: {result, errorMsg, data:{list:[...]}}; result 1 is
 * success, 0 failure.
 */
public class TDataDynamicList<T> {
    /**
     * An int defaults to 0, so a body without result reads as failure. Only 1 means success.
     */
    private int result;
    private String errorMsg;
    /**
     * Null when the body has no data.
     */
    private TDynamicList<T> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public TDynamicList<T> getData() {
        return data;
    }

    public void setData(TDynamicList<T> data) {
        this.data = data;
    }
}
