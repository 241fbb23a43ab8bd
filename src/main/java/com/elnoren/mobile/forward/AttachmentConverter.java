/*
 * Builds attachment JSON objects from a cloud-disk file or a note, and wraps each in one shared
 * helper that pairs a numeric type with one named part. The singleton holds no state, so its
 * methods can be called in any order. The return type is Object, but each value is a Gson
 * JsonObject.
 */
package com.elnoren.mobile.forward;

import android.content.Context;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.fanzhou.common.GsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Turns picked files and notes into attachments in the JSON form the server is sent:
 * {"attachmentType": type, "att_...": part}. Cloud files are type 18 (part "att_clouddisk", the
 * file's own JSON plus the uploader's "creatorId"); notes are type 2 (part "att_note").
 */
public class AttachmentConverter {
    private static final AttachmentConverter INSTANCE = new AttachmentConverter();

    public static AttachmentConverter getInstance() {
        return INSTANCE;
    }

    /**
     * The whole file is turned into a Gson tree first, so every field Gson maps from it lands in
     * the part. The "creatorId" added afterwards replaces any field of that name the tree already
     * had.
     */
    public Object fromCloudFile(CloudDiskFile1 file, String userId) {
        JsonObject part = GsonUtil.getGson().toJsonTree(file).getAsJsonObject();
        part.addProperty("creatorId", userId);
        return attachment(18, "att_clouddisk", part);
    }

    public Object fromNote(Note note, Context context) {
        // The creator id and name come from the signed-in account, not from the note.
        Account account = AccountManager.getInstance().getAccount();
        JsonObject part = new JsonObject();
        part.addProperty("cid", note.getCid());
        part.addProperty("title", note.getNoteTitle(context));
        part.addProperty("contentTxt", note.getContent());
        part.addProperty("shareUrl", note.getShareUrl());
        part.addProperty("creatorId", account.getPuid());
        part.addProperty("creatorName", account.getName());
        JsonArray images = new JsonArray();
        // Only each image's litimg value is sent. A null image list gives an empty "images" array
        // rather than a missing key.
        if (note.getImgs() != null) {
            for (NoteImage image : note.getImgs()) {
                images.add(image.getLitimg());
            }
        }
        part.add("images", images);
        return attachment(2, "att_note", part);
    }

    private static JsonObject attachment(int type, String key, JsonObject part) {
        JsonObject attachment = new JsonObject();
        attachment.addProperty("attachmentType", type);
        attachment.add(key, part);
        return attachment;
    }
}
