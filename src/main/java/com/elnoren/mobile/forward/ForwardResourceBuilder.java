/*
 * Turns items chosen for forwarding into Resource objects and into the multipart form posted to
 * forward one item. Each Resource carries a catalog id (cataid), a key and JSON content. Callers
 * reach everything through the instance returned by getInstance. buildResource, buildResourceList
 * and buildForwardForm each read the attachment list and forward mode from ForwardParams, produce
 * nothing for mode 2, and pick a private builder from each attachment's numeric type.
 * buildResource and buildForwardForm act only when exactly one attachment is present, while
 * buildResourceList converts every attachment of a smaller set of types. Apart from the instance
 * reference the class keeps no state, and each call makes fresh Resource and form objects
 * serialized with the shared Gson.
 */
package com.elnoren.mobile.forward;

import android.content.Context;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.clouddisk.CloudDiskUtil;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.group.AttGroupInfo;
import com.elnoren.mobile.group.AttSubject;
import com.elnoren.mobile.group.AttTopic;
import com.elnoren.mobile.group.SubjectSettings;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.bean.AttWebPage;
import com.elnoren.mobile.note.bean.MicroCourse;
import com.elnoren.mobile.resource.AttResource;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.ResGroup;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.ResTopic;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.resource.ResourceCatalog;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.util.HashUtil;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.util.StringUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发的资源构建器
 */
public class ForwardResourceBuilder {

    /**
     * Shared instance, set on the first getInstance call and never replaced afterwards.
     */
    private static ForwardResourceBuilder instance;
    /**
     * Values written to the form's type part by buildForwardForm: topic for attachment type 1 and
     * note for type 2. TYPE_SUBJECT is used only for a category-0 subject attachment of type 3;
     * other branches send a cataid instead.
     */
    private static final String TYPE_TOPIC = "1";
    private static final String TYPE_NOTE = "4";
    /**
     * Group value for attachment type 7, sent next to the group id rather than the bbsId that
     * buildGroupResource uses as its key.
     */
    private static final String TYPE_GROUP = "5";
    private static final String TYPE_SUBJECT = "6";

    /**
     * Part names of the multipart form. Which parts appear depends on the attachment branch;
     * cpuid, where added, is always the forwarding account's puid.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_RELATION_ID = "relationId";
    private static final String KEY_PUID = "puid";
    private static final String KEY_UNAME = "uname";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_CPUID = "cpuid";
    private static final String KEY_ATTACHMENT = "attachment";

    /**
     * Private, so instances come only from getInstance.
     */
    private ForwardResourceBuilder() {}

    /**
     * Creates the instance on first use. The null test is repeated inside the class lock so two
     * threads that both pass the first test do not each construct one.
     */
    public static ForwardResourceBuilder getInstance() {
        if (instance == null) {
            synchronized (ForwardResourceBuilder.class) {
                if (instance == null) {
                    instance = new ForwardResourceBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * 是否是可转发的资源
     */
    public boolean isForwardableResource(Resource resource) {
        // A null resource is reported as not forwardable.
        if (resource == null) {
            return false;
        }
        // Only the listed catalog ids are forwardable.
        String cataid = resource.getCataid();
        // Among the ids this class sets, the topic, note, cloud-disk, web and chat-folder ids are
        // accepted. The ids set by buildGroupResource, buildChatCourseResource and
        // buildMicroCourseResource are not in the list, so this returns false for those resources.
        if ("100000020".equals(cataid)
                || "100000001".equals(cataid)
                || "100000021".equals(cataid)
                || "100000019".equals(cataid)
                || "100000015".equals(cataid)
                || "100000017".equals(cataid)
                || "100000006".equals(cataid)) {
            return true;
        }
        return false;
    }

    /**
     * Builds a note Resource straight from a Note rather than from an attachment; a null note
     * gives null.
     */
    public Resource buildNoteResource(Note simpleNote, Context context) {
        if (simpleNote != null) {
            ResNote resNote = new ResNote();
            resNote.setCid(simpleNote.getCid());
            String title = simpleNote.getNoteTitle(context);
            // An empty title is replaced by the fixed untitled-note text so the forwarded card
            // never shows a blank title.
            resNote.setTitle(StringUtils.isEmpty(title) ? "未命名笔记" : title);
            // When the note carries no share URL, one is formed by putting the note's cid into the
            // fixed share-page pattern.
            if (StringUtils.isBlank(simpleNote.getShareUrl())) {
                String shareUrl = String.format("https://notes.example/share/note/%s/note_detail", simpleNote.getCid());
                resNote.setShareUrl(shareUrl);
            } else {
                resNote.setShareUrl(simpleNote.getShareUrl());
            }
            Resource resource = new Resource();
            // The key and the ResNote cid are both the note cid, and the catalog id is the one
            // buildNoteAttachmentResource uses, so a note forwarded by either route gets the same
            // identity.
            resource.setKey(simpleNote.getCid());
            resource.setCataid("100000021");
            resource.setContent(GsonHolder.getGson().toJson(resNote));
            return resource;
        }
        return null;
    }

    /**
     * Wraps a cloud-disk file as a Resource. buildResource, buildResourceList, buildChatResource
     * and buildForwardForm all reach it for attachment type 18.
     */
    public Resource buildCloudDiskResource(CloudDiskFile1 cloudDiskFile, Account user) {
        if (cloudDiskFile == null) {
            return null;
        }
        // With no user given, the currently signed-in account is used, so the owner fields are
        // still filled.
        if (user == null) {
            user = AccountManager.getInstance().getAccount();
        }
        Resource resource = new Resource();
        resource.setCataid("100000019");
        resource.setCataName("云盘");
        // The file is first converted to a YunPan; its JSON becomes the content and its id becomes
        // both id and key.
        YunPan yunpan = CloudDiskUtil.toYunPan(cloudDiskFile);
        resource.setContent(GsonHolder.getGson().toJson(yunpan));
        resource.setId(yunpan.getId());
        resource.setKey(yunpan.getId());
        // Owner and unitId both take the user's uid.
        resource.setOwner(user.getUid());
        resource.setUnitId(user.getUid());
        return resource;
    }

    /**
     * Returns a single Resource, or null. It acts only when exactly one attachment is present and
     * sourceData is not null; with zero or several attachments, use buildResourceList instead.
     */
    public Resource buildResource(SourceData sourceData, ForwardParams forwardParams) {
        List<Attachment> attachmentList = forwardParams.getAttachmentList();
        if (attachmentList != null && attachmentList.size() == 1 && sourceData != null) {
            // Mode 2 is tested before the attachment is read, so it returns null whatever the
            // attachment holds.
            if (forwardParams.getForwardMode() == 2) {
                return null;
            }
            Attachment attachment = attachmentList.get(0);
            if (attachment == null) {
                return null;
            }
            int type = attachment.getAttachmentType();
            // Types 3 to 6 all go to the subject builder, which chooses its output from the
            // subject's category rather than from this type.
            if (type == 3
                    || type == 4
                    || type == 5
                    || type == 6) {
                return buildSubjectResource(attachment);
            }
            if (type == 1) {
                return buildTopicResource(attachment);
            }
            if (type == 2) {
                return buildNoteAttachmentResource(attachment);
            }
            if (type == 25) {
                return buildWebResource(sourceData, attachment);
            }
            if (type == 7) {
                return buildGroupResource(attachment);
            }
            if (type == 15) {
                return buildChatCourseResource(attachment);
            }
            // Type 18 takes its file from sourceData, not from the attachment, so the attachment's
            // own cloud-disk fields are not read here.
            if (type == 18) {
                CloudDiskFile1 cloudDiskFile = sourceData.getCloudDiskFile();
                if (cloudDiskFile != null) {
                    return buildCloudDiskResource(cloudDiskFile, sourceData.getUser());
                }
                return null;
            }
            // For type 11, a source of type 9 is rebuilt from the chat attachment in sourceData.
            // Any other source type returns the Resource that sourceData already holds, unchanged.
            if (type == 11) {
                if (sourceData.getSourceType() == 9) {
                    return buildChatResource(sourceData);
                } else {
                    return sourceData.getResource();
                }
            }
            if (type == 41) {
                return buildMicroCourseResource(attachment);
            }
        }
        // Any type without a branch, and any failed gate above, ends here with null.
        return null;
    }

    /**
     * 构建Resource集合
     */
    public List<Resource> buildResourceList(SourceData sourceData, ForwardParams forwardParams) {
        // Converts every usable attachment. The result is a new list that is never null, and it is
        // empty when the gate fails or the mode is 2.
        List<Attachment> attachmentList = forwardParams.getAttachmentList();
        List<Resource> list = new ArrayList<>();
        if (attachmentList != null && sourceData != null) {
            // As in buildResource, mode 2 suppresses all conversion; here the result is an empty
            // list rather than null.
            if (forwardParams.getForwardMode() == 2) {
                return list;
            }
            for (Attachment attachment : attachmentList) {
                if (attachment == null) {
                    continue;
                }
                // Only subject, topic, note, web, cloud-disk and micro-course types are converted
                // here. Types 7, 15 and 11, which buildResource handles, are passed over without
                // adding anything.
                int type = attachment.getAttachmentType();
                if (type == 3
                        || type == 4
                        || type == 5
                        || type == 6) {
                    Resource resource = buildSubjectResource(attachment);
                    // A subject with a blank key is skipped; the attachments after it are still
                    // converted.
                    if (StringUtils.isBlank(resource.getKey())) {
                        continue;
                    }
                    list.add(resource);
                } else if (type == 1) {
                    Resource resource = buildTopicResource(attachment);
                    list.add(resource);
                } else if (type == 2) {
                    Resource resource = buildNoteAttachmentResource(attachment);
                    list.add(resource);
                } else if (type == 25) {
                    Resource resource = buildWebResource(sourceData, attachment);
                    list.add(resource);
                } else if (type == 18) {
                    // Unlike buildResource, each attachment is converted to its own cloud-disk
                    // file, so several files can be forwarded together. An attachment that does
                    // not convert is left out.
                    CloudDiskFile1 cloudDiskFile = CloudDiskUtil.toCloudDiskFile(attachment);
                    if (cloudDiskFile != null) {
                        Resource resource = buildCloudDiskResource(cloudDiskFile, sourceData.getUser());
                        list.add(resource);
                    }
                } else if (type == 41) {
                    Resource resource = buildMicroCourseResource(attachment);
                    list.add(resource);
                }
            }
        }
        return list;
    }

    /**
     * 构建微课资源
     */
    private Resource buildMicroCourseResource(Attachment attachment) {
        // Builds a micro-course Resource whose content is the whole MicroCourse as JSON, keyed by
        // its uuid; a missing micro course gives null.
        MicroCourse microCourse = attachment.getAtt_micro_course();
        if (microCourse == null) {
            return null;
        }
        Resource resource = new Resource();
        resource.setCataid("100000026");
        // The catalog name is looked up from the same id in ResourceCatalog.cataNames, so it is
        // whatever that table maps the id to.
        resource.setCataName(ResourceCatalog.cataNames.get("100000026"));
        resource.setKey(microCourse.getUuid());
        resource.setContent(GsonHolder.getGson().toJson(microCourse));
        return resource;
    }

    /**
     * Used only by buildResource for a type-11 attachment with a source of type 9. It repeats the
     * type dispatch on sourceData's chat attachment rather than on the attachment from
     * ForwardParams.
     */
    private Resource buildChatResource(SourceData sourceData) {
        if (sourceData == null) {
            return null;
        }
        // A source without a chat attachment gives null.
        Attachment chatAtt = sourceData.getChatAttachment();
        if (chatAtt == null) {
            return null;
        }
        Resource chatResource = null;
        int type = chatAtt.getAttachmentType();
        if (type == 3
                || type == 4
                || type == 5
                || type == 6) {
            chatResource = buildSubjectResource(chatAtt);
        } else if (type == 1) {
            chatResource = buildTopicResource(chatAtt);
        } else if (type == 2) {
            chatResource = buildNoteAttachmentResource(chatAtt);
        } else if (type == 25) {
            chatResource = buildWebResource(sourceData, chatAtt);
        } else if (type == 7) {
            chatResource = buildGroupResource(chatAtt);
        } else if (type == 15) {
            chatResource = buildChatCourseResource(chatAtt);
        } else if (type == 18) {
            // As in buildResource, the cloud-disk file comes from sourceData; chatResource stays
            // null if it has none.
            CloudDiskFile1 cloudDiskFile = sourceData.getCloudDiskFile();
            if (cloudDiskFile != null) {
                chatResource = buildCloudDiskResource(cloudDiskFile, sourceData.getUser());
            }
        } else if (type == 11) {
            // A folder shared in chat: the Resource is rebuilt from the attachment's stored
            // content and given the chat-folder catalog id.
            AttResource attResource = chatAtt.getAtt_resource();
            if (attResource != null) {
                chatResource = new Resource();
                chatResource.setContent(attResource.getContent());
                chatResource.setCataid("100000017");
                // The key is read back through getContents() once the content is set, cast to
                // FolderInfo, and its cfid turned into a string.
                chatResource.setKey(((FolderInfo) chatResource.getContents()).getCfid() + "");
            }
        }
        // Null for type 41 and for any type without a branch, as well as when a branch finds
        // nothing to build.
        return chatResource;
    }

    /**
     * Builds a Resource only for a chat course of type 4; every other type returns null.
     */
    private Resource buildChatCourseResource(Attachment attachment) {
        Resource resource = null;
        AttChatCourse attChatCourse = attachment.getAtt_chat_course();
        if (attChatCourse.getType() == 4) {
            resource = new Resource();
            // The key is the streamName entry of the course's description map, cast to String; the
            // content is the whole AttChatCourse as JSON.
            String streamName = (String) attChatCourse.getDescription().get("streamName");
            resource.setKey(streamName);
            resource.setCataid("100000022");
            resource.setContent(GsonHolder.getGson().toJson(attChatCourse));
        }
        return resource;
    }

    /**
     * Copies group details from the attachment into a ResGroup and wraps it; a missing group gives
     * null.
     */
    private Resource buildGroupResource(Attachment attachment) {
        AttGroupInfo attGroup = attachment.getAtt_group();
        if (attGroup != null) {
            ResGroup media = new ResGroup();
            // The ResGroup id is the group id, while the Resource key on the next lines is the
            // bbsId.
            media.setId(attGroup.getGroupId());
            media.setCreateRealName(attGroup.getCreatorName());
            // The sinfo field is always sent as an empty string rather than left unset.
            media.setSinfo("");
            media.setCreateTime(attGroup.getCreateTime());
            media.setBbsid(attGroup.getBbsId());
            media.setPhotoList(attGroup.getGroupLogo());
            media.setName(attGroup.getGroupName());
            media.setCreaterId(attGroup.getCreatorId());
            media.setSummary(attGroup.getIntroduce());
            Resource resource = new Resource();
            resource.setKey(attGroup.getBbsId());
            resource.setCataid("100000013");
            resource.setContent(GsonHolder.getGson().toJson(media));
            return resource;
        }
        return null;
    }

    /**
     * Builds a web-page Resource from one of two sources: sourceData's JSON when present,
     * otherwise the attachment's web page.
     */
    private Resource buildWebResource(SourceData sourceData, Attachment attachment) {
        Resource resource = null;
        // A non-empty resWebJson takes priority, and the attachment is then not read at all.
        if (sourceData != null && !StringUtils.isEmpty(sourceData.getResWebJson())) {
            try {
                JSONObject jsonObject = new JSONObject(sourceData.getResWebJson());
                String cataid = jsonObject.optString("cataid");
                // JSON whose cataid is not the web catalog id yields null rather than a Resource
                // of another kind.
                if (!StringUtils.isEqual(cataid, "100000015")) {
                    return null;
                }
                resource = new Resource();

                JSONObject contentObj = jsonObject.optJSONObject("content");
                if (contentObj != null) {
                    // The JSON is parsed into ResWeb only to read its resUid for the key; the
                    // content is stored as the raw JSON text of the content object. Without a
                    // content object, the Resource is returned with no cataid, key or content.
                    ResWeb mediaWeb = ResWeb.parse(contentObj.toString());
                    resource.setCataid(cataid);
                    resource.setKey(mediaWeb.getResUid());
                    resource.setContent(contentObj.toString());
                }
            } catch (JSONException e) {
                // On a parse failure the error is printed and resource is returned as it stands:
                // null if the outer JSON could not be read.
                e.printStackTrace();
            }
        } else {
            // Attachment path: the title and URL are copied only when the page has a non-empty
            // URL, so a missing page leaves resUrl empty and the return below fires.
            ResWeb mediaWeb = new ResWeb();
            AttWebPage attWebPage = attachment.getAtt_web();
            if (attWebPage != null && !StringUtils.isEmpty(attWebPage.getUrl())) {
                mediaWeb.setResTitle(attWebPage.getTitle());
                mediaWeb.setResUrl(attWebPage.getUrl());
                // The toolbar type is fixed at 2 here, while buildForwardForm copies it from the
                // attachment.
                mediaWeb.setToolbarType(2);
            }
            String resUrl = mediaWeb.getResUrl();
            // Without a page URL there is nothing to forward.
            if (StringUtils.isEmpty(resUrl)) {
                return null;
            }
            resource = new Resource();
            resource.setCataid("100000015");
            if (resUrl.lastIndexOf("/") == resUrl.length() - 1) {	//以"/"结束的链接
                resUrl = resUrl.substring(0, resUrl.length() - 1);
                resource.setKey(HashUtil.hash(resUrl));
            } else {
                resource.setKey(HashUtil.hash(resUrl));
            }
            // The content JSON keeps the URL as given, trailing slash included; only the key uses
            // the trimmed form.
            resource.setContent(GsonHolder.getGson().toJson(mediaWeb));
        }
        return resource;
    }

    /**
     * Builds a note Resource from a note attachment. Null is returned when there is no note or it
     * has no share URL.
     */
    private Resource buildNoteAttachmentResource(Attachment attachment) {
        AttNote attNote = attachment.getAtt_note();
        if (attNote != null) {
            if (!StringUtils.isEmpty(attNote.getShareUrl())) {
                ResNote media = new ResNote();
                media.setCreaterId(attNote.getCreatorId());
                media.setCreaterName(attNote.getCreatorName());
                media.setCid(attNote.getCid());
                List<String> images = attNote.getImages();
                // At most nine images are kept. For 12 images, subList(0, 9) passes the first nine
                // as a view of the note's own list.
                if (images != null && images.size() > 9) {
                    media.setImgs(images.subList(0, 9));
                } else {
                    media.setImgs(attNote.getImages());
                }
                String summary = attNote.getContentTxt();
                if (!StringUtils.isBlank(summary)) {
                    // A summary longer than 100 characters is cut to its first 99. For example, a
                    // 150-character text gives 99 characters, while a 100-character text is kept
                    // whole. A blank text sets no summary.
                    if (summary.length() > 100) {
                        summary = summary.substring(0, 99);
                        media.setSummary(summary);
                    } else {
                        media.setSummary(summary);
                    }
                }
                String title = attNote.getTitle();
                // An empty title falls back to the first 80 characters of the note text, then to
                // the untitled-note text when that is empty too.
                if (StringUtils.isEmpty(title)) {
                    title = truncateTitle(attNote.getContentTxt());
                }
                media.setTitle(StringUtils.isEmpty(title) ? "未命名笔记" : title);
                media.setShareUrl(attNote.getShareUrl());
                Resource resource = new Resource();
                resource.setKey(attNote.getCid());
                resource.setCataid("100000021");
                resource.setContent(GsonHolder.getGson().toJson(media));
                return resource;
            }
        }
        return null;
    }

    /**
     * Builds a topic Resource, the topic counterpart of buildNoteAttachmentResource. Null is
     * returned when there is no topic or it has no share URL.
     */
    private Resource buildTopicResource(Attachment attachment) {
        AttTopic attTopic = attachment.getAtt_topic();
        if (attTopic == null) {
            return null;
        }
        if (!StringUtils.isEmpty(attTopic.getShareUrl())) {
            ResTopic media = new ResTopic();
            // Circle id, bbsid and name all come from the topic's attached group.
            media.setCircleId(attTopic.getAtt_group().getId());
            media.setBbsid(attTopic.getAtt_group().getBbsId());
            media.setCircleName(attTopic.getAtt_group().getName());
            // The topic id is turned into a string and used both as the ResTopic id and, below, as
            // the Resource key.
            media.setId(attTopic.getId() + "");
            List<String> images = attTopic.getImages();
            if (images != null && images.size() > 9) {
                media.setImgs(images.subList(0, 9));
            } else {
                media.setImgs(attTopic.getImages());
            }
            // The same rules as for notes apply: at most nine images, and a summary of 99
            // characters when the text exceeds 100.
            String summary = attTopic.getContent();
            if (!StringUtils.isBlank(summary)) {
                if (summary.length() > 100) {
                    summary = summary.substring(0, 99);
                    media.setSummary(summary);
                } else {
                    media.setSummary(summary);
                }
            }
            String title = attTopic.getTitle();
            if (StringUtils.isEmpty(title)) {
                title = truncateTitle(attTopic.getContent());
            }
            // The fallback title is the untitled-topic text rather than the note one.
            media.setTitle(StringUtils.isEmpty(title) ? "未命名话题" : title);
            media.setShareUrl(attTopic.getShareUrl());
            media.setCreaterId(attTopic.getCreatorId());
            media.setCreaterName(attTopic.getCreatorName());
            Resource resource = new Resource();
            resource.setKey(attTopic.getId() + "");
            resource.setCataid("100000020");
            resource.setContent(GsonHolder.getGson().toJson(media));
            return resource;
        }
        return null;
    }

    /**
     * Builds a subject Resource whose shape depends on the subject's category; types 3 to 6 all
     * come here.
     */
    private Resource buildSubjectResource(Attachment attachment) {
        AttSubject attSubject = attachment.getAtt_subject();
        Resource resource = new Resource();
        // Category 0 is keyed by aid, catalog id from getUnifiedCateID, and content from the
        // settings JSON.
        if (attSubject.getCategory() == 0) {
            resource.setCataid(attSubject.getUnifiedCateID());
            resource.setKey(attSubject.getAid());
            resource.setContent(GsonHolder.getGson().toJson(attSubject.getSettings()));
        } else if (attSubject.getCategory() == 1) {
            // Category 1 chooses by the transferKey: one that splits on underscore into two or
            // more pieces becomes a web Resource, while an empty key or one without an underscore
            // is treated like category 0.
            String[] keys = null;
            if (attSubject != null && !StringUtils.isEmpty(attSubject.getTransferKey())) {
                keys = attSubject.getTransferKey().split("_");
            }
            if (keys == null || keys.length <= 1) {
                resource.setCataid(attSubject.getUnifiedCateID());
                resource.setKey(attSubject.getAid());
                resource.setContent(GsonHolder.getGson().toJson(attSubject.getSettings()));
            } else {
                ResWeb mediaWeb = new ResWeb();
                mediaWeb.setResLogo(attSubject.getChapterLogo());
                mediaWeb.setResTitle(attSubject.getChapterTitle());
                mediaWeb.setResUrl(attSubject.getChapterLink());
                SubjectSettings subjectSettings = attSubject.getSettings();
                if (subjectSettings != null) {
                    mediaWeb.setSourceConfig(subjectSettings.getSourceConfig());
                }
                // For "abc_123" the pieces are "abc" and "123": the source is set to "abc", and
                // the full "abc_123" becomes resUid and key.
                mediaWeb.set_source_(keys[0]);
                mediaWeb.setResUid(attSubject.getTransferKey());
                mediaWeb.setToolbarType(2);
                mediaWeb.setSummary(attSubject.getChapterDescription());
                mediaWeb.setImgs(attSubject.getImgs());
                resource.setKey(attSubject.getTransferKey());
                resource.setCataid("100000015");
                resource.setContent(GsonHolder.getGson().toJson(mediaWeb));
            }
        }
        // A category other than 0 or 1 returns a Resource with no cataid, key or content set.
        return resource;
    }

    /**
     * Public helper that cuts text to 80 characters for use as a title. Null or empty input
     * returns null; a 120-character text returns its first 80, and a 50-character text is returned
     * unchanged.
     */
    public static String truncateTitle(String title) {
        String cutTitle = null;
        if (!StringUtils.isEmpty(title)) {
            cutTitle = (title.length() > 80) ? title.substring(0, 80) : title;
        }
        return cutTitle;
    }

    /**
     * 构建转发表单
     */
    public MultipartEntity buildForwardForm(Account account, SourceData sourceData, ForwardParams forwardParams) {
        // Builds the multipart form for forwarding one attachment. The gate matches buildResource:
        // exactly one attachment, non-null sourceData, and a mode other than 2; otherwise it
        // returns null.
        List<Attachment> attachmentList = forwardParams.getAttachmentList();
        if (attachmentList != null && attachmentList.size() == 1 && sourceData != null) {
            if (forwardParams.getForwardMode() == 2) {
                return null;
            }
            Attachment attachment = attachmentList.get(0);
            int type = attachment.getAttachmentType();
            MultipartEntity form = new MultipartEntity();
            try {
                if (type == 3
                        || type == 4
                        || type == 5
                        || type == 6) {
                    // The subject branch builds the Resource with the same steps as
                    // buildSubjectResource and adds form parts alongside each case.
                    AttSubject attSubject = attachment.getAtt_subject();
                    Resource resource = new Resource();
                    if (attSubject.getCategory() == 0) {
                        resource.setCataid(attSubject.getUnifiedCateID());
                        resource.setKey(attSubject.getAid());
                        resource.setContent(GsonHolder.getGson().toJson(attSubject.getSettings()));
                        // Only a type-3 subject is sent with TYPE_SUBJECT; types 4 to 6 send the
                        // subject's unified category id as their type.
                        if (type == 3) {
                            form.addPart(KEY_TYPE, new StringBody(TYPE_SUBJECT, Charset.forName("UTF-8")));
                        } else {
                            form.addPart(KEY_TYPE, new StringBody(attSubject.getUnifiedCateID(), Charset.forName("UTF-8")));
                        }
                        form.addPart(KEY_RELATION_ID, new StringBody(attSubject.getAid(), Charset.forName("UTF-8")));
                        form.addPart(KEY_TITLE, new StringBody(attSubject.getSubjectTitle(), Charset.forName("UTF-8")));
                        form.addPart(KEY_CONTENT, new StringBody(attSubject.getSubjectDescription(), Charset.forName("UTF-8")));
                    } else if (attSubject.getCategory() == 1) {
                        String[] keys = null;
                        if (attSubject != null && !StringUtils.isEmpty(attSubject.getTransferKey())) {
                            keys = attSubject.getTransferKey().split("_");
                        }
                        // When the key does not split, only relationId is added inside this
                        // branch; type, title and content follow for both cases of category 1.
                        if (keys == null || keys.length <= 1) {
                            resource.setCataid(attSubject.getUnifiedCateID());
                            resource.setKey(attSubject.getAid());
                            resource.setContent(GsonHolder.getGson().toJson(attSubject.getSettings()));
                            form.addPart(KEY_RELATION_ID, new StringBody(attSubject.getAid(), Charset.forName("UTF-8")));
                        } else {
                            ResWeb mediaWeb = new ResWeb();
                            mediaWeb.setResLogo(attSubject.getChapterLogo());
                            mediaWeb.setResTitle(attSubject.getChapterTitle());
                            mediaWeb.setResUrl(attSubject.getChapterLink());
                            SubjectSettings subjectSettings = attSubject.getSettings();
                            if (subjectSettings != null) {
                                mediaWeb.setSourceConfig(subjectSettings.getSourceConfig());
                            }
                            mediaWeb.set_source_(keys[0]);
                            mediaWeb.setResUid(attSubject.getTransferKey());
                            mediaWeb.setToolbarType(2);
                            mediaWeb.setSummary(attSubject.getChapterDescription());
                            mediaWeb.setImgs(attSubject.getImgs());
                            resource.setKey(attSubject.getTransferKey());
                            resource.setCataid("100000015");
                            resource.setContent(GsonHolder.getGson().toJson(mediaWeb));
                            form.addPart(KEY_RELATION_ID, new StringBody(attSubject.getTransferKey(), Charset.forName("UTF-8")));
                        }
                        // For category 1, type is always the unified category id, and title and
                        // content come from the chapter fields, not the subject fields.
                        form.addPart(KEY_TYPE,
                                new StringBody(attSubject.getUnifiedCateID(), Charset.forName("UTF-8")));
                        form.addPart(KEY_TITLE, new StringBody(attSubject.getChapterTitle(), Charset.forName("UTF-8")));
                        form.addPart(KEY_CONTENT, new StringBody(attSubject.getChapterDescription(),
                                Charset.forName("UTF-8")));
                    }
                    // puid and uname default to "0" and are replaced only when the settings'
                    // otherConfig JSON supplies them.
                    String puid = "0";
                    String uname = "0";
                    String otherConfig = attSubject.getSettings().getOtherConfig();
                    if (!StringUtils.isEmpty(otherConfig)) {
                        JSONObject jsonObject = new JSONObject(otherConfig);
                        // optInt returns 0 for a missing authorPuid, so puid stays "0"; an empty
                        // author leaves uname at "0".
                        puid = jsonObject.optInt("authorPuid") + "";
                        String author = jsonObject.optString("author");
                        if (!StringUtils.isEmpty(author)) {
                            uname = author;
                        }
                    }
                    form.addPart(KEY_PUID, new StringBody(puid, Charset.forName("UTF-8")));
                    form.addPart(KEY_UNAME, new StringBody(uname, Charset.forName("UTF-8")));
                    form.addPart(KEY_CPUID, new StringBody(account.getPuid(),
                            Charset.forName("UTF-8")));
                    // The attachment part carries the whole Resource built above as JSON.
                    form.addPart(KEY_ATTACHMENT,
                            new StringBody(GsonHolder.getGson().toJson(resource), Charset.forName("UTF-8")));
                } else if (type == 1) {
                    // A topic is sent by reference only: type, topic id, cpuid, and an empty puid,
                    // with no attachment JSON. A null topic adds no parts.
                    AttTopic attTopic = attachment.getAtt_topic();
                    if (attTopic != null) {
                        form.addPart(KEY_TYPE, new StringBody(TYPE_TOPIC, Charset.forName("UTF-8")));
                        form.addPart(KEY_RELATION_ID, new StringBody(attTopic.getId() + "",
                                Charset.forName("UTF-8")));
                        form.addPart(KEY_CPUID, new StringBody(account.getPuid(),
                                Charset.forName("UTF-8")));
                        form.addPart(KEY_PUID, new StringBody("", Charset.forName("UTF-8")));
                    }
                } else if (type == 2) {
                    // A note is sent by reference: type, cid and cpuid, with no attachment JSON.
                    AttNote attNote = attachment.getAtt_note();
                    if (attNote != null) {
                        form.addPart(KEY_TYPE, new StringBody(TYPE_NOTE, Charset.forName("UTF-8")));
                        form.addPart(KEY_RELATION_ID, new StringBody(attNote.getCid(), Charset.forName("UTF-8")));
                        form.addPart(KEY_CPUID, new StringBody(account.getPuid(), Charset.forName("UTF-8")));
                    }
                } else if (type == 25) {
                    // Web branch. The Resource is built as in buildWebResource, but the author,
                    // title and toolbar type also feed the form.
                    Resource resource = null;
                    String puid = "0";
                    String uname = "0";
                    if (sourceData != null && !StringUtils.isEmpty(sourceData.getResWebJson())) {
                        try {
                            JSONObject jsonObject = new JSONObject(sourceData.getResWebJson());
                            String cataid = jsonObject.optString("cataid");
                            // A cataid other than the web id returns null for the whole form, not
                            // just for this part.
                            if (!StringUtils.isEqual(cataid, "100000015")) {
                                return null;
                            }
                            resource = new Resource();

                            JSONObject contentObj = jsonObject.optJSONObject("content");
                            if (contentObj != null) {
                                ResWeb mediaWeb = ResWeb.parse(contentObj.toString());
                                resource.setCataid(cataid);
                                resource.setKey(mediaWeb.getResUid());
                                resource.setContent(contentObj.toString());
                                if (mediaWeb.getSourceConfig() != null) {
                                    // On the JSON path the uname comes from the source config's
                                    // author; puid is never changed from "0" in this branch.
                                    uname = mediaWeb.getSourceConfig().getAuthor();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ResWeb mediaWeb = new ResWeb();
                        AttWebPage attWebPage = attachment.getAtt_web();
                        if (attWebPage != null && !StringUtils.isEmpty(attWebPage.getUrl())) {
                            mediaWeb.setResTitle(attWebPage.getTitle());
                            mediaWeb.setResUrl(attWebPage.getUrl());
                            // The toolbar type here is copied from the attachment, unlike the
                            // fixed 2 in buildWebResource.
                            mediaWeb.setToolbarType(attWebPage.getToolbarType());
                        }
                        String resUrl = mediaWeb.getResUrl();
                        // Without a page URL there is nothing to forward, as with a foreign cataid.
                        if (StringUtils.isEmpty(resUrl)) {
                            // As with a foreign cataid, this returns null for the whole form.
                            return null;
                        }
                        resource = new Resource();
                        resource.setCataid("100000015");
                        if (resUrl.lastIndexOf("/") == resUrl.length() - 1) {    //以"/"结束的链接
                            resUrl = resUrl.substring(0, resUrl.length() - 1);
                            resource.setKey(HashUtil.hash(resUrl));
                        } else {
                            resource.setKey(HashUtil.hash(resUrl));
                        }
                        resource.setContent(GsonHolder.getGson().toJson(mediaWeb));
                        // A title part is added only on the attachment path, and only when the
                        // page title is non-empty.
                        if (!StringUtils.isEmpty(mediaWeb.getResTitle())) {
                            form.addPart(KEY_TITLE, new StringBody(mediaWeb.getResTitle(), Charset.forName("UTF-8")));
                        }
                    }
                    // If the JSON failed to parse, resource is still null and no web parts are
                    // added, so the form comes back empty.
                    if (resource != null) {
                        form.addPart(KEY_TYPE, new StringBody("100000015", Charset.forName("UTF-8")));
                        // The relationId is the Resource key: the resUid on the JSON path, or the
                        // hash of the trimmed URL on the attachment path.
                        form.addPart(KEY_RELATION_ID, new StringBody(resource.getKey()));
                        form.addPart(KEY_ATTACHMENT, new StringBody(GsonHolder.getGson().toJson(resource), Charset.forName("UTF-8")));
                        form.addPart(KEY_CPUID, new StringBody(account.getPuid()));
                        form.addPart(KEY_PUID, new StringBody(puid, Charset.forName("UTF-8")));
                        // An empty author found in the JSON is sent as "0", the same as when no
                        // author was found.
                        form.addPart(KEY_UNAME, new StringBody(StringUtils.isEmpty(uname) ? "0" : uname, Charset.forName("UTF-8")));
                    }
                } else if (type == 7) {
                    // The group relationId is the group id, whereas buildGroupResource keys the
                    // same group by its bbsId.
                    AttGroupInfo attGroup = attachment.getAtt_group();
                    if (attGroup != null) {
                        form.addPart(KEY_TYPE, new StringBody(TYPE_GROUP, Charset.forName("UTF-8")));
                        form.addPart(KEY_RELATION_ID, new StringBody(attGroup.getGroupId(), Charset.forName("UTF-8")));
                        form.addPart(KEY_CPUID, new StringBody(account.getPuid(), Charset.forName("UTF-8")));
                    }
                } else if (type == 15) {
                    AttChatCourse attChatCourse = attachment.getAtt_chat_course();
                    Resource resource = null;
                    // Only a chat course of type 4 adds parts, using the streamName from its
                    // description map as both key and relationId.
                    if (attChatCourse.getType() == 4) {
                        resource = new Resource();
                        String streamName = (String) attChatCourse.getDescription().get("streamName");
                        resource.setKey(streamName);
                        resource.setCataid("100000022");
                        resource.setContent(GsonHolder.getGson().toJson(attChatCourse));
                        form.addPart(KEY_TYPE, new StringBody("100000022", Charset.forName("UTF-8")));
                        form.addPart(KEY_RELATION_ID, new StringBody(streamName, Charset.forName("UTF-8")));
                        form.addPart(KEY_TITLE, new StringBody(attChatCourse.getTitle(), Charset.forName("UTF-8")));
                        form.addPart(KEY_ATTACHMENT, new StringBody(GsonHolder.getGson().toJson(resource), Charset.forName("UTF-8")));
                        form.addPart(KEY_CPUID, new StringBody(account.getPuid(), Charset.forName("UTF-8")));
                    }
                } else if (type == 18) {
                    // The cloud-disk file comes from sourceData, as in buildResource. Its name
                    // becomes the title and its object id the relationId.
                    CloudDiskFile1 cloudDiskFile = sourceData.getCloudDiskFile();
                    if (cloudDiskFile != null) {
                        Resource resource = buildCloudDiskResource(cloudDiskFile, sourceData.getUser());
                        // The type part is the cataid set by buildCloudDiskResource.
                        form.addPart(KEY_TYPE, new StringBody(resource.getCataid(), Charset.forName("UTF-8")));
                        form.addPart(KEY_TITLE, new StringBody(cloudDiskFile.getName(), Charset.forName("UTF-8")));
                        form.addPart(KEY_RELATION_ID, new StringBody(cloudDiskFile.getObjectId(), Charset.forName("UTF-8")));
                        form.addPart(KEY_ATTACHMENT, new StringBody(GsonHolder.getGson().toJson(resource), Charset.forName("UTF-8")));
                        form.addPart(KEY_CPUID, new StringBody(account.getPuid()));
                    }
                } else if (type == 11) {
                    // Type 11 forwards sourceData's existing Resource unchanged; the title is its
                    // contents cast to FolderInfo, read as a folder name.
                    Resource resource = sourceData.getResource();
                    form.addPart(KEY_TYPE, new StringBody(resource.getCataid(), Charset.forName("UTF-8")));
                    form.addPart(KEY_RELATION_ID, new StringBody(resource.getKey(), Charset.forName("UTF-8")));
                    form.addPart(KEY_TITLE, new StringBody(((FolderInfo) resource.getContents()).getFolderName(), Charset.forName("UTF-8")));
                    form.addPart(KEY_ATTACHMENT, new StringBody(GsonHolder.getGson().toJson(resource), Charset.forName("UTF-8")));
                    form.addPart(KEY_CPUID, new StringBody(account.getPuid(), Charset.forName("UTF-8")));
                } else if (type == 37) {
                    // Type 37 is handled the same way as 11; buildResource and buildResourceList
                    // have no branch for it.
                    Resource resource = sourceData.getResource();
                    form.addPart(KEY_TYPE, new StringBody(resource.getCataid(), Charset.forName("UTF-8")));
                    form.addPart(KEY_RELATION_ID, new StringBody(resource.getKey(), Charset.forName("UTF-8")));
                    form.addPart(KEY_TITLE, new StringBody(((FolderInfo) resource.getContents()).getFolderName(), Charset.forName("UTF-8")));
                    form.addPart(KEY_ATTACHMENT, new StringBody(GsonHolder.getGson().toJson(resource), Charset.forName("UTF-8")));
                    form.addPart(KEY_CPUID, new StringBody(account.getPuid(), Charset.forName("UTF-8")));
                }
            } catch (Exception e) {
                // A form that failed half-way is not sent.
                e.printStackTrace();
                return null;
            }
            // The form is returned with whatever parts were added. A branch that adds none, such
            // as a null note or a chat course of another type, returns an empty form rather than
            // null.
            return form;
        }
        // Reached when the attachment count is not exactly one or sourceData is null.
        return null;
    }

}
