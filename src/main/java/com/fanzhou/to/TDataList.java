/*
 * Typed holder for a paged list answer, filled by a JSON parser. Callers check result and reach
 * the items through getData().getList().
 */
package com.fanzhou.to;

/** Envelope whose "data" is a page of T: {"result":1,"errorMsg":...,"data":{"list":[...]}}. */
public class TDataList<T> {

    private int result;
    private String errorMsg;
    /**
     * Null until a parser or setData fills it, so check it before calling getList.
     */
    private TList<T> data;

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

    public TList<T> getData() {
        return data;
    }

    public void setData(TList<T> data) {
        this.data = data;
    }
}
