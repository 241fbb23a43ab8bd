/*
 * Tests GroupDataParser against the test server. It covers fetching a group-list page and
 * appending its folders to the caller's list, and the empty page with a message returned on
 * refusal, on a blank body or with no network. It also checks how a group-detail body is read, by
 * serializing the parsed result back to JSON. Connectivity is removed through the shadowed
 * ConnectivityManager, so the no-network case comes after the cases that need the network.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.to.TDataList;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupDataParserTest {

    @Rule
    public TestServer server = new TestServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parseGroupListFetchesThePageAndAppendsFolders() {
        // One group and one empty folder; folder_list entries are added to the list passed in.
        server.answer("/groups", "{\"result\":1,\"data\":{\"list\":[{\"name\":\"Maths\"}],\"folder_list\":[{}]}}");
        List<GroupFolder> folders = new ArrayList<>();
        folders.add(new GroupFolder());
        TDataList<Group> page = GroupDataParser.parseGroupList("http://apps.example/groups?page=1", context, folders);
        assertEquals(1, page.getResult());
        assertEquals("Maths", page.getData().getList().get(0).getName());
        // The list began with one folder and gained the parsed one, so size 2 shows appending
        // rather than replacing.
        assertEquals(2, folders.size());
    }

    @Test
    public void failedListsGiveAnEmptyPageWithTheRightMessage() {
        server.answer("/refused", "{\"result\":0}");
        server.answer("/blank", " ");
        // A result of 0 and a whitespace body both give the generic data-error message.
        assertEquals(context.getString(R.string.exception_data_get_error), errorOf("http://apps.example/refused"));
        assertEquals(context.getString(R.string.exception_data_get_error), errorOf("http://apps.example/blank"));
        // With no active network the same blank URL reports no network instead, so the parser
        // checks connectivity to pick the message.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(context.getString(R.string.message_no_network), errorOf("http://apps.example/blank"));
    }

    /**
     * Every failure must still return a page with an empty, non-null list; the helper asserts that
     * and returns the error text.
     */
    private String errorOf(String url) {
        TDataList<Group> page = GroupDataParser.parseGroupList(url, context);
        assertEquals(0, page.getData().getList().size());
        return page.getErrorMsg();
    }

    @Test
    public void parseGroupDetailReadsTheGroupOrTheError() {
        JsonObject detail = GsonHolder.get().toJsonTree(GroupDataParser.parseGroupDetail(
                "{\"result\":1,\"data\":{\"name\":\"Physics\",\"allMemCount\":12,\"logo_img\":{\"litimg\":\"l.png\"}}}")).getAsJsonObject();
        assertEquals("Physics", detail.getAsJsonObject("data").get("name").getAsString());
        // The input's allMemCount comes out serialized as mem_count, so the detail type reads and
        // writes the count under different names.
        assertEquals(12, detail.getAsJsonObject("data").get("mem_count").getAsInt());
        assertEquals("l.png", detail.getAsJsonObject("data").getAsJsonObject("logo_img").get("litimg").getAsString());
        detail = GsonHolder.get().toJsonTree(GroupDataParser.parseGroupDetail("{\"result\":0,\"errorMsg\":\"dissolved\"}")).getAsJsonObject();
        // A refusal becomes result false, with errorMsg carried into msg and nothing else.
        assertEquals("{\"result\":false,\"msg\":\"dissolved\"}", detail.toString());
        // A whitespace body gives null, while result 1 with no data gives result false and no
        // other fields.
        assertNull(GroupDataParser.parseGroupDetail(" "));
        assertEquals("{\"result\":false}", GsonHolder.get().toJson(GroupDataParser.parseGroupDetail("{\"result\":1}")));
    }
}
