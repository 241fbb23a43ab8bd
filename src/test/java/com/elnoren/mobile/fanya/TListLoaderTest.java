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
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TListLoaderTest {

    @Rule
    public TestServer server = new TestServer();
    private final FragmentActivity activity = LoaderRun.activity();
    private final StringBuilder told = new StringBuilder();

    private TListData<JsonObject> load(Bundle args, boolean postMode) {
        TListLoader<JsonObject> loader = postMode ? new TListLoader<JsonObject>(activity, args, JsonObject.class, false, true)
                : new TListLoader<JsonObject>(activity, args, JsonObject.class, false, new ResponseHandler.Callback() {
                    @Override
                    public void onError(String msg) {
                        told.append(msg);
                    }
                });
        return (TListData<JsonObject>) LoaderRun.load(activity, loader);
    }

    @Test
    public void getsWithoutPairsAndPostsOrQueriesThemByPostMode() {
        server.answer("/courses", "{\"result\":1,\"data\":{\"list\":[{\"name\":\"C1\"}]}}");
        TListData<JsonObject> data = load(args("http://learn.example/courses/list"), true);
        assertTrue(data.isResult());
        assertEquals("C1", data.getList().get(0).get("name").getAsString());
        assertEquals("GET", server.take("/courses/list").getMethod());

        assertTrue(load(args("http://learn.example/courses/post", "page", "2"), true).isResult());
        RecordedRequest post = server.take("/courses/post");
        assertEquals("POST", post.getMethod());
        assertEquals("page=2", post.getBody().readUtf8());

        assertTrue(load(args("http://learn.example/courses/query", "page", "3"), false).isResult());
        assertEquals("GET", server.take("/courses/query?page=3").getMethod());
    }

    @Test
    public void failuresComeBackWithTheirMessage() {
        server.answer("/empty", "");
        server.answer("/denied", "{\"status\":false,\"msg\":\"login again\"}");
        server.answer("/refused", "{\"result\":0,\"errorMsg\":\"closed\"}");
        server.answer("/broken", new MockResponse().setResponseCode(500));
        assertFailure("", activity.getString(R.string.exception_url_is_empty));
        assertFailure("http://learn.example/empty", activity.getString(R.string.exception_data_is_empty));
        assertFailure("http://learn.example/refused", "closed");
        assertFailure("http://learn.example/broken", activity.getString(R.string.exception_connect));
        assertEquals("", told.toString());

        // The fanya form of failure: shown and handed to the callback, msg left unset.
        assertFailure("http://learn.example/denied", null);
        assertEquals("login again", told.toString());
        assertEquals("login again", ShadowToast.getTextOfLatestToast());
    }

    private void assertFailure(String url, String msg) {
        TListData<JsonObject> data = load(args(url), false);
        assertFalse(data.isResult());
        assertEquals(msg, data.getMsg());
    }
}
