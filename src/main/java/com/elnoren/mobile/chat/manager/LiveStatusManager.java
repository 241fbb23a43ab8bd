/*
 * Tracks live streams that chat screens register and polls their status on a timer. Each entry
 * pairs a stream identity with a listener and the last status fetched. Every 3 s the Timer thread
 * runs refreshStaleEntries, which marks idle, stale entries busy and evicts entries unused for 90
 * s. fetchStatuses then posts the marked ids on a background thread, stores the returned statuses
 * and marks those entries idle again, and dispatchStatus then reports every entry's status to its
 * listener. All access to the entry list goes through this manager's lock. loadChatLives and
 * loadActiveInfo are separate one-shot fetches that hand their parsed result to a callback.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.ChatLiveList;
import com.elnoren.mobile.chat.NoFinishActiveInfo;
import com.elnoren.mobile.common.TaskExecutors;
import com.elnoren.mobile.live.LiveId;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.live.LiveStatus;
import com.elnoren.mobile.live.LiveStatusListener;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ErrorMessages;
import com.fanzhou.util.HttpHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/*直播状态管理：
* 定时轮询已登记直播流的状态，并回调给对应的监听器
* */
public class LiveStatusManager {
    /**
     * Built by the first getInstance call; building it also starts polling.
     */
    private static LiveStatusManager instance;
    private Context context;
    /**
     * Shared by the Timer thread, background tasks and callers, so every method that reads or
     * changes it holds this manager's lock.
     */
    private List<LiveEntry> entries = new ArrayList<>();//直播流状态对象列表
    private Timer timer;//定时器 3s轮询
    private static final int POLL_STALE_THRESHOLD = 10000;//直播状态轮询时间 10s
    /**
     * One executor shared by the polling task and both one-shot loaders.
     */
    private static Executor executor = TaskExecutors.getExecutor();

    public static LiveStatusManager getInstance(Context context) {
        if (instance == null) {
            instance = new LiveStatusManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Passing true makes the first poll run after 1 ms instead of 2000 ms.
     */
    private LiveStatusManager(Context context) {
        this.context = context;
        restartTimer(true);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Drops every registration without notifying any listener; already scheduled polls then find
     * nothing to refresh.
     */
    public synchronized void clearEntries() {
        entries.clear();
    }

    /**
     * Cancels any previous Timer first, so only one polling schedule is active after each call.
     */
    public void restartTimer(boolean isActivityResume) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                refreshStaleEntries();
            }
        };
        // The first run comes after 1 ms on resume, otherwise after 2000 ms. Later runs follow
        // every 3000 ms, so a 10 s staleness threshold is crossed within about four ticks.
        timer.schedule(timerTask, isActivityResume ? 1 : 2000, 3000);
    }

    /**
     * Runs on the Timer thread, while registerListener and dispatchStatus touch the same list from
     * other threads; every method that reads or changes the list holds this manager's lock.
     */
    public synchronized void refreshStaleEntries() {
        long currentTime = System.currentTimeMillis();
        // Final so the AsyncTask below can read it after this method returns.
        final List<LiveId> staleIds = new ArrayList<>();//存放要更新状态的直播流信息 列表
        for (int i = 0; i < entries.size(); i++) {
            LiveEntry entry = entries.get(i);
            LiveStatus status = entry.getStatus();
            boolean ignore = false;
            if (entry.getListener() != null) {
                // State 1 means a request for this entry is still pending, so it is skipped here
                // and never sent twice at once.
                if (entry.getState() == 0) {//空闲状态
                    boolean stale = false;
                    // An entry whose status reports livestatus 4 is never re-polled. A new entry
                    // has lastRequestTime 0 and so is picked on the first tick. Example: last
                    // request at 5000 ms, now 16000 ms, difference 11000 > 10000, so the entry is
                    // stale.
                    if (status == null
                            || status.getLivestatus() != 4) {
                        if (currentTime - entry.getLastRequestTime() > POLL_STALE_THRESHOLD) {//距上次请求时间超10s
                            stale = true;
                        }
                    }
                    if (stale) {
                        if (entry.getListener() != null) {
                            entry.setState(1);
                            // An entry picked for fetching is spared from eviction in this pass
                            // even if it has not been accessed for 90 s.
                            ignore = true;
                            staleIds.add(entry.getLiveId());//要获取直播状态的直播信息列表
                        }
                    }
                }
            }
            //超过90s无使用，移除
            if (!ignore) {
                // Entries with no listener, or idle ones not yet stale, are removed once 90 s pass
                // without access. The i-- keeps the element that shifts into slot i from being
                // skipped.
                if (currentTime - entry.getLastAccessTime() > 90 * 1000) {
                    entries.remove(i);
                    i--;
                }
            }
        }

        if (staleIds.isEmpty()) {//没有需要刷新状态的数据列表
            return;
        }

        // dispatchStatus runs only after fetchStatuses returns, which also happens when the
        // request fails, because that method catches every exception.
        new AsyncTask<Void, Void, Void>() {//子线程请求直播状态
            @Override
            protected Void doInBackground(Void... params) {
                fetchStatuses(staleIds);//拉取直播状态
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                dispatchStatus();
            }
        }.executeOnExecutor(executor);
    }

    //获取直播状态并更新状态
    private void fetchStatuses(List<LiveId> liveIds) {
        // The HTTP call runs without holding the manager's lock, so registration and dispatch can
        // go on during the request.
        final String url = ApiUrls.getLiveStatusUrl();//直播流列表状态地址
        MultipartEntity mpEntity = new MultipartEntity();
        // Taken before the request, so the next staleness check counts from when this request
        // started.
        long currentTime = System.currentTimeMillis();
        try {
            Gson gson = GsonHolder.getGson();
            // The ids are sent as one JSON array in a UTF-8 multipart part named "data".
            String jsonValue = gson.toJson(liveIds);//直播信息对象生成json字符串
            Charset charSet = Charset.forName("UTF-8");
            StringBody myData = new StringBody(jsonValue, charSet);
            mpEntity.addPart("data", myData);
            String response = HttpHelper.post(url, mpEntity);//post请求获取直播信息
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.optString("message");
            // Any other message leaves stored statuses unchanged, but the entries are still reset
            // below.
            if ("success".equals(message)) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    String jsonStr = jsonObject1.toString();//直播信息对象
                    LiveStatus status = gson.fromJson(jsonStr, LiveStatus.class);//解析直播状态
                    if (status != null) {
                        // Rebuilds an id from the response fields so findEntry can match it.
                        // Matching is by liveId when present, otherwise by vdoid and stream name.
                        LiveId liveId = new LiveId();//直播id包装对象
                        liveId.setStreamName(status.getStreamName());
                        liveId.setVdoid(status.getVdoid());
                        liveId.setLiveId(status.getLiveId());
                        LiveEntry existEntry = findEntry(liveId);//直播信息
                        if (existEntry != null) {
                            existEntry.setStatus(status);//更新直播状态
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Network, JSON or null-array failures are only logged, so the reset below always
            // runs.
            e.printStackTrace();
        }

        //回调时间
        synchronized (this) {
            for (LiveId liveId : liveIds) {
                LiveEntry existEntry = findEntry(liveId);
                if (existEntry != null) {
                    existEntry.setState(0);
                    existEntry.setLastRequestTime(currentTime);//更新上次请求时间
                }
            }
        }
    }

    //更新消息列表中直播流的直播状态
    public synchronized void dispatchStatus() {
        // With no network no listener is called. Stored statuses stay in place and are delivered
        // on the next dispatch or registration.
        if (ErrorMessages.isNetworkUnavailable(context)) {
            return;
        }

        // Every entry with a listener is notified, not only the ones just fetched, so a listener
        // may receive a null status that was never fetched. Updating the access time keeps these
        // entries from being evicted.
        for (LiveEntry entry : entries) {
            LiveStatusListener listener = entry.getListener();//直播状态监听器
            if (listener != null) {
                entry.setLastAccessTime(System.currentTimeMillis());
                listener.onStatusChanged(entry.getStatus());//更新直播状态
            }
        }
    }

    //存放id和listener状态
    public synchronized void registerListener(LiveParams liveParams, LiveStatusListener listener) {
        if (liveParams == null) {
            return;
        }
        // At least one of stream name or vdoid is required; a liveId alone is not enough to
        // register.
        if (TextUtils.isEmpty(liveParams.getStreamName())//如果音视频名称为空并且vdoid为空
                && TextUtils.isEmpty(liveParams.getVdoid())) {
            return;
        }

        LiveId liveId = new LiveId();
        liveId.setStreamName(liveParams.getStreamName());
        liveId.setVdoid(liveParams.getVdoid());
        liveId.setLiveId(liveParams.getLiveId());

        LiveEntry entry = findEntry(liveId);//查找对应视频信息(缓存)
        if (entry == null) {//未缓存过
            // Detaches this listener from any other stream first, so a reused listener stops
            // getting that stream's updates. The new entry has lastRequestTime 0, so the next tick
            // polls it.
            removeListener(listener);//移除
            entry = new LiveEntry();
            entry.setLiveId(liveId);
            entry.setListener(listener);
            entries.add(entry);
        } else {//缓存过
            // If another listener held this entry, it is replaced without being notified.
            if (entry.getListener() != listener) {
                removeListener(listener);
            }

            entry.setListener(listener);
            // A status of null or livestatus -1 is not replayed; the listener then waits for the
            // next dispatchStatus.
            if (entry.getStatus() != null
                    && entry.getStatus().getLivestatus() != -1) {
                entry.setLastAccessTime(System.currentTimeMillis());//更新缓存直播数据的最新访问时间
                listener.onStatusChanged(entry.getStatus());//回调缓存的直播状态
            }
        }
    }

    public synchronized LiveEntry findEntry(LiveId liveId) {//是否是已经缓存的视频信息
        if (liveId == null) {
            return null;
        }
        for (LiveEntry entry : entries) {
            LiveId actualLiveId = entry.getLiveId();
            // When the query has a liveId, only liveId is compared. Otherwise both vdoid and
            // stream name must match, with null and "" treated as equal. Example: a query with
            // vdoid "v1" and stream name null matches an entry with vdoid "v1" and stream name "".
            if (!TextUtils.isEmpty(liveId.getLiveId())) {
                if (TextUtils.equals(liveId.getLiveId(), actualLiveId.getLiveId())) {
                    return entry;
                }
            } else if (equalsOrBothEmpty(liveId.getVdoid(), actualLiveId.getVdoid())
                    && equalsOrBothEmpty(liveId.getStreamName(), actualLiveId.getStreamName())) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Example: null with "" gives true, "a" with "a" gives true, "a" with null gives false.
     */
    private boolean equalsOrBothEmpty(String s0, String s1) {
        if (TextUtils.isEmpty(s0) && TextUtils.isEmpty(s1)) {
            return true;
        }
        return TextUtils.equals(s0, s1);
    }

    /**
     * Compares by identity and clears only the first matching entry. The entry itself stays in the
     * list until refreshStaleEntries evicts it after 90 s without access.
     */
    public synchronized void removeListener(LiveStatusListener listener) {
        if (listener == null) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            LiveEntry entry = entries.get(i);
            if (listener == entry.getListener()) {
                entry.setListener(null);
                break;
            }
        }
    }

    /**
     * Independent of the polled entries. The callback receives null when the response is empty or
     * the JSON does not parse.
     */
    public void loadChatLives(final String chatId, final TaskCallback callback) {
        new AsyncTask<Void, Void, ChatLiveList>() {
            @Override
            protected ChatLiveList doInBackground(Void... params) {
                String url = ApiUrls.getChatLiveListUrl(chatId);
                String response = HttpHelper.get(url);//聊天对应的直播流信息
                if (TextUtils.isEmpty(response)) {
                    return null;
                }
                Gson gson = GsonHolder.getGson();
                ChatLiveList liveList = null;
                try {
                    liveList = gson.fromJson(response, ChatLiveList.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return liveList;
            }

            @Override
            protected void onPostExecute(ChatLiveList liveList) {
                deliver(liveList);
            }

            private void deliver(ChatLiveList liveList) {
                if (callback != null) {
                    callback.onPostExecute(liveList);
                }
            }
        }.executeOnExecutor(executor);
    }

    //获取聊天对应的未结束活动信息
    public void loadActiveInfo(final Context context, final String chatId,
                               final TaskCallback callback) {
        // Same pattern as loadChatLives, but it uses the context passed in rather than the stored
        // one to build the URL.
        new AsyncTask<Void, Void, NoFinishActiveInfo>() {
            @Override
            protected NoFinishActiveInfo doInBackground(Void... params) {
                //获取未结束活动信息
                String url = ApiUrls.getNoFinishActiveUrl(context, chatId);
                String response = HttpHelper.get(url);
                if (TextUtils.isEmpty(response)) {
                    return null;
                }
                Gson gson = GsonHolder.getGson();
                NoFinishActiveInfo info = null;
                try {
                    info = gson.fromJson(response, NoFinishActiveInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }

            @Override
            protected void onPostExecute(NoFinishActiveInfo info) {
                deliver(info);
            }

            private void deliver(NoFinishActiveInfo info) {
                if (callback != null) {
                    callback.onPostExecute(info);
                }
            }
        }.executeOnExecutor(executor);
    }

    /**
     * The argument is parsed as JSON into LiveParams. Malformed input throws JsonSyntaxException.
     */
    public static LiveParams parseLiveParams(String json) {
        Gson gson = GsonHolder.getGson();
        return gson.fromJson(json, LiveParams.class);
    }

    /**
     * Read and changed only through the manager. state 0 means idle and 1 means a fetch is
     * pending, and lastRequestTime starts at 0 so a new entry counts as stale at once.
     */
    public static class LiveEntry {//直播流状态对象
        private LiveStatus status;
        private LiveId liveId;
        private long lastRequestTime;//上次请求时间
        private LiveStatusListener listener;//直播信息监听器
        private int state = 0;//直播流状态 busy or free
        private long lastAccessTime = 0;//直播信息最新访问时间

        public LiveStatus getStatus() {
            return status;
        }

        public void setStatus(LiveStatus status) {
            this.status = status;
        }

        public LiveId getLiveId() {
            return liveId;
        }

        public void setLiveId(LiveId liveId) {
            this.liveId = liveId;
        }

        public long getLastRequestTime() {
            return lastRequestTime;
        }

        public void setLastRequestTime(long lastRequestTime) {
            this.lastRequestTime = lastRequestTime;
        }

        public LiveStatusListener getListener() {
            return listener;
        }

        public void setListener(LiveStatusListener listener) {
            this.listener = listener;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getLastAccessTime() {
            return lastAccessTime;
        }

        public void setLastAccessTime(long lastAccessTime) {
            this.lastAccessTime = lastAccessTime;
        }
    }
}
