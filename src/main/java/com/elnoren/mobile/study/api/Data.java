package com.elnoren.mobile.study.api;

/**
 * The server's envelope around one payload under "data".
 */
public class Data<T> {
    private T data;

    /**
     * Unlike study.model.Data, this envelope has no result code or error text.
     */
    public T getData() {
        return data;
    }
}
