/*
 * Runs MessageDataLoader through a real LoaderManager against the TestServer. The first test
 * covers three request forms: a GET when only a URL is given, a form-encoded POST when the extra
 * true flag and pairs are given, and a multipart POST when an entity is passed. The second test
 * checks each failure: an empty URL, an empty answer, a server error and an answer with result 0.
 * Each of these must deliver result 0 with a message. That message comes from string resources
 * unless the server supplied its own.
 */
package com.elnoren.mobile.chat;

import static com.elnoren.mobile.LoaderRun.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.LoaderRun;
import com.elnoren.mobile.R;
import com.elnoren.mobile.TestServer;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MessageDataLoaderTest {

    @Rule
    public TestServer server = new TestServer();
    /**
     * Created once per test; every load of a test goes through this activity's LoaderManager, with
     * fresh loader ids from LoaderRun.
     */
    private final FragmentActivity activity = LoaderRun.activity();

    private MessageTDataList load(MessageDataLoader loader) {
        return (MessageTDataList) LoaderRun.load(activity, loader);
    }

    @Test
    public void getsPostsPairsAndSendsMultipart() throws Exception {
        // The "/chat" prefix answers all three requests of this test with the same body.
        server.answer("/chat", "{\"result\":1,\"data\":{\"list\":[{\"text\":\"hi\"}]}}");
        // The outside host in the URL does not matter here: the request is expected at the
        // TestServer under /chat/1.
        MessageTDataList got = load(new MessageDataLoader(activity, args("http://apps.example/chat/1"), Object.class, false));
        assertEquals("hi", got.getData().getList().get(0).get("text").getAsString());
        assertEquals("GET", server.take("/chat/1").getMethod());
        // With the pair ("chatId", "c1") and the extra true flag, the body must be the url-encoded
        // form "chatId=c1".
        load(new MessageDataLoader(activity, args("http://apps.example/chat/2", "chatId", "c1"), Object.class, false, true));
        assertEquals("chatId=c1", server.take("/chat/2").getBody().readUtf8());

        MultipartEntity entity = new MultipartEntity();
        entity.addPart("content", new StringBody("photo note"));
        // The entity goes before the item type in this constructor; result 1 comes from the shared
        // "/chat" answer.
        assertEquals(1, load(new MessageDataLoader(activity, args("http://apps.example/chat/3"), entity, Object.class, false)).getResult());
        RecordedRequest upload = server.take("/chat/3");
        // The request carries the entity's own Content-Type, whose boundary separates the parts of
        // the body.
        assertEquals(entity.getContentType().getValue(), upload.getHeader("Content-Type"));
        assertTrue(upload.getBody().readUtf8().contains("photo note"));
    }

    @Test
    public void failuresGiveResultZeroWithAMessage() {
        // An empty body, a body with result 0 and a 500 status each lead to a different failure
        // path below.
        server.answer("/empty", "");
        server.answer("/refused", "{\"result\":0,\"errorMsg\":\"not a member\"}");
        server.answer("/broken", new MockResponse().setResponseCode(500));
        // An empty URL must fail before any request is sent.
        assertEquals(activity.getString(R.string.exception_url_is_empty), failure("").getErrorMsg());
        // An empty answer gives the data-get error, while the 500 below gives the connect error.
        assertEquals(activity.getString(R.string.exception_data_get_error), failure("http://apps.example/empty").getErrorMsg());
        assertEquals(activity.getString(R.string.exception_connect), failure("http://apps.example/broken").getErrorMsg());
        // A failure answer keeps its own message and still gets an empty list.
        MessageTDataList refused = failure("http://apps.example/refused");
        assertEquals("not a member", refused.getErrorMsg());
        assertEquals(0, refused.getData().getList().size());
    }

    /**
     * Every failure path must report result 0; the caller then checks the message.
     */
    private MessageTDataList failure(String url) {
        MessageTDataList got = load(new MessageDataLoader(activity, args(url), Object.class, false));
        assertEquals(0, got.getResult());
        return got;
    }
}
