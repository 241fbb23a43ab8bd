/*
 * Tests NoteInfoLoader fetching one note. When the logged-in account created the note, it is saved
 * locally unless the local copy wins the version and time check, and cached images keep their
 * local files. A locally edited copy is synced to the server instead of being overwritten. Another
 * account's note returns without any local writes. Failures give result 0 with the url-empty or
 * data-error message. setUp logs in before each test so ownership can be decided.
 */
package com.elnoren.mobile.note;

import static com.elnoren.mobile.LoaderRun.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.LoaderRun;
import com.elnoren.mobile.R;
import com.elnoren.mobile.TestAccount;
import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.dao.ImageCache;
import com.elnoren.mobile.note.dao.NoteDao;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.to.TData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NoteInfoLoaderTest {
    /**
     * Marks a note as own by creator id u7; the first test uses createrPuid p7 instead, so either
     * field can make a note own.
     */
    static final String OWN = "\"createrId\":\"u7\"";
    static final String URL = "http://notes.example/apis/note/info?cid=c1";

    @Rule
    public TestServer server = new TestServer();

    private final Context app = RuntimeEnvironment.getApplication();
    private final FragmentActivity activity = LoaderRun.activity();
    private NoteDao noteDao;

    private TData<NoteInfo> load(String url, String body, boolean useTimeout) {
        server.answer("/apis/note/info", body);
        return (TData<NoteInfo>) LoaderRun.load(activity, new NoteInfoLoader(activity, args(url), NoteInfo.class, false, useTimeout));
    }

    /**
     * A success body for cid c1 titled "server", with the given version, updateTime and creator
     * fragment, and one image i1.
     */
    private static String info(String creater, int version, long updateTime) {
        return "{\"result\":1,\"data\":{\"cid\":\"c1\",\"title\":\"server\",\"version\":" + version + ",\"updateTime\":"
                + updateTime + "," + creater + ",\"imgs\":[{\"code\":\"i1\",\"imgUrl\":\"http://x/i1.png\"}]}}";
    }

    /**
     * Stores a local copy titled "local", so each assertion can tell which copy survived.
     */
    private void saveLocal(int version, long updateTime, int editStatus) {
        noteDao.saveNote(NoteTest.note("{\"cid\":\"c1\",\"title\":\"local\",\"version\":" + version
                + ",\"updateTime\":" + updateTime + ",\"editStatus\":" + editStatus + "}"));
    }

    @Before
    public void setUp() {
        TestAccount.logIn();
        noteDao = NoteDao.getInstance(app);
    }

    @Test
    public void ownNoteIsSavedAndImagesKeepTheirLocalFiles() {
        // Pre-stores image i1 with a local file path and localFileTime 5.
        ImageCache.getInstance(app).save(GsonHolder.getGson().fromJson(
                "{\"code\":\"i1\",\"localPath\":\"/sd/i1.png\",\"localFileTime\":5}", NoteImage.class));

        // The loaded image gains the cached localPath, and the cache entry gains the server URL
        // while keeping localFileTime 5.
        TData<NoteInfo> data = load(URL, info("\"createrPuid\":\"p7\"", 2, 100), true);
        assertEquals(1, data.getResult());
        assertEquals("/sd/i1.png", data.getData().getImgs().get(0).getLocalPath());
        assertEquals("server", noteDao.getNote("c1").getTitle());
        NoteImage image = ImageCache.getInstance(app).getByCode("i1");
        assertEquals("http://x/i1.png", image.getImgUrl());
        assertEquals(5, image.getLocalFileTime());
    }

    @Test
    public void newerVersionIsSavedOnlyWhenNotOlder() {
        // Local is version 3 at time 200: (4, 100) is refused for an older time, (3, 300) for no
        // higher version, and (4, 200) is saved, so saving needs a higher version and a time not
        // older.
        saveLocal(3, 200, 0);
        load(URL, info(OWN, 4, 100), false);
        assertEquals("local", noteDao.getNote("c1").getTitle());
        load(URL, info(OWN, 3, 300), false);
        assertEquals("local", noteDao.getNote("c1").getTitle());
        load(URL, info(OWN, 4, 200), false);
        assertEquals(4, noteDao.getNote("c1").getVersion());
    }

    @Test
    public void locallyEditedNoteIsSynced() {
        // editStatus 1 marks a local edit, so the loader posts a sync for c1 instead of saving;
        // the wait sees editStatus drop to 0 and the local title remain.
        server.answer("/apis/note/sync", "{\"result\":1}");
        saveLocal(3, 200, 1);
        load(URL, info(OWN, 3, 300), false);
        assertTrue(server.take("/apis/note/sync").getBody().readUtf8().contains("cid=c1"));
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noteDao.getNote("c1").getEditStatus() == 0;
            }
        });
        assertEquals("local", noteDao.getNote("c1").getTitle());
    }

    @Test
    public void otherAccountsNoteChangesNothingAndFailuresGiveResultZero() {
        // Another account's note still returns its data but saves neither the note nor its image.
        assertEquals("c1", load(URL, info("\"createrId\":\"8\",\"createrPuid\":\"80\"", 2, 100), false).getData().getCid());
        assertNull(noteDao.getNote("c1"));
        assertNull(ImageCache.getInstance(app).getByCode("i1"));
        // An empty URL gives the url-empty message, and an empty body from a valid URL gives the
        // data-error message.
        TData<NoteInfo> data = load("", "{}", false);
        assertEquals(0, data.getResult());
        assertEquals(app.getString(R.string.exception_url_is_empty), data.getErrorMsg());
        data = load(URL, "", false);
        assertEquals(0, data.getResult());
        assertEquals(app.getString(R.string.exception_data_get_error), data.getErrorMsg());
    }
}
