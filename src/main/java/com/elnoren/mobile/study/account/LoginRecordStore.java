/*
 * Keeps the login records as one JSON list in the "login" preferences store, with the newest
 * record first. Loading reads that string and parses it into a list. Saving loads the current
 * list, puts the new record at the front and writes the whole list back, so each save costs a full
 * read, parse and rewrite.
 */
package com.elnoren.mobile.study.account;

import android.content.Context;

import com.elnoren.library.json.JsonUtil;
import com.elnoren.library.util.DataLoader;
import com.elnoren.library.util.SafeRunner;
import com.elnoren.library.util.SharedPreferencesUtil;
import com.elnoren.library.util.TextUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class LoginRecordStore {
    private static final String SP_NAME = "login";
    private static final String RECORDS_KEY = "login_records";

    public static ArrayList<LoginRecord> loadLoginRecords(Context context) {
        final String json = SharedPreferencesUtil.getString(context, SP_NAME, RECORDS_KEY, null);
        // This returns null when no string is stored, and callers must handle that. Otherwise the
        // parse runs inside SafeRunner.call, with a new empty list passed as its default value.
        return !TextUtil.isNotEmpty(json) ? null : SafeRunner.call(new ArrayList<LoginRecord>(), new DataLoader<ArrayList<LoginRecord>>() {
            @Override
            public ArrayList<LoginRecord> loadData() throws Throwable {
                return JsonUtil.fromJson(json, new TypeToken<ArrayList<LoginRecord>>() {
                }.getType());
            }
        });
    }

    public static void saveLoginRecord(Context context, LoginRecord record) {
        ArrayList<LoginRecord> records = loadLoginRecords(context);
        // A null here means nothing was stored yet, so the first save starts from an empty list.
        if (records == null) {
            records = new ArrayList<>();
        }
        // The new record goes first, before those stored earlier.
        records.add(0, record);
        Gson gson = new Gson();
        // The whole list, new record included, is serialized and written over the old value. For
        // example, stored [B, A] plus C becomes [C, B, A].
        String json = !(gson instanceof Gson) ? gson.toJson(records) : NBSGsonInstrumentation.toJson(gson, records);
        SharedPreferencesUtil.putString(context, SP_NAME, RECORDS_KEY, json);
    }
}
