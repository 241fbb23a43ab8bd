/*
 * Runs TMsgTask against the test server and checks the TMsg handed to its listener: a URL alone
 * makes a GET, a URL followed by a list of name-value pairs makes a form POST, and a failed or
 * non-JSON answer gives null. ResponseRecorder keeps the last raw body, or an empty string when
 * the request failed.
 */
package com.elnoren.mobile.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnoren.mobile.TestServer;
import com.elnoren.video.util.ResponseRecorder;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TMsgTaskTest {

    @Rule
    public TestServer server = new TestServer();

    /**
     * Starts the task and blocks until onPostExecute runs, then returns its result; got holds the
     * result and a done flag because the anonymous listener can only write through a final
     * reference.
     */
    private TMsg run(Object... params) {
        final Object[] got = {null, false};
        TMsgTask task = new TMsgTask();
        task.setListener(new TaskListener() {
            public void onPreExecute() {
            }

            public void onUpdateProgress(Object progress) {
            }

            public void onPostExecute(Object result) {
                got[0] = result;
                got[1] = true;
            }
        });
        task.execute(params);
        TestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (Boolean) got[1];
            }
        });
        return (TMsg) got[0];
    }

    @Test
    public void getsOrPostsTheFormAndHandsOnTheParsedAnswer() {
        String body = "{\"result\":1,\"msg\":\"read\"}";
        server.answer("/apis/notice", body);
        TMsg msg = run("http://notes.example/apis/notice/read?id=3");
        assertEquals(1, msg.getResult());
        assertEquals("read", msg.getMsg());
        assertEquals(body, ResponseRecorder.getLastResponse());
        // server.take hands back the recorded request for that path, so its method can be checked
        // afterwards.
        assertEquals("GET", server.take("/apis/notice/read?id=3").getMethod());

        // A second parameter of name-value pairs switches to POST with a URL-encoded form body.
        run("http://notes.example/apis/notice/send", Collections.singletonList(new BasicNameValuePair("title", "exam")));
        RecordedRequest post = server.take("/apis/notice/send");
        assertEquals("POST", post.getMethod());
        assertEquals("title=exam", post.getBody().readUtf8());

        // A failed request hands on null and records "".
        server.answer("/apis/notice/gone", new MockResponse().setResponseCode(404));
        assertNull(run("http://notes.example/apis/notice/gone"));
        assertEquals("", ResponseRecorder.getLastResponse());
        // An answer that is not JSON hands on null too, and records its body.
        server.answer("/apis/notice/page", "<html>busy</html>");
        assertNull(run("http://notes.example/apis/notice/page"));
        assertEquals("<html>busy</html>", ResponseRecorder.getLastResponse());
    }
}
