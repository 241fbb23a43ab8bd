/*
 * Checks the share handler's path for an attachment of type 50: the handler starts a forward
 * screen for a result, and that screen shows the attachment's title, posts it to the forward
 * endpoint, hands back the server's answer and finishes. A type 2 attachment starts nothing. The
 * started intent is passed through a Parcel before the screen is built, so the screen reads extras
 * the way they arrive after a real start. The posted multipart form is split by FormParts so each
 * field can be checked.
 */
package com.elnoren.mobile.study.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.FormParts;
import com.elnoren.mobile.TestAccount;
import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.forward.AttachmentForwardActivity;
import com.elnoren.study.share.api.ShareApi;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Sharing an attachment from a screen: type 50 opens the forward screen, which posts the shared attachment. */
@RunWith(RobolectricTestRunner.class)
public class ShareAttachmentHandlerTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void type50ShareOpensForwardScreenThatPostsAndFinishes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestAccount.logIn();
        // Logging in starts a login page from this activity; clearing it means the next started
        // activity can only come from the share.
        shadowOf(activity).clearNextStartedActivities(); // the start's login page
        ShareApi.getShareHandler().shareFromActivity(activity, new JSONObject("{\"attachmentType\":2}"), 7);
        // An attachment of type 2 starts no screen from this handler.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ShareApi.getShareHandler().shareFromActivity(activity,
                new JSONObject("{\"attachmentType\":50,\"att_web\":{\"title\":\"Page\",\"url\":\"http://web.example/p\"}}"), 7);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The request code passed to shareFromActivity is the one the forward screen is started
        // with.
        assertEquals(7, started.requestCode);
        final AttachmentForwardActivity screen = Robolectric.buildActivity(AttachmentForwardActivity.class,
                parcelled(started.intent)).setup().get();
        // The screen's root holds the title view at index 0 and the send control at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Page", ((TextView) root.getChildAt(0)).getText().toString());

        String answer = "{\"result\":1,\"msg\":\"sent\"}";
        server.answer("/apis/note/forward", answer);
        root.getChildAt(1).performClick();
        TestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The form is posted with the uid u7 and type=1 in the query, and the cpuid field carries
        // the puid p7 of the test account.
        Map<String, List<String>> form = FormParts.of(server.take("/apis/note/forward?uid=u7&type=1"));
        assertEquals("50", FormParts.value(form, "type"));
        assertEquals("p7", FormParts.value(form, "cpuid"));
        // The attachment field is the shared JSON itself, with attachmentType and att_web kept
        // intact.
        JSONObject sent = new JSONObject(FormParts.value(form, "attachment"));
        assertEquals(50, sent.getInt("attachmentType"));
        assertEquals("http://web.example/p", sent.getJSONObject("att_web").getString("url"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The screen returns the server's raw answer as the response extra and shows its msg as a
        // toast.
        assertEquals(answer, shadowOf(screen).getResultIntent().getStringExtra("response"));
        assertEquals("sent", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Writes the intent into a Parcel, rewinds to the start and reads it back, so the extras must
     * survive parcelling.
     */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }
}
