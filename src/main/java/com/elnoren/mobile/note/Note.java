/*
 * Holds one note's data and moves it between forms: a Parcel for Android IPC, JSON through the
 * shared Gson instance, and plain objects. The attachment list and the temporary attachment each
 * live in two fields, a parsed object and a JSON string. Each setter clears the other form and the
 * getters rebuild it lazily, so whichever form was set last wins. Editor data can be loaded on
 * demand from EditorDataManager by editorId, and when present it supplies the attachment list.
 * Notes sort pinned first, then by ascending sort value, then by newest update time.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.editor.bean.EditorData;
import com.elnoren.mobile.editordata.EditorDataManager;
import com.elnoren.mobile.util.ObjectCopier;
import com.fanzhou.common.GsonHolder;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * The model class for a note
 */
@NBSInstrumented
public class Note implements Parcelable, Comparable<Note>{
    /**
     * Recreates notes sent through a Parcel by way of the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Note> CREATOR = new
        Parcelable.Creator<Note>() {
            @Override
            public Note createFromParcel(Parcel p) {
                return new Note(p);
            }

            @Override
            public Note[] newArray(int size) {
                return new Note[size];
            }
        };

    private String cid;
    private String notebookCid;
    private String title;
    private String content;
    private long createTime;
    private long updateTime;
    private List<NoteImage> imgs;
    /**
     * Stored and parceled beside imgs; nothing in this class converts between the two.
     */
    private String imgsStr;

    //1 means the note is pinned to the top
    private int top = 0;

    private int type = 0;

    /**
     * Ascending order key used by compareTo among notes with the same top value.
     */
    private double sort;

    private int version = 0;

    private int editStatus = 0;

    //上传图片完成情况
    private int picture_uploaded = 1;   //默认已上传状态

    //分享链接
    private String shareUrl;

    //用来表示当前笔记是否是用户的常规保存
    private int isNormalSave = 0;

    /**
     * Parsed form of the attachment list; attachments holds the JSON form. The setters keep only
     * one of them current, and the other is rebuilt when read.
     */
    private ArrayList<Attachment> attachment;
    private String attachments;

    private String relationId;

    private String tag;

    //该笔记对应的EditorData
    private String editorId;
    /**
     * Loaded lazily through editorId in getEditorData; when non-null it replaces the note's own
     * list as the source of getAttachment.
     */
    private EditorData editorData;

    //该笔记内容是否是富文本
    private int isRtf;

    //该笔记操作动作类型
    private int action;

    public Note() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method but not the other shifts every later read.
     */
    protected Note(Parcel p) {
        cid = p.readString();
        notebookCid = p.readString();
        title = p.readString();
        content = p.readString();
        createTime =  p.readLong();
        updateTime =  p.readLong();
        imgs = p.createTypedArrayList(NoteImage.CREATOR);
        imgsStr = p.readString();
        top = p.readInt();
        type = p.readInt();
        sort = p.readDouble();
        version = p.readInt();
        editStatus = p.readInt();
        attachment = p.createTypedArrayList(Attachment.CREATOR);
        shareUrl = p.readString();
        attachments = p.readString();
        picture_uploaded = p.readInt();
        tempAttachment = p.readParcelable(Attachment.class.getClassLoader());
        tempAttachment_str = p.readString();
        relationId = p.readString();
        tag = p.readString();
        editorId = p.readString();
        editorData = p.readParcelable(EditorData.class.getClassLoader());
        isRtf = p.readInt();
        action = p.readInt();
        isNormalSave = p.readInt();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getNotebookCid() {
        return notebookCid;
    }

    public void setNotebookCid(String notebookCid) {
        this.notebookCid = notebookCid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public double getSort() {
        return sort;
    }

    public void setSort(double sort) {
        this.sort = sort;
    }

    public String getShareUrl() { return shareUrl; }

    public void setShareUrl(String shareUrl){ this.shareUrl = shareUrl; }

    public String getAttachments() {

        // An existing non-empty JSON string is returned as is, without looking at the list; the
        // list is serialized only when no JSON is stored.
        if (TextUtils.isEmpty(attachments)) {
            if (attachment != null && !attachment.isEmpty()) {
                attachments = GsonHolder.getGson().toJson(attachment);
            }
        }

        return attachments;
    }

    public void setAttachments(String attachments) {

        // Dropping the parsed list makes getAttachment parse this JSON the next time it is read.
        attachment = null;
        this.attachments = attachments;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public int getIsRtf() {
        return isRtf;
    }

    public void setIsRtf(int isRtf) {
        this.isRtf = isRtf;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Uses the same object and JSON pairing as attachment and attachments.
     */
    private Attachment tempAttachment;

    private String tempAttachment_str;

    public Attachment getTempAttachment() {

        // Parses the JSON form once and keeps the object; later calls return the kept object.
        if (tempAttachment == null && !TextUtils.isEmpty(tempAttachment_str)) {
            tempAttachment = GsonHolder.getGson().fromJson(
                    tempAttachment_str,
                    new TypeToken<Attachment>() {}.getType()
            );
        }

        return tempAttachment;
    }

    public void setTempAttachment(Attachment tempAttachment) {

        tempAttachment_str = null;
        this.tempAttachment = tempAttachment;
    }

    public String getTempAttachment_str() {

        // Re-serializes on every call while an object is held, so changes made to the object in
        // place show up in the string.
        if (tempAttachment != null) {
            tempAttachment_str = GsonHolder.getGson().toJson(tempAttachment);
        }

        return tempAttachment_str;
    }

    public void setTempAttachment_str(String tempAttachment_str) {

        tempAttachment = null;
        this.tempAttachment_str = tempAttachment_str;
    }

    /**
     * Builds the image list from the content text through ContentItems on each call; it does not
     * touch imgs.
     */
    public List<NoteImage> getAllImgsFromContent(Context context) {
        ContentItems contentItems = new ContentItems(context);
        contentItems.setContentText(content);

        return contentItems.getAllNoteImages();
    }

    public int getImageCount() {
        return imgs == null ? 0 : imgs.size();
    }
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        // A zero update time falls back to createTime and is stored. For example, createTime 1000
        // with updateTime 0 returns 1000 now and on later calls.
        if(updateTime == 0) {
            updateTime = createTime;
        }
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<NoteImage> getImgs() {
        return imgs;
    }

    public void setImgs(List<NoteImage> imgs) {
        this.imgs = imgs;
    }

    public String getImgsStr() {
        return imgsStr;
    }

    public void setImgsStr(String imgsStr) {
        this.imgsStr = imgsStr;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPicture_uploaded() {
        return picture_uploaded;
    }

    public void setPicture_uploaded(int picture_uploaded) {
        this.picture_uploaded = picture_uploaded;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getEditorId() {
        return editorId;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public EditorData getEditorData() {

        //不能获取到editorData则通过editorId进行获取
        if (editorData == null && !TextUtils.isEmpty(editorId)) {
            // Once found, the object is kept in the field and the manager is not asked again.
            editorData = EditorDataManager.getInstance().getEditorData(editorId);
        }

        return editorData;
    }

    public void setEditorData(EditorData editorData) {

        this.editorData = editorData;

        // Keeps editorId pointing at the same EditorData as the object.
        if (editorData != null) {
            this.editorId = editorData.getId();
        }
    }

    public int getIsNormalSave() {
        return isNormalSave;
    }

    public void setIsNormalSave(int isNormalSave) {
        this.isNormalSave = isNormalSave;
    }

    public ArrayList<Attachment> getAttachment() {

        // Editor data, when present or loadable by editorId, takes priority and the note's own
        // list is not consulted. Otherwise the stored JSON is parsed once into the list.
        if(getEditorData() != null){
            return editorData.getAttachmentList();
        }

        if (attachment == null && !TextUtils.isEmpty(attachments)) {
            attachment = GsonHolder.getGson().fromJson(
                    attachments,
                    new TypeToken<ArrayList<Attachment>>() {}.getType()
            );
        }

        return attachment;
    }

    public void setAttachment(ArrayList<Attachment> attachment) {

        // Clears the JSON so getAttachments serializes this list. Attached-note texts are
        // shortened in place on the given objects: text over 50 characters keeps only its first
        // 48, so a 60-character text keeps characters 0 to 47, and text of 50 or fewer characters
        // stays as is.
        attachments = null;
        this.attachment = attachment;

        if (attachment != null) {
            for (Attachment temp : attachment) {
                AttNote attNote = temp.getAtt_note();
                if (attNote != null) {
                    String attNoteContent = attNote.getContentTxt();

                    if (!TextUtils.isEmpty(attNoteContent)) {
                        if (attNoteContent.length() > 50) {
                            attNote.setContentTxt(attNoteContent.substring(0, 48));
                        }
                    }
                }
            }
        }
    }

    public Attachment getAttachment0() {

        // Reads only the parsed list. Unlike setAttachment0 it does not parse stored JSON, so a
        // list held only as JSON gives null.
        if (attachment != null && !attachment.isEmpty()) {
            return attachment.get(0);
        }

        return null;
    }

    /**
     * Replaces the first attachment, or adds it when the list is empty or null. A list held only as
     * JSON is parsed first, and the JSON string is cleared so getAttachments follows the list.
     */
    public void setAttachment0(Attachment attachment0) {

        if (attachment == null && !TextUtils.isEmpty(attachments)) {
            attachment = GsonHolder.getGson().fromJson(attachments, new TypeToken<ArrayList<Attachment>>() {}.getType());
        }
        if (attachment == null) {
            attachment = new ArrayList<>();
        }

        if (!attachment.isEmpty()) {
            attachment.remove(0);
        }

        attachment.add(0, attachment0);
        attachments = null;
    }

    /**
     * Title fallback order: the stored title, then a title derived from the content, then a marker
     * from the attachments. "[附件]" is used when any attachment lacks a red packet and "[红包]" when
     * all have one; with no attachments the result is empty. For example, two attachments that are
     * both red packets give "[红包]".
     */
    public String getNoteTitle(Context context) {

        String title_temp = "";

        if (!TextUtils.isEmpty(title)) {
            title_temp = title;
        } else {
            if (!TextUtils.isEmpty(content)) {
                ContentItems contentItems = new ContentItems(context);
                contentItems.setContentText(content);
                title_temp = contentItems.createTitle();
            }

            if (TextUtils.isEmpty(title_temp)) {
                title_temp = "";

                if (attachment != null && !attachment.isEmpty()) {
                    //只有全部附件都是红包时才显示红包
                    for (Attachment temp : attachment) {
                        if (temp.getAtt_red_packet() == null) {
                            title_temp = "[附件]";
                            break;
                        }
                    }

                    if (TextUtils.isEmpty(title_temp)) {
                        title_temp = "[红包]";
                    }
                }
            }
        }

        return title_temp;
    }

    /**
     * Compares top, isNormalSave, editStatus, sort, the ids, title and content directly. The temp
     * attachment and the attachment lists are compared by their JSON forms, and editor contents
     * only when both sides have editor data. Times, version, type and the other fields are not
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Note note = (Note) o;

        if (top != note.top) return false;
        if (isNormalSave != note.isNormalSave) return false;
        if (editStatus != note.editStatus) return false;
        if (Double.compare(note.sort, sort) != 0) return false;
        if (cid != null ? !cid.equals(note.cid) : note.cid != null)
            return false;
        if (notebookCid != null ? !notebookCid.equals(note.notebookCid)
                : note.notebookCid != null) return false;
        if (title != null ? !title.equals(note.title) : note.title != null)
            return false;
        if (content != null ? !content.equals(note.content) : note.content != null)
            return false;

        //tempAttachment按JSON字符串进行比较
        // The string is filled in beside the object, which both notes keep.
        if (TextUtils.isEmpty(tempAttachment_str) && tempAttachment != null) {
            tempAttachment_str = GsonHolder.getGson().toJson(tempAttachment);
        }

        if (TextUtils.isEmpty(note.tempAttachment_str) && note.tempAttachment != null) {
            note.tempAttachment_str = GsonHolder.getGson().toJson(note.tempAttachment);
        }

        if (!TextUtils.equals(tempAttachment_str, note.tempAttachment_str)) return false;

        // This side may load its editor data through the manager, while the other note's field is
        // read as is; if either is null, the contents are not compared.
        EditorData editorData1 = this.getEditorData();
        EditorData editorData2 = note.editorData;

        if (editorData1 != null && editorData2 != null) {
            if (!TextUtils.equals(editorData1.getContent(), editorData2.getContent())) return false;
        }

        //附件列表按JSON字符串进行比较
        if (attachment == null && note.attachment == null) {
            return true;
        } else {
            if (attachment == null || note.attachment == null) {
                return false;
            } else {
                return GsonHolder.getGson().toJson(attachment).equals(GsonHolder.getGson().toJson(note.attachment));
            }
        }
    }

    @Override
    public int hashCode() {
        // Built from cid, notebookCid, title, content, top, sort and the attachment list with the
        // usual 31-multiplier scheme. The bits of sort are folded to an int by XOR-ing the high
        // and low halves.
        int result = cid != null ? cid.hashCode() : 0;
        result = 31 * result + (notebookCid != null ? notebookCid.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + top;
        long temp = Double.doubleToLongBits(sort);
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        result = 31 * result + (attachment != null ? attachment.hashCode() : 0);

        return result;
    }

    @Override
    public int compareTo(Note another) {

        // Pinned notes (top 1) come first: top 1 against top 0 returns -1. Equal top values fall
        // through to sortExcludeTop.
        if (top == another.top) {
            return sortExcludeTop(another);
        } else if (top == 1) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public Object clone() {

        // The copy is made by ObjectCopier, not by Object.clone.
        return ObjectCopier.copy(this);
    }

    protected int sortExcludeTop(Note another) {

        // Lower sort comes first. On equal sort the newer updateTime comes first: 1.0 sorts before
        // 2.0, and with both at 1.0, update 200 sorts before 100. The updateTime field is read
        // directly, so a zero value is not replaced by createTime here.
        if (this.sort == another.sort) {
            if (updateTime == another.updateTime) {
                return 0;
            }
            return updateTime > another.updateTime ? -1 : 1;
        }

        return this.sort > another.sort ? 1 : -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor.
        dest.writeString(cid);
        dest.writeString(notebookCid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeTypedList(imgs);
        dest.writeString(imgsStr);
        dest.writeInt(top);
        dest.writeInt(type);
        dest.writeDouble(sort);
        dest.writeInt(version);
        dest.writeInt(editStatus);
        dest.writeTypedList(attachment);
        dest.writeString(shareUrl);
        dest.writeString(attachments);
        dest.writeInt(picture_uploaded);
        dest.writeParcelable(tempAttachment, flags);
        dest.writeString(tempAttachment_str);
        dest.writeString(relationId);
        dest.writeString(tag);
        dest.writeString(editorId);
        dest.writeParcelable(editorData, flags);
        dest.writeInt(isRtf);
        dest.writeInt(action);
        dest.writeInt(isNormalSave);
    }
}
