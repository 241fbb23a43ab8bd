/*
 * SQLite helper with two tables of the same shape: one caches the recent list and one holds
 * pending logs. The public methods pick a table and delegate to the private insert, clear and
 * query, which map ResourceLog fields to columns one to one. A single instance is shared per
 * application context.
 */
package com.elnoren.mobile.resource.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.resource.ui.ResourceLog;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of resource logs. Table "resource_log" caches the recent list as the server gave
 * it; table "pending_log" holds local logs not yet uploaded.
 */
public class ResourceLogDao extends SQLiteOpenHelper {
    private static final String TABLE_LOG = "resource_log";
    private static final String TABLE_PENDING = "pending_log";
    /**
     * One column definition appended after both table names, so the two tables share a schema and
     * the private helpers work on either.
     */
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,"
            + " cataid TEXT, res_key TEXT, resource_json TEXT, top_sign INTEGER,"
            + " order_number INTEGER, update_time INTEGER)";
    private static ResourceLogDao instance;
    private final Context context;

    private ResourceLogDao(Context context) {
        // Database file "resource_log.db", schema version 1.
        super(context, "resource_log.db", null, 1);
        this.context = context;
    }

    /** One DAO per application context. */
    public static synchronized ResourceLogDao getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new helper is made only when the stored application context differs. Otherwise every
        // caller shares this helper and its open database.
        if (instance == null || instance.context != app) {
            instance = new ResourceLogDao(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created.
        db.execSQL("CREATE TABLE " + TABLE_LOG + COLUMNS);
        db.execSQL("CREATE TABLE " + TABLE_PENDING + COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds one log to the recent list; a null log adds nothing. */
    public boolean insert(ResourceLog log) {
        // Returns false for a null log or when SQLite reports a failed insert.
        return insert(TABLE_LOG, log);
    }

    /** Adds the logs to the recent list in one transaction. */
    public void insertLogs(List<ResourceLog> logs) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the batch: an exception anywhere rolls back every row. A null log or
        // an insert returning false does not abort it. Those rows are just missing.
        db.beginTransaction();
        try {
            for (ResourceLog log : logs) {
                insert(TABLE_LOG, log);
            }
            // Reached only if the loop throws nothing, which commits all rows at endTransaction.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Removes the whole recent list. */
    public void clear() {
        clear(TABLE_LOG);
    }

    /** The recent list, in list order. */
    public List<ResourceLog> getLogs() {
        // Sorted by order_number, with _id breaking ties, e.g. two rows with order 0 come back in
        // insert order.
        return query(TABLE_LOG, "order_number, _id");
    }

    public boolean insertPending(ResourceLog log) {
        return insert(TABLE_PENDING, log);
    }

    /** The pending logs, oldest first. */
    public List<ResourceLog> getPendingLogs() {
        // _id is AUTOINCREMENT, so ordering by it gives insert order.
        return query(TABLE_PENDING, "_id");
    }

    public long countPending() {
        // Counts the rows without loading them.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_PENDING);
    }

    public void clearPending() {
        clear(TABLE_PENDING);
    }

    private boolean insert(String table, ResourceLog log) {
        if (log == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", log.getUserId());
        values.put("cataid", log.getCataid());
        values.put("res_key", log.getKey());
        values.put("resource_json", log.getResourceJson());
        values.put("top_sign", log.getTopSign());
        values.put("order_number", log.getOrderNumber());
        values.put("update_time", log.getUpdateTime());
        // SQLite insert returns -1 on error, which becomes false here.
        return getWritableDatabase().insert(table, null, values) != -1;
    }

    private void clear(String table) {
        // A null where-clause deletes every row of the table.
        getWritableDatabase().delete(table, null, null);
    }

    private List<ResourceLog> query(String table, String orderBy) {
        List<ResourceLog> logs = new ArrayList<>();
        // Selects all columns. Each index is looked up by name, so column order in COLUMNS does
        // not matter here.
        Cursor c = getReadableDatabase().query(table, null, null, null, null, null, orderBy);
        try {
            while (c.moveToNext()) {
                ResourceLog log = new ResourceLog();
                // _id is not copied into the ResourceLog. Only the data columns come back.
                log.setUserId(c.getString(c.getColumnIndex("user_id")));
                log.setCataid(c.getString(c.getColumnIndex("cataid")));
                log.setKey(c.getString(c.getColumnIndex("res_key")));
                log.setResourceJson(c.getString(c.getColumnIndex("resource_json")));
                log.setTopSign(c.getInt(c.getColumnIndex("top_sign")));
                log.setOrderNumber(c.getInt(c.getColumnIndex("order_number")));
                log.setUpdateTime(c.getLong(c.getColumnIndex("update_time")));
                logs.add(log);
            }
        } finally {
            c.close();
        }
        return logs;
    }
}
