package com.elnoren.mobile.chat;

import com.elnoren.mobile.note.bean.TDataDynamicList;
import com.google.gson.JsonObject;

/** A message list answer: {"result":1,"errorMsg":...,"data":{"list":[...]}}. */
public class MessageTDataList extends TDataDynamicList<JsonObject> {
}
