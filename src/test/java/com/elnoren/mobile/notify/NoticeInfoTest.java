/*
 * Checks NoticeInfo: how createTitle falls back from title to content to images to a default, how
 * receiver and copy lists become joined names and JSON strings, how the attachment field accepts
 * either an array or a single object, and that a parcel round trip keeps every field. Notices are
 * built from JSON through the shared Gson so keys match the stored form.
 */
package com.elnoren.mobile.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.elnoren.mobile.group.TopicImage;
import com.fanzhou.common.GsonHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NoticeInfoTest {

    /**
     * Gson sets fields directly from the keys, so stored derived strings can disagree with the
     * lists they describe.
     */
    private static NoticeInfo notice(String json) {
        return GsonHolder.getGson().fromJson(json, NoticeInfo.class);
    }

    @Test
    public void titleFromTitleContentOrImages() {
        NoticeInfo notice = new NoticeInfo();
        // With no title, content or images the default notice title is returned; one image yields
        // the image placeholder instead.
        assertEquals("通知", notice.createTitle());
        notice.setImgs(Collections.singletonList(new TopicImage()));
        assertEquals("【图】", notice.createTitle());
        String content = "0123456789012345678901234567890123456789012345678901234567890";
        // Content of 50 characters is used whole; at 61 characters it is cut to 45 and "..." is
        // appended, 48 characters in all.
        notice.setContent(content.substring(0, 50));
        assertEquals(content.substring(0, 50), notice.createTitle());
        notice.setContent(content);
        assertEquals(content.substring(0, 45) + "...", notice.createTitle());
        // A title always wins over content.
        notice.setTitle("T");
        assertEquals("T", notice.createTitle());
    }

    @Test
    public void namesListsAsJsonAndAttachmentAsListOrSingle() {
        NoticeInfo notice = notice("{\"receiverArray\":[{\"name\":\"A\"},{\"uid\":\"2\"},{\"name\":\"B\"}],"
                + "\"tocc\":[{\"name\":\"C\"}],\"toNameStr\":\"ignored\"}");
        // The stored toNameStr is ignored: names are joined from receiverArray, skipping the entry
        // with only a uid, so A and B give "A、B"; tocc yields the copy names the same way.
        assertEquals("A、B", notice.getToNameStr());
        assertEquals("C", notice.getToccName());
        // getNames reads toNames, still empty here, and uses the same separator once names are
        // set.
        assertEquals("", notice.getNames());
        notice.setToNames(Arrays.asList("G1", "G2"));
        assertEquals("G1、G2", notice.getNames());
        // The string forms are the lists serialized again, keeping the uid-only entry that the
        // name join skipped.
        assertEquals("[{\"name\":\"A\"},{\"uid\":\"2\"},{\"name\":\"B\"}]", notice.getReceiverArrayStr());
        assertEquals("[{\"name\":\"C\"}]", notice.getToccStr());
        // A set praise string is returned until praise_users is set; after that the string is
        // rebuilt from the list, so an empty list gives "[]".
        notice.setPraise_userStr("old");
        assertEquals("old", notice.getPraise_userStr());
        notice.setPraise_users(Collections.<com.elnoren.mobile.group.PraiseUser>emptyList());
        assertEquals("[]", notice.getPraise_userStr());

        // An array string fills list_attachment in order.
        notice.setAttachment("[{\"attachmentType\":2},{\"attachmentType\":25}]");
        assertEquals(25, notice.getList_attachment().get(1).getAttachmentType());
        notice = new NoticeInfo();
        // A single object rather than an array is wrapped into a one-element list.
        notice.setAttachment("{\"attachmentType\":19}");
        assertEquals(1, notice.getList_attachment().size());
        assertEquals(19, notice.getList_attachment().get(0).getAttachmentType());
    }

    @Test
    public void parcelKeepsEveryParcelledField() {
        // Every field is set, including nested replies, approval flow and approval notice, so any
        // field missing from the parcel changes the JSON below.
        NoticeInfo notice = notice("{\"id\":1,\"uu_id\":\"u\",\"attachment\":\"{}\",\"logo\":\"l\",\"send_sign\":2,"
                + "\"title\":\"t\",\"type_notice\":\"tn\",\"content\":\"c\",\"imgs\":[{}],\"imgStr\":\"is\",\"idCode\":\"q\","
                + "\"createrId\":3,\"createrPuid\":4,\"proposer\":5,\"count_all\":6,\"count_read\":7,\"insertTime\":8,"
                + "\"createrName\":\"cn\",\"toNames\":[\"n\"],\"toNameStr\":\"ns\",\"isread\":1,\"isPraise\":1,"
                + "\"praise_count\":9,\"reply_count\":10,\"praise_users\":[{}],\"praise_userStr\":\"[{}]\",\"praiseing\":true,"
                + "\"tag\":\"g\",\"letterMode\":\"m\",\"sourceType\":11,\"shareUrl\":\"s\",\"list_attachment\":[{\"attachmentType\":2}],"
                + "\"status\":12,\"top\":1,\"reply\":[{\"id\":2,\"content\":\"r\"}],\"replyStr\":\"rs\","
                + "\"receiverArray\":[{\"uid\":\"1\",\"puid\":\"2\",\"name\":\"A\"}],\"tocc\":[{\"name\":\"C\"}],"
                + "\"receiverArrayStr\":\"[{\\\"uid\\\":\\\"1\\\",\\\"puid\\\":\\\"2\\\",\\\"name\\\":\\\"A\\\"}]\","
                + "\"toccStr\":\"[{\\\"name\\\":\\\"C\\\"}]\",\"approveFlow\":[{\"puid\":\"p\",\"name\":\"a\",\"status\":1,"
                + "\"approveTime\":13}],\"approveStatus\":14,\"approveNotice\":{\"id\":15,\"status\":1,\"opinion\":\"o\"},"
                + "\"sourceUrl\":\"su\",\"selPersonInfo\":\"sp\",\"selPersonInfoCs\":\"sc\",\"isProcess\":1,\"folderId\":16}");
        Parcel parcel = Parcel.obtain();
        notice.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        NoticeInfo copy = NoticeInfo.CREATOR.createFromParcel(parcel);
        // Nothing left unread means the writer and CREATOR handle the same fields in the same
        // order.
        assertEquals(0, parcel.dataAvail());
        parcel.recycle();
        String json = GsonHolder.getGson().toJson(notice);
        // Confirms the last fields, including the nested opinion, are serialized at all, so the
        // JSON comparison covers them; the JSON is the failure message.
        assertTrue(json, json.contains("\"folderId\":16") && json.contains("\"opinion\":\"o\""));
        assertEquals(json, GsonHolder.getGson().toJson(copy));
    }
}
