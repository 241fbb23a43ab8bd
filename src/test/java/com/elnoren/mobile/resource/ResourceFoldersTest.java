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

    static JSONObject json(Object model) throws Exception {
        return new JSONObject(GsonHolder.get().toJson(model));
    }

    @Test
    public void contentsParsedByCatalogId() throws Exception {
        Object[][] cases = {
            {"", "{'appname':'App'}", AppInfo.class, "name", "App"},
            {"100000002", "{'id':'x_fy_7','clazz':{'data':[{'id':'c1'}]}}", Course.class, "id", "7"},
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
            {"100000024", "{'bbsid':'b2'}", Group.class, "bbsid", "b2"},
            {"100000018", "{'name':'R'}", Region.class, "name", "R"},
            {"100000019", "{'name':'f.pdf','objectIdStr':'o9'}", YunPan.class, "id", "o9"},
            {"100000020", "{'title':'T'}", ResTopic.class, "title", "T"},
            {"100000021", "{'title':'N'}", ResNote.class, "title", "N"},
            {"100000023", "{'name':'B'}", NoteBook.class, "name", "B"},
            {"100000026", "{'uuid':'m1'}", ResMicroCourse.class, "uuid", "m1"},
            {"100000027", "{'name':'E'}", ExcellentCourse.class, "name", "E"},
            {"100000028", "{'title':'No'}", ResNotice.class, "title", "No"},
            {"100000022", "{'title':'L'}", ResLive.class, "title", "L"},
            {"100000032", "{'name':'C'}", Clazz.class, "name", "C"},
            {"100000033", "{}", ResCourseTask.class, null, null},
        };
        for (Object[] c : cases) {
            Resource r = res((String) c[0], "stu", ((String) c[1]).replace('\'', '"'));
            r.setId("42");
            if (c[1].toString().contains("x_fy_")) {
                r.setKey("tea");
            }
            Object model = r.getContents();
            assertEquals(c[0] + "", c[2], model.getClass());
            if (c[3] != null) {
                assertEquals(c[0] + "", c[4], json(model).get((String) c[3]));
            }
        }
        assertNull(res("100000099", "k", "{}").getContents());
    }

    @Test
    public void collectionsParsedByCatalogId() throws Exception {
        String[] ids = {"100000005", "100000008", "100000011", "100000012"};
        int[] types = {2, 5, 3, 4};
        for (int i = 0; i < ids.length; i++) {
            Resource r = res(ids[i], "k", "{\"dxid\":\"d\",\"uuid\":\"d\"}");
            r.setOwner("u1");
            JSONObject c = json(ResourceFolders.parseByCataid(r));
            assertEquals(types[i], c.getInt("resourceType"));
            assertEquals("d", c.getString("siteId"));
            assertEquals("u1", c.getString("owner"));
        }
        assertTrue(ResourceFolders.parseByCataid(res(null, "k", "{}")) instanceof AppInfo);
        assertNull(ResourceFolders.parseByCataid(res("100000002", "k", "{}")));
    }

    @Test
    public void modelsWrappedAsResourcesReadBack() throws Exception {
        Account account = new Account();
        account.setUid("u1");
        account.setFid("f1");
        RssChannelInfo channel = new RssChannelInfo();
        channel.setResourceType(3);
        channel.setUuid("v1");
        channel.setChannel("Video");
        channel.setVideoOwner("Ann");
        Resource r = ResourceFolders.wrapAsResource(channel, account);
        assertEquals("100000011", r.getCataid());
        assertEquals("v1", r.getKey());
        assertEquals("f1", r.getUnitId());
        JSONObject back = json(r.getContents());
        assertEquals("Video", back.getString("channel"));
        assertEquals("Ann", back.getString("videoOwner"));

        AppInfo app = new AppInfo();
        app.setCataId("100000001");
        app.setAid("a1");
        app.setName("App");
        r = ResourceFolders.wrapAsResource(app, account);
        assertEquals("u1", r.getOwner());
        assertEquals("App", new JSONObject(r.getContent()).getString("appname"));

        FolderInfo folder = new FolderInfo();
        folder.setCfid(7);
        folder.setFolderName("F");
        folder.setShareType(2);
        r = ResourceFolders.fromFolderInfo(folder);
        FolderInfo folderBack = (FolderInfo) r.getContents();
        assertEquals("7", r.getKey());
        assertEquals("F", folderBack.getFolderName());
        assertEquals(0, folderBack.getShareType());
    }

    @Test
    public void groupStoredWithoutListedFieldsAndDefaults() throws Exception {
        Group group = GsonHolder.get().fromJson("{\"bbsid\":\"b1\",\"name\":\"G\",\"mem_count\":5,\"stype\":0}", Group.class);
        Resource r = ResourceFolders.fromGroup(group);
        JSONObject content = new JSONObject(r.getContent());
        assertEquals("b1", r.getKey());
        assertEquals("G", content.getString("name"));
        assertFalse(content.has("mem_count"));
        assertFalse(content.has("stype"));
        group = GsonHolder.get().fromJson("{\"stype\":1}", Group.class);
        assertEquals(1, new JSONObject(ResourceFolders.groupToJson(group)).getInt("stype"));
    }
}
