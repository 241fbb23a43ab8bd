package com.elnoren.mobile.editordata;

import com.elnoren.mobile.editor.bean.EditorData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the editor data of the notes in use, by editor id; NoteDao hands over each saved note's
 * editor data.
 */
public class EditorDataManager {
    private static final EditorDataManager INSTANCE = new EditorDataManager();

    private final Map<String, EditorData> editorDatas = new ConcurrentHashMap<>();

    public static EditorDataManager getInstance() {
        return INSTANCE;
    }

    /** Null when no editor data is held under that id. */
    public EditorData getEditorData(String editorId) {
        // ConcurrentHashMap throws on a null key, so a null id returns null instead of looking it
        // up.
        return editorId == null ? null : editorDatas.get(editorId);
    }

    public void save(EditorData editorData) {
        // Data without an id is skipped; a later save under the same id replaces the earlier one.
        if (editorData.getId() != null) {
            editorDatas.put(editorData.getId(), editorData);
        }
    }
}
