package com.fanzhou.to;

/** A plain server answer without payload: {"result":1,"msg":...,"errorMsg":...}. */
public class TMsg {

    /**
     * Nothing in this class sets these fields. If they stay unset, result reads 0 (failure) and
     * msg reads null.
     */
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
