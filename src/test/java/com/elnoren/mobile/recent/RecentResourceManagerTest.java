/*
 * Drives RecentResourceManager against the test server and the ResourceLogDao store: a sync
 * uploads pending logs, then fetches the list, replaces the stored logs and reloads an open web
 * page; cacheRecentResources fetches and stores alone; single logs go to upload, update or operate
 * endpoints. Logs are built from Resource objects through RecentLogStore.createLog.
 */
package com.elnoren.mobile.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceLogDao;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.Callable;

/** Recent resources: pending logs uploaded, the server's list cached in order, single logs sent. */
@RunWith(RobolectricTestRunner.class)
public class RecentResourceManagerTest {
    /**
     * Server list with a null between two items; the null is skipped, so two logs are stored, r1
     * then r2, the second with order number 2.
     */
    private static final String LIST = "{\"result\":1,\"list\":[{\"cataid\":\"100000020\",\"key\":\"r1\"},null,"
            + "{\"cataid\":\"100000021\",\"key\":\"r2\"}]}";
    @Rule
    public TestServer server = new TestServer();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Read directly to check what the manager stored.
     */
    private final ResourceLogDao dao = ResourceLogDao.getInstance(app);

    private static Resource res(String cataid, String key, String content) {
        Resource r = new Resource();
        r.setCataid(cataid);
        r.setKey(key);
        r.setContent(content);
        return r;
    }

    /**
     * Form bodies are URL-decoded so the JSON inside matches as plain text.
     */
    private String body(String path) throws Exception {
        return URLDecoder.decode(server.take(path).getBody().readUtf8(), "UTF-8");
    }

    /**
     * Storing happens in the background, so this polls until the stored log count matches.
     */
    private void waitForLogs(final int count) {
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dao.getLogs().size() == count;
            }
        });
    }

    @Test
    public void syncUploadsPendingLogsThenReloadsListIntoOpenPages() throws Exception {
        RecentLogStore.getInstance().addPendingLog(app,
                RecentLogStore.createLog(app, res("100000013", "k", "{\"bbsid\":\"b7\"}")));
        server.answer("/apis/recent/uploadList", "{\"result\":1}");
        server.answer("/apis/recent/list", LIST);
        // An open web page with toolbar type 2 whose WebView, the first child of the content view,
        // the sync is expected to reload.
        WebViewerParams params = new WebViewerParams();
        params.setToolbarType(2);
        params.setUrl("http://apps.example/recent");
        WebAppViewerActivity page = Robolectric.buildActivity(WebAppViewerActivity.class,
                new Intent(app, WebAppViewerActivity.class).putExtra("webViewerParams", params)).setup().get();
        final WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);

        RecentResourceManager.getInstance().syncRecent(app);
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getReloadInvocations() == 1;
            }
        });
        // The pending log's content bbsid b7 is uploaded as its key, and after the upload nothing
        // stays pending.
        assertTrue(body("/apis/recent/uploadList").contains("\"key\":\"b7\""));
        assertEquals(0, dao.countPending());
        List<ResourceLog> logs = dao.getLogs();
        assertEquals(2, logs.size());
        assertEquals("r1", logs.get(0).getKey());
        assertEquals(2, logs.get(1).getOrderNumber());
        // Besides the single reload, the page's history is cleared.
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    @Test
    public void syncWithoutPendingLogsReloadsDirectly() {
        server.answer("/apis/recent/list", LIST);
        RecentResourceManager.getInstance().syncRecent(app);
        waitForLogs(2);
        // With nothing pending, the upload endpoint is never called.
        assertTrue(server.requests("/apis/recent/uploadList").isEmpty());
    }

    @Test
    public void cacheReplacesStoredLogs() {
        // The old log is replaced, not kept: after caching only the two server items remain.
        dao.insert(RecentLogStore.createLog(app, res("100000020", "old", "{}")));
        server.answer("/apis/recent/list", LIST);
        RecentResourceManager.getInstance().cacheRecentResources(app);
        waitForLogs(2);
        assertEquals("r2", dao.getLogs().get(1).getKey());
    }

    @Test
    public void singleLogsUploadedUpdatedAndOperated() throws Exception {
        // This answer serves the upload, update and operate calls below.
        server.answer("/apis/recent/", "{\"result\":1}");
        ResourceLog log = RecentLogStore.createLog(app, res("100000020", "t1", "{\"title\":\"T\"}"));
        log.setTopSign(1);
        RecentResourceManager manager = RecentResourceManager.getInstance();
        manager.uploadLog(log);
        // uploadLog sends cataid, key, topsign and content in that order.
        assertEquals("cataid=100000020&key=t1&topsign=1&content={\"title\":\"T\"}", body("/apis/recent/upload"));
        // Action 1 with a log posts an update carrying the new key and the log's content; action 3
        // without a log posts to operate with the action and empty target fields.
        manager.submitLog("100000020", "t2", 1, log);
        assertEquals("cataid=100000020&key=t2&content={\"title\":\"T\"}", body("/apis/recent/update"));
        manager.submitLog("100000021", "t3", 3, null);
        assertEquals("cataid=100000021&key=t3&action=3&targetCataid=&targetKey=", body("/apis/recent/operate"));
    }
}
