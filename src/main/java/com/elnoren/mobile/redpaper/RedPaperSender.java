/*
 * Reports red packets attached to a group topic, a topic reply or a note to a server. Each entry
 * point checks its inputs, then starts a new Thread that fills a RedPaperParam with the location
 * ids and names, builds a JSON array of {id, attachs} for every red-packet attachment, and posts
 * it as the multipart field redpacketAttach to ApiUrls.getRedPacketAttachUrl(). The reply from
 * HttpHelper.post is only logged and nothing is returned; sendGroupsRedPaper fans one topic out to
 * several groups, one thread and one request per group.
 */
package com.elnoren.mobile.redpaper;

import com.elnoren.library.log.CLog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.note.Note;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.common.ImageItem;
import com.fanzhou.util.HttpHelper;
import com.fanzhou.util.StringUtils;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class RedPaperSender {
    //发表话题（有图片和红包）
    public static void sendGroupsRedPaper(List<Group> groups, Topic topic, List<ImageItem> imgpaths, List<Attachment> imgRedPackets) {
        // groups must be non-null; a null element is dropped by the guard in sendTopicRedPaper.
        for (Group group : groups) {
            sendTopicRedPaper(group, topic, imgpaths, imgRedPackets);
        }
    }

    //发表话题（有图片和红包）
    public static void sendTopicRedPaper(final Group group, final Topic topic, final List<ImageItem> imgs, final List<Attachment> imgRedPackets) {
        // Returns before any thread starts when group or topic is null or the attachment list is
        // null or empty; imgs may be null and only affects the fallback label.
        if (group == null || topic == null || imgRedPackets == null || imgRedPackets.isEmpty()) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RedPaperParam redPaperParam = new RedPaperParam();
                redPaperParam.setSid(group.getId());
                redPaperParam.setSid2(topic.getId() + "");
                redPaperParam.setName(group.getName());
                redPaperParam.setName2(getTopicTitle(topic, imgs, imgRedPackets));
                redPaperParam.setStype("3");
                JSONArray redPackets = new JSONArray();
                // Only attachments of type 19 that carry a red-packet object produce entries, so
                // plain images are skipped; an exception on one entry is printed and the loop
                // moves on.
                for (Attachment attachment : imgRedPackets) {
                    // attachment type 19 is a red packet
                    if (attachment != null && attachment.getAttachmentType() == 19 && attachment.getAtt_red_packet() != null) {
                        try {
                            AttRedPacket redPacket = attachment.getAtt_red_packet();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", redPacket.getId());
                            // The parameter is stored as a JSON string value, so attachs arrives
                            // as text inside the JSON, not as a nested object; every entry carries
                            // the same text.
                            String attachRedPaperParam = GsonHolder.getGson().toJson(redPaperParam);
                            jsonObject.put("attachs", attachRedPaperParam);
                            redPackets.put(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // If no attachment qualified, no request is made.
                if (redPackets.length() > 0) {
                    try {
                        String url = ApiUrls.getRedPacketAttachUrl();
                        MultipartEntity entity = new MultipartEntity();
                        // The whole array travels as one UTF-8 text part, so all packets of this
                        // post go in a single request.
                        entity.addPart("redpacketAttach", new StringBody(redPackets.toString(), Charset.forName("UTF-8")));
                        String rs = HttpHelper.post(url, entity);
                        // The server reply is only logged; its content is not checked.
                        CLog.log(rs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Takes the first non-empty source: the title cut to its first 30 chars, else the content cut
     * the same way, else [图片] when images exist, else [红包] when the first attachment has type 19,
     * else [附件]. A 45-char title gives its first 30 chars; an empty title and content with one
     * image gives [图片].
     */
    private static String getTopicTitle(Topic topic, List<ImageItem> imgpaths, List<Attachment> imgRedPackets) {
        if (topic == null) {
            return "";
        }
        String title = topic.getTitle();
        String content = topic.getContent();
        String topicTitle = "[附件]";
        if (!StringUtils.isEmpty(title)) {
            topicTitle = title.length() > 30 ? title.substring(0, 30) : title;
        } else if (!StringUtils.isEmpty(content)) {
            topicTitle = content.length() > 30 ? content.substring(0, 30) : content;
        } else if (imgpaths != null && !imgpaths.isEmpty()) {
            topicTitle = "[图片]";
        } else if (imgRedPackets != null && !imgRedPackets.isEmpty() && imgRedPackets.get(0) != null &&
                imgRedPackets.get(0).getAttachmentType() == 19) {
            topicTitle = "[红包]";
        }
        return topicTitle;
    }

    //发表回复（有图片和红包）
    public static void sendReplyRedPaper(final Group group, final Topic topic, final TopicReply reply, final List<Attachment> imgRedPackets) {
        // A reply also needs a non-null reply; its id becomes sid3 and its full, uncut content
        // becomes name3.
        if (group == null || topic == null || imgRedPackets == null || imgRedPackets.isEmpty() || reply == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                RedPaperParam redPaperParam = new RedPaperParam();
                redPaperParam.setSid(group.getId());
                redPaperParam.setSid2(topic.getId() + "");
                redPaperParam.setSid3(reply.getId() + "");
                redPaperParam.setName(group.getName());
                redPaperParam.setName3(reply.getContent());
                // Follows getTopicTitle without the content step and reads the topic's own images
                // and attachments, not the passed list: an empty title, no images and a first
                // attachment of type 19 give [红包].
                redPaperParam.setName2(
                        !StringUtils.isEmpty(topic.getTitle())
                                ?
                                (topic.getTitle().length() > 30 ? topic.getTitle().substring(0, 30) : topic.getTitle())
                                :
                                (topic.getContent_imgs() != null && !topic.getContent_imgs().isEmpty())
                                        ?
                                        "[图片]"
                                        :
                                        (topic.getAttachment() != null && !topic.getAttachment().isEmpty() && topic.getAttachment().get(0) != null && topic.getAttachment().get(0).getAttachmentType() == 19)
                                                ?
                                                "[红包]"
                                                :
                                                "[附件]"

                );
                redPaperParam.setStype("6");
                JSONArray redPackets = new JSONArray();
                for (Attachment attachment : imgRedPackets) {
                    if (attachment != null && attachment.getAttachmentType() == 19 && attachment.getAtt_red_packet() != null) {
                        try {
                            AttRedPacket redPacket = attachment.getAtt_red_packet();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", redPacket.getId());
                            String attachRedPaperParam = GsonHolder.getGson().toJson(redPaperParam);
                            jsonObject.put("attachs", attachRedPaperParam);
                            redPackets.put(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (redPackets.length() > 0) {
                    try {
                        String url = ApiUrls.getRedPacketAttachUrl();
                        MultipartEntity entity = new MultipartEntity();
                        entity.addPart("redpacketAttach", new StringBody(redPackets.toString(), Charset.forName("UTF-8")));
                        String rs = HttpHelper.post(url, entity);
                        CLog.log(rs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    //发表笔记（有图片和红包）
    public static void sendNoteRedPaper(final Note note, final List<Attachment> imgRedPackets) {
        // Notes need only the note and a non-empty attachment list; sid is the note's cid, name
        // its uncut title, and no second-level ids or names are set.
        if (note == null || imgRedPackets == null || imgRedPackets.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                RedPaperParam redPaperParam = new RedPaperParam();
                redPaperParam.setSid(note.getCid());
                redPaperParam.setName(note.getTitle());
                redPaperParam.setStype("3");
                JSONArray redPackets = new JSONArray();
                for (Attachment attachment : imgRedPackets) {
                    if (attachment != null && attachment.getAttachmentType() == 19 && attachment.getAtt_red_packet() != null) {
                        try {
                            AttRedPacket redPacket = attachment.getAtt_red_packet();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", redPacket.getId());
                            String attachRedPaperParam = GsonHolder.getGson().toJson(redPaperParam);
                            jsonObject.put("attachs", attachRedPaperParam);
                            redPackets.put(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (redPackets.length() > 0) {
                    try {
                        String url = ApiUrls.getRedPacketAttachUrl();
                        MultipartEntity entity = new MultipartEntity();
                        entity.addPart("redpacketAttach", new StringBody(redPackets.toString(), Charset.forName("UTF-8")));
                        String rs = HttpHelper.post(url, entity);
                        CLog.log(rs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

}
