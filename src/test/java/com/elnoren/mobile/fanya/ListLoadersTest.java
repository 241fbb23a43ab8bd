/*
 * Checks two list loaders run through LoaderRun against a local TestServer: which HTTP method they
 * use for a URL with or without parameter pairs, which JSON list they read, and how each kind of
 * failure reaches the result message, a toast or the error callback. The shared told buffer
 * collects every callback message, so the failure test can show which cases reached it.
 */
package com.elnoren.mobile.fanya;

import static com.elnoren.mobile.LoaderRun.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elnoren.fanya.common.util.ResponseHandler;
import com.elnoren.mobile.LoaderRun;
import com.elnoren.mobile.R;
import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.note.TListData;
import com.fanzhou.to.TDataListOld;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

/** TListLoader and TDataListOldLoader through a FragmentActivity's LoaderManager. */
@RunWith(RobolectricTestRunner.class)
public class ListLoadersTest {

    @Rule
    public TestServer server = new TestServer();
    private final FragmentActivity activity = LoaderRun.activity();
    /**
     * Collects each onError message in order, so a message delivered twice shows up as its text
     * repeated.
     */
    private final StringBuilder told = new StringBuilder();
    private final ResponseHandler.Callback callback = new ResponseHandler.Callback() {
        @Override
        public void onError(String msg) {
            told.append(msg);
        }
    };

    /**
     * In post mode the loader is built with the flag constructor and gets no callback. Otherwise
     * it gets the callback, which is why every failure check below passes post mode false.
     */
    private TListData<JsonObject> list(Bundle args, boolean postMode) {
        return (TListData<JsonObject>) LoaderRun.load(activity, postMode ? new TListLoader<JsonObject>(activity, args, JsonObject.class, false, true)
                : new TListLoader<JsonObject>(activity, args, JsonObject.class, false, callback));
    }

    private TDataListOld<JsonObject> old(Bundle args) {
        return (TDataListOld<JsonObject>) LoaderRun.load(activity, new TDataListOldLoader<JsonObject>(activity, args, JsonObject.class, false, true, callback));
    }

    @Test
    public void getWithoutPairsPostOrQueryWithThemByPostMode() {
        // Every request in this test is answered with this body. Its data.list and its top-level
        // list carry different ids, so each read shows which list a loader took.
        server.answer("/c", "{\"result\":1,\"data\":{\"list\":[{\"id\":5}]},\"list\":[{\"id\":6}]}");
        assertEquals(5, list(args("http://learn.example/c/1"), true).getList().get(0).get("id").getAsInt());
        assertEquals("GET", server.take("/c/1").getMethod());
        // With a pair in post mode, the pair travels in the request body, not the URL.
        assertTrue(list(args("http://learn.example/c/2", "page", "2"), true).isResult());
        assertEquals("page=2", server.take("/c/2").getBody().readUtf8());
        // Without post mode, the same pair goes into the query string of a GET.
        assertTrue(list(args("http://learn.example/c/3", "page", "3"), false).isResult());
        assertEquals("GET", server.take("/c/3?page=3").getMethod());
        // The old form is the whole body.
        assertEquals(6, old(args("http://learn.example/c/4")).getList().get(0).get("id").getAsInt());
        // Like TListLoader, the old loader uses GET with no pairs and puts a pair in the body.
        assertEquals("GET", server.take("/c/4").getMethod());
        assertTrue(old(args("http://learn.example/c/5", "id", "9")).isResult());
        assertEquals("id=9", server.take("/c/5").getBody().readUtf8());
    }

    @Test
    public void failuresComeBackWithResultFalseAndTheirMessage() {
        server.answer("/empty", "");
        server.answer("/denied", "{\"status\":false,\"msg\":\"login again\"}");
        server.answer("/refused", "{\"result\":0,\"errorMsg\":\"closed\"}");
        server.answer("/broken", new MockResponse().setResponseCode(500));
        // An empty URL fails with its own message. A blank body, a zero result with errorMsg and
        // an HTTP 500 each map to the messages checked next.
        assertEquals(activity.getString(R.string.exception_url_is_empty), listFailure(""));
        assertEquals(activity.getString(R.string.exception_data_is_empty), listFailure("http://learn.example/empty"));
        assertEquals("closed", listFailure("http://learn.example/refused"));
        assertEquals(activity.getString(R.string.exception_connect), listFailure("http://learn.example/broken"));
        assertEquals(activity.getString(R.string.exception_url_is_empty), old(args("")).getMsg());
        TDataListOld<JsonObject> empty = old(args("http://learn.example/empty"));
        assertFalse(empty.isResult());
        // On the same blank body, the old loader reports a parse failure where TListLoader
        // reported empty data.
        assertEquals(activity.getString(R.string.exception_data_parse), empty.getMsg());
        // None of the failures so far reached the callback.
        assertEquals("", told.toString());
        // The fanya form of failure is shown and handed to the callback; msg stays unset.
        assertEquals(null, listFailure("http://learn.example/denied"));
        assertEquals("login again", ShadowToast.getTextOfLatestToast());
        assertFalse(old(args("http://learn.example/denied")).isResult());
        // Both loaders passed the status-false message to the callback, so it appears twice with
        // nothing between.
        assertEquals("login againlogin again", told.toString());
    }

    /**
     * Runs the callback variant of TListLoader, requires a failed result and returns its message
     * for comparison.
     */
    private String listFailure(String url) {
        TListData<JsonObject> data = list(args(url), false);
        assertFalse(data.isResult());
        return data.getMsg();
    }
}
