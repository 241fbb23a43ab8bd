package com.elnoren.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The server for tests: a MockWebServer on this machine that the app's server setting points at.
 * It answers each request by the start of its path with what the test gave, 404 otherwise, and
 * keeps every request it got, so requests that the app's start sends by itself don't disturb a test.
 */
public class TestServer extends ExternalResource {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Thread-safe, since the dispatcher adds from the server's threads while the test reads.
     */
    private final List<RecordedRequest> received = new CopyOnWriteArrayList<>();
    private String previousAddress;

    @Override
    protected void before() throws Throwable {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                received.add(request);
                // The query is ignored for matching: "/a?x=1" is answered by prefix "/a".
                String path = request.getPath().split("\\?")[0];
                String best = null;
                // The longest matching prefix wins: with "/chat" and "/chat/1" both set,
                // "/chat/1/x" gets the "/chat/1" answer.
                for (String prefix : answers.keySet()) {
                    if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
                // The same response serves every match, so one answer covers any number of
                // requests.
                return best == null ? new MockResponse().setResponseCode(404) : answers.get(best);
            }
        });
        server.start();
        // Kept so after() can put it back for later tests.
        previousAddress = ApiUrls.getServerAddress();
        ApiUrls.setServerAddress(server.url("/").toString());
    }

    @Override
    protected void after() {
        ApiUrls.setServerAddress(previousAddress);
        // A failed shutdown is ignored so it cannot replace the test's own outcome.
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    /** Answers requests whose path starts with pathPrefix with this body (status 200). */
    public void answer(String pathPrefix, String body) {
        answer(pathPrefix, new MockResponse().setBody(body));
    }

    public void answer(String pathPrefix, MockResponse response) {
        answers.put(pathPrefix, response);
    }

    /** The requests received so far whose path starts with pathPrefix, in order. */
    public List<RecordedRequest> requests(String pathPrefix) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : received) {
            // Unlike dispatch, this matches the full path with its query.
            if (request.getPath().startsWith(pathPrefix)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Waits up to 10 s for the first request whose path starts with pathPrefix, running the main looper. */
    public RecordedRequest take(final String pathPrefix) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !requests(pathPrefix).isEmpty();
            }
        });
        // The earliest match, even if it arrived before this call.
        return requests(pathPrefix).get(0);
    }

    /** Runs the main looper until the condition holds (background work posts its results there); fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within 10 s");
                }
                shadowOf(Looper.getMainLooper()).idle();
                // The pause lets the server and background threads make progress between idles.
                Thread.sleep(10);
            }
            // One more idle runs what was posted along with the awaited result.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
