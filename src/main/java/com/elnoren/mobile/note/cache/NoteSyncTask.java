/*
 * Pushes one local note to the server on a background executor and marks it synced in NoteDao when
 * the server answers result 1. It reports the outcome to an optional callback on the main thread.
 * A single instance, tied to the application context, is shared.
 */
package com.elnoren.mobile.note.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.common.TaskExecutors;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a locally edited note to the server and, when the server answers result 1, marks it as
 * synced in NoteDao.
 */
public class NoteSyncTask {
    private static NoteSyncTask instance;

    private final Context context;
    /**
     * Bound to the main looper so callbacks posted from the worker thread run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private NoteSyncTask(Context context) {
        this.context = context;
    }

    /** One instance per application. */
    public static synchronized NoteSyncTask getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Holds the application context, so no activity outlives its screen. A new instance is
        // made only when the application context differs.
        if (instance == null || instance.context != app) {
            instance = new NoteSyncTask(app);
        }
        return instance;
    }

    /**
     * Syncs in the background; the callback, which may be null, gets Boolean.TRUE on the main
     * thread when the note was accepted, else FALSE (no local note, network or server failure).
     */
    public void sync(final String cid, final TaskCallback callback) {
        TaskExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The worker thread does the lookup and the network call. Only the boxed result
                // crosses to the main thread.
                final Boolean synced = syncNote(cid);
                // With a null callback the sync still runs and marks the note; only the reporting
                // is skipped.
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPostExecute(synced);
                        }
                    });
                }
            }
        });
    }

    private boolean syncNote(String cid) {
        NoteDao noteDao = NoteDao.getInstance(context);
        Note note = noteDao.getNote(cid);
        // Nothing to send: a cid with no local row gives false without any network call.
        if (note == null) {
            return false;
        }
        try {
            List<NameValuePair> pairs = new ArrayList<>();
            // The note goes out as a form with the current account's puid, the cid and the whole
            // note serialized to JSON.
            pairs.add(new BasicNameValuePair("puid", AccountManager.getInstance().getAccount().getPuid()));
            pairs.add(new BasicNameValuePair("cid", cid));
            pairs.add(new BasicNameValuePair("note", GsonHolder.getGson().toJson(note)));
            String response = HttpHelper.postForm(ApiUrls.getNoteSyncUrl(), pairs, false, false);
            // A null response or any other result value, such as {"result":0}, leaves the note's
            // edit status unchanged.
            if (response == null || new JSONObject(response).optInt("result") != 1) {
                return false;
            }
            // Only after the server accepts is the local copy set to edit status 0, so a failed
            // sync can be retried later.
            noteDao.markSynced(cid);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
