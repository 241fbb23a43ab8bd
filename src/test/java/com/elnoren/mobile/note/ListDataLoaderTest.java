/*
 * Tests ListDataLoader with JsonObject items. It sends a GET when args carry no pairs and a
 * url-encoded POST when they do. Each failure comes back with result false and its own message.
 */
package com.elnoren.mobile.note;

import static com.elnoren.mobile.LoaderRun.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.LoaderRun;
import com.elnoren.mobile.R;
import com.elnoren.mobile.TestServer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class ListDataLoaderTest {

    @Rule
    public TestServer server = new TestServer();
    private final FragmentActivity activity = LoaderRun.activity();

    private TListData<JsonObject> load(Bundle args) {
        return (TListData<JsonObject>) LoaderRun.load(activity, new ListDataLoader<JsonObject>(activity, args, JsonObject.class, false));
    }

    @Test
    public void getsWithoutPairsAndPostsTheFormWithThem() {
        // This one answer on /n serves both /n/1 and /n/2 below.
        server.answer("/n", "{\"result\":1,\"data\":{\"list\":[{\"id\":7}]}}");
        assertEquals(7, load(args("http://notes.example/n/1")).getList().get(0).get("id").getAsInt());
        assertEquals("GET", server.take("/n/1").getMethod());
        assertEquals(7, load(args("http://notes.example/n/2", "uid", "u 1")).getList().get(0).get("id").getAsInt());
        // The space in "u 1" is percent-encoded as %20 in the form body.
        assertEquals("uid=u%201", server.take("/n/2").getBody().readUtf8());
    }

    @Test
    public void failuresComeBackWithResultFalseAndTheirMessage() {
        server.answer("/empty", "");
        server.answer("/refused", "{\"result\":0,\"errorMsg\":\"no rights\"}");
        server.answer("/broken", new MockResponse().setResponseCode(500));
        // Empty URL, empty body, a result of 0 (its errorMsg passed through) and an HTTP 500 each
        // map to a different message.
        assertEquals(activity.getString(R.string.exception_url_is_empty), failure(""));
        assertEquals(activity.getString(R.string.exception_data_is_empty), failure("http://notes.example/empty"));
        assertEquals("no rights", failure("http://notes.example/refused"));
        assertEquals(activity.getString(R.string.exception_connect), failure("http://notes.example/broken"));
    }

    /**
     * Asserts result false before returning the message.
     */
    private String failure(String url) {
        TListData<JsonObject> data = load(args(url));
        assertFalse(data.isResult());
        return data.getMsg();
    }
}
