/*
 * Robolectric tests that bind five forward-history records into a ListView through
 * ForwardHistoryAdapter. They check each row's title, tag text, avatar flipper page, the width of
 * the hidden options panel, and which listener callbacks the buttons fire. The rule's test server
 * answers the image request, so the conversation row's picture can be awaited once it loads in the
 * background. The test then rebinds with notifyDataSetChanged followed by idling the main looper.
 * This shows that parsed payloads are reused, and that a row's views are reset when a different
 * record type lands in them.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestServer;
import com.fanzhou.common.GsonHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ForwardHistoryAdapterTest {
    /**
     * The server answers only the paths registered with answer; the /face route set up below feeds
     * the conversation avatar.
     */
    @Rule public TestServer server = new TestServer();

    /**
     * Builds a record from JSON with targetType, topSign and json, where the payload is encoded
     * with toJson as a quoted string; e.g. history(2, 0, "{}") parses
     * {"targetType":2,"topSign":0,"json":"{}"}.
     */
    private static ForwardHistory history(int type, int topSign, String json) {
        return GsonHolder.get().fromJson("{\"targetType\":" + type + ",\"topSign\":" + topSign + ",\"json\":"
                + GsonHolder.get().toJson(json) + "}", ForwardHistory.class);
    }

    @Test
    public void rowsShowEachTypeAndOptions() {
        // Flag 0 is Base64.DEFAULT; these bytes become the /face body, and the wait further down
        // expects them to decode to a bitmap of width 1.
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
        server.answer("/face", new MockResponse().setBody(new Buffer().write(png)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Target types 1 to 5 in order, and only the first has topSign 1; the type-4 payload's
        // content is itself an escaped JSON string carrying folderName and shareType.
        final List<ForwardHistory> items = new ArrayList<ForwardHistory>(Arrays.asList(
                history(1, 1, "{\"name\":\"G\",\"isCreater\":1,\"logo_img\":{\"litimg\":\"http://img.example/logo\"}}"),
                history(2, 0, "{\"name\":\"NB\",\"openedState\":1}"),
                history(3, 0, "{\"title\":\"Talk\",\"type\":2,\"pic\":\"http://img.example/face\"}"),
                history(4, 0, "{\"cataid\":\"100000019\",\"content\":\"{\\\"folderName\\\":\\\"F\\\",\\\"shareType\\\":2}\"}"),
                history(5, 0, "{\"name\":\"CG\",\"photoList\":[\"http://img.example/x\",\"http://img.example/y\"]}")));
        final List<String> calls = new ArrayList<String>();
        final ForwardHistoryAdapter adapter = new ForwardHistoryAdapter(activity, items);
        // Each callback is recorded as "top N" or "delete N" by target type, so the click order
        // can be checked in one comparison.
        adapter.setListener(new ForwardHistoryAdapter.OnHistoryActionListener() {
            public void onToggleTop(ForwardHistory h) { calls.add("top " + h.getTargetType()); }
            public void onDelete(ForwardHistory h) { calls.add("delete " + h.getTargetType()); }
        });
        final ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(adapter);
        // Idling the main looper lets the ListView lay out its rows, so getChildCount sees all
        // five children.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getChildCount());

        // Expectations indexed like items: the type-4 title "F" comes from folderName inside the
        // nested content, and children is the ViewFlipper page each type shows.
        String[] titles = {"G", "NB", "Talk", "F", "CG"};
        int[] tags = {R.string.forward_groups, R.string.forward_note, R.string.forward_groupchat,
                R.string.forward_collections, R.string.forward_coursegroup};
        int[] children = {2, 0, 1, 0, 2};
        for (int i = 0; i < 5; i++) {
            View row = list.getChildAt(i);
            assertEquals(titles[i], text(row, R.id.tvHistory));
            assertEquals(activity.getString(tags[i]), text(row, R.id.tvTag));
            assertEquals(children[i], ((ViewFlipper) row.findViewById(R.id.vf_avatar)).getDisplayedChild());
            View options = row.findViewById(R.id.options);
            options.measure(0, 0); // unspecified: the natural width
            // The row container's right margin is minus the options panel's width, so the options
            // sit just past the right edge until the row is slid open.
            assertEquals(-options.getMeasuredWidth(), margin(row));
            assertTrue(margin(row) < 0);
        }
        // Only the group with isCreater 1 shows the tv_self badge; the course group row, whose
        // payload lacks it, hides it.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_self).getVisibility());
        assertEquals(View.GONE, list.getChildAt(4).findViewById(R.id.tv_self).getVisibility());
        // resId reads the resource each avatar drawable came from: the notebook with openedState 1
        // gets the shared-folder icon, the collection with shareType 2 the private-folder icon.
        assertEquals(R.drawable.ic_cloud_share_folder, resId(list.getChildAt(1)));
        assertEquals(R.drawable.ic_folder_private, resId(list.getChildAt(3)));
        // Top item: cancel-top among the options (which makes them wider), no top button.
        View top = list.getChildAt(0), plain = list.getChildAt(1);
        assertEquals(View.GONE, top.findViewById(R.id.tvTop).getVisibility());
        assertEquals(activity.getString(R.string.record_cancelUse), text(top, R.id.tv_option));
        assertEquals(View.VISIBLE, plain.findViewById(R.id.tvTop).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_option).getVisibility());
        // The top row's margin is more negative because the visible cancel-top option adds to the
        // options panel's width.
        assertTrue(margin(top) < margin(plain));
        // Cancel-top on row 0 and the top button on row 1 both call onToggleTop, and tv_option2 on
        // row 3 calls onDelete, giving "top 1", "top 2", "delete 4".
        top.findViewById(R.id.tv_option).performClick();
        plain.findViewById(R.id.tvTop).performClick();
        list.getChildAt(3).findViewById(R.id.tv_option2).performClick();
        assertEquals(Arrays.asList("top 1", "top 2", "delete 4"), calls);

        // The conversation's picture arrives in the circle avatar; payloads are not parsed again.
        TestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ImageView face = list.getChildAt(2).findViewById(R.id.civ_avatar);
                return face.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() == 1;
            }
        });
        // Holds the Group parsed from the first record; after a rebind assertSame shows getGroup
        // returned the same object instead of parsing json again.
        Group group = items.get(0).getGroup();
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(group, items.get(0).getGroup());

        // A conversation without a picture, bound into the group's row, shows the default head.
        items.set(0, history(3, 0, "{\"title\":\"Plain\",\"type\":1}"));
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewFlipper) list.getChildAt(0).findViewById(R.id.vf_avatar)).getDisplayedChild());
        assertEquals(R.drawable.icon_user_head_portrait, resId(list.getChildAt(0)));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The right margin of itemContainer is where the adapter stores the negative offset that hides
     * the options.
     */
    private static int margin(View row) {
        return ((ViewGroup.MarginLayoutParams) row.findViewById(R.id.itemContainer).getLayoutParams()).rightMargin;
    }

    /**
     * Uses Robolectric's drawable shadow to learn which resource id the iv_avatar drawable was
     * created from.
     */
    private static int resId(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId();
    }
}
