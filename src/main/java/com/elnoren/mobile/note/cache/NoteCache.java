package com.elnoren.mobile.note.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The raw response text of list pages, one row per type, group id, page and puids (a missing group
 * id is stored as "").
 */
public class NoteCache {
    public static final String DB_NAME = "note_cache.db";
    public static final String TABLE = "list_cache";

    private static NoteCache instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private NoteCache(Context context) {
        this.context = context;
        // Version 1 with an empty onUpgrade, so raising the version leaves the table as it is.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // group_id holds "" rather than NULL. SQLite treats NULLs in a key as distinct, so
                // REPLACE would add duplicate rows and "= ?" would never find them.
                db.execSQL("CREATE TABLE " + TABLE + " (type INTEGER, group_id TEXT, page INTEGER, puids TEXT,"
                        + " json TEXT, PRIMARY KEY (type, group_id, page, puids))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** One instance per application. */
    public static synchronized NoteCache getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new NoteCache(app);
        }
        return instance;
    }

    /** Stores the raw text in place of any earlier text under the same key. */
    public void save(int type, String groupId, int page, String puids, String json) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        // A null group id becomes "", so save and get build the same key.
        values.put("group_id", groupId == null ? "" : groupId);
        values.put("page", page);
        values.put("puids", puids);
        values.put("json", json);
        // Deletes any row with the same four-part key, then inserts this one.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The raw text saved under that key, or null. */
    public String get(int type, String groupId, int page, String puids) {
        // puids must not be null, because rawQuery arguments cannot be null. Numbers bound as text
        // still match because type and page have INTEGER affinity.
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT json FROM " + TABLE
                        + " WHERE type = ? AND group_id = ? AND page = ? AND puids = ?",
                new String[]{String.valueOf(type), groupId == null ? "" : groupId, String.valueOf(page), puids});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally so the cursor is released even if reading fails.
            cursor.close();
        }
    }
}
