/*
 * Tests how the app's Gson builds EditorData for Note and NoteInfo: when it is created and which
 * fields fill it.
 */
package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnoren.mobile.common.json.GsonProvider;
import com.elnoren.mobile.editor.bean.EditorData;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteDeserializerTest {

    @Test
    public void richTextNotesGetEditorData() {
        // Note a has isRtf 1 and no rtf_content, b has rtf_content but no isRtf, and c has an
        // empty rtf_content and plain content.
        List<Note> notes = GsonProvider.getGson().fromJson("["
                + "{\"cid\":\"a\",\"title\":\"A\",\"isRtf\":1,\"describes\":\"d\",\"logo\":\"http://x/l.png\","
                + "\"attachment\":[{\"attachmentType\":25}]},"
                + "{\"cid\":\"b\",\"rtf_content\":\"<b>B</b>\",\"logo\":\"\"},"
                + "{\"cid\":\"c\",\"rtf_content\":\"\",\"content\":\"plain\"}]", new TypeToken<List<Note>>() {}.getType());
        // For a, EditorData takes its id from cid, describe from describes and the logo as a
        // one-item image list, with null content; attachments still parse as usual.
        EditorData a = notes.get(0).getEditorData();
        assertEquals("a", a.getId());
        assertEquals("A", a.getTitle());
        assertNull(a.getContent());
        assertEquals("d", a.getDescribe());
        assertEquals(Collections.singletonList("http://x/l.png"), a.getImgList());
        assertEquals(25, notes.get(0).getAttachment().get(0).getAttachmentType());
        // Non-empty rtf_content alone is enough for b, and its empty logo gives a null image list
        // rather than a list holding an empty string.
        EditorData b = notes.get(1).getEditorData();
        assertEquals("<b>B</b>", b.getContent());
        assertNull(b.getImgList());
        // c, with an empty rtf_content and no isRtf, gets no EditorData.
        assertNull(notes.get(2).getEditorData());
        // isRtf 1 creates EditorData even when rtf_content is null, leaving its content null.
        Note nullRtf = GsonProvider.getGson().fromJson("{\"cid\":\"d\",\"isRtf\":1,\"rtf_content\":null}", Note.class);
        assertNull(nullRtf.getEditorData().getContent());
    }

    @Test
    public void noteInfoGetsEditorDataAndItsCreator() {
        // For NoteInfo, rtf_content yields EditorData even with isRtf 0, and the editor id comes
        // from cid.
        NoteInfo info = GsonProvider.getGson().fromJson("{\"cid\":\"n\",\"isRtf\":0,\"rtf_content\":\"<i>x</i>\","
                + "\"createrId\":\"7\",\"createrPuid\":\"70\"}", NoteInfo.class);
        assertEquals("<i>x</i>", info.getEditorData().getContent());
        assertEquals("n", info.getEditorId());
        assertEquals("70", info.getCreaterPuid());
        // A NoteInfo with no rtf_content, or a null one, has no EditorData.
        assertNull(GsonProvider.getGson().fromJson("{\"cid\":\"m\"}", NoteInfo.class).getEditorData());
        assertNull(GsonProvider.getGson().fromJson("{\"cid\":\"m\",\"rtf_content\":null}", NoteInfo.class).getEditorData());
    }
}
