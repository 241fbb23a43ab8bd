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
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.PhotoPathUtil;
import com.elnoren.mobile.note.ui.VideoSelectActivity;
import com.elnoren.mobile.webapp.jsprotocal.ImagePreviewActivity;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.RecordedRequest;

/** Course attachments: a menu title on a course page opens its screen, whose result is submitted to the server. */
@RunWith(RobolectricTestRunner.class)
public class CourseAttachHelperTest {
    static final String ADD = "/api/course/attachment/add";
    @Rule
    public TestServer server = new TestServer();
    FragmentActivity host;
    Page page = new Page();
    int finished;

    /** The course page: hands every result to the helper. */
    public static class Page extends Fragment {
        CourseAttachHelper helper;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            helper.onActivityResult(requestCode, resultCode, data, getView());
        }
    }

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit()
                .putString("account", "{\"uid\":\"u7\",\"puid\":\"p7\",\"name\":\"Ann\"}").commit();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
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
        if (screen != null) {
            assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        }
        assertEquals(requestCode, started.requestCode & 0xffff);
        return started;
    }

    static <T extends Activity> T open(Class<T> screen, IntentForResult request) {
        return Robolectric.buildActivity(screen, request.intent).setup().get();
    }

    /** Taps done on the screen and hands its result, once it has finished, to the page. */
    void done(final Activity screen, IntentForResult request) {
        screen.findViewById(R.id.course_done).performClick();
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        shadowOf(host).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    static ListView list(Activity screen) {
        return (ListView) screen.findViewById(android.R.id.list);
    }

    /** Adds a file to the device's media store, which gives it its path. */
    static Uri addMedia(Uri collection, String name, String mime, String content) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, content.length());
        Uri uri = resolver.insert(collection, values);
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        cursor.moveToFirst();
        write(new File(cursor.getString(0)), content);
        cursor.close();
        return uri;
    }

    static void write(File file, String content) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes());
        out.close();
    }

    /** The selectInfo of the one submit, which goes to this course and class and ends in the listener. */
    JSONArray submitted() throws Exception {
        RecordedRequest request = server.take(ADD);
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finished == 1;
            }
        });
        assertEquals(ADD + "?courseId=c1&classId=k2", request.getPath());
        assertEquals(1, server.requests(ADD).size());
        return new JSONArray(new JSONObject(request.getBody().readUtf8()).getString("selectInfo"));
    }

    @Test
    public void albumPicksAtMostNineThenPreviewUploadsThemAndTheyAreSubmitted() throws Exception {
        server.answer("/cloud/upload", "{\"data\":{\"objectId\":\"o1\",\"name\":\"p.jpg\"}}");
        for (int i = 0; i < 10; i++) {
            addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "img" + i + ".jpg", "image/jpeg", "jpeg");
        }
        IntentForResult request = tap(R.string.attach_picture, AlbumActivity.class, 65058);
        assertEquals(1, request.intent.getIntExtra("canChooseOriginalImg", 0));
        assertEquals(9, request.intent.getIntExtra("imgMaxSize", 0));
        AlbumActivity album = open(AlbumActivity.class, request);
        for (int i = 0; i < 10; i++) {
            shadowOf(list(album)).performItemClick(i);
        }
        assertEquals(9, list(album).getCheckedItemCount());
        assertEquals("最多只能选择9项", ShadowToast.getTextOfLatestToast());
        done(album, request);
        IntentForResult preview = started(ImagePreviewActivity.class, 65074);
        shadowOf(host).receiveResult(preview.intent, RESULT_CANCELED, null);

        // A cancelled preview submits nothing and keeps the choice: the album opens with those nine chosen.
        request = tap(R.string.attach_picture, AlbumActivity.class, 65058);
        album = open(AlbumActivity.class, request);
        assertEquals(9, list(album).getCheckedItemCount());
        assertFalse(list(album).isItemChecked(9));
        shadowOf(list(album)).performItemClick(0);
        done(album, request);
        preview = started(ImagePreviewActivity.class, 65074);
        ImagePreviewActivity screen = open(ImagePreviewActivity.class, preview);
        assertEquals(8, ((ViewGroup) screen.findViewById(R.id.course_images)).getChildCount());
        done(screen, preview);
        assertEquals(8, server.requests("/cloud/upload").size());
        String firstUpload = server.take("/cloud/upload").getBody().readUtf8();
        assertTrue(firstUpload.contains("filename=\"" + list(album).getItemAtPosition(1) + "\""));

        JSONArray sent = submitted();
        assertEquals(8, sent.length());
        assertEquals(18, sent.getJSONObject(7).getInt("attachmentType"));
        JSONObject file = sent.getJSONObject(7).getJSONObject("att_clouddisk");
        assertEquals("o1", file.getString("objectId"));
        assertEquals("u7", file.getString("creatorId"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraWritesThePhotoThroughTheAppFileProviderAndItIsPreviewed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IntentForResult request = tap(R.string.attach_take_pic, null, 65057);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.elnoren.mobile.jiyangwenhuayun.appFileProvider", output.getAuthority());
        // The camera writes where the provider's external root maps the uri.
        File shot = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        write(shot, "jpeg");
        shadowOf(host).receiveResult(request.intent, RESULT_OK, null);

        IntentForResult preview = started(ImagePreviewActivity.class, 65074);
        @SuppressWarnings("unchecked")
        List<ImageItem> images = (List<ImageItem>) preview.intent.getSerializableExtra("images");
        assertEquals(1, images.size());
        assertEquals(shot.getPath(), images.get(0).getImagePath());
        assertEquals(PhotoPathUtil.getPhotoDir(), shot.getParent());
    }

    @Test
    public void videoChosenFromTheMediaStoreIsUploadedAndSubmitted() throws Exception {
        server.answer("/cloud/upload", "{\"data\":{\"objectId\":\"v9\"}}");
        addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "a.mp4", "video/mp4", "other");
        Uri clip = addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4", "movie!");
        // Read through the shadow: closing a provider's file descriptor needs java.io opened to Robolectric.
        shadowOf(host.getContentResolver()).registerInputStream(clip, new ByteArrayInputStream("movie!".getBytes()));
        IntentForResult request = tap(R.string.attach_video, VideoSelectActivity.class, 65073);
        assertEquals(3, request.intent.getIntExtra("Meizu", 0));
        assertFalse(request.intent.getBooleanExtra("compress", true));
        assertFalse(request.intent.getBooleanExtra("limitVideoSize", true));
        VideoSelectActivity screen = open(VideoSelectActivity.class, request);
        shadowOf(list(screen)).performItemClick(shadowOf(list(screen)).findIndexOfItemContainingText("clip.mp4"));
        done(screen, request);
        assertEquals(clip.toString(), shadowOf(screen).getResultIntent().getStringExtra("video_uri"));

        JSONObject file = submitted().getJSONObject(0).getJSONObject("att_clouddisk");
        assertTrue(server.take("/cloud/upload").getBody().readUtf8().contains("movie!"));
        assertEquals("v9", file.getString("objectId"));
        assertEquals("clip.mp4", file.getString("name"));
        assertEquals("mp4", file.getString("suffix"));
        assertEquals("6", file.getString("size"));
    }

    @Test
    public void refusedPermissionMissingStorageAndFailedAnswer() throws Exception {
        page.helper.onAttachSelected(host.getString(R.string.attach_take_pic), null);
        assertEquals(host.getString(com.fanzhou.R.string.fz_permission_camera_write_external_storage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        page.helper.onAttachSelected(host.getString(R.string.attach_take_pic), null);
        assertEquals(host.getString(com.fanzhou.R.string.msg_no_sdcard), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        server.answer(ADD, "{\"status\":false}");
        ArrayList<CloudDiskFile1> files = new ArrayList<>();
        files.add(new CloudDiskFile1());
        page.helper.onActivityResult(CourseAttachHelper.REQUEST_PREVIEW, RESULT_OK,
                new Intent().putParcelableArrayListExtra("data", files), null);
        assertEquals(1, submitted().length());
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
    }
}
