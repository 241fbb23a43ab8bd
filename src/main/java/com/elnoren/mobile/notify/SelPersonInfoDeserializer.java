/*
 * Turns a JSON object into a SelPersonInfo for Gson. It decodes five named arrays element by
 * element into Parcelable model classes with the shared Gson from GsonHolder, and appends each
 * result to the matching list on a new SelPersonInfo. It then rebuilds the object's selection data
 * from the "selDataInfo" array. Each entry of that array becomes a SelReceiverInfo whose payload
 * class is picked by an integer type code. deserialize only delegates to parseSelPersonInfo, so
 * callers can use either entry point.
 */
package com.elnoren.mobile.notify;

import android.os.Parcelable;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.notify.bean.SelReceiverInfo;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.SelDataInfo;
import com.elnoren.study.contacts.SelPersonInfo;
import com.fanzhou.common.GsonHolder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SelPersonInfoDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        return parseSelPersonInfo(json, type, context);
    }

    public SelPersonInfo parseSelPersonInfo(JsonElement json, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        // A null element yields null, but a JSON element that is not an object makes
        // getAsJsonObject throw.
        if (json == null) return null;
        SelPersonInfo spi = new SelPersonInfo();
        JsonObject jo = json.getAsJsonObject();
        addItemsFromJson(jo, "list_person", spi.list_person, ContactPersonInfo.class);
        addItemsFromJson(jo, "list_chat_group", spi.list_chat_group, AttChatGroup.class);
        addItemsFromJson(jo, "list_clazz", spi.list_clazz, Clazz.class);
        addItemsFromJson(jo, "list_group", spi.list_group, Group.class);
        addItemsFromJson(jo, "list_dept", spi.list_dept, ContactsDepartmentInfo.class);

        SelDataInfo sdi = spi.getSelDataInfo();
        // Clearing first leaves the selection data holding only the entries parsed from this JSON.
        sdi.clear();
        JsonArray jRoot = jo.getAsJsonArray("selDataInfo");
        // A missing or empty "selDataInfo" array leaves the selection data empty after the clear.
        if (null != jRoot && jRoot.size() > 0) {
            for (int i = 0; i < jRoot.size(); i++) {
                sdi.addItem(parseReceiverInfo(jRoot.get(i).getAsJsonObject()));
            }
        }
        return spi;
    }


    /**
     * Appends to res rather than replacing it; a null target list, a missing key or an empty array
     * adds nothing.
     */
    private void addItemsFromJson(JsonObject object, String key, SelPersonInfo.ArrayListObj res, Class<? extends Parcelable> cls) {
        if (res == null) return;
        JsonArray jsonArray = object.getAsJsonArray(key);
        if (jsonArray != null && jsonArray.size() != 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement ke = jsonArray.get(i);
                if (ke == null) continue;
                // Gson returns null for a JSON null element, and the check below drops that
                // result.
                Parcelable p = GsonHolder.getGson().fromJson(ke, cls);
                if (p != null) {
                    res.add(p);
                }
            }
        }
    }


    /**
     * Builds one receiver entry; a missing "type" counts as 0.
     */
    private SelReceiverInfo parseReceiverInfo(JsonObject je) {
        SelReceiverInfo sri = new SelReceiverInfo();
        JsonElement ke = je.get("type");
        // A "type" value that is not numeric makes getAsInt throw, which aborts the whole parse.
        int type = ke != null ? ke.getAsInt() : 0;
        sri.setType(type);
        ke = je.get("obj");
        if (ke != null) {
            Parcelable obj = null;
            // Picks the payload class from the code: 1 ContactPersonInfo, 2 Group, 3
            // ContactsDepartmentInfo, 4 AttChatGroup, 5 Clazz. Any other code, such as 0 or 6,
            // leaves obj null, so the entry keeps its type and has no object.
            if (type == 1) {
                obj = new Gson().fromJson(ke, ContactPersonInfo.class);
            } else if (type == 3) {
                obj = new Gson().fromJson(ke, ContactsDepartmentInfo.class);
            } else if (type == 2) {
                obj = new Gson().fromJson(ke, Group.class);
            } else if (type == 4) {
                obj = new Gson().fromJson(ke, AttChatGroup.class);
            } else if (type == 5) {
                obj = new Gson().fromJson(ke, Clazz.class);
            }

            if (obj != null) {
                sri.setObj(obj);
            }
        }
        return sri;
    }
}
