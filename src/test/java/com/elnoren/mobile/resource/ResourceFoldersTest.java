/*
 * Checks ResourceFolders and Resource.getContents: content JSON becomes a model whose class
 * depends on the catalog id, collection catalogs become RssChannelInfo with a resource type, and
 * models are wrapped back into resources with the matching catalog id, key and defaults. The case
 * table swaps single quotes for double before parsing; the gson helper passes them as they are,
 * which Gson's lenient reading accepts.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.ExcellentCourse;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.ui.ResCourseTask;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.elnoren.study.account.model.Account;
import com.fanzhou.common.GsonHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Resources read into their models by catalog id, and models turned back into resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourceFoldersTest {

    static Resource res(String cataid, String key, String content) {
        Resource r = new Resource();
        r.setCataid(cataid);
        r.setKey(key);
        r.setContent(content);
        return r;
    }

    static <T> T gson(String json, Class<T> type) {
        return GsonHolder.get().fromJson(json, type);
    }

    static JSONObject json(Object model) throws Exception {
        return new JSONObject(GsonHolder.get().toJson(model));
    }

    @Test
    public void contentsParsedByCatalogId() throws Exception {
        // Each row holds catalog id, content, expected class and optionally a JSON field with its
        // value; traced cases: x_fy_7 gives course id 7 and ab_fy_123 class id 123, the part
        // before _fy_ dropped; for 100000014 the missing cfid comes from the resource id 42; for
        // 100000019 objectIdStr becomes id; an empty catalog id gives AppInfo with appname read as
        // name.
        Object[][] cases = {
            {"", "{'appname':'App'}", AppInfo.class, "name", "App"},
            {"100000002", "{'id':'x_fy_7','clazz':{'data':[{'id':'c1'}]}}", Course.class, "id", "7"},
            {"100000002", "{'id':'x_fy_8','person':{},'name':'Maths'}", Course.class, "name", "Maths"},
            {"100000002", "{'id':'ab_fy_123','course':{'data':[{'id':'q_fy_9'}]}}", Clazz.class, "id", "123"},
            {"100000005", "{'dxid':'d','npName':'News'}", RssChannelInfo.class, "channel", "News"},
            {"100000008", "{'uuid':'u','sorder':4}", RssChannelInfo.class, "sorder", 4},
            {"100000011", "{'dxid':'d','author':'Ann'}", RssChannelInfo.class, "videoOwner", "Ann"},
            {"100000012", "{'dxid':'d','itemCount':12}", RssChannelInfo.class, "episode", 12},
            {"100000017", "{'cfid':5,'folderName':'F'}", FolderInfo.class, "folderName", "F"},
            {"100000014", "{'folderName':'G'}", FolderInfo.class, "cfid", 42},
            {"100000016", "{'title':'V'}", ResVideo.class, "title", "V"},
            {"100000015", "{'resTitle':'W'}", ResWeb.class, "resTitle", "W"},
            {"100000013", "{'bbsid':'b1'}", Group.class, "bbsid", "b1"},
            {"100000018", "{'name':'R'}", Region.class, "name", "R"},
            {"100000019", "{'name':'f.pdf','objectIdStr':'o9'}", YunPan.class, "id", "o9"},
            {"100000020", "{'title':'T'}", ResTopic.class, "title", "T"},
            {"100000021", "{'title':'N'}", ResNote.class, "title", "N"},
            {"100000023", "{}", NoteBook.class}, {"100000026", "{}", ResMicroCourse.class},
            {"100000027", "{}", ExcellentCourse.class}, {"100000028", "{}", ResNotice.class},
            {"100000022", "{}", ResLive.class}, {"100000033", "{}", ResCourseTask.class},
            {"100000032", "{'name':'C'}", Clazz.class, "name", "C"},
        };
        for (Object[] c : cases) {
            // Content containing x_fy_ gets key "tea", any other "stu"; every resource has id 42.
            Resource r = res((String) c[0], c[1].toString().contains("x_fy_") ? "tea" : "stu",
                    ((String) c[1]).replace('\'', '"'));
            r.setId("42");
            Object model = r.getContents();
            assertEquals(c[0] + "", c[2], model.getClass());
            if (c.length > 3) {
                assertEquals(c[0] + "", c[4], json(model).get((String) c[3]));
            }
        }
        // An unknown catalog id gives no model.
        assertNull(res("100000099", "k", "{}").getContents());
    }

    @Test
    public void collectionsParsedByCatalogId() throws Exception {
        String[] ids = {"100000005", "100000008", "100000011", "100000012"};
        // Collection catalogs map to resource types: 100000005 to 2, 100000008 to 5, 100000011 to
        // 3, 100000012 to 4; siteId is "d" from the content.
        int[] types = {2, 5, 3, 4};
        for (int i = 0; i < ids.length; i++) {
            JSONObject c = json(ResourceFolders.parseByCataid(res(ids[i], "k", "{\"dxid\":\"d\",\"uuid\":\"d\"}")));
            assertEquals(types[i], c.getInt("resourceType"));
            assertEquals("d", c.getString("siteId"));
        }
        // A null catalog id falls back to AppInfo, while a course catalog id yields nothing here.
        assertTrue(ResourceFolders.parseByCataid(res(null, "k", "{}")) instanceof AppInfo);
        assertNull(ResourceFolders.parseByCataid(res("100000002", "k", "{}")));
    }

    @Test
    public void modelsWrappedAsResourcesReadBack() throws Exception {
        Account account = gson("{'uid':'u1','fid':'f1'}", Account.class);
        // Resource type 3 wraps to catalog 100000011, with uuid as key and the account fid as unit
        // id.
        Resource r = ResourceFolders.wrapAsResource(gson("{'resourceType':3,'uuid':'v1','channel':'Video',"
                + "'videoOwner':'Ann'}", RssChannelInfo.class), account);
        assertEquals("100000011 v1 f1", r.getCataid() + " " + r.getKey() + " " + r.getUnitId());
        assertEquals("Ann", json(r.getContents()).getString("videoOwner"));
        // Without a resource type nothing is wrapped.
        assertNull(ResourceFolders.wrapAsResource(gson("{'uuid':'v2'}", RssChannelInfo.class), account));
        r = ResourceFolders.wrapAsResource(gson("{'name':'App'}", AppInfo.class), account);
        // An app is owned by the account uid.
        assertEquals("u1", r.getOwner());
        assertEquals("App", ((AppInfo) r.getContents()).getName());
        // A folder's cfid becomes the key, and read back its shareType 2 is reset to 0.
        r = ResourceFolders.fromFolderInfo(gson("{'cfid':7,'folderName':'F','shareType':2}", FolderInfo.class));
        FolderInfo back = (FolderInfo) r.getContents();
        assertEquals("7 F 0", r.getKey() + " " + back.getFolderName() + " " + back.getShareType());
    }

    @Test
    public void groupStoredWithoutListedFieldsAndDefaults() throws Exception {
        // fromGroup keys on bbsid and leaves mem_count and stype 0 out of the stored content,
        // while groupToJson keeps stype when it is 1.
        Group group = gson("{'bbsid':'b1','name':'G','mem_count':5,'stype':0}", Group.class);
        Resource r = ResourceFolders.fromGroup(group);
        JSONObject content = new JSONObject(r.getContent());
        assertEquals("b1", r.getKey());
        assertEquals("G", content.getString("name"));
        assertFalse(content.has("mem_count"));
        assertFalse(content.has("stype"));
        assertEquals(1, new JSONObject(ResourceFolders.groupToJson(gson("{'stype':1}", Group.class))).getInt("stype"));
    }
}
