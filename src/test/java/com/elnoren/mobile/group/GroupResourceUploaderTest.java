package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.forward.FormParts;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.loader.Result;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Uploading resources into a group folder. */
@RunWith(RobolectricTestRunner.class)
public class GroupResourceUploaderTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void uploadPostsFormAndReportsOnHandlerThread() throws Exception {
        final List<String> events = new ArrayList<>();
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
        TestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.size() == 2;
            }
        });
        assertEquals(Arrays.asList("start", "finished 1 true"), events);
        assertEquals(1, server.requests("/group/resource/upload").size());
        Map<String, List<String>> parts = FormParts.of(server.take("/group/resource/upload"));
        assertEquals(Arrays.asList("ownertype", "ownerId", "creatorId", "cfid", "atTop", "data"), new ArrayList<>(parts.keySet()));
        assertEquals(Arrays.asList("1", "bbs9", "u7", "42", "0"), Arrays.asList(FormParts.value(parts, "ownertype"),
                FormParts.value(parts, "ownerId"), FormParts.value(parts, "creatorId"), FormParts.value(parts, "cfid"),
                FormParts.value(parts, "atTop")));
        assertEquals("k1", new JSONArray(FormParts.value(parts, "data")).getJSONObject(0).getString("key"));
    }
}
