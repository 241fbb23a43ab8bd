/*
 * Drives CourseAttachHelper from a menu title to the server submit under Robolectric. Each test
 * taps a title for a fragment held by a bare FragmentActivity, checks which screen and request
 * code the helper started, drives that screen, returns its result to the fragment, and reads what
 * the helper posted to TestServer. The helpers run in that order: tap or popupItem, then open,
 * pick and done, then submitted, which also waits for the finish listener. setUp gives every test
 * a logged-in account, an empty record of started activities and a submit endpoint that succeeds.
 */
package com.elnoren.fanya.aphone.ui.course;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.TestAccount;
import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.app.FragmentContainerActivity;
import com.elnoren.mobile.clouddisk.ui.CloudFileListActivity;
import com.elnoren.mobile.clouddisk.ui.FileManagerActivity;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.PhotoPathUtil;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.note.ui.NoteLinkerActivity;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.note.ui.VideoSelectActivity;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceLogDao;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.jsprotocal.ImagePreviewActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.common.ImageItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.RecordedRequest;

/** Course attachments: a menu title on a course page opens its screen, whose result is submitted to the server. */
@RunWith(RobolectricTestRunner.class)
public class CourseAttachHelperTest {
    /**
     * Tests that want a failing submit answer this path again after setUp.
     */
    static final String ADD = "/api/course/attachment/add";
    @Rule
    public TestServer server = new TestServer();
    FragmentActivity host;
    Page page = new Page();
    /**
     * Counts onFinished calls; submitted waits for exactly one.
     */
    int finished;

    /** The course page: hands every result to the helper. */
    public static class Page extends Fragment {
        CourseAttachHelper helper;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Every result, whatever its code, goes to the helper together with the page's root
            // view.
            helper.onActivityResult(requestCode, resultCode, data, getView());
        }
    }

    @Before
    public void setUp() {
        TestAccount.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the page at once, so it has a view and can take results before the
        // helper is built.
        host.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        page.helper = new CourseAttachHelper(page, "c1", "k2");
        page.helper.setListener(new CourseAttachHelper.AttachDoneListener() {
            @Override
            public void onFinished() {
                finished++;
            }
        });
        server.answer(ADD, "{\"status\":true}");
    }

    IntentForResult tap(int title, Class<?> screen, int requestCode) {
        page.helper.onAttachSelected(host.getString(title), host.getWindow().getDecorView());
        return started(screen, requestCode);
    }

    IntentForResult started(Class<?> screen, int requestCode) {
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // A null screen skips the class check. The camera needs this, because its intent names an
        // action and no component.
        if (screen != null) {
            assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        }
        // Starts made from a support Fragment carry the fragment's index in the upper 16 bits, so
        // only the low 16 bits are the code the helper chose.
        assertEquals(requestCode, started.requestCode & 0xffff);
        return started;
    }

    /**
     * setup runs the lifecycle through resume and makes the window visible, so the screen's views
     * can be clicked at once.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static ListView list(Activity screen) {
        return (ListView) screen.findViewById(android.R.id.list);
    }

    static void pick(Activity screen, String label) {
        // Clicks the first row whose views contain the label, as a user tap would.
        shadowOf(list(screen)).performItemClick(shadowOf(list(screen)).findIndexOfItemContainingText(label));
    }

    /** Taps done (if the screen has it) and hands the result, once the screen has finished, to the page. */
    void done(final Activity screen, IntentForResult request) {
        // Screens without a done button finish after the pick alone; the wait below serves both
        // kinds.
        if (screen.findViewById(R.id.course_done) != null) {
            screen.findViewById(R.id.course_done).performClick();
        }
        // A screen may finish only after background work, such as reading a page, so isFinishing
        // is polled rather than checked once.
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // receiveResult looks up the request code by the intent that started the screen, then
        // calls the host's onActivityResult, which hands the result on to the page.
        shadowOf(host).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Adds a file to the device's media store, which gives it its path. */
    static Uri addMedia(Uri collection, String name, String content) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // SIZE is the character count, which equals the byte count for the ASCII contents these
        // tests write.
        values.put(MediaStore.MediaColumns.SIZE, content.length());
        Uri uri = resolver.insert(collection, values);
        // The DATA column holds the path the media store gives the new entry; writing the content
        // there lets readers of the uri find it.
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        cursor.moveToFirst();
        write(new File(cursor.getString(0)), content);
        return uri;
    }

    static void write(File file, String content) throws Exception {
        // Creates missing folders, such as docs under external storage.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes());
        out.close();
    }

    /** The selectInfo of the one submit, which goes to this course and class and ends in the listener. */
    JSONArray submitted() throws Exception {
        RecordedRequest request = server.take(ADD);
        // Waiting for the listener as well means the checks run only after the helper has finished
        // with the answer.
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finished == 1;
            }
        });
        // The query carries the course and class ids the helper was built with in setUp.
        assertEquals(ADD + "?courseId=c1&classId=k2", request.getPath());
        // All chosen items travel in one request, not one per item.
        assertEquals(1, server.requests(ADD).size());
        // selectInfo is a JSON array sent as a string inside the body's JSON object, so it is
        // parsed twice.
        return new JSONArray(new JSONObject(request.getBody().readUtf8()).getString("selectInfo"));
    }

    /** The given fields of the first submitted cloud file. */
    String sentFile(String... keys) throws Exception {
        JSONObject file = submitted().getJSONObject(0);
        // Every cloud-file entry carries this attachmentType alongside its att_clouddisk object.
        assertEquals(18, file.getInt("attachmentType"));
        return fields(file.getJSONObject("att_clouddisk"), keys);
    }

    /** The values under the keys, of a JSONObject or of an Intent's extras. */
    static String fields(Object source, String... keys) throws Exception {
        StringBuilder values = new StringBuilder();
        // Values are joined by single spaces, so "o1 u7" means objectId then creatorId. A missing
        // extra reads as "null", while a missing JSON key throws JSONException.
        for (String key : keys) {
            values.append(values.length() > 0 ? " " : "").append(source instanceof Intent
                    ? ((Intent) source).getExtras().get(key) : ((JSONObject) source).get(key));
        }
        return values.toString();
    }

    @Test
    public void albumPicksAtMostNineThenPreviewUploadsThemAndTheyAreSubmitted() throws Exception {
        // Every upload gets the same answer, so all eight entries carry objectId o1.
        server.answer("/cloud/upload", "{\"data\":{\"objectId\":\"o1\"}}");
        // Ten images, one more than imgMaxSize allows.
        for (int i = 0; i < 10; i++) {
            addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "img" + i + ".jpg", "jpeg");
        }
        IntentForResult request = tap(R.string.attach_picture, AlbumActivity.class, 65058);
        assertEquals("[] 1 9", fields(request.intent, "mSelectBitmapList", "canChooseOriginalImg", "imgMaxSize"));
        AlbumActivity album = open(AlbumActivity.class, request.intent);
        for (int i = 0; i < 10; i++) {
            shadowOf(list(album)).performItemClick(i);
        }
        // The tenth click is refused with a toast.
        assertEquals(9, list(album).getCheckedItemCount());
        assertEquals("最多只能选择9项", ShadowToast.getTextOfLatestToast());
        done(album, request);
        IntentForResult preview = started(ImagePreviewActivity.class, 65074);
        // The preview is cancelled without being opened.
        shadowOf(host).receiveResult(preview.intent, RESULT_CANCELED, null);

        // A cancelled preview submits nothing and keeps the choice: the album opens with those nine chosen.
        request = tap(R.string.attach_picture, AlbumActivity.class, 65058);
        album = open(AlbumActivity.class, request.intent);
        assertEquals(9, list(album).getCheckedItemCount());
        // Index 9 held the refused image, so the restored choice is rows 0 to 8.
        assertFalse(list(album).isItemChecked(9));
        // Clicking a chosen row unchecks it, leaving rows 1 to 8.
        shadowOf(list(album)).performItemClick(0);
        done(album, request);
        preview = started(ImagePreviewActivity.class, 65074);
        ImagePreviewActivity screen = open(ImagePreviewActivity.class, preview.intent);
        // One view per chosen image.
        assertEquals(8, ((ViewGroup) screen.findViewById(R.id.course_images)).getChildCount());
        done(screen, preview);
        // One upload per image.
        assertEquals(8, server.requests("/cloud/upload").size());
        String firstUpload = server.take("/cloud/upload").getBody().readUtf8();
        // Uploads go in list order. The first one names row 1, the first row still chosen after
        // row 0 was dropped.
        assertTrue(firstUpload.contains("filename=\"" + list(album).getItemAtPosition(1) + "\""));

        JSONArray sent = submitted();
        assertEquals(8, sent.length());
        // Index 7 is the eighth and last entry.
        assertEquals("o1 u7", fields(sent.getJSONObject(7).getJSONObject("att_clouddisk"), "objectId", "creatorId"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraNeedsPermissionAndStorageThenItsPhotoThroughTheAppFileProviderIsPreviewed() throws Exception {
        // Without camera and storage permissions the helper only shows a dialog with the
        // permission text; the null view is accepted for this entry.
        page.helper.onAttachSelected(host.getString(R.string.attach_take_pic), null);
        assertEquals(host.getString(com.fanzhou.R.string.fz_permission_camera_write_external_storage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permissions are granted but no storage is mounted, which gives a toast and no start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        page.helper.onAttachSelected(host.getString(R.string.attach_take_pic), null);
        assertEquals(host.getString(com.fanzhou.R.string.msg_no_sdcard), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IntentForResult request = tap(R.string.attach_take_pic, null, 65057);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content uri from the app's FileProvider, which lets the camera app write
        // there without a raw file path.
        assertEquals("com.elnoren.mobile.jiyangwenhuayun.appFileProvider", output.getAuthority());
        // The camera writes where the provider's external root maps the uri.
        File shot = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        write(shot, "jpeg");
        // RESULT_OK comes with no data intent, as cameras given EXTRA_OUTPUT commonly return it,
        // so the helper has to keep the output path itself.
        shadowOf(host).receiveResult(request.intent, RESULT_OK, null);
        IntentForResult preview = started(ImagePreviewActivity.class, 65074);
        @SuppressWarnings("unchecked")
        List<ImageItem> images = (List<ImageItem>) preview.intent.getSerializableExtra("images");
        assertEquals(1, images.size());
        assertEquals(shot.getPath(), images.get(0).getImagePath());
        // The photo lies in PhotoPathUtil's photo folder.
        assertEquals(PhotoPathUtil.getPhotoDir(), shot.getParent());

        // A helper made again while the camera was in front has no photo to preview.
        new CourseAttachHelper(page, "c1", "k2").onActivityResult(65057, RESULT_OK, null, page.getView());
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void videoChosenFromTheMediaStoreIsUploadedAndSubmitted() throws Exception {
        server.answer("/cloud/upload", "{\"data\":{\"objectId\":\"v9\"}}");
        // A second video is added first, so the pick by name must skip it.
        addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "a.mp4", "other");
        Uri clip = addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "movie!");
        // Read through the shadow: closing a provider's file descriptor needs java.io opened to Robolectric.
        shadowOf(host.getContentResolver()).registerInputStream(clip, new ByteArrayInputStream("movie!".getBytes()));
        IntentForResult request = tap(R.string.attach_video, VideoSelectActivity.class, 65073);
        assertEquals("3 false false", fields(request.intent, "Meizu", "compress", "limitVideoSize"));
        VideoSelectActivity screen = open(VideoSelectActivity.class, request.intent);
        pick(screen, "clip.mp4");
        done(screen, request);
        // The screen returns its choice as the media store uri string.
        assertEquals(clip.toString(), shadowOf(screen).getResultIntent().getStringExtra("video_uri"));

        // size 6 is the length of the text written for clip.mp4.
        assertEquals("v9 clip.mp4 mp4 6", sentFile("objectId", "name", "suffix", "size"));
        // The upload body carries the bytes registered for that uri.
        assertTrue(server.take("/cloud/upload").getBody().readUtf8().contains("movie!"));
    }

    @Test
    public void notesChosenFromTheLocalNotesAreSubmitted() throws Exception {
        for (String title : new String[]{"Alpha", "Beta"}) {
            Note note = new Note();
            note.setCid("cid-" + title);
            note.setTitle(title);
            // Each note is saved locally through NoteDao before the list screen opens.
            NoteDao.getInstance(host).saveNote(note);
        }
        IntentForResult request = tap(R.string.attach_note, FragmentContainerActivity.class, 65061);
        assertEquals(NoteListFragment.class.getName() + " true 10",
                fields(request.intent, "fragment", "choiceModel", "limitCount"));
        FragmentContainerActivity screen = open(FragmentContainerActivity.class, request.intent);
        // Only Beta is chosen, so the submit holds one note.
        pick(screen, "Beta");
        done(screen, request);

        JSONObject note = submitted().getJSONObject(0);
        // Notes go as attachmentType 2 with an att_note object.
        assertEquals(2, note.getInt("attachmentType"));
        assertEquals("cid-Beta Beta Ann", fields(note.getJSONObject("att_note"), "cid", "title", "creatorName"));
    }

    @Test
    public void myResourcesGoToTheManagersListenerAndAreSubmitted() throws Exception {
        Resource resource = new Resource();
        // This is the same cataid the link test expects for its web resource.
        resource.setCataid("100000015");
        resource.setKey("k1");
        // content is JSON text; the selector row shows its resTitle, which pick matches below.
        resource.setContent("{\"resTitle\":\"Lesson\"}");
        ResourceLog log = new ResourceLog();
        log.setResource(resource);
        ResourceLogDao.getInstance(host).insert(log);
        page.helper.onAttachSelected(host.getString(R.string.attach_my), null);
        // This is a plain start, not one for a result. No result is fed back, and the done click
        // alone leads to the submit.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ResourceSelectorFragment.class.getName() + " 100", fields(intent, "fragment", "maxCount"));
        FragmentContainerActivity screen = open(FragmentContainerActivity.class, intent);
        pick(screen, "Lesson");
        screen.findViewById(R.id.course_done).performClick();

        assertTrue(screen.isFinishing());
        assertEquals("k1", submitted().getJSONObject(0).getString("key"));
    }

    @Test
    public void cloudFilesListedFromTheServerAreSubmitted() throws Exception {
        server.answer("/cloud/list", "{\"list\":[{\"objectId\":\"f1\",\"name\":\"a.pdf\"},{\"objectId\":\"f2\",\"name\":\"b.doc\"}]}");
        IntentForResult request = tap(com.fanzhou.R.string.attach_yun_pan, CloudFileListActivity.class, 65063);
        final CloudFileListActivity screen = open(CloudFileListActivity.class, request.intent);
        // The list is read from /cloud/list in the background, so the test waits for both rows
        // before picking.
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(screen).getCount() == 2;
            }
        });
        pick(screen, "b.doc");
        done(screen, request);

        assertEquals("f2", sentFile("objectId"));
    }

    /** The page of a WebAppViewerActivity hands its choice to the one bridge it calls. */
    void pageChooses(IntentForResult request, String value) {
        WebAppViewerActivity screen = open(WebAppViewerActivity.class, request.intent);
        // The WebView is the first child of the content frame. The test calls the object
        // registered as clientBridge, as the page's script would.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((WebAppViewerActivity.ClientBridge) shadowOf(web).getJavascriptInterface("clientBridge")).setResult(value);
        done(screen, request);
    }

    @Test
    public void webResourcesChosenOnTheirPageAreSubmitted() throws Exception {
        IntentForResult request = tap(R.string.attach_resource, WebAppViewerActivity.class, 65065);
        assertEquals(ApiUrls.getCloudResourceUrl() + " 1", fields(request.intent, "url", "useClientTool"));
        // info is a JSON array inside a string, hence the doubled escaping.
        pageChooses(request, "{\"info\":\"[{\\\"dataName\\\":\\\"x.pdf\\\",\\\"objectid\\\":\\\"w1\\\","
                + "\\\"dataSize\\\":\\\"10\\\",\\\"dataType\\\":\\\"pdf\\\"}]\"}");

        // The fields come from the entry's dataName, objectid, dataSize and dataType.
        assertEquals("w1 x.pdf 10 pdf", sentFile("objectId", "name", "size", "suffix"));
    }

    /** Opens the file popup and taps one of its items. */
    void popupItem(int item) {
        page.helper.onAttachSelected(host.getString(R.string.attach_file), host.getWindow().getDecorView());
        // The file entry shows a popup window, not a screen; its content view is the list of
        // choices.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(items).performItemClick(shadowOf(items).findIndexOfItemContainingText(host.getString(item)));
    }

    @Test
    public void computerFilesChosenOnThePcFilePageAreSubmittedAndAFailedAnswerIsToasted() throws Exception {
        // Replaces setUp's answer so the submit is reported as failed.
        server.answer(ADD, "{\"status\":false}");
        popupItem(com.fanzhou.R.string.pc_file);
        IntentForResult request = started(WebAppViewerActivity.class, 65064);
        // This screen gets its url inside a WebViewerParams parcel, not a plain extra.
        WebViewerParams params = request.intent.getParcelableExtra("webViewerParams");
        assertEquals(ApiUrls.getPcFileUrl(null, 50), params.getUrl());
        pageChooses(request, "{\"info\":\"[{\\\"objectId\\\":\\\"p1\\\",\\\"name\\\":\\\"c.txt\\\"}]\"}");

        assertEquals("p1 c.txt", sentFile("objectId", "name"));
        // A false status still counts as the one submit and ends in the failure toast.
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localFilesAreUploadedUnderTheDestinationAndSubmitted() throws Exception {
        server.answer("/cloud/upload", "{\"data\":{\"objectId\":\"l1\"}}");
        write(new File(Environment.getExternalStorageDirectory(), "docs/r.txt"), "report");
        popupItem(com.fanzhou.R.string.pupop_window_local_file);
        IntentForResult request = started(FileManagerActivity.class, 65076);
        // Done with nothing picked gives an error toast and no submit.
        done(open(FileManagerActivity.class, request.intent), request);
        assertEquals("选择文件失败!", ShadowToast.getTextOfLatestToast());

        popupItem(com.fanzhou.R.string.pupop_window_local_file);
        request = started(FileManagerActivity.class, 65076);
        assertEquals("/Upload-Files 2 50", fields(request.intent, "destination", "mode", "maxCount"));
        FileManagerActivity screen = open(FileManagerActivity.class, request.intent);
        // Enters the docs folder, then picks the file in it.
        pick(screen, "docs/");
        pick(screen, "r.txt");
        done(screen, request);

        String upload = server.take("/cloud/upload").getBody().readUtf8();
        // The upload carries the destination folder and the file's bytes.
        assertTrue(upload.contains("/Upload-Files") && upload.contains("report"));
        assertEquals("l1", sentFile("objectId"));
    }

    @Test
    public void linkReadFromItsPageIsSubmittedAsAWebResourceKeyedByTheUrl() throws Exception {
        // The page behind the link: its title, text, image and own url become the submitted
        // content.
        server.answer("/a/", "<html><title>T &amp; U</title><p>Hi</p><img src=\"http://img.example/i.png\"></html>");
        IntentForResult request = tap(R.string.attach_linker, NoteLinkerActivity.class, 65077);
        NoteLinkerActivity screen = open(NoteLinkerActivity.class, request.intent);
        ((EditText) screen.findViewById(R.id.course_url)).setText("http://news.example/a/");
        done(screen, request);

        // The key is the MD5 of the URL without its trailing slash.
        JSONObject resource = submitted().getJSONObject(0);
        assertEquals("100000015 78fd9db095171d20711631e3c0f39d06", fields(resource, "cataid", "key"));
        // &amp; is decoded to & in the title, and resUrl keeps the trailing slash that the key
        // leaves out.
        assertEquals("T & U Hi http://img.example/i.png http://news.example/a/",
                fields(new JSONObject(resource.getString("content")), "resTitle", "resContent", "resLogo", "resUrl"));
    }
}
