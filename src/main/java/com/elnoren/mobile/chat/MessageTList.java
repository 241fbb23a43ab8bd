package com.elnoren.mobile.chat;

import com.fanzhou.to.TDynamicList;
import com.google.gson.JsonObject;

/** The "data" part of a message list answer; each message is kept as its JSON object. */
public class MessageTList extends TDynamicList<JsonObject> {
}
