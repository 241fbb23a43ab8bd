/*
 * Tests DynamicListLoader, which fetches a page of dynamic notes. It sends a url-encoded POST, a
 * multipart POST or a GET depending on the args and entity given, and stores the raw body in
 * NoteCache keyed by type, group id, page and puids. The cache is checked after each load: only
 * the first load here, page 1 under puids p7, leaves an entry. The args helper and multipart
 * builder are reused by DynamicRecommendLoaderTest.
 */
package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.LoaderRun;
import com.elnoren.mobile.R;
import com.elnoren.mobile.TestAccount;
import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.note.bean.TDataDynamicList;
import com.elnoren.mobile.note.cache.NoteCache;
import com.fanzhou.util.ErrorMessages;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DynamicListLoaderTest {
    /**
     * A one-item success body; it is compared against the cache to show the body is stored
     * verbatim.
     */
    static final String LIST = "{\"result\":1,\"data\":{\"list\":[{\"cid\":\"a\"}]}}";

    @Rule
    public TestServer server = new TestServer();

    private final Context app = RuntimeEnvironment.getApplication();
    private final FragmentActivity activity = LoaderRun.activity();

    /** The paging keys the loaders read; pairs (name, value, ...) turn the request into a form POST. */
    static Bundle args(String url, int page, String puids, String... pairs) {
        // Fixes type 3 and group g, which are the first two cache keys read back in the
        // assertions.
        Bundle args = LoaderRun.args(url, pairs);
        args.putInt("page", page);
        args.putInt("type", 3);
        args.putString("groupId", "g");
        args.putString("puids", puids);
        return args;
    }

    /**
     * A multipart body with one text part holding "part", so the sent request body can be searched
     * for it.
     */
    static MultipartEntity multipart() throws Exception {
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("f", new StringBody("part"));
        return entity;
    }

    /**
     * A null entity selects the constructor without one; LoaderRun.load runs the loader on the
     * activity and returns its data.
     */
    private TDataDynamicList<Note> load(String body, Bundle args, MultipartEntity entity) {
        server.answer("/apis/dynamic", body);
        return (TDataDynamicList<Note>) LoaderRun.load(activity, entity == null
                ? new DynamicListLoader<Note>(activity, args, Note.class, false)
                : new DynamicListLoader<Note>(activity, args, entity, Note.class, false));
    }

    @Test
    public void formThenMultipartThenGetAndOwnPagesCached() throws Exception {
        TestAccount.logIn();
        String url = "http://notes.example/apis/dynamic/list";
        // With pairs and an entity both given, the body is the url-encoded k=v, so the pairs take
        // precedence over the multipart entity.
        TDataDynamicList<Note> data = load(LIST, args(url, 1, "p7", "k", "v"), multipart());
        assertEquals("a", data.getData().getList().get(0).getCid());
        RecordedRequest request = server.take("/apis/dynamic");
        assertEquals("POST", request.getMethod());
        assertEquals("k=v", request.getBody().readUtf8());
        assertEquals(LIST, NoteCache.getInstance(app).get(3, "g", 1, "p7"));

        // No pairs but an entity: the request goes out as multipart/form-data, and page 2 under p8
        // leaves no cache entry.
        load(LIST, args(url, 2, "p8"), multipart());
        request = server.requests("/apis/dynamic").get(1);
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(request.getBody().readUtf8().contains("part"));
        assertNull(NoteCache.getInstance(app).get(3, "g", 2, "p8"));

        // No pairs and no entity give a GET; result 1 with no data still yields an empty, non-null
        // list, and page 3 is not cached.
        data = load("{\"result\":1}", args(url, 3, "p7"), null);
        assertEquals("GET", server.requests("/apis/dynamic").get(2).getMethod());
        assertTrue(data.getData().getList().isEmpty());
        assertNull(NoteCache.getInstance(app).get(3, "g", 3, "p7"));
    }

    @Test
    public void emptyUrlEmptyBodyAndExceptionsGiveResultZero() {
        TestAccount.logIn();
        // An empty URL gives result 0 and the url-empty message, and a whitespace body gives the
        // data-error message.
        TDataDynamicList<Note> data = load(LIST, args("", 1, "p7"), null);
        assertEquals(0, data.getResult());
        assertEquals(app.getString(R.string.exception_url_is_empty), data.getErrorMsg());
        data = load(" ", args("http://notes.example/apis/dynamic/list", 1, "p7"), null);
        assertEquals(app.getString(R.string.exception_data_get_error), data.getErrorMsg());
        // The unregistered path /apis/none gives the message ErrorMessages builds for an
        // IOException.
        data = load(LIST, args("http://notes.example/apis/none", 1, "p7"), null);
        assertEquals(0, data.getResult());
        assertEquals(ErrorMessages.getMessage(app, new IOException()), data.getErrorMsg());
    }
}
