/*
 * Tests NoteForwarder sending a note with from 11 into a notebook. It checks the multipart form
 * posted, the listener callbacks in order, the toast and dialog shown, and the stored success
 * flag. A second forward against a refusal answer shows the server's error and fires no success.
 * Forwarding completes asynchronously, so each step waits for the end event before asserting.
 */
package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.FormParts;
import com.elnoren.mobile.TestAccount;
import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.group.ForwardFrom;
import com.elnoren.mobile.group.ui.forward.ForwardListener;
import com.fanzhou.common.GsonHolder;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Forwarding a note to a notebook: the form sent, and what follows the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class NoteForwarderTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void forwardFrom11PostsResourceJsonAndRemembersSuccess() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestAccount.logIn();
        Bundle bundle = new Bundle();
        bundle.putString("title", "Title");
        // source_type 3 and one attachment of type 11 whose att_resource content is itself a JSON
        // string with cfid 5.
        bundle.putParcelable("forwardFrom", GsonHolder.get().fromJson("{\"source_type\":3,\"attachment\":[{\"attachmentType\":11,"
                + "\"att_resource\":{\"content\":\"{\\\"cfid\\\":5}\"}}]}", ForwardFrom.class));
        bundle.putInt("from", 11);
        NoteForwarder forwarder = new NoteForwarder(activity, bundle);
        final List<String> events = new ArrayList<>();
        forwarder.setListener(new ForwardListener() {
            public void onForwardStart() { events.add("start"); }
            public void onForwardEnd() { events.add("end"); }
            public void onForwardSuccess() { events.add("success"); }
        });
        NoteBook book = GsonHolder.get().fromJson("{\"cid\":\"nb1\",\"name\":\"Book\"}", NoteBook.class);
        server.answer("/apis/note/forward", "{\"result\":1,\"msg\":\"done\"}");
        // Forwards into notebook nb1 with uuid uu1; the request taken below has uid=u7 and type=1
        // in its query.
        forwarder.forward(book, "uu1");
        waitFor(events, "end");

        Map<String, List<String>> parts = FormParts.of(server.take("/apis/note/forward?uid=u7&type=1"));
        // Exactly these three parts, in this order.
        assertEquals("[sourceInfo, destinationInfo, title]", parts.keySet().toString());
        assertEquals(2, new JSONObject(FormParts.value(parts, "sourceInfo")).getInt("type"));
        JSONObject destination = new JSONObject(FormParts.value(parts, "destinationInfo"));
        // destinationInfo lists one circle pairing the notebook cid with the uuid, keeps
        // source_type 3 and sets type 2.
        assertEquals("[{\"notebookCid\":\"nb1\",\"uuid\":\"uu1\"}] 3 2", destination.getString("source_circles") + " "
                + destination.getInt("source_type") + " " + destination.getInt("type"));
        // The attachment's content string is sent as it came in.
        assertEquals("{\"cfid\":5}", new JSONObject(destination.getString("attachment")).getString("content"));
        // Start and end come before success; the server's msg is toasted, a dialog is showing, and
        // the settings record the success.
        assertEquals("[start, end, success]", events.toString());
        assertEquals("done", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(NoteSettings.getInstance(activity).isForwardSucceeded());

        // A refusal shows the server's error and is no success.
        events.clear();
        // A result of 0 makes the errorMsg the toast text and omits onForwardSuccess.
        server.answer("/apis/note/forward", "{\"result\":0,\"errorMsg\":\"denied\"}");
        forwarder.forward(book, "uu1");
        waitFor(events, "end");
        assertEquals("[start, end]", events.toString());
        assertEquals("denied", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls until the named event has been recorded.
     */
    private static void waitFor(final List<String> events, final String event) {
        TestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains(event);
            }
        });
    }
}
