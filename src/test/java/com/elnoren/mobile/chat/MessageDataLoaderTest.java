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

import java.nio.charset.Charset;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MessageDataLoaderTest {

    @Rule
    public TestServer server = new TestServer();
    private final FragmentActivity activity = LoaderRun.activity();

    private MessageTDataList load(MessageDataLoader loader) {
        return (MessageTDataList) LoaderRun.load(activity, loader);
    }

    @Test
    public void getsPostsPairsAndSendsMultipart() throws Exception {
        server.answer("/chat", "{\"result\":1,\"data\":{\"list\":[{\"text\":\"hello\"}]}}");
        MessageTDataList got = load(new MessageDataLoader(activity, args("http://apps.example/chat/list"), Object.class, false));
        assertEquals(1, got.getResult());
        assertEquals("hello", got.getData().getList().get(0).get("text").getAsString());
        assertEquals("GET", server.take("/chat/list").getMethod());

        load(new MessageDataLoader(activity, args("http://apps.example/chat/send", "chatId", "c1"), Object.class, false, true));
        assertEquals("chatId=c1", server.take("/chat/send").getBody().readUtf8());

        MultipartEntity entity = new MultipartEntity();
        entity.addPart("content", new StringBody("photo note", Charset.forName("UTF-8")));
        load(new MessageDataLoader(activity, args("http://apps.example/chat/upload"), entity, Object.class, false));
        RecordedRequest upload = server.take("/chat/upload");
        assertEquals("POST", upload.getMethod());
        assertEquals(entity.getContentType().getValue(), upload.getHeader("Content-Type"));
        assertTrue(upload.getBody().readUtf8().contains("photo note"));
    }

    @Test
    public void failuresGiveResultZeroWithAMessage() {
        server.answer("/empty", "");
        server.answer("/refused", "{\"result\":0,\"errorMsg\":\"not a member\"}");
        server.answer("/broken", new MockResponse().setResponseCode(500));
        assertFailure("", activity.getString(R.string.exception_url_is_empty));
        assertFailure("http://apps.example/empty", activity.getString(R.string.exception_data_get_error));
        assertFailure("http://apps.example/broken", activity.getString(R.string.exception_connect));
        // A failure answer keeps its own message and still gets an empty list.
        MessageTDataList refused = assertFailure("http://apps.example/refused", "not a member");
        assertEquals(0, refused.getData().getList().size());
    }

    private MessageTDataList assertFailure(String url, String msg) {
        MessageTDataList got = load(new MessageDataLoader(activity, args(url), Object.class, false));
        assertEquals(0, got.getResult());
        assertEquals(msg, got.getErrorMsg());
        return got;
    }
}
