package com.fanzhou.to;

/**
 * The usual server envelope: {"result":1,"msg":...,"errorMsg":...,"data":T}. result 1 is success.
 * json holds the raw response text; it is set by hand and never read from the body.
 */
public class TData<T> {

    /**
     * This stays 0 when the body has no "result", and on failures built by hand.
     */
    private int result;
    private String msg;
    private String errorMsg;
    private T data;
    /**
     * Because the field is transient, Gson neither reads it from the body nor writes it out. Only
     * setJson fills it.
     */
    private transient String json;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
