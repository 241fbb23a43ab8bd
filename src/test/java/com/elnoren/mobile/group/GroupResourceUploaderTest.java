/*
 * Tests the singleton uploader that posts resources into a group folder. An empty list sends no
 * request and fires no callback. One resource yields a single form POST, with onUploadStart
 * followed by onUploadFinished delivered on the main looper.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.elnoren.mobile.FormParts;
import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.loader.Result;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Uploading resources into a group folder. */
@RunWith(RobolectricTestRunner.class)
public class GroupResourceUploaderTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void uploadPostsFormAndReportsOnHandlerThread() {
        final List<String> events = new ArrayList<>();
        // Each finish event records the status and whether it ran on the main looper, so "finished
        // 1 true" shows the result was posted back to the main thread.
        GroupResourceUploader.UploadCallback callback = new GroupResourceUploader.UploadCallback() {
            public void onUploadStart() { events.add("start"); }
            public void onUploadFinished(Result result) {
                events.add("finished " + result.getStatus() + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        // An empty list sends nothing and calls back nothing.
        GroupResourceUploader.getInstance().uploadResources(RuntimeEnvironment.getApplication(), "u7", "bbs9", 42,
                Collections.<Resource>emptyList(), callback);
        assertEquals(0, events.size());

        Resource resource = new Resource();
        resource.setCataid("100000019");
        resource.setKey("k1");
        server.answer("/group/resource/upload", "{\"result\":1}");
        GroupResourceUploader.getInstance().uploadResources(RuntimeEnvironment.getApplication(), "u7", "bbs9", 42,
                Collections.singletonList(resource), callback);
        // The upload runs in the background; this polls until both callbacks have arrived.
        TestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.size() == 2;
            }
        });
        assertEquals("[start, finished 1 true]", events.toString());
        assertEquals(1, server.requests("/group/resource/upload").size());
        // The arguments appear as creatorId u7, ownerId bbs9 and cfid 42, ownertype and atTop are
        // fixed at 1 and 0, and data is a JSON array of the resource with only its set fields.
        assertEquals("{ownertype=[1], ownerId=[bbs9], creatorId=[u7], cfid=[42], atTop=[0], data=[[{\"cataid\":\"100000019\",\"key\":\"k1\"}]]}",
                FormParts.of(server.take("/group/resource/upload")).toString());
    }
}
