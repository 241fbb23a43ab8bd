/*
 * Drives LiveStatusManager, which keeps one entry per live stream, polls /live/status for stale
 * entries on a timer, and hands each status to its listeners on the main thread. Tests register
 * listeners with parameters parsed from JSON and advance Robolectric's clock so that entries count
 * as stale. They then run one timer tick and inspect the multipart post and the statuses received.
 * The tests also cover replay of a cached status, moving a listener to another stream, dropping
 * unused entries after 90 s, no network, and registering from another thread during a dispatch.
 * They also cover the two loaders for chat lives and unfinished activity. Each test gets a fresh
 * singleton bound to its own application.
 */
package com.elnoren.mobile.chat.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.chat.ChatLiveList;
import com.elnoren.mobile.chat.NoFinishActiveInfo;
import com.elnoren.mobile.live.LiveId;
import com.elnoren.mobile.live.LiveStatus;
import com.elnoren.mobile.live.LiveStatusListener;
import com.fanzhou.task.TaskCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.RecordedRequest;

/** The manager's package is instrumented so that its System.currentTimeMillis() reads Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elnoren.mobile.chat.manager")
public class LiveStatusManagerTest {
    /**
     * Points the server address at a local MockWebServer for each test and restores it afterwards.
     */
    @Rule public TestServer server = new TestServer();
    private LiveStatusManager manager;

    /** Statuses received, all on the main thread. */
    static class Recorder implements LiveStatusListener {
        /**
         * Statuses in arrival order; null entries can occur, as the moved-listener check allows.
         */
        final List<LiveStatus> got = new ArrayList<LiveStatus>();

        public void onStatusChanged(LiveStatus status) {
            // Fails the test if a status is delivered off the main thread.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            got.add(status);
        }

        LiveStatus last() {
            return got.get(got.size() - 1);
        }
    }

    @Before
    public void freshManager() throws Exception {
        // The singleton outlives Robolectric's per-test application; bind a new one to this test's.
        Field instance = LiveStatusManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A manager left from an earlier test has its entries cleared, as stopPolling does, before
        // the reference is dropped.
        if (instance.get(null) != null) {
            ((LiveStatusManager) instance.get(null)).clearEntries();
        }
        instance.set(null, null);
        // With the field set to null, getInstance builds a new manager for this test's
        // application.
        manager = LiveStatusManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopPolling() {
        manager.clearEntries();
    }

    /**
     * A key with only a stream name, the form used for the findEntry checks.
     */
    private static LiveId id(String streamName) {
        LiveId id = new LiveId();
        id.setStreamName(streamName);
        return id;
    }

    /** One timer tick as on resume (1 ms), then the main looper until it has posted and the listener has had n statuses. */
    private void tick(final Recorder listener, final int n) {
        // Counts the posts before the tick, so the wait needs a new post rather than one from an
        // earlier tick.
        final int posts = server.requests("/live/status").size();
        manager.restartTimer(true);
        TestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return listener.got.size() >= n && server.requests("/live/status").size() > posts;
            }
        });
    }

    private String lastPost() {
        List<RecordedRequest> posts = server.requests("/live/status");
        // The body is cloned because lastPost is read several times in one assertion, and reading
        // would otherwise drain it.
        return posts.get(posts.size() - 1).getBody().clone().readUtf8();
    }

    @Test
    public void pollsStaleStreamsAndDispatchesStatuses() {
        // Four answers: s1 matches by stream name, v2 by vdoid and s3 by stream name, while L4
        // carries a different stream name than the registered s4, so that match can only go by
        // liveId.
        server.answer("/live/status", "{\"message\":\"success\",\"data\":[{\"streamName\":\"s1\",\"livestatus\":1},"
                + "{\"vdoid\":\"v2\",\"livestatus\":2},{\"streamName\":\"s3\",\"livestatus\":3},"
                + "{\"liveId\":\"L4\",\"streamName\":\"renamed\",\"livestatus\":4}]}");
        Recorder a = new Recorder(), b = new Recorder(), c = new Recorder(), none = new Recorder();
        // Parameters as parseLiveParams reads them from JSON.
        manager.registerListener(LiveStatusManager.parseLiveParams("{\"streamName\":\"s1\"}"), a);
        manager.registerListener(LiveStatusManager.parseLiveParams("{\"vdoid\":\"v2\"}"), b);
        manager.registerListener(LiveStatusManager.parseLiveParams("{\"streamName\":\"s4\",\"liveId\":\"L4\"}"), c);
        // An entry with only a liveId, which has no answer.
        manager.registerListener(LiveStatusManager.parseLiveParams("{\"liveId\":\"L5\"}"), none);
        // Robolectric's clock starts near 0: new entries are stale once it passes the 10 s threshold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Waiting on c, the least direct match, also gives time for the post to be recorded.
        tick(c, 1);
        // The stale entries are sent in a multipart part named "data".
        assertTrue(lastPost().contains("name=\"data\""));
        // Each polled entry is posted as the JSON of its registered parameters.
        assertTrue(lastPost().contains("{\"streamName\":\"s1\"}") && lastPost().contains("{\"vdoid\":\"v2\"}"));
        // The entry with only a liveId is left out of the post and gets no status.
        assertTrue(!lastPost().contains("L5") && none.got.isEmpty());
        assertEquals(1, a.last().getLivestatus());
        assertEquals(2, b.last().getLivestatus());
        // The answer for L4 names the stream "renamed", not s4, yet it reaches c.
        assertEquals(4, c.last().getLivestatus()); // matched by liveId alone

        // Registering again replays the cached status at once.
        int before = a.got.size();
        manager.registerListener(LiveStatusManager.parseLiveParams("{\"streamName\":\"s1\"}"), a);
        assertEquals(before + 1, a.got.size());

        // Moved to another stream, a gets that one's status and no longer s1's; only the new stream is stale.
        manager.registerListener(LiveStatusManager.parseLiveParams("{\"streamName\":\"s3\"}"), a);
        int moved = a.got.size();
        tick(a, moved + 1);
        for (LiveStatus status : a.got.subList(moved, a.got.size())) {
            // Null statuses are allowed, but none after the move may belong to s1.
            assertTrue(status == null || !"s1".equals(status.getStreamName()));
        }
        assertEquals("s3", a.last().getStreamName());
        // Only s3 is posted now; v2 was polled at the previous tick and is not stale yet.
        assertTrue(lastPost().contains("s3") && !lastPost().contains("v2"));

        // 90 s unused: s1 (no listener now) and s4 (livestatus 4, never polled again) are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        // This tick runs the cleanup of entries unused for 90 s.
        tick(a, a.got.size() + 1);
        assertNull(manager.findEntry(id("s1")));
        assertNull(manager.findEntry(id("s4")));
        // s3 survives because a still listens to it.
        assertNotNull(manager.findEntry(id("s3")));

        // Without a network nothing is dispatched.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, dispatchStatus must leave every listener untouched.
        shadowOf(cm).setActiveNetworkInfo(null);
        int seen = a.got.size() + b.got.size();
        manager.dispatchStatus();
        assertEquals(seen, a.got.size() + b.got.size());
    }

    @Test
    public void registeringFromAnotherThreadWaitsForTheDispatch() throws Exception {
        final Recorder other = new Recorder();
        final Thread[] registrar = new Thread[1];
        // During the dispatch, this listener starts a second thread that registers another stream
        // while the dispatch is still running.
        manager.registerListener(LiveStatusManager.parseLiveParams("{\"streamName\":\"s1\"}"), new LiveStatusListener() {
            public void onStatusChanged(LiveStatus status) {
                registrar[0] = new Thread(new Runnable() {
                    public void run() {
                        manager.registerListener(LiveStatusManager.parseLiveParams("{\"streamName\":\"s2\"}"), other);
                    }
                });
                registrar[0].start();
                try {
                    // The join gives up after 200 ms if the registration is still blocked, so the
                    // listener returns and the dispatch can finish.
                    registrar[0].join(200);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        manager.registerListener(LiveStatusManager.parseLiveParams("{\"streamName\":\"s3\"}"), new Recorder());
        // The dispatch must call the s1 listener before returning, or registrar[0] is still null
        // at the join below.
        manager.dispatchStatus();
        // Once the dispatch is over, the blocked registration goes through, and its entry must
        // then exist.
        registrar[0].join(5000);
        assertNotNull(manager.findEntry(id("s2")));
    }

    @Test
    public void loadsChatLivesAndActiveInfoOrNull() {
        server.answer("/live/chatLives", "{\"data\":[{\"streamName\":\"s1\",\"vdoid\":\"v1\",\"liveId\":\"L1\"}]}");
        // An empty answer must make the activity loader deliver null.
        server.answer("/active/noFinish", "");
        List<Object> lives = load(true), active = load(false);
        assertEquals("v1", ((ChatLiveList) lives.get(0)).getData().get(0).getVdoid());
        assertNull(active.get(0));
        // The chat id "c 1" is URL-encoded in the query, with the space sent as %20.
        assertEquals("/live/chatLives?chatId=c%201", server.take("/live/chatLives").getPath());

        // Text that is not JSON gives null for chat lives, while {"result":1} must parse into a
        // NoFinishActiveInfo.
        server.answer("/live/chatLives", "not json");
        server.answer("/active/noFinish", "{\"result\":1}");
        assertNull(load(true).get(0));
        assertEquals(1, ((NoFinishActiveInfo) load(false).get(0)).getResult());
    }

    /**
     * Calls one of the two loaders with chat id "c 1" and pumps the main looper until its
     * callback, which must run on the main thread, has delivered one result.
     */
    private List<Object> load(boolean lives) {
        final List<Object> got = new ArrayList<Object>();
        TaskCallback callback = new TaskCallback() {
            public void onPostExecute(Object result) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                got.add(result);
            }
        };
        if (lives) {
            manager.loadChatLives("c 1", callback);
        } else {
            manager.loadActiveInfo(RuntimeEnvironment.getApplication(), "c 1", callback);
        }
        TestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !got.isEmpty();
            }
        });
        return got;
    }
}
