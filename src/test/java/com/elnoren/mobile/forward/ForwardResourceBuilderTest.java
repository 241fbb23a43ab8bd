/*
 * Checks ForwardResourceBuilder on one SourceData and many single-attachment ForwardParams. It
 * covers the catalog id and key of the resource built for each attachment type, which attachments
 * buildResourceList keeps, the forward form fields and note resources. Several keys, owners and
 * titles come from the source rather than the attachment, so each row must be read together with
 * SOURCE.
 */
package com.elnoren.mobile.forward;

import static com.elnoren.mobile.FormParts.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.mobile.FormParts;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.model.Account;
import com.elnoren.util.HashUtil;
import com.fanzhou.common.GsonHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Attachments being forwarded turned into resources and into the forward form. */
@RunWith(RobolectricTestRunner.class)
public class ForwardResourceBuilderTest {
    /**
     * 120 characters of note text, longer than the 80-character title the note resource is cut to.
     */
    private static final String LONG_TEXT = new String(new char[120]).replace('\0', 'x');
    /**
     * Each row is an attachment JSON, the expected cataid and the expected key. The web row's key
     * is the hash of its URL without the trailing slash. The cloud-disk and type 11 rows expect o1
     * and 5, taken from SOURCE, not from the attachment.
     */
    private static final String[][] ATTACHMENTS = {
        {"{'attachmentType':3,'att_subject':{'category':0,'unifiedCateID':'100000001','aid':'s1',"
                + "'subjectTitle':'S','subjectDescription':'D','settings':{'otherConfig':'{\\'authorPuid\\':77,\\'author\\':\\'Bob\\'}'}}}",
                "100000001", "s1"},
        {"{'attachmentType':4,'att_subject':{'category':1,'transferKey':'abc_123','chapterTitle':'Ch'}}", "100000015", "abc_123"},
        {"{'attachmentType':1,'att_topic':{'id':9,'shareUrl':'http://s','att_group':{'id':'g','bbsid':'b'}}}", "100000020", "9"},
        {"{'attachmentType':2,'att_note':{'cid':'c1','shareUrl':'http://s','contentTxt':'" + LONG_TEXT + "'}}", "100000021", "c1"},
        {"{'attachmentType':25,'att_web':{'url':'http://x/a/','title':'Page'}}", "100000015", HashUtil.hash("http://x/a")},
        {"{'attachmentType':7,'att_group':{'groupId':'g1','bbsId':'b1'}}", "100000013", "b1"},
        {"{'attachmentType':15,'att_chat_course':{'type':4,'title':'Live','description':{'streamName':'live1'}}}", "100000022", "live1"},
        {"{'attachmentType':18,'att_clouddisk':{'objectId':'o2','name':'g.doc','isfile':true}}", "100000019", "o1"},
        {"{'attachmentType':11}", "100000017", "5"},
        {"{'attachmentType':41,'att_micro_course':{'uuid':'m1'}}", "100000026", "m1"},
    };
    /**
     * Source type 9 with user u9, a cloud file o1, a chat attachment whose resource content has
     * cfid 5, and a resource with cfid 6 and folder name Fold. The inner content values are JSON
     * strings, hence the escaped quotes.
     */
    private static final String SOURCE = "{'sourceType':9,'user':{'uid':'u9'},"
            + "'cloudDiskFile':{'objectId':'o1','name':'f.pdf','isfile':true},"
            + "'chatAttachment':{'attachmentType':11,'att_resource':{'content':'{\\'cfid\\':5}'}},"
            + "'resource':{'cataid':'100000017','key':'6','content':'{\\'cfid\\':6,\\'folderName\\':\\'Fold\\'}'}}";

    /**
     * Gson's fromJson reads leniently, so the single-quoted fixtures parse.
     */
    private static <T> T parse(String json, Class<T> type) {
        return GsonHolder.get().fromJson(json, type);
    }

    /**
     * Wraps the parsed attachments with a mode; in the checks below, only mode 1 with exactly one
     * attachment yields a resource.
     */
    private static ForwardParams params(int mode, String... attachments) {
        List<Attachment> list = new ArrayList<>();
        for (String a : attachments) {
            list.add(parse(a, Attachment.class));
        }
        return new ForwardParams(mode, list);
    }

    @Test
    public void resourcePerAttachmentType() throws Exception {
        ForwardResourceBuilder builder = ForwardResourceBuilder.getInstance();
        SourceData source = parse(SOURCE, SourceData.class);
        for (String[] a : ATTACHMENTS) {
            Resource r = builder.buildResource(source, params(1, a[0]));
            assertEquals(a[0], a[1], r.getCataid());
            assertEquals(a[0], a[2], r.getKey());
        }
        Resource note = builder.buildResource(source, params(1, ATTACHMENTS[3][0]));
        assertEquals(80, new JSONObject(note.getContent()).getString("title").length());
        // The cloud-disk resource is owned by the source user u9.
        assertEquals("u9", builder.buildResource(source, params(1, ATTACHMENTS[7][0])).getOwner());
        // With source type 50, the type 11 attachment is keyed by the source's resource (cfid 6)
        // instead of its chat attachment (cfid 5).
        source.setSourceType(50);
        assertEquals("6", builder.buildResource(source, params(1, ATTACHMENTS[8][0])).getKey());
        // Mode 2, two attachments, or a web page without a URL each give null.
        assertNull(builder.buildResource(source, params(2, ATTACHMENTS[2][0])));
        assertNull(builder.buildResource(source, params(1, ATTACHMENTS[2][0], ATTACHMENTS[3][0])));
        assertNull(builder.buildResource(source, params(1, "{'attachmentType':25,'att_web':{'title':'No link'}}")));
    }

    @Test
    public void resourceListSkipsUnlistedTypesAndBlankSubjects() {
        List<Resource> list = ForwardResourceBuilder.getInstance().buildResourceList(parse(SOURCE, SourceData.class),
                params(1, ATTACHMENTS[2][0], ATTACHMENTS[5][0], ATTACHMENTS[7][0], ATTACHMENTS[9][0],
                        "{'attachmentType':3,'att_subject':{'category':0}}", ATTACHMENTS[3][0]));
        // Of six attachments, the group and the subject with no id are dropped and order is kept.
        // Here the cloud file is keyed by the attachment's own objectId o2.
        assertEquals(4, list.size());
        assertEquals("9 o2 m1 c1", list.get(0).getKey() + " " + list.get(1).getKey() + " " + list.get(2).getKey()
                + " " + list.get(3).getKey());
    }

    @Test
    public void forwardFormPartsPerType() throws Exception {
        Account account = parse("{'puid':'p1'}", Account.class);
        SourceData source = parse(SOURCE, SourceData.class);
        Map<String, List<String>> form = form(account, source, ATTACHMENTS[0][0]);
        // For a subject, the form carries type 6 and the subject's aid, title and description.
        // puid and uname come from the otherConfig JSON string in its settings, and cpuid is the
        // account's puid.
        assertEquals("6 s1 S D 77 Bob p1", value(form, "type") + " " + value(form, "relationId") + " " + value(form, "title")
                + " " + value(form, "content") + " " + value(form, "puid") + " " + value(form, "uname") + " " + value(form, "cpuid"));
        form = form(account, source, ATTACHMENTS[7][0]);
        // The cloud-disk form uses the catalog id as its type and takes the title from the
        // source's file, not the attachment's g.doc.
        assertEquals("100000019 f.pdf", value(form, "type") + " " + value(form, "title"));
        // For type 11, the title is the source resource's folderName.
        assertEquals("Fold", value(form(account, source, ATTACHMENTS[8][0]), "title"));
    }

    /**
     * Builds the form for one attachment in mode 1 and reads its parts into a map of names to
     * values.
     */
    private static Map<String, List<String>> form(Account account, SourceData source, String attachment) throws Exception {
        return FormParts.of(ForwardResourceBuilder.getInstance().buildForwardForm(account, source, params(1, attachment)));
    }

    @Test
    public void noteResourceTitlesAndForwardableCatalogs() throws Exception {
        ForwardResourceBuilder builder = ForwardResourceBuilder.getInstance();
        Resource r = builder.buildNoteResource(parse("{'cid':'n1'}", Note.class), RuntimeEnvironment.getApplication());
        JSONObject content = new JSONObject(r.getContent());
        // A note with only a cid gets the default title and a share URL containing that cid.
        assertEquals("未命名笔记", content.getString("title"));
        assertTrue(content.getString("shareUrl").contains("/n1/"));
        // An empty title truncates to null, not to an empty string.
        assertNull(ForwardResourceBuilder.truncateTitle(""));
        assertTrue(builder.isForwardableResource(r));
        // Changing the catalog to 100000013 makes the same resource not forwardable.
        r.setCataid("100000013");
        assertFalse(builder.isForwardableResource(r));
    }
}
