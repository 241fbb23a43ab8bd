package com.elnoren.mobile.redpaper;

import static org.junit.Assert.assertEquals;

import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.forward.FormParts;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.note.Note;
import com.fanzhou.common.GsonHolder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.RecordedRequest;

/** Linking red packets to a posted topic, reply or note: only type-19 attachments with a packet are sent. */
@RunWith(RobolectricTestRunner.class)
public class RedPaperSenderTest {
    @Rule
    public TestServer server = new TestServer();

    private final Group group = fromJson("{\"id\":\"g1\",\"name\":\"Group\"}", Group.class);
    private final List<Attachment> packets = attachments("[{\"attachmentType\":2,\"att_red_packet\":{\"id\":\"x\"}},"
            + "{\"attachmentType\":19},{\"attachmentType\":19,\"att_red_packet\":{\"id\":\"rp1\"}}]");

    @Before
    public void answer() {
        server.answer("/redpacket/attach", "{\"result\":1}");
    }

    @Test
    public void topicSendLinksPacketsWithCutTitle() throws Exception {
        Topic topic = fromJson("{\"id\":5,\"title\":\"" + "0123456789abcdefghijklmnopqrstuvwxyz" + "\"}", Topic.class);
        RedPaperSender.sendTopicRedPaper(group, topic, null, packets);
        JSONArray sent = awaitSends(1)[0];
        assertEquals(1, sent.length());
        assertEquals("rp1", sent.getJSONObject(0).getString("id"));
        assertEquals("{\"sid\":\"g1\",\"sid2\":\"5\",\"name\":\"Group\",\"name2\":\"0123456789abcdefghijklmnopqrst\",\"stype\":\"3\"}",
                sent.getJSONObject(0).getString("attachs"));
    }

    @Test
    public void replyAndNoteSendsAndNothingWithoutPacket() throws Exception {
        Topic topic = fromJson("{\"id\":5,\"attachment\":[{\"attachmentType\":19}]}", Topic.class);
        TopicReply reply = fromJson("{\"id\":8,\"content\":\"Thanks\"}", TopicReply.class);
        Note note = fromJson("{\"cid\":\"c3\",\"title\":\"My note\"}", Note.class);
        RedPaperSender.sendNoteRedPaper(note, packets.subList(0, 2));
        RedPaperSender.sendReplyRedPaper(group, topic, reply, packets);
        RedPaperSender.sendNoteRedPaper(note, packets);
        JSONArray[] sent = awaitSends(2);
        JSONObject first = new JSONObject(sent[0].getJSONObject(0).getString("attachs"));
        JSONObject replyParams = "6".equals(first.getString("stype")) ? first
                : new JSONObject(sent[1].getJSONObject(0).getString("attachs"));
        JSONObject noteParams = replyParams == first ? new JSONObject(sent[1].getJSONObject(0).getString("attachs")) : first;
        assertEquals("{\"sid\":\"g1\",\"sid2\":\"5\",\"sid3\":\"8\",\"name\":\"Group\",\"name2\":\"[红包]\",\"name3\":\"Thanks\","
                + "\"stype\":\"6\"}", replyParams.toString());
        assertEquals("{\"sid\":\"c3\",\"name\":\"My note\",\"stype\":\"3\"}", noteParams.toString());
    }

    /** Waits for that many sends, then gives each one's redpacketAttach array. */
    private JSONArray[] awaitSends(final int count) throws Exception {
        TestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests("/redpacket/attach").size() >= count;
            }
        });
        List<RecordedRequest> requests = server.requests("/redpacket/attach");
        assertEquals(count, requests.size());
        JSONArray[] sent = new JSONArray[count];
        for (int i = 0; i < count; i++) {
            sent[i] = new JSONArray(FormParts.value(FormParts.of(requests.get(i)), "redpacketAttach"));
        }
        return sent;
    }

    private static <T> T fromJson(String json, Class<T> type) {
        return GsonHolder.get().fromJson(json, type);
    }

    private static List<Attachment> attachments(String json) {
        return GsonHolder.get().fromJson(json, new TypeToken<List<Attachment>>() {}.getType());
    }
}
