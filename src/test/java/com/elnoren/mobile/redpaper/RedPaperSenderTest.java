/*
 * Posts red-packet links for a note, a topic and a reply, then compares the decoded
 * redpacketAttach values as a sorted set, so the order in which the background sends finish does
 * not matter. Each link names the packet id and a description of where it was posted: group or
 * note id and name, topic id and title, reply id and content, and an stype.
 */
package com.elnoren.mobile.redpaper;

import static org.junit.Assert.assertEquals;

import com.elnoren.mobile.FormParts;
import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.note.Note;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.RecordedRequest;

/** Linking red packets to a posted topic, reply or note: only type-19 attachments with a packet are sent. */
@RunWith(RobolectricTestRunner.class)
public class RedPaperSenderTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void topicReplyAndNoteSendsPostTheirPackets() {
        server.answer("/redpacket/attach", "{\"result\":1}");
        Gson gson = new Gson();
        Group group = gson.fromJson("{\"id\":\"g1\",\"name\":\"G\"}", Group.class);
        List<Attachment> packets = gson.fromJson("[{\"attachmentType\":2,\"att_red_packet\":{\"id\":\"x\"}},"
                + "{\"attachmentType\":19},{\"attachmentType\":19,\"att_red_packet\":{\"id\":\"rp1\"}}]",
                new TypeToken<List<Attachment>>() {}.getType());
        Topic titled = gson.fromJson("{\"id\":5,\"title\":\"0123456789abcdefghijklmnopqrstuvwxyz\"}", Topic.class);
        Topic untitled = gson.fromJson("{\"id\":6,\"attachment\":[{\"attachmentType\":19}]}", Topic.class);
        TopicReply reply = gson.fromJson("{\"id\":8,\"content\":\"Thanks\"}", TopicReply.class);
        Note note = gson.fromJson("{\"cid\":\"c3\",\"title\":\"N\"}", Note.class);
        // This first note call passes only the type-2 packet and a type-19 without a packet, so
        // nothing qualifies and three requests are awaited in all.
        RedPaperSender.sendNoteRedPaper(note, packets.subList(0, 2));
        RedPaperSender.sendTopicRedPaper(group, titled, null, packets);
        RedPaperSender.sendReplyRedPaper(group, untitled, reply, packets);
        RedPaperSender.sendNoteRedPaper(note, packets);
        TestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests("/redpacket/attach").size() >= 3;
            }
        });
        TreeSet<String> sent = new TreeSet<>();
        for (RecordedRequest request : server.requests("/redpacket/attach")) {
            // Escaped inner quotes become single quotes so the expected strings stay readable.
            sent.add(FormParts.value(FormParts.of(request), "redpacketAttach").replace("\\\"", "'"));
        }
        String packet = "[{\"id\":\"rp1\",\"attachs\":\"{'sid':'";
        // The topic title is cut to 30 characters as name2; the untitled topic falls back to the
        // red-packet placeholder from its type-19 attachment; note and topic links use stype 3,
        // the reply stype 6 with sid3 and name3.
        assertEquals("[" + packet + "c3','name':'N','stype':'3'}\"}], "
                + packet + "g1','sid2':'5','name':'G','name2':'0123456789abcdefghijklmnopqrst','stype':'3'}\"}], "
                + packet + "g1','sid2':'6','sid3':'8','name':'G','name2':'[红包]','name3':'Thanks','stype':'6'}\"}]]",
                sent.toString());
    }
}
