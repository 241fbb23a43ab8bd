package com.elnoren.mobile.note.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.editordata.EditorDataManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteInfo;
import com.fanzhou.common.GsonHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The local notes, one row per cid holding the note's JSON (edit status 0 means in step with the
 * server).
 */
public class NoteDao {
    public static final String DB_NAME = "notes.db";
    public static final String TABLE = "note";

    private static NoteDao instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private NoteDao(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only cid is a column; the rest of the note lives in the JSON, so queries cannot
                // filter on other fields.
                db.execSQL("CREATE TABLE " + TABLE + " (cid TEXT PRIMARY KEY, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** One instance per application. */
    public static synchronized NoteDao getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new NoteDao(app);
        }
        return instance;
    }

    /** The local note with that cid, or null. */
    public Note getNote(String cid) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT json FROM " + TABLE + " WHERE cid = ?", new String[]{cid});
        try {
            // The JSON is parsed on every read, so each call returns a new Note.
            return cursor.moveToFirst() ? GsonHolder.getGson().fromJson(cursor.getString(0), Note.class) : null;
        } finally {
            cursor.close();
        }
    }

    /** All local notes, in note order (pinned first, then sort, then newer first). */
    public List<Note> getNotes() {
        List<Note> notes = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT json FROM " + TABLE, null);
        try {
            while (cursor.moveToNext()) {
                notes.add(GsonHolder.getGson().fromJson(cursor.getString(0), Note.class));
            }
        } finally {
            cursor.close();
        }
        // Uses Note's natural order, because the query has no ORDER BY.
        Collections.sort(notes);
        return notes;
    }

    /** Saves the server copy of a note in place of the local one. */
    public void saveNoteInfo(NoteInfo noteInfo) {
        // Gson writes the runtime class, so NoteInfo's extra fields are stored. getNote reads them
        // back as a plain Note without them.
        saveNote(noteInfo);
    }

    public void saveNote(Note note) {
        ContentValues values = new ContentValues();
        values.put("cid", note.getCid());
        values.put("json", GsonHolder.getGson().toJson(note));
        // Replaces any row with the same cid.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // A null editorData leaves whatever EditorDataManager already holds untouched.
        if (note.getEditorData() != null) {
            EditorDataManager.getInstance().save(note.getEditorData());
        }
    }

    /** Marks the local note as in step with the server (edit status 0). */
    public void markSynced(String cid) {
        Note note = getNote(cid);
        // An unknown cid is ignored.
        if (note != null) {
            note.setEditStatus(0);
            // Also saves the editor data again if the note holds one.
            saveNote(note);
        }
    }
}
