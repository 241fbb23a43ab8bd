/*
 * Turns a note JSON object into a Note using the shared Gson, then attaches an EditorData built
 * from the same JSON when the note is rich text. A note counts as rich text when its isRtf value
 * is 1 or its rtf_content field is a non-empty string. Other notes are returned exactly as Gson
 * produced them.
 */
package com.elnoren.mobile.note;

import android.text.TextUtils;

import com.elnoren.mobile.editor.bean.EditorData;
import com.fanzhou.common.GsonHolder;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;

@NBSInstrumented
public class NoteDeserializer implements JsonDeserializer<Note> {

    @Override
    public Note deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A null element yields a null Note instead of an exception.
        if (json == null) {
            return null;
        }
        Gson gson = GsonHolder.getGson();
        Note note = !(gson instanceof Gson) ? gson.fromJson(json, Note.class) : NBSGsonInstrumentation.fromJson(gson, json, Note.class);
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement rtfJson = jsonObject.get("rtf_content");
        String rtf_content = null;
        // A JSON null rtf_content is treated like an absent one and leaves content null.
        if (rtfJson != null && !rtfJson.isJsonNull()) {
            rtf_content = rtfJson.getAsString();
        }
        int isrtf = note.getIsRtf();
        if (isrtf == 1 || !TextUtils.isEmpty(rtf_content)) {
            EditorData editorData = new EditorData();
            editorData.setId(note.getCid());
            editorData.setAttachmentList(note.getAttachment());
            // The EditorData is attached before its remaining fields are set; because it is the
            // same object, the later setters still show through the note.
            note.setEditorData(editorData);
            editorData.setTitle(note.getTitle());
            editorData.setContent(rtf_content);
            // The describe text is copied only when the describes key is present.
            JsonElement describesJson = jsonObject.get("describes");
            if (describesJson != null) {
                String describe = describesJson.getAsString();
                editorData.setDescribe(describe);
            }
            // Only a non-empty logo becomes an image list, which then holds just that one entry;
            // otherwise the image list is left unset.
            JsonElement logoJson = jsonObject.get("logo");
            if (logoJson != null) {
                String logo = logoJson.getAsString();
                if (!TextUtils.isEmpty(logo)) {
                    ArrayList<String> imgList = new ArrayList<>();
                    imgList.add(logo);
                    editorData.setImgList(imgList);
                }
            }
        }
        return note;
    }
}
