/*
 * Tests DynamicRecommendLoader, which posts like DynamicListLoader and turns each listed item into
 * a DynamicRecommend through the app's deserializer. It caches the first page's raw body under the
 * same keys. The args and multipart helpers come from DynamicListLoaderTest.
 */
package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.LoaderRun;
import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.group.DynamicRecommend;
import com.elnoren.mobile.group.TDynamicRecommendData;
import com.elnoren.mobile.note.cache.NoteCache;
import com.fanzhou.common.GsonHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicRecommendLoaderTest {
    static final String URL = "http://notes.example/apis/recommend/list";
    /**
     * One item of type 4 whose attachment is the string "{}"; the expected output shows it parsed
     * into dynamicNote.
     */
    static final String BODY = "{\"result\":1,\"data\":{\"list\":[{\"type\":4,\"title\":\"t\",\"attachment\":\"{}\"}]}}";

    @Rule
    public TestServer server = new TestServer();

    private final Context app = RuntimeEnvironment.getApplication();
    private final FragmentActivity activity = LoaderRun.activity();

    /**
     * The multipart entity is passed every time, so the requests differ only in whether args carry
     * pairs.
     */
    private TDynamicRecommendData<DynamicRecommend> load(Bundle args) throws Exception {
        server.answer("/apis/recommend", BODY);
        return (TDynamicRecommendData<DynamicRecommend>) LoaderRun.load(activity,
                new DynamicRecommendLoader<DynamicRecommend>(activity, args, DynamicListLoaderTest.multipart(),
                        DynamicRecommend.class, false));
    }

    @Test
    public void itemsGoThroughTheDeserializerAndPageOneIsCached() throws Exception {
        TDynamicRecommendData<DynamicRecommend> data = load(DynamicListLoaderTest.args(URL, 1, "70", "k", "v"));
        // Missing fields come out as defaults (puid 0, empty strings), and attachment is replaced
        // by a parsed dynamicNote, which plain field mapping would not do.
        assertEquals("{\"type\":4,\"puid\":0,\"uname\":\"\",\"title\":\"t\",\"content\":\"\",\"relationId\":\"\","
                + "\"dynamicNote\":{}}", GsonHolder.getGson().toJson(data.getData().getList().get(0)));
        assertEquals("k=v", server.take("/apis/recommend").getBody().readUtf8());
        assertEquals(BODY, NoteCache.getInstance(app).get(3, "g", 1, "70"));

        // Page 2 without pairs is still a POST, carrying the multipart entity, and is not cached.
        load(DynamicListLoaderTest.args(URL, 2, "70"));
        assertEquals("POST", server.requests("/apis/recommend").get(1).getMethod());
        assertNull(NoteCache.getInstance(app).get(3, "g", 2, "70"));
    }
}
