package com.elnoren.mobile.recent;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceLogDao;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.fanzhou.task.TaskCallback;

import java.util.ArrayList;

/**
 * The local side of the recent-resource list: logs waiting to be uploaded and the cached list,
 * both kept by ResourceLogDao.
 */
public class RecentLogStore {
    /**
     * Created once when the class loads. The store keeps no state of its own; all data lives in
     * ResourceLogDao.
     */
    private static final RecentLogStore instance = new RecentLogStore();

    private RecentLogStore() {
    }

    public static RecentLogStore getInstance() {
        return instance;
    }

    /** A log of the resource for the current user, or null without a resource. */
    public static ResourceLog createLog(Context context, Resource resource) {
        if (resource == null) {
            return null;
        }
        ResourceLog log = new ResourceLog();
        log.setResource(resource);
        // With no signed-in account, the log's user id is null.
        Account account = AccountManager.getInstance().getAccount();
        log.setUserId(account == null ? null : account.getUid());
        // Wall-clock milliseconds at the time the log is created, not when it is uploaded.
        log.setUpdateTime(System.currentTimeMillis());
        return log;
    }

    /** Keeps a log until the next sync uploads it. */
    public void addPendingLog(Context context, ResourceLog log) {
        ResourceLogDao.getInstance(context).insertPending(log);
    }

    /** Reads the pending logs in the background and hands an ArrayList to the callback. */
    public void readPendingLogs(final Context context, final TaskCallback callback) {
        // The database is read off the main thread. onPostExecute runs on the main thread, so the
        // callback runs there too.
        new AsyncTask<Void, Void, ArrayList<ResourceLog>>() {
            @Override
            protected ArrayList<ResourceLog> doInBackground(Void... params) {
                // The rows are copied into an ArrayList because that is the type the callback is
                // handed.
                return new ArrayList<>(ResourceLogDao.getInstance(context).getPendingLogs());
            }

            @Override
            protected void onPostExecute(ArrayList<ResourceLog> logs) {
                callback.onPostExecute(logs);
            }
        }.execute();
    }

    /**
     * True when at least one pending row exists, whatever its user. The count is read on the
     * calling thread.
     */
    public boolean hasPendingLogs(Context context) {
        return ResourceLogDao.getInstance(context).countPending() > 0;
    }

    public void clearPendingLogs(Context context) {
        // Deletes every pending row, for all users.
        ResourceLogDao.getInstance(context).clearPending();
    }

    /** Empties the cached recent list. */
    public void resetCache(Context context) {
        // Clears only the recent list; pending logs are kept.
        ResourceLogDao.getInstance(context).clear();
    }
}
