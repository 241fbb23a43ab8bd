/*
 * Keeps note-related flags, currently whether a forward succeeded, in a private SharedPreferences
 * file. A single instance is shared and is tied to the application context.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The note settings, kept in SharedPreferences.
 */
public class NoteSettings {
    private static final String PREFS = "note_settings";
    private static final String KEY_FORWARD_SUCCEEDED = "forward_succeeded";

    private static NoteSettings instance;

    private final Context context;
    private final SharedPreferences prefs;

    private NoteSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** One instance per application. */
    public static synchronized NoteSettings getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Uses the application context so no activity is held. A new instance is created only if
        // none exists yet or the application context differs.
        if (instance == null || instance.context != app) {
            instance = new NoteSettings(app);
        }
        return instance;
    }

    public void setForwardSucceeded(boolean succeeded) {
        // apply() saves in the background, and a read right after already returns the new value.
        prefs.edit().putBoolean(KEY_FORWARD_SUCCEEDED, succeeded).apply();
    }

    public boolean isForwardSucceeded() {
        // A flag never set reads as false.
        return prefs.getBoolean(KEY_FORWARD_SUCCEEDED, false);
    }
}
