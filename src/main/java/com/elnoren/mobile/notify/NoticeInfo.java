/*
 * Holds one notification message as an Android Parcelable entity, mostly through plain accessors,
 * plus a few derived views. Several list fields have a JSON string twin. The praise-user, receiver
 * and cc string getters serialize their list through the shared GsonHolder instance on every call
 * and cache the result in the string field. getList_attachment works the other way: on its first
 * call it parses the attachment string into a list. The name getters join names with "、".
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and equality
 * and hashing use only id.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.notify.bean.ApproveFlow;
import com.elnoren.mobile.notify.bean.ApproveNotice;
import com.elnoren.mobile.notify.bean.NoticePersonnelInfo;
import com.fanzhou.common.GsonHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Two instances count as equal whenever their ids match, so collections and comparisons treat a
 * re-fetched or unparcelled copy with the same id as the same message.
 */
@NBSInstrumented
public class NoticeInfo implements Parcelable {//通知消息的实体
    private int id;
    private String uu_id;//消息编号
    /**
     * Raw attachment JSON, which may be an array or a single object; getList_attachment parses it
     * into list_attachment on demand.
     */
    private String attachment;
    private String logo;// 头像地址
    private int send_sign;
    private String title;//消息标题
    private String type_notice;//专题推送类型
    private String toclazzs;    // 通知班级
    private String content;//消息内容
    private List<TopicImage> imgs;//消息的图片
    /**
     * String twin of imgs. In the code shown it is only set, read and carried through the parcel,
     * never derived from imgs.
     */
    private String imgStr;
    private String idCode;//二维码
    private int createrId;//创建人
    private int createrPuid;//创建人puid
    private int proposer;//消息发起人
    private int count_all;//消息总共需查看的人数
    private int count_read;//已读数量
    private long insertTime;//消息创建时间
    private String createrName;//创建者姓名
    private List<String> toNames;//发送目标群组名称
    /**
     * Stored receiver-name text returned by getToNamesStr; getToNameStr does not read it and
     * rebuilds a name string from receiverArray instead.
     */
    private String toNameStr;//发送目标群组namestr
    private int isread;//我是否阅读了
    private int isPraise;//我是否点赞了
    private int praise_count;//点过赞的人数
    private int reply_count;//评论数
    private List<PraiseUser> praise_users;//点赞用户列表
    /**
     * Cache that getPraise_userStr overwrites whenever praise_users is non-null; it keeps its
     * stored value only while the list is null.
     */
    private String praise_userStr;
    /**
     * Starts false in the no-arg constructor and crosses the parcel as a single byte.
     */
    private boolean praiseing;
    private String tag;
    private String letterMode;
    private int sourceType;//来源类型
    private String shareUrl;

    /**
     * Stays null until set directly, read from a parcel or filled by getList_attachment. Once it
     * is non-null, the attachment string is no longer consulted.
     */
    private ArrayList<Attachment> list_attachment;

    private int status;//审批流程消息 是否被审批
    private int top;//是否置顶


    /**
     * Nested messages of this same type; the Parcel constructor rebuilds them with this class's
     * own CREATOR.
     */
    private ArrayList<NoticeInfo> reply;
    private String replyStr;

    private ArrayList<NoticePersonnelInfo> receiverArray;//接收人
    private ArrayList<NoticePersonnelInfo> tocc;//抄送人
    /**
     * JSON cache recomputed by getReceiverArrayStr from receiverArray when that list is non-null.
     */
    private String receiverArrayStr;
    /**
     * JSON cache recomputed by getToccStr from tocc when that list is non-null.
     */
    private String toccStr;
    private List<ApproveFlow> approveFlow;//审批流程
    private int approveStatus;//审批流程消息类型
    private ApproveNotice approveNotice;//审批流程消息（单个消息的审批流程）
    private String sourceUrl;
    private String selPersonInfo;//选人返回信息
    private String selPersonInfoCs;//选人返回信息

    private int isProcess;//是否已处理
    private int folderId;//收件箱分类id

    public String getLetterMode() {
        return letterMode;
    }

    public void setLetterMode(String letterMode) {
        this.letterMode = letterMode;
    }

    public String getType_notice() {
        return type_notice;
    }

    public void setType_notice(String type_notice) {
        this.type_notice = type_notice;
    }

    public String getSelPersonInfo() {
        return selPersonInfo;
    }

    public void setSelPersonInfo(String selPersonInfo) {
        this.selPersonInfo = selPersonInfo;
    }

    public String getSelPersonInfoCs() {
        return selPersonInfoCs;
    }

    public void setSelPersonInfoCs(String selPersonInfoCs) {
        this.selPersonInfoCs = selPersonInfoCs;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public int getIsProcess() {
        return isProcess;
    }

    public void setIsProcess(int isProcess) {
        this.isProcess = isProcess;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToclazzs() {
        return toclazzs;
    }

    public void setToclazzs(String toclazzs) {
        this.toclazzs = toclazzs;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<TopicImage> getImgs() {
        return imgs;
    }

    public void setImgs(List<TopicImage> imgs) {
        this.imgs = imgs;
    }

    public String getImgStr() {
        return imgStr;
    }

    public void setImgStr(String imgStr) {
        this.imgStr = imgStr;
    }

    public int getCreaterId() {
        return createrId;
    }

    public void setCreaterId(int createrId) {
        this.createrId = createrId;
    }

    public int getCreaterPuid() {
        return createrPuid;
    }

    public void setCreaterPuid(int createrPuid) {
        this.createrPuid = createrPuid;
    }

    public int getProposer() {
        return proposer;
    }

    public void setProposer(int proposer) {
        this.proposer = proposer;
    }

    public int getCount_all() {
        return count_all;
    }


    public void setCount_all(int count_all) {
        this.count_all = count_all;
    }

    public int getCount_read() {
        return count_read;
    }

    public void setCount_read(int count_read) {
        this.count_read = count_read;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getSend_sign() {
        return send_sign;
    }

    public void setSend_sign(int send_sign) {
        this.send_sign = send_sign;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public List<PraiseUser> getPraise_users() {
        return praise_users;
    }

    public void setPraise_users(List<PraiseUser> praise_users) {
        this.praise_users = praise_users;
    }

    /**
     * Serializes the current praise_users on every call, so the string always reflects later list
     * changes. When the list is null, it returns the last stored or parcelled string unchanged.
     */
    public String getPraise_userStr() {
        if (this.praise_users != null) {
            Gson gson = GsonHolder.getGson();
            // For any non-null Gson the instanceof test is true, so serialization goes through
            // NBSGsonInstrumentation.toJson on the same Gson instance.
            praise_userStr = !(gson instanceof Gson) ? gson.toJson(this.praise_users)
                    : NBSGsonInstrumentation.toJson(gson, this.praise_users);
        }
        return praise_userStr;
    }

    public void setPraise_userStr(String praise_userStr) {
        this.praise_userStr = praise_userStr;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isPraiseing() {
        return praiseing;
    }

    public void setPraiseing(boolean praiseing) {
        this.praiseing = praiseing;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }

    public List<ApproveFlow> getApproveFlow() {
        return approveFlow;
    }

    public void setApproveFlow(List<ApproveFlow> approveFlow) {
        this.approveFlow = approveFlow;
    }

    public ApproveNotice getApproveNotice() {
        return approveNotice;
    }

    public void setApproveNotice(ApproveNotice approveNotice) {
        this.approveNotice = approveNotice;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getUu_id() {
        return uu_id;
    }

    public void setUu_id(String uu_id) {
        this.uu_id = uu_id;
    }

    public ArrayList<Attachment> getList_attachment() {
        // Parses only when nothing is cached and there is text to parse. Once this branch has run,
        // list_attachment is non-null, possibly empty, so later calls return it without parsing
        // again.
        if (list_attachment == null && !TextUtils.isEmpty(attachment)) {
            // A TypeToken subclass keeps the generic element type, so Gson builds Attachment
            // objects instead of untyped maps.
            Type type = new TypeToken<ArrayList<Attachment>>() {
            }.getType();
            try {
                Gson gson = GsonHolder.getGson();
                list_attachment = !(gson instanceof Gson) ? gson.fromJson(attachment, type)
                        : NBSGsonInstrumentation.fromJson(gson, attachment, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // not a list: try parsing it as a single attachment
            if (list_attachment == null) {
                // Created before the parse, so a failed single-object parse still leaves a
                // non-null empty list, and later calls do not retry.
                list_attachment = new ArrayList();
                try {
                    Gson gson = GsonHolder.getGson();
                    Attachment attachment_ = !(gson instanceof Gson)
                            ? gson.fromJson(attachment, Attachment.class)
                            : NBSGsonInstrumentation.fromJson(gson, attachment, Attachment.class);
                    // Adds whatever the single-object parse returned.
                    list_attachment.add(attachment_);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return list_attachment;

    }

    public void setList_attachment(ArrayList<Attachment> list_attachment) {
        this.list_attachment = list_attachment;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public ArrayList<NoticeInfo> getReply() {
        return reply;
    }

    public void setReply(ArrayList<NoticeInfo> reply) {
        this.reply = reply;
    }

    public String getReplyStr() {
        return replyStr;
    }

    public void setReplyStr(String replyStr) {
        this.replyStr = replyStr;
    }

    public void setReceiverArray(ArrayList<NoticePersonnelInfo> receiverArray) {
        this.receiverArray = receiverArray;
    }

    public ArrayList<NoticePersonnelInfo> getReceiverArray() {
        return receiverArray;
    }

    /**
     * Same caching pattern as getPraise_userStr: it re-serializes receiverArray on each call when
     * the list is non-null, and otherwise returns the stored string.
     */
    public String getReceiverArrayStr() {
        if (this.receiverArray != null) {
            Gson gson = GsonHolder.getGson();
            receiverArrayStr = !(gson instanceof Gson) ? gson.toJson(this.receiverArray)
                    : NBSGsonInstrumentation.toJson(gson, this.receiverArray);
        }
        return receiverArrayStr;
    }

    public void setReceiverArrayStr(String receiverArrayStr) {
        this.receiverArrayStr = receiverArrayStr;
    }

    public void setTocc(ArrayList<NoticePersonnelInfo> tocc) {
        this.tocc = tocc;
    }

    public ArrayList<NoticePersonnelInfo> getTocc() {
        return tocc;
    }

    /**
     * Re-serializes tocc on each call when the list is non-null, and otherwise returns the stored
     * toccStr.
     */
    public String getToccStr() {
        if (this.tocc != null) {
            Gson gson = GsonHolder.getGson();
            toccStr = !(gson instanceof Gson) ? gson.toJson(this.tocc)
                    : NBSGsonInstrumentation.toJson(gson, this.tocc);
        }
        return toccStr;
    }

    public void setToccStr(String toccStr) {
        this.toccStr = toccStr;
    }

    public List<String> getToNames() {
        return toNames;
    }

    /**
     * Returns the stored toNameStr as is; compare getToNameStr, which computes a string from
     * receiverArray.
     */
    public String getToNamesStr() {
        return toNameStr;
    }

    public void setToNamesStr(String toNameStr){
        this.toNameStr = toNameStr;
    }
    /**
     * Joins toNames with "、"; for example, ["A","B"] gives "A、B", and a null or empty list gives
     * "". Unlike the two receiver-based joiners, it does not skip null entries, so StringBuilder
     * appends them as "null".
     */
    public String getNames() {
        StringBuilder strBuilder = new StringBuilder();
        if (toNames != null && !toNames.isEmpty()) {
            for (String name : toNames) {
                strBuilder.append(name);
                strBuilder.append("、");
            }
        }
        // Each name is followed by one separator character, so deleting the last character removes
        // exactly the trailing "、". The length check keeps an empty builder from being indexed at
        // -1.
        if (strBuilder.length() > 0) {
            strBuilder.deleteCharAt(strBuilder.length() - 1);
        }
        return strBuilder.toString();
    }

    /**
     * Builds display text from receiverArray and skips null entries and null names. Example:
     * receivers named "A", null and "B" give "A、B".
     */
    public String getToNameStr() {
        StringBuilder strBuilder = new StringBuilder();
        if(receiverArray != null && receiverArray.size()>0){
            for (int i = 0; i < receiverArray.size(); i++) {
                NoticePersonnelInfo personnelInfo = receiverArray.get(i);
                if(personnelInfo != null){
                    String name = personnelInfo.getName();
                    if(name != null){
                        strBuilder.append(name);
                        strBuilder.append("、");
                    }
                }
            }
        }
        if (strBuilder.length() > 0) {
            strBuilder.deleteCharAt(strBuilder.length() - 1);
        }
        return strBuilder.toString();
    }

    /**
     * Same join as getToNameStr, applied to the cc list tocc.
     */
    public String getToccName() {
        StringBuilder strBuilder = new StringBuilder();
        if(tocc != null && tocc.size()>0){
            for (int i = 0; i < tocc.size(); i++) {
                NoticePersonnelInfo personnelInfo = tocc.get(i);
                if(personnelInfo != null){
                    String name = personnelInfo.getName();
                    if(name != null){
                        strBuilder.append(name);
                        strBuilder.append("、");
                    }
                }
            }
        }
        if (strBuilder.length() > 0) {
            strBuilder.deleteCharAt(strBuilder.length() - 1);
        }
        return strBuilder.toString();
    }

    public void setToNames(List<String> toNames) {
        this.toNames = toNames;
    }

    /**
     * Used by Gson and by callers that fill fields through the setters.
     */
    public NoticeInfo() {
        praiseing = false;
    }

    /**
     * Picks a display title in this order: title, then content, then an image marker, then the
     * literal "通知". An empty string counts as absent at each step, because TextUtils.isEmpty
     * covers both null and "".
     */
    public String createTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        } else if (!TextUtils.isEmpty(content)) {
            // Content longer than 50 characters is cut to its first 45 plus "...". Example: 60
            // characters become 48, while content of exactly 50 is returned whole.
            if (content.length() > 50) {
                return content.substring(0, 45) + "...";
            } else {
                return content;
            }
        } else if (imgs != null && !imgs.isEmpty()) {
            return "【图】";
        } else {
            return "通知";
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.logo);
        dest.writeString(this.title);
        dest.writeString(this.content);
        // writeTypedList on a null list writes a marker that createTypedArrayList reads back as
        // null, so null and empty lists survive the round trip as written.
        dest.writeTypedList(this.imgs);
        dest.writeInt(this.send_sign);
        dest.writeInt(this.createrId);
        dest.writeInt(this.createrPuid);
        dest.writeInt(this.proposer);
        dest.writeInt(this.count_all);
        dest.writeInt(this.count_read);
        dest.writeLong(this.insertTime);
        dest.writeString(this.createrName);
        dest.writeStringList(this.toNames);
        dest.writeInt(this.isread);
        dest.writeInt(this.isPraise);
        dest.writeInt(this.praise_count);
        dest.writeInt(this.reply_count);
        dest.writeTypedList(this.praise_users);
        // The boolean travels as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.praiseing ? (byte) 1 : (byte) 0);
        // Writes the field, not the lazy getter. A never-parsed list goes out as null, and the
        // receiving copy can still parse it from the attachment string, which is written next.
        dest.writeTypedList(this.list_attachment);
        dest.writeString(this.attachment);
        dest.writeString(this.tag);
        dest.writeInt(this.sourceType);
        dest.writeString(this.shareUrl);
        dest.writeInt(this.status);
        dest.writeInt(this.top);
        dest.writeTypedList(this.reply);
        dest.writeTypedList(this.receiverArray);
        dest.writeTypedList(this.tocc);
        dest.writeTypedList(this.approveFlow);
        dest.writeInt(this.approveStatus);
        // Carries the approval object with its own Parcelable logic and passes the caller's flags
        // through.
        dest.writeParcelable(this.approveNotice, flags);
        dest.writeString(this.sourceUrl);
        dest.writeInt(this.isProcess);
        dest.writeInt(this.folderId);
        dest.writeString(this.idCode);
        // Writes the cached field directly, so the copy gets the last string computed or set, not
        // a fresh serialization of praise_users.
        dest.writeString(this.praise_userStr);
        dest.writeString(this.imgStr);
        dest.writeString(this.receiverArrayStr);
        dest.writeString(this.toccStr);
        dest.writeString(this.toNameStr);
        dest.writeString(this.replyStr);
        dest.writeString(this.uu_id);
        dest.writeString(this.selPersonInfo);
        dest.writeString(this.selPersonInfoCs);
        dest.writeString(this.type_notice);
        dest.writeString(this.letterMode);
        dest.writeString(this.toclazzs);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Each read must keep the same
     * position and type as its matching write.
     */
    protected NoticeInfo(Parcel in) {
        this.id = in.readInt();
        this.logo = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        // Each typed list needs the element class's CREATOR so the elements can be rebuilt as that
        // type.
        this.imgs = in.createTypedArrayList(TopicImage.CREATOR);
        this.send_sign = in.readInt();
        this.createrId = in.readInt();
        this.createrPuid = in.readInt();
        this.proposer = in.readInt();
        this.count_all = in.readInt();
        this.count_read = in.readInt();
        this.insertTime = in.readLong();
        this.createrName = in.readString();
        this.toNames = in.createStringArrayList();
        this.isread = in.readInt();
        this.isPraise = in.readInt();
        this.praise_count = in.readInt();
        this.reply_count = in.readInt();
        this.praise_users = in.createTypedArrayList(PraiseUser.CREATOR);
        this.praiseing = in.readByte() != 0;
        this.list_attachment = in.createTypedArrayList(Attachment.CREATOR);
        this.attachment = in.readString();
        this.tag = in.readString();
        this.sourceType = in.readInt();
        this.shareUrl = in.readString();
        this.status = in.readInt();
        this.top = in.readInt();
        // Recursive: each nested reply is rebuilt by this class's CREATOR, which runs this
        // constructor again for every reply.
        this.reply = in.createTypedArrayList(NoticeInfo.CREATOR);
        this.receiverArray = in.createTypedArrayList(NoticePersonnelInfo.CREATOR);
        this.tocc = in.createTypedArrayList(NoticePersonnelInfo.CREATOR);
        this.approveFlow = in.createTypedArrayList(ApproveFlow.CREATOR);
        this.approveStatus = in.readInt();
        // Passes ApproveNotice's class loader so readParcelable can find the concrete class named
        // in the stream.
        this.approveNotice = in.readParcelable(ApproveNotice.class.getClassLoader());
        this.sourceUrl = in.readString();
        this.isProcess = in.readInt();
        this.folderId = in.readInt();
        this.idCode = in.readString();
        this.praise_userStr = in.readString();
        this.imgStr = in.readString();
        this.receiverArrayStr = in.readString();
        this.toccStr = in.readString();
        this.toNameStr = in.readString();
        this.replyStr = in.readString();
        this.uu_id = in.readString();
        this.selPersonInfo = in.readString();
        this.selPersonInfoCs = in.readString();
        this.type_notice = in.readString();
        this.letterMode = in.readString();
        this.toclazzs = in.readString();
    }

    /**
     * Entry point Android uses to rebuild single instances and arrays from a Parcel; the reply
     * list above also depends on it.
     */
    public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel source) {
            return new NoticeInfo(source);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // NoticeInfo even with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        NoticeInfo that = (NoticeInfo) o;

        // Only the id is compared. Two separately created instances that keep the default id 0
        // compare equal regardless of their content.
        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals: equal ids give equal hashes.
        return id;
    }
}
