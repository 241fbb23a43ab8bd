/*
 * A per-application SQLite store of note images keyed by code. Each row holds the image serialised
 * as JSON with the plain Gson. getInstance hands out one instance bound to the application
 * context; getByCode parses a row back, and save inserts or replaces one.
 */
package com.elnoren.mobile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.note.NoteImage;
import com.fanzhou.common.GsonHolder;

/**
 * The note images known on this device, one row per image code holding the image's JSON (with the
 * local file it was downloaded to).
 */
public class ImageCache {
    public static final String DB_NAME = "image_cache.db";
    public static final String TABLE = "image";

    private static ImageCache instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private ImageCache(Context context) {
        this.context = context;
        // Schema version 1. onUpgrade is empty, so raising the version would leave the old table
        // as it is.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (code TEXT PRIMARY KEY, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** One instance per application. */
    public static synchronized ImageCache getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilt only if a different application context arrives. Holding the application context
        // keeps the instance from pinning an activity.
        if (instance == null || instance.context != app) {
            instance = new ImageCache(app);
        }
        return instance;
    }

    /** The cached image with that code, or null. */
    public NoteImage getByCode(String code) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT json FROM " + TABLE + " WHERE code = ?", new String[]{code});
        try {
            // Only the first row is read; code is the primary key, so at most one row exists.
            return cursor.moveToFirst() ? GsonHolder.getGson().fromJson(cursor.getString(0), NoteImage.class) : null;
        } finally {
            // Closed in finally, so the cursor is released even if parsing throws.
            cursor.close();
        }
    }

    public void save(NoteImage image) {
        ContentValues values = new ContentValues();
        values.put("code", image.getCode());
        values.put("json", GsonHolder.getGson().toJson(image));
        // CONFLICT_REPLACE overwrites an existing row with the same code, so saving again updates
        // the cached JSON.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
