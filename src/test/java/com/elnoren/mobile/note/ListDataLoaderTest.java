package com.elnoren.mobile.note;

import static com.elnoren.mobile.LoaderRun.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import okhttp3.mockwebserver.RecordedRequest;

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
        server.answer("/apis/notes", "{\"result\":1,\"data\":{\"list\":[{\"id\":7}]}}");
        TListData<JsonObject> data = load(args("http://notes.example/apis/notes?page=2"));
        assertTrue(data.isResult());
        assertEquals(7, data.getList().get(0).get("id").getAsInt());
        assertEquals("GET", server.take("/apis/notes?page=2").getMethod());

        assertTrue(load(args("http://notes.example/apis/notes", "uid", "u 1")).isResult());
        RecordedRequest post = server.requests("/apis/notes").get(1);
        assertEquals("POST", post.getMethod());
        assertEquals("uid=u%201", post.getBody().readUtf8());
    }

    @Test
    public void failuresComeBackWithTheirMessage() {
        server.answer("/empty", "");
        server.answer("/refused", "{\"result\":0,\"errorMsg\":\"no rights\"}");
        server.answer("/broken", new MockResponse().setResponseCode(500));
        assertFailure("", activity.getString(R.string.exception_url_is_empty));
        assertFailure("http://notes.example/empty", activity.getString(R.string.exception_data_is_empty));
        assertFailure("http://notes.example/refused", "no rights");
        assertFailure("http://notes.example/broken", activity.getString(R.string.exception_connect));
    }

    private void assertFailure(String url, String msg) {
        TListData<JsonObject> data = load(args(url));
        assertFalse(data.isResult());
        assertEquals(msg, data.getMsg());
    }
}
