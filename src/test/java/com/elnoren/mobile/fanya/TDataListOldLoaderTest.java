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
import com.fanzhou.to.TDataListOld;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TDataListOldLoaderTest {

    @Rule
    public TestServer server = new TestServer();
    private final FragmentActivity activity = LoaderRun.activity();
    private final StringBuilder told = new StringBuilder();

    private TDataListOld<JsonObject> load(Bundle args) {
        return (TDataListOld<JsonObject>) LoaderRun.load(activity, new TDataListOldLoader<JsonObject>(activity, args,
                JsonObject.class, false, true, new ResponseHandler.Callback() {
                    @Override
                    public void onError(String msg) {
                        told.append(msg);
                    }
                }));
    }

    @Test
    public void parsesTheWholeBodyOfGetAndPost() {
        server.answer("/clazz", "{\"result\":1,\"list\":[{\"id\":5},{\"id\":6}]}");
        TDataListOld<JsonObject> data = load(args("http://learn.example/clazz/list"));
        assertTrue(data.isResult());
        assertEquals(6, data.getList().get(1).get("id").getAsInt());
        assertEquals("GET", server.take("/clazz/list").getMethod());

        assertTrue(load(args("http://learn.example/clazz/find", "courseId", "9")).isResult());
        RecordedRequest post = server.take("/clazz/find");
        assertEquals("POST", post.getMethod());
        assertEquals("courseId=9", post.getBody().readUtf8());
    }

    @Test
    public void failuresComeBackWithResultFalse() {
        server.answer("/empty", "");
        server.answer("/denied", "{\"status\":false,\"msg\":\"no class\"}");
        assertEquals(activity.getString(R.string.exception_url_is_empty), failure(""));
        assertEquals(activity.getString(R.string.exception_data_parse), failure("http://learn.example/empty"));
        assertEquals("", told.toString());
        assertEquals(null, failure("http://learn.example/denied"));
        assertEquals("no class", told.toString());
    }

    private String failure(String url) {
        TDataListOld<JsonObject> data = load(args(url));
        assertFalse(data.isResult());
        return data.getMsg();
    }
}
