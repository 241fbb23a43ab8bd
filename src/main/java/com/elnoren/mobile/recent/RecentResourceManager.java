/*
 * Keeps the user's recent-resource list in step with a server: single logs are sent one by one
 * through RecentService, pending logs held by RecentLogStore are batched into one JSON upload, and
 * the server list can be pulled back into the local ResourceLogDao. syncRecent sets the order: if
 * the store has pending logs they are uploaded first, and only when the server answers result 1 is
 * the store cleared and loadRecentResources run; otherwise the list is loaded at once. Requests
 * are enqueued asynchronously, database writes run in an AsyncTask or a plain Thread, and callers
 * get no result or error back.
 */
package com.elnoren.mobile.recent;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.library.network.RetrofitManager;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceLogDao;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.webapp.ui.WebAppManager;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unchecked")
public class RecentResourceManager {
    /**
     * Eagerly created single instance; the private constructor keeps getInstance the only way to
     * reach it. The class has no fields of its own, so all state lives in RecentLogStore and
     * ResourceLogDao.
     */
    private static final RecentResourceManager instance = new RecentResourceManager();

    private RecentResourceManager() {
    }

    public static RecentResourceManager getInstance() {
        return instance;
    }

    public void uploadLog(ResourceLog log) {
        // Returns quietly when there is nothing to send: a null log, a log with no resource
        // object, or an empty resource JSON string. The content sent comes from the JSON, not from
        // getResource().
        if ((log == null) || (log.getResource() == null) || StringUtils.isEmpty(log.getResourceJson())) {
            return;
        }
        // A JSON literal null parses to null and ends the call; malformed JSON throws from Gson
        // and is not caught here.
        Resource resource = GsonHolder.getGson().fromJson(log.getResourceJson(), Resource.class);
        if (resource == null) {
            return;
        }
        String content = resource.getContent();

        // A service proxy is built on every call from the shared Retrofit for this base URL; each
        // request method repeats this.
        RecentService service = RetrofitManager.getInstance()
                .getRetrofit("http://apps.example/")
                .create(RecentService.class);
        service.uploadResource(log.getCataid(), log.getKey(), log.getTopSign(), content)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            return;
                        }
                        try {
                            // string() reads the whole body and closes it; the text itself is not
                            // used.
                            body.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.toString();
                    }
                });
    }

    /**
     * Left empty on purpose; callers get no result handling.
     */
    public void onSubmitResult(String json, String comeFrom) {
    }

    /**
     * Action 1 updates an existing entry with content from the log's resource JSON, so log must be
     * non-null for that action. Any other action value goes to operateResource for the entry named
     * by cataid and key, with log, when given, supplying a second cataid and key; a null log sends
     * two empty strings.
     */
    public void submitLog(String cataid, String key, int action, ResourceLog log) {
        if (action == 1) {
            // There is no empty check on the JSON here; Gson returns null for a null or empty
            // string, which ends the call.
            Resource resource = GsonHolder.getGson().fromJson(log.getResourceJson(), Resource.class);
            if (resource == null) {
                return;
            }
            String content = resource.getContent();
            RecentService service = RetrofitManager.getInstance()
                    .getRetrofit("http://apps.example/")
                    .create(RecentService.class);
            service.updateResource(cataid, key, content)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            ResponseBody body = response.body();
                            if (body == null) {
                                return;
                            }
                            try {
                                body.string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
        } else {
            // Both identifiers are required for the operation branch; if either is empty nothing
            // is sent.
            if (StringUtils.isEmpty(cataid) || StringUtils.isEmpty(key)) {
                return;
            }
            RecentService service = RetrofitManager.getInstance()
                    .getRetrofit("http://apps.example/")
                    .create(RecentService.class);
            service.operateResource(cataid, key, action, log == null ? "" : log.getCataid(), log == null ? "" : log.getKey())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            ResponseBody body = response.body();
                            if (body == null) {
                                return;
                            }
                            try {
                                body.string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
        }
    }

    /**
     * Three stages run in order: the store reads its pending logs and calls back, an AsyncTask
     * turns them into upload items off the main thread, and its onPostExecute posts the JSON list.
     * Pending logs are cleared only on an empty read or a server result of 1, so a failed or
     * rejected upload leaves them for the next sync.
     */
    public void uploadPendingLogs(final Context context) {
        final RecentLogStore store = RecentLogStore.getInstance();
        store.readPendingLogs(context, new TaskCallback() {
            @Override
            public void onPostExecute(Object result) {
                // Unchecked cast: the store must hand back a non-null ArrayList of ResourceLog.
                final ArrayList<ResourceLog> logs = (ArrayList<ResourceLog>) result;
                if (logs.isEmpty()) {
                    // Nothing to upload: the store is cleared and, unlike the success path, no
                    // reload follows.
                    store.clearPendingLogs(context);
                    return;
                }
                final List<RecentResourceUploadItem> items = new ArrayList<>();
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // A null log, a resource JSON that parses to null, or a group without
                        // usable content is skipped; skipped logs are still cleared with the rest
                        // when the batch succeeds. If every log is skipped, the JSON sent is the
                        // empty array [].
                        for (int i = 0; i < logs.size(); i++) {
                            ResourceLog log = logs.get(i);
                            if (log == null) {
                                continue;
                            }
                            Resource resource = GsonHolder.getGson().fromJson(log.getResourceJson(), Resource.class);
                            if (resource == null) {
                                continue;
                            }
                            RecentResourceUploadItem item = new RecentResourceUploadItem();
                            item.setCataid(resource.getCataid());
                            if (StringUtils.equals(resource.getCataid(), "100000013")) {
                                // group resources carry the group as JSON content and are keyed by its bbsid
                                String content = resource.getContent();
                                // An empty content or one that parses to a null Group drops this
                                // log from the batch instead of sending it with no key.
                                if (StringUtils.isEmpty(content)) {
                                    continue;
                                }
                                Group group = GsonHolder.getGson().fromJson(content, Group.class);
                                if (group == null) {
                                    continue;
                                }
                                item.setKey(group.getBbsid());
                            } else {
                                item.setKey(resource.getKey());
                            }
                            item.setCataName(resource.getCataName());
                            item.setContent(resource.getContent());
                            item.setTopsign(log.getTopSign());
                            item.setUid(log.getUserId());
                            items.add(item);
                        }
                        // All items go out as one JSON array string, the single argument of the
                        // batch request.
                        return GsonHolder.getGson().toJson(items);
                    }

                    @Override
                    protected void onPostExecute(String json) {
                        submitUpload(json);
                    }

                    protected void submitUpload(String json) {
                        RecentService service = RetrofitManager.getInstance()
                                .getRetrofit("http://apps.example/")
                                .create(RecentService.class);
                        service.uploadResourceList(json)
                                .enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        ResponseBody body = response.body();
                                        if (body == null) {
                                            return;
                                        }
                                        try {
                                            String json = body.string();
                                            if (StringUtils.isEmpty(json)) {
                                                return;
                                            }
                                            JSONObject jResult = new JSONObject(json);
                                            // optInt gives 0 when result is missing or not a
                                            // number, so only an explicit 1 clears the store and
                                            // reloads; any other answer keeps the pending logs.
                                            int result = jResult.optInt("result");
                                            if (result == 1) {
                                                store.clearPendingLogs(context);
                                                loadRecentResources(context);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    }
                                });
                    }
                }.execute();
            }
        });
    }

    /**
     * Exceptions thrown while checking the store or starting the requests are printed and
     * swallowed here.
     */
    public void syncRecent(Context context) {
        try {
            RecentLogStore store = RecentLogStore.getInstance();
            // uploadPendingLogs itself calls loadRecentResources after a successful upload, so
            // only one of the two paths starts here.
            if (store.hasPendingLogs(context)) {
                uploadPendingLogs(context);
            } else {
                loadRecentResources(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the server list with argument 0, rebuilds a ResourceLog per entry, writes them to
     * ResourceLogDao in the background, then calls WebAppManager on the main thread. A missing
     * body, empty text, a result other than 1 or an empty list ends it with no local change.
     */
    public void loadRecentResources(final Context context) {
        RecentService service = RetrofitManager.getInstance()
                .getRetrofit("http://apps.example/")
                .create(RecentService.class);
        service.getRecentResources(0)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            return;
                        }
                        try {
                            String json = body.string();
                            if (StringUtils.isEmpty(json)) {
                                return;
                            }
                            JSONObject jResult = new JSONObject(json);
                            int result = jResult.optInt("result");
                            if (result == 1) {
                                // optString gives an empty string when list is missing; Gson then
                                // returns null and the check below stops the load.
                                String jsonResources = jResult.optString("list");
                                // The anonymous TypeToken subclass keeps List<Resource> at runtime
                                // so Gson builds Resource elements rather than maps.
                                Type listType = new TypeToken<List<Resource>>() {
                                }.getType();
                                final List<Resource> resources = GsonHolder.getGson().fromJson(jsonResources, listType);
                                if (resources == null || resources.isEmpty()) {
                                    return;
                                }
                                final ResourceLogDao dao = ResourceLogDao.getInstance(context);
                                new AsyncTask<Void, Void, Object>() {
                                    @Override
                                    protected Object doInBackground(Void... params) {
                                        List<ResourceLog> logs = new ArrayList<>();
                                        for (int i = 0; i < resources.size(); i++) {
                                            Resource res = resources.get(i);
                                            if (res == null) {
                                                continue;
                                            }
                                            ResourceLog log = RecentLogStore.createLog(context, res);
                                            if (log == null) {
                                                continue;
                                            }

                                            // The order number is the index in the server list
                                            // counted before skips, so a skipped entry leaves a
                                            // gap: for [A, null, B] the stored orders are 0 and 2.
                                            log.setOrderNumber(i);
                                            logs.add(log);
                                        }
                                        // The store cache is reset before the new logs are
                                        // written, and all logs are inserted in one call after the
                                        // loop.
                                        RecentLogStore.getInstance().resetCache(context);
                                        dao.insertLogs(logs);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        // onPostExecute runs on the main thread; onLogsCached is
                                        // only a named step and its argument is unused.
                                        onLogsCached(null);
                                    }

                                    protected void onLogsCached(Void v) {
                                        WebAppManager.getInstance().refresh(2);
                                        WebAppManager.getInstance().reset();
                                    }
                                }.execute();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /**
     * Same fetch and checks as loadRecentResources, but the table is cleared first and entries are
     * inserted one at a time on a plain Thread; no order number is set, the store cache is not
     * reset and WebAppManager is not called.
     */
    public void cacheRecentResources(final Context context) {
        RecentService service = RetrofitManager.getInstance()
                .getRetrofit("http://apps.example/")
                .create(RecentService.class);
        service.getRecentResources(0)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            return;
                        }
                        try {
                            String json = body.string();
                            if (StringUtils.isEmpty(json)) {
                                return;
                            }
                            JSONObject jResult = new JSONObject(json);
                            int result = jResult.optInt("result");
                            if (result == 1) {
                                String jsonResources = jResult.optString("list");
                                Type listType = new TypeToken<List<Resource>>() {
                                }.getType();
                                final List<Resource> resources = GsonHolder.getGson().fromJson(jsonResources, listType);
                                if (resources == null || resources.isEmpty()) {
                                    return;
                                }

                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        ResourceLogDao dao = ResourceLogDao.getInstance(context);
                                        // Clearing comes before the inserts on the same worker
                                        // thread, so the table is empty until they run.
                                        dao.clear();
                                        for (int i = 0; i < resources.size(); i++) {
                                            Resource res = resources.get(i);
                                            if (res == null) {
                                                continue;
                                            }
                                            dao.insert(RecentLogStore.createLog(context, res));
                                        }
                                    }
                                };
                                new Thread(runnable).start();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }
}
