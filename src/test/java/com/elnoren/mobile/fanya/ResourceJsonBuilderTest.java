/*
 * Drives ResourceJsonBuilder in three ways. A mixed list of resources goes out as a JSON array
 * with title, subtitle, resourceType and logo, and parses back to the same resources. Cloud disk
 * files become resources owned by the logged-in account, typed by file extension. Notes become
 * resources with a default title, the account's puid and at most five images.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnoren.mobile.TestAccount;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.common.GsonHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Resources as the JSON list shown to web pages, and back; notes and cloud files as resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourceJsonBuilderTest {

    /**
     * Contents are written with single quotes for readability; swapping them for double quotes
     * makes the stored content real JSON.
     */
    private static Resource res(String cataid, String key, String content) {
        Resource r = new Resource();
        r.setCataid(cataid);
        r.setKey(key);
        r.setContent(content.replace('\'', '"'));
        return r;
    }

    @Test
    public void resourceJsonPerKindParsesBack() throws Exception {
        // Five resources go in but only four come out: the cfid resource at index 2 is left out of
        // the JSON, and the from table below maps each output back to its input.
        List<Resource> list = Arrays.asList(
                res("", "a1", "{'cataid':'100000001','appname':'Mag','author':'Ann','logoUrl':'http://l'}"),
                res("100000012", "d1", "{'dxid':'d1','audioName':'Radio','itemCount':12}"),
                res("100000017", "5", "{'cfid':5}"),
                res("100000020", "t1", "{'title':'Topic','imgs':['http://i1','http://i2']}"),
                res("100000015", "w1", "{'resTitle':'Paper','sourceConfig':{'cataid':'100000006',"
                        + "'author':'A','magname':'M','year':'Y','issue':'3','page':'12'}}"));
        String json = ResourceJsonBuilder.toResourceJson(list);
        JSONArray array = new JSONArray(json);
        assertEquals(4, array.length());
        // Each row is title, subtitle and resourceType, where null means the key is absent. The
        // radio subtitle puts itemCount 12 into its text, and the paper's is built from
        // sourceConfig as author.magname,year(issue):page.
        String[][] expected = {{"Mag", "Ann", "1"}, {"Radio", "共12集", null}, {"Topic", null, "3"},
                {"Paper", "A.M,Y(3):12.", "1"}};
        for (int i = 0; i < 4; i++) {
            JSONObject o = array.getJSONObject(i);
            assertEquals(expected[i][0], o.getString("title"));
            assertEquals(expected[i][1], o.optString("subtitle", null));
            assertEquals(expected[i][2], o.optString("resourceType", null));
        }
        // The topic's logo is the first of its imgs.
        assertEquals("http://i1", array.getJSONObject(2).getString("logo"));

        List<Resource> back = ResourceJsonBuilder.parseResources(json);
        assertEquals(4, back.size());
        int[] from = {0, 1, 3, 4};
        for (int i = 0; i < 4; i++) {
            // Comparing Gson output checks every field of the round trip at once.
            assertEquals(GsonHolder.get().toJson(list.get(from[i])), GsonHolder.get().toJson(back.get(i)));
        }
        // Text that is not JSON yields an empty list rather than an exception.
        assertTrue(ResourceJsonBuilder.parseResources("not json").isEmpty());
    }

    @Test
    public void cloudFilesTypedByKind() throws Exception {
        String[] names = {"a.mp3", "a.zip", "a.png", "a.doc", "a.xyz", "a.pdf", "dir", "a.mp4"};
        // Expected types in the same order as names: the unknown extension xyz gets 1006, and the
        // folder, marked by isfile false, gets 1007.
        int[] types = {1003, 1005, 1004, 1001, 1006, 1008, 1007, 1002};
        ArrayList<CloudDiskFile1> files = new ArrayList<>();
        for (String name : names) {
            CloudDiskFile1 f = new CloudDiskFile1();
            f.setObjectId("o-" + name);
            f.setName(name);
            f.setIsfile(!name.equals("dir"));
            files.add(f);
        }
        files.get(0).setThumbnail("http://t/1");
        // Logging in sets the account whose uid u7 becomes each resource's owner.
        TestAccount.logIn();
        List<Resource> resources = ResourceJsonBuilder.toResources(files);
        assertEquals("u7", resources.get(0).getOwner());
        assertEquals("o-a.mp3", resources.get(0).getKey());
        JSONArray array = new JSONArray(ResourceJsonBuilder.toResourceJson(resources));
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], types[i], array.getJSONObject(i).getInt("resourceType"));
        }
        // Only the file with a thumbnail has a logo: the thumbnail URL with size and quality
        // parameters appended. The others get an empty string.
        assertEquals("http://t/1?w=100&h=100&q=50", array.getJSONObject(0).getString("logo"));
        assertEquals("", array.getJSONObject(1).getString("logo"));
        // zip files still get a resource type but are not among the supported extensions.
        assertTrue(ResourceJsonBuilder.getSupportedExtensions().containsAll(Arrays.asList("pdf", "doc", "mp4", "mp3", "png")));
        assertFalse(ResourceJsonBuilder.getSupportedExtensions().contains("zip"));
    }

    @Test
    public void notesBecomeNoteResources() throws Exception {
        TestAccount.logIn();
        Note note = GsonHolder.get().fromJson("{'cid':'n1','shareUrl':'http://s','imgs':[{'litimg':'i0'},"
                + "{'litimg':'i1'},{'litimg':'i2'},{'litimg':'i3'},{'litimg':'i4'},{'litimg':'i5'}]}", Note.class);
        List<Resource> resources = ResourceJsonBuilder.fromNotes(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(note, null)));
        // The null entry still takes a place, so both inputs are counted.
        assertEquals(2, resources.size());
        Resource r = resources.get(0);
        assertEquals("n1", r.getKey());
        JSONObject content = new JSONObject(r.getContent());
        // A note without a title gets the default title string, and createrId comes from the
        // logged-in account, p7.
        assertEquals("未命名笔记", content.getString("title"));
        assertEquals("p7", content.getString("createrId"));
        // Of six images only five are kept, and the first image URL is read from the first litimg.
        assertEquals(5, content.getJSONArray("imgs").length());
        assertEquals("i0", ResourceJsonBuilder.getFirstImageUrl(r));
    }
}
