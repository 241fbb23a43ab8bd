package com.elnoren.mobile.study.model;

/**
 * The server's answer envelope: result 1 is success, with the payload under "data"; otherwise
 * "errorMsg" tells why.
 */
public class Data<T> {
    /**
     * A missing "result" reads as 0, which counts as failure because only 1 is success.
     */
    private int result;
    private T data;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
