/*
 * Generic result holder with a boolean result, a message, and data of type T; it has setters only.
 */
package com.elnoren.mobile.group;

/**
 * 群详情等接口的解析结果。
 */
public class Response<T> {
    private boolean result;
    private String msg;
    private T data;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
