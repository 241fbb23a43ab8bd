/*
 * Builds one Gson instance when the class loads, registers custom deserializers for four types,
 * and hands that same instance to every caller.
 */
package com.elnoren.mobile.common.json;

import com.elnoren.mobile.group.DynamicRecommend;
import com.elnoren.mobile.group.DynamicRecommendDeserializer;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteDeserializer;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NoteInfoDeserializer;
import com.elnoren.mobile.notify.SelPersonInfoDeserializer;
import com.elnoren.study.contacts.SelPersonInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** The Gson with the project's deserializers (GsonHolder gives the plain one they use inside). */
public class GsonProvider {
    /**
     * Only the four registered types use custom parsing; all other types use Gson's default
     * reflection. A Gson instance can be shared across threads, so one static serves all callers.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Note.class, new NoteDeserializer())
            .registerTypeAdapter(NoteInfo.class, new NoteInfoDeserializer())
            .registerTypeAdapter(DynamicRecommend.class, new DynamicRecommendDeserializer())
            .registerTypeAdapter(SelPersonInfo.class, new SelPersonInfoDeserializer())
            .create();

    public static Gson getGson() {
        return GSON;
    }
}
