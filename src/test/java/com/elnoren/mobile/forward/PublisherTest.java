/*
 * Publishes through GroupPublisher and NotebookPublisher against TestServer. It checks the
 * multipart form each one sends, the order of listener callbacks and, for the notebook, the toast.
 * Each listener appends to events, and waitForEnd holds the test until the end event is there
 * before the request and the events are inspected.
 */
package com.elnoren.mobile.forward;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.FormParts;
import com.elnoren.mobile.TestAccount;
import com.elnoren.mobile.TestServer;
import com.fanzhou.common.ImageItem;
import com.fanzhou.loader.Result;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Publishing to a group and to a notebook: the multipart form sent and what the listener and user get. */
@RunWith(RobolectricTestRunner.class)
public class PublisherTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Listener calls in order, as short strings.
     */
    private final List<String> events = new ArrayList<>();
    private FragmentActivity activity;

    /**
     * Each test gets a fresh activity and a logged-in account; the account's uid u7 shows up in
     * the group publish query.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestAccount.logIn();
    }

    @Test
    public void groupPublishPostsFormAndReportsByStatus() throws Exception {
        // A real file with known bytes, so the files part can be compared as IMG.
        File image = new File(activity.getCacheDir(), "a.jpg");
        FileOutputStream out = new FileOutputStream(image);
        out.write("IMG".getBytes());
        out.close();
        FormParams4Group params = new FormParams4Group();
        params.setTitle("Hello");
        // Blank content is left out of the form, as the expected parts show.
        params.setContent("  ");
        // The second image points to a file that does not exist and sends no part, so files holds
        // a single value.
        params.setImages(Arrays.asList(image(image.getPath()), image(image.getPath() + ".gone")));
        params.setSourceInfo(Collections.singletonMap("type", 2));
        params.setDestinationInfo(Collections.singletonMap("circleId", "c1"));
        params.setRemind(1);
        GroupPublisher publisher = new GroupPublisher(activity);
        publisher.setListener(new GroupPublisher.GroupListener() {
            public void onRequestStart() { events.add("start"); }
            public void onRequestEnd() { events.add("end"); }
            public void onSuccess(Result result) { events.add("success " + result.getMessage()); }
            public void onFailure(Result result) { events.add("failure " + result.getMessage()); }
        });
        server.answer("/apis/note/publish", "{\"result\":1,\"msg\":\"ok\"}");
        publisher.publish(params);
        waitForEnd();
        // Maps in source and destination info are sent as JSON text, and the query carries the
        // account uid and type 1.
        assertEquals("{title=[Hello], files=[IMG], sourceInfo=[{\"type\":2}], destinationInfo=[{\"circleId\":\"c1\"}], remind=[1]}",
                FormParts.of(server.take("/apis/note/publish?uid=u7&type=1")).toString());
        // onSuccess gets the msg of a result 1 answer, between start and end.
        assertEquals("[start, success ok, end]", events.toString());

        // Publishing again sends again (a fresh loader); a failing status goes to onFailure.
        events.clear();
        // result 0 turns into onFailure with errorMsg as the message.
        server.answer("/apis/note/publish", "{\"result\":0,\"errorMsg\":\"no right\"}");
        publisher.publish(params);
        waitForEnd();
        // Two requests on the server in total show that the second publish went out again.
        assertEquals(2, server.requests("/apis/note/publish").size());
        assertEquals("[start, failure no right, end]", events.toString());
    }

    @Test
    public void notebookPublishToastsAnswerAndHandsOnRawResponse() {
        FormParams4Notebook params = new FormParams4Notebook();
        params.setContent("Body");
        params.setSourceInfo(Collections.singletonMap("type", 2));
        params.setDestinationInfo(Collections.singletonMap("notebookCid", "nb1"));
        NotebookPublisher publisher = new NotebookPublisher(activity);
        publisher.setListener(new NotebookPublisher.NotebookListener() {
            public void onRequestStart() { events.add("start"); }
            public void onRequestEnd() { events.add("end"); }
            public void onSuccess(String result) { events.add(result); }
        });
        server.answer("/apis/note/publish", "{\"result\":1,\"msg\":\"已发表\"}");
        publisher.publish(params);
        waitForEnd();
        // Unlike the group form, this one has no title, files or remind parts.
        assertEquals("{content=[Body], sourceInfo=[{\"type\":2}], destinationInfo=[{\"notebookCid\":\"nb1\"}]}",
                FormParts.of(server.take("/apis/note/publish")).toString());
        // The notebook listener gets the raw response body, and its msg is also shown as a toast.
        assertEquals("[start, {\"result\":1,\"msg\":\"已发表\"}, end]", events.toString());
        assertEquals("已发表", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Every check after a publish needs the listener's end event, so this waits for it through
     * TestServer.waitFor.
     */
    private void waitForEnd() {
        TestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains("end");
            }
        });
    }

    private static ImageItem image(String path) {
        ImageItem item = new ImageItem();
        item.setImagePath(path);
        return item;
    }
}
