package com.elnoren.mobile.chat;

import com.google.gson.JsonObject;

import java.util.List;

/** The "data" part of a message list answer; each message is kept as its JSON object. */
public class MessageTList {

    private List<JsonObject> list;

    public List<JsonObject> getList() {
        return list;
    }

    public void setList(List<JsonObject> list) {
        this.list = list;
    }
}
