/*
 * Exercises Note under Robolectric: how a title is chosen from the title, HTML content or
 * attachments, how attachments move between list and JSON forms, the order Collections.sort gives,
 * parcel and clone round trips, and editor data looked up by id. Notes are built either empty or
 * from JSON through the shared Gson, so fields are set exactly as the stored form names them. The
 * last test saves editor data into the EditorDataManager singleton before the note reads it.
 */
package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.editor.bean.EditorData;
import com.elnoren.mobile.editordata.EditorDataManager;
import com.fanzhou.common.GsonHolder;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {
    /**
     * Robolectric's application context, which title and image extraction take as an argument.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Parses a JSON array into attachments through a TypeToken so the generic element type
     * survives erasure; element keys are Attachment field names such as att_note or
     * attachmentType.
     */
    static ArrayList<Attachment> atts(String json) {
        return GsonHolder.getGson().fromJson(json, new TypeToken<ArrayList<Attachment>>() {}.getType());
    }

    /**
     * Gson fills fields straight from the keys given, so only those keys are set and setter logic
     * is not run.
     */
    static Note note(String json) {
        return GsonHolder.getGson().fromJson(json, Note.class);
    }

    @Test
    public void titleFromOwnTitleContentOrAttachments() {
        Note note = new Note();
        // With no title, content or attachments the title is empty.
        assertEquals("", note.getNoteTitle(context));
        // A lone red-packet attachment yields the red-packet placeholder; once a type-2 attachment
        // is added, the generic attachment placeholder is expected instead.
        note.setAttachment(atts("[{\"att_red_packet\":{}}]"));
        assertEquals("[红包]", note.getNoteTitle(context));
        note.setAttachment(atts("[{\"att_red_packet\":{}},{\"attachmentType\":2}]"));
        assertEquals("[附件]", note.getNoteTitle(context));
        // Content beats attachments: the paragraph holding only a space and the image are passed
        // over, so the title is "First", while the image URL is still found by
        // getAllImgsFromContent.
        note.setContent("<p> </p><img src=\"http://x/a.png\"/><p>First</p><p>second</p>");
        assertEquals("First", note.getNoteTitle(context));
        assertEquals("http://x/a.png", note.getAllImgsFromContent(context).get(0).getImgUrl());
        // An explicit title overrides both content and attachments.
        note.setTitle("Own");
        assertEquals("Own", note.getNoteTitle(context));
    }

    @Test
    public void attachmentsAsListAndJsonBothWays() {
        // Sixty-one digits, sliced to 51 and 50 characters to probe a length limit on note text.
        String text = "0123456789012345678901234567890123456789012345678901234567890";
        Note note = new Note();
        note.setAttachment(atts("[{\"att_note\":{\"cid\":\"n1\",\"contentTxt\":\"" + text.substring(0, 51)
                + "\"}},{\"att_note\":{\"contentTxt\":\"" + text.substring(0, 50) + "\"}}]"));
        // The 51-character text comes back from getAttachment0 cut to 48, while the 50-character
        // one is kept whole.
        assertEquals(text.substring(0, 48), note.getAttachment0().getAtt_note().getContentTxt());
        assertEquals(50, note.getAttachment().get(1).getAtt_note().getContentTxt().length());

        Note other = new Note();
        // Copying through the JSON form, getAttachments into setAttachments, must rebuild the same
        // list, so the notes compare equal.
        other.setAttachments(note.getAttachments());
        assertEquals("n1", other.getAttachment().get(0).getAtt_note().getCid());
        assertEquals(note, other);
        // Editing a nested attachment of the copy makes the notes unequal, so equals looks into
        // attachment contents and the copy holds its own objects.
        other.getAttachment().get(1).getAtt_note().setContentTxt("changed");
        assertNotEquals(note, other);

        // Replacing the first attachment of a list held only as JSON keeps the others, in both forms.
        Note stored = new Note();
        // Type 2 at index 0 becomes 25 and type 7 stays at index 1; the JSON is re-read through
        // atts to check the string form as well.
        stored.setAttachments("[{\"attachmentType\":2},{\"attachmentType\":7}]");
        stored.setAttachment0(atts("[{\"attachmentType\":25}]").get(0));
        assertEquals(2, stored.getAttachment().size());
        assertEquals(25, atts(stored.getAttachments()).get(0).getAttachmentType());
        assertEquals(7, atts(stored.getAttachments()).get(1).getAttachmentType());
    }

    @Test
    public void equalsKeepsTheTempAttachmentObject() {
        Note note = new Note();
        // The temp attachment is kept by reference: setting it makes the note differ from an empty
        // one, and a later edit to the same object shows in getTempAttachment_str, so the string
        // reflects the object when read.
        Attachment temp = atts("[{\"att_note\":{\"contentTxt\":\"a\"}}]").get(0);
        note.setTempAttachment(temp);
        assertNotEquals(note, new Note());
        temp.getAtt_note().setContentTxt("edited");
        assertSame(temp, note.getTempAttachment());
        assertTrue(note.getTempAttachment_str().contains("edited"));
    }

    @Test
    public void pinnedFirstThenSortThenNewer() {
        // Expected order c, d, b, a: the pinned note (top 1) leads despite sort 9; ascending sort
        // then puts d at 0.5 before a and b at 1; a and b tie on sort, so the newer updateTime 200
        // precedes 100.
        Note a = note("{\"sort\":1,\"updateTime\":100}"), b = note("{\"sort\":1,\"updateTime\":200}");
        Note c = note("{\"top\":1,\"sort\":9}"), d = note("{\"sort\":0.5}");
        List<Note> notes = new ArrayList<>(Arrays.asList(a, b, c, d));
        Collections.sort(notes);
        assertEquals(Arrays.asList(c, d, b, a), notes);
    }

    @Test
    public void parcelAndCloneKeepTheNote() {
        // Every field a note carries is filled, including nested images, attachments and editor
        // data, so a field the parcel drops shows up in the JSON comparison.
        Note note = note("{\"cid\":\"c1\",\"notebookCid\":\"b\",\"title\":\"T\",\"content\":\"x\",\"version\":4,\"top\":1,"
                + "\"sort\":2.5,\"createTime\":2,\"updateTime\":3,\"editStatus\":1,\"imgs\":[{\"code\":\"i1\",\"localPath\":\"/i\"}],"
                + "\"attachment\":[{\"att_note\":{\"cid\":\"n1\"}}],\"tag\":\"g\",\"isRtf\":1,\"action\":2,\"isNormalSave\":1,"
                + "\"editorData\":{\"id\":\"c1\",\"content\":\"<b>r</b>\"},\"tempAttachment_str\":\"{}\",\"shareUrl\":\"s\"}");
        Parcel parcel = Parcel.obtain();
        note.writeToParcel(parcel, 0);
        // Rewind before reading, since writing left the position at the end.
        parcel.setDataPosition(0);
        Note copy = Note.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        String json = GsonHolder.getGson().toJson(note);
        assertEquals(json, GsonHolder.getGson().toJson(copy));
        assertEquals(note, copy);

        // The clone serializes identically, yet changing its editor data content leaves the
        // original unequal, so clone gives the copy its own EditorData.
        Note clone = (Note) note.clone();
        assertEquals(json, GsonHolder.getGson().toJson(clone));
        clone.getEditorData().setContent("other");
        assertNotEquals(note, clone);
    }

    @Test
    public void editorDataFromManagerByIdAndItsAttachmentsWin() {
        Note note = new Note();
        note.setEditorId("e1");
        // An editor id with nothing saved under it finds no editor data.
        assertNull(note.getEditorData());
        EditorData editorData = new EditorData();
        editorData.setId("e1");
        editorData.setAttachmentList(atts("[{\"attachmentType\":25}]"));
        // Once saved in the manager under the same id, the note returns that very object, and its
        // attachment list (type 25) takes precedence over the note's own attachments JSON (type
        // 2).
        EditorDataManager.getInstance().save(editorData);
        note.setAttachments("[{\"attachmentType\":2}]");
        assertSame(editorData, note.getEditorData());
        assertEquals(25, note.getAttachment().get(0).getAttachmentType());
    }
}
