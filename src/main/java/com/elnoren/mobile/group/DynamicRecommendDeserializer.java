/*
 * Builds a DynamicRecommend from one JSON object, filling the common fields and then an optional
 * typed attachment. deserialize hands straight to parseRecommend, which is public and can also be
 * called directly. Each scalar field falls back to 0 or an empty string when its key is absent.
 * The "attachment" value is a string holding a second JSON document, which a fresh Gson decodes
 * into one of five classes chosen by the type code. A syntax error in that inner document is
 * thrown out of the method as Gson's JsonSyntaxException, which is a JsonParseException.
 */
package com.elnoren.mobile.group;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;

@NBSInstrumented
public class DynamicRecommendDeserializer implements JsonDeserializer<DynamicRecommend> {

    @Override
    public DynamicRecommend deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) 
            throws JsonParseException {

        return parseRecommend(json, typeOfT, context);
    }

    /**
     * Reads the common fields, then the attachment whose class depends on the type.
     */
    public DynamicRecommend parseRecommend(JsonElement json, Type typeOfT, JsonDeserializationContext context) 
            throws JsonParseException {
        
        if (json == null) {
            return null;
        }
        
        DynamicRecommend dyRe = new DynamicRecommend();
        // A non-object element, such as an array or a bare primitive, makes getAsJsonObject throw
        // IllegalStateException.
        JsonObject jsonObject = json.getAsJsonObject();
        
        int type = 0;
        JsonElement typeObj = jsonObject.get("type");
        if (typeObj != null) {
            // Only a missing key keeps the default. An explicit JSON null comes back as a JsonNull
            // element, whose getAsInt throws. A numeric string such as "5" is parsed to 5.
            type = typeObj.getAsInt();
        }
        
        int puid = 0;
        JsonElement puidObj = jsonObject.get("puid");
        if (puidObj != null) {
            puid = puidObj.getAsInt();
        }
        
        String uname = "";
        JsonElement unameObj = jsonObject.get("uname");
        if (unameObj != null) {
            uname = unameObj.getAsString();
        }
        
        String title = "";
        JsonElement titleObj = jsonObject.get("title");
        if (titleObj != null) {
            title = titleObj.getAsString();
        }
        
        String content = "";
        JsonElement contentObj = jsonObject.get("content");
        if (contentObj != null) {
            content = contentObj.getAsString();
        }
        
        String relationId = "";
        JsonElement relationIdObj = jsonObject.get("relationId");
        if (relationIdObj != null) {
            relationId = relationIdObj.getAsString();
        }
        
        dyRe.setType(type);
        dyRe.setContent(content);
        dyRe.setPuid(puid);
        dyRe.setUname(uname);
        dyRe.setTitle(title);
        dyRe.setRelationId(relationId);
        
        // The attachment must be a JSON string holding encoded JSON. JSON null or a nested object
        // here is read as no attachment.
        JsonElement attachElement = jsonObject.get("attachment");
        JsonPrimitive attachObj = attachElement != null && attachElement.isJsonPrimitive() ? attachElement.getAsJsonPrimitive() : null;
        
        if (attachObj != null) {

            // Any type code not matched below leaves every attachment field unset. For example,
            // type 3 with an attachment yields only the common fields.
            if (type == 1) {
                // 小组话题
                
                Gson gson = new Gson();
                // Gson returns null for an empty string, so the null check skips an empty
                // attachment instead of storing null.
                DynamicTopic topic = gson.fromJson(attachObj.getAsString(), DynamicTopic.class);
                if (topic != null) {
                    dyRe.setDynamicTopic(topic);
                }
                
            } else if (type == 4) {
                // 小组笔记
                
                Gson gson = new Gson();
                DynamicNote note = gson.fromJson(attachObj.getAsString(), DynamicNote.class);
                if (note != null) {
                    dyRe.setDynamicNote(note);
                }
                
            } else if (type == 5) {
                
                Gson gson = new Gson();
                DynamicGroup group = gson.fromJson(attachObj.getAsString(), DynamicGroup.class);
                if (group != null) {
                    dyRe.setDynamicGroup(group);
                }
                
            } else if (type == 100000001 || type == 100000006) {
                
                Gson gson = new Gson();
                DynamicSubject subject = gson.fromJson(attachObj.getAsString(), DynamicSubject.class);
                if (subject != null) {
                    dyRe.setDynamicSubject(subject);
                }
                
            } else if (type == 200000001) {
                // 人
                
                Gson gson = new Gson();
                DynamicPersonInfo personInfo = 
                        gson.fromJson(attachObj.getAsString(), DynamicPersonInfo.class);
                if (personInfo != null) {
                    dyRe.setDynamicPersonInfo(personInfo);
                }
                
            }
            
        }
        
        return dyRe;
    }
    
}
