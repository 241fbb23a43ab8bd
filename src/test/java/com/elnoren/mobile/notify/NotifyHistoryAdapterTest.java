/*
 * Renders NotifyHistoryAdapter rows in a ListView for each history target type and checks the
 * name, tag text, group avatar or fallback icon, and that the stick and delete buttons reach the
 * listener; it also checks how receiver groups derive their name and id. Items mix plain strings,
 * shown as header rows, with NotifyHistory entries whose type-specific details live in a JSON
 * string.
 */
package com.elnoren.mobile.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.group.ui.GroupAvatar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyHistoryAdapterTest {
    @Rule public TestServer server = new TestServer();

    /**
     * Builds an entry with a target type, id and the JSON whose layout differs per type.
     */
    private static NotifyHistory history(int type, String id, String json) {
        NotifyHistory h = new NotifyHistory();
        h.setTargetType(type);
        h.setId(id);
        h.setJson(json);
        return h;
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void rowsShowTagNameIconAndReachListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String receivers = "[{\"targetType\":3,\"id\":\"p1\",\"json\":\"{\\\"name\\\":\\\"Ann\\\"}\"},"
                + "{\"targetType\":2,\"id\":\"d1\",\"json\":\"{\\\"name\\\":\\\"Bob\\\"}\"}]";
        // One header string followed by six entries, one per target type 1 to 6; type 6 holds a
        // JSON array of member entries rather than an object.
        final List<Object> items = new ArrayList<Object>(Arrays.asList("recent",
                history(1, "g", "{\"name\":\"G1\",\"photoList\":[\"http://img.example/a\",\"http://img.example/b\"]}"),
                history(2, "d", "{\"name\":\"Dept\"}"),
                history(3, "p", "{\"name\":\"Pat\",\"pic\":\"http://img.example/p\"}"),
                history(4, "c", "{\"name\":\"Course\"}"),
                history(5, "cg", "{\"groupName\":\"Chat\",\"listPic\":[\"http://img.example/1\",\"http://img.example/2\",\"http://img.example/3\"]}"),
                history(6, "r", receivers)));
        final List<String> calls = new ArrayList<String>();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(new NotifyHistoryAdapter(activity, items, new NotifyHistoryAdapter.OperateListener() {
            public void onStick(NotifyHistory h) { calls.add("stick " + h.getId()); }
            public void onDelete(NotifyHistory h) { calls.add("delete " + h.getId()); }
        }));
        // Runs pending main-looper work so the list lays out its children before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, list.getChildCount());

        assertEquals("recent", ((TextView) list.getChildAt(0).findViewById(R.id.tv_tag)).getText().toString());
        String[] names = {"G1", "Dept", "Pat", "Course", "Chat"};
        // Only department (type 2) and person (type 3) rows show a tag.
        String[] tags = {"", activity.getString(R.string.pcenter_contents_Department),
                activity.getString(R.string.forward_personal), "", ""};
        // Images shown by the group avatar, or 0 where it is hidden and the notice-group icon
        // shows: two photos for the group, one pic for the person, three for the chat group.
        int[] avatarImages = {2, 0, 1, 0, 3};
        for (int i = 0; i < 5; i++) {
            View row = list.getChildAt(i + 1);
            assertEquals(names[i], text(row, R.id.tvHistory));
            assertEquals(tags[i], text(row, R.id.tvTag));
            GroupAvatar avatar = row.findViewById(R.id.ivGroup);
            ImageView icon = row.findViewById(R.id.ivNote);
            if (avatarImages[i] == 0) {
                assertEquals(View.GONE, avatar.getVisibility());
                assertEquals(View.VISIBLE, icon.getVisibility());
                assertEquals(R.drawable.icon_notice_group, shadowOf(icon.getDrawable()).getCreatedFromResId());
            } else {
                assertEquals(View.VISIBLE, avatar.getVisibility());
                assertEquals(View.GONE, icon.getVisibility());
                assertEquals(avatarImages[i], avatar.getChildCount());
            }
        }
        // Receiver group: the members' names (joined by the hidden separator) and the group icon.
        View receiverRow = list.getChildAt(6);
        assertEquals("AnnBob", text(receiverRow, R.id.tvHistory));
        // Read back with only its JSON, the group names its members too.
        assertEquals("AnnBob", history(6, "r", receivers).getName());
        // A group whose stored JSON is empty gives a row without a name.
        View empty = new NotifyHistoryAdapter(activity, new ArrayList<Object>(Arrays.asList(history(1, "e", ""))), null)
                .getView(0, null, list);
        assertEquals("", text(empty, R.id.tvHistory));
        // The receiver-group row uses the icon rather than the avatar.
        assertEquals(View.GONE, receiverRow.findViewById(R.id.ivGroup).getVisibility());
        assertEquals(View.VISIBLE, receiverRow.findViewById(R.id.ivNote).getVisibility());

        // Each click reaches the listener with its row's entry, recorded here by id.
        list.getChildAt(1).findViewById(R.id.tvStick).performClick();
        receiverRow.findViewById(R.id.tvDelete).performClick();
        assertEquals(Arrays.asList("stick g", "delete r"), calls);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void receiverGroupIdIsMd5OfSortedIds() throws Exception {
        // After getListReceverGroup parses the members, ids are collected with the empty one
        // dropped and sorted, so b, empty, a gives ["a","b"]; its MD5 is the expected id.
        NotifyHistory group = history(6, null, "[{\"id\":\"b\"},{\"id\":\"\"},{\"id\":\"a\"}]");
        group.getListReceverGroup();
        // %032x pads to 32 lowercase hex digits, keeping leading zeros BigInteger would drop.
        String expected = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("[\"a\",\"b\"]".getBytes("UTF-8"))));
        assertEquals(expected, group.createReceverGroupId());
        // The entry's id reads as the same hash afterwards.
        assertEquals(expected, group.getId());
        NotifyHistory noIds = history(6, null, "[{\"id\":\"\"}]");
        noIds.getListReceverGroup();
        // With no non-empty id there is nothing to hash, so null is returned.
        assertNull(noIds.createReceverGroupId());
    }
}
