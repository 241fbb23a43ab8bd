package com.elnoren.mobile.chat;

/** A message list answer: {"result":1,"errorMsg":...,"data":{"list":[...]}}. */
public class MessageTDataList {

    private int result;
    private String errorMsg;
    private MessageTList data;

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

    public MessageTList getData() {
        return data;
    }

    public void setData(MessageTList data) {
        this.data = data;
    }
}
