/*
 * Holds the display and state data of one conversation row and moves it between components in two
 * forms: JSON through a shared Gson instance that only sees @Expose fields, and a Parcel through
 * writeToParcel and the Parcel constructor, which must read fields in the same order they were
 * written. The two forms carry different fields. JSON skips content, cacheMsgTime, unReadCount,
 * msgStatus, isNoDisturbing, tagObj and tagObj2. The Parcel skips content, cacheMsgTime,
 * msgStatus, tagObj, tagObj2 and isAtMe. A lazily built static table converts conversation types
 * to message-species codes and back.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 会话数据实体
 */
@NBSInstrumented
public class ConversationInfo implements Parcelable {
	
	@Expose
	private String id;//[ o ] 会话id
	
	@Expose
	private String title;//[ o ] 标题
	
	@Expose
	private String title2;//[ o ] 二级标题
	
	private Spannable content; //消息体
	
	@Expose
	private int showNum = 1;// []显示数字1表示显示，0表示不显示 
	
	@Expose
	private String pic;//[ o ] 图片
	
	@Expose
	private List<String> listPic; //群组的左侧图
 	
	@Expose
	private long lastMsgTime; //消息时间
	/**
	 * Is in neither serialized form and is read only by getLastSortTime.
	 */
	private long cacheMsgTime; //缓存的消息时间
	
	@Expose
	private int imageResourse;//[ x ]本地头像资源，默认为0
	
	/**
	 * Travels in the Parcel but not in JSON, so an object from fromJsonStr always has 0 here.
	 */
	private int unReadCount;//[ o ]未读数量
	
	@Expose
	private int type;//[ o ]见static常量定义

	/**
	 * Is in neither serialized form, so an object rebuilt from a Parcel keeps the initializer
	 * value -1.
	 */
	private int msgStatus = -1;
	private boolean isNoDisturbing=false;//[ o ]是否免打扰

	@Expose
	private int top=TOP_CAN_NOT;// 置顶标记，见TOP_常量
	
	@Expose
	private String tag;

	/**
	 * tagObj and tagObj2 are in neither serialized form.
	 */
	private Parcelable tagObj; //自定义对象1

	private Parcelable tagObj2; //自定义对象2
	
	@Expose
	private boolean isAtMe = false; //是否被@
	
	@Expose
	private ChatCourseInfo chatCourseInfo;//群组课程实体
	
	@Expose
	private boolean isDraft=false; //是否有草稿
	
	@Expose
	private boolean isMyGroup;//是否是我创建的群组
	
	private static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	
	/**
	 * Is null until initMapType first runs. Keys are conversation TYPE_ values and values are
	 * message-species codes.
	 */
	private static SparseIntArray mapType;
	
	/**
	 * 置顶
	 */
	public static final int TOP_NOT = -1;
	/**
	 * The TOP_ markers are negative values.
	 */
	public static final int TOP_CAN_NOT = -2;
	public static final int TOP_ALWAYS = -3; // 永远不能取消置顶

	/** 群组 */
	public static final int TYPE_CHAT_GOURP = 2;
	/** 群组课程 */
	public static final int TYPE_CHAT_COURSE = 11;
	/** 会话文件夹 */
	public static final int TYPE_CONVERSATION_FOLDER = 21;
	public static final int TYPE_MESSAGE_SPECIES = 10;
	/** 公告通知 */
	public static final int TYPE_NOTICE = 3;
	public static final int TYPE_HOME_WORK = 4; // 共有作业
	public static final int TYPE_GROUP_VALIDATE = 7; //	验证消息(公开群组)
	public static final int TYPE_HOME_EXAM = 6; // 共有测验
	public static final int TYPE_AT_ME = 9; //@我的
	public static final int TYPE_REPLY_ME = 12; //回复我的
	public static final int TYPE_MAIL = 15; //邮箱
	public static final int TYPE_FRIEND_INFO_RANK = 14;
	public static final int TYPE_VALIDATE = 18; // 验证消息(私有群组)
	public static final int TYPE_REMIND = 22; // 提醒
	public static final int TYPE_TASK = 23; //任务
	public static final int TYPE_NEW_ATTENTION = 24; //加关注人新增
	public static final int TYPE_APPROVAL_ASSISTANT = 25; //审批助手
	public static final int TYPE_TO_DO = 26; // 待办
	public static final int TYPE_MY_ATTENTION_PERSON = 27; // 我关注的人
	/** 单聊 */
	public static final int TYPE_CHAT_SINGLE = 1;
	public static final int TYPE_COURSE = 19; // 共有课程
	public static final int TYPE_PERSON_IN_UNIT_CONTACT = 28;//专属领域
	public static final int TYPE_PERSON_IN_SELF_CONTACT = 29;//自建好友
	public static final int TYPE_SYS_PERSON = 17;
	public static final int TYPE_PERSON = 8;
	public static final int TYPE_OPEN_URL = 20; // 打开一个页面
	public static final int TYPE_PERSON_SERACH = 16; // 非我的好友点头像进入搜索明片页面
	public static final int TYPE_CONTACTS = 13;//专属领域，点头像进入用户名片页
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle2() {
		return title2;
	}
	public void setTitle2(String title2) {
		this.title2 = title2;
	}
	public Spannable getContent() {
		return content;
	}
	public void setContent(Spannable content) {
		this.content = content;
	}
	public int getShowNum() {
		return showNum;
	}
	public void setShowNum(int showNum) {
		this.showNum = showNum;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public long getLastMsgTime() {
		return lastMsgTime;
	}
	public void setLastMsgTime(long lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}
	/**
	 * Sorts by whichever time is later, so a cached time can move a row ahead of its real last
	 * message. For example, cache 2000 and last 1500 give 2000, while cache 0 and last 1500 give
	 * 1500.
	 */
	public long getLastSortTime(){
		return cacheMsgTime > lastMsgTime ? cacheMsgTime : lastMsgTime;
	}
	public void setCacheMsgTime(long cacheMsgTime) {
		this.cacheMsgTime = cacheMsgTime;
	}
	public List<String> getListPic() {
		return listPic;
	}
	public void setListPic(List<String> listPic) {
		this.listPic = listPic;
	}
	public int getImageResourse() {
		return imageResourse;
	}
	public void setImageResourse(int imageResourse) {
		this.imageResourse = imageResourse;
	}
	public int getUnReadCount() {
		return unReadCount;
	}
	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getTop() {
		return top;
	}
	public void setTop(int top) {
		this.top = top;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public Parcelable getTagObj() {
		return tagObj;
	}
	public void setTagObj(Parcelable tagObj) {
		this.tagObj = tagObj;
	}
	public Parcelable getTagObj2() {
		return tagObj2;
	}
	public void setTagObj2(Parcelable tagObj2) {
		this.tagObj2 = tagObj2;
	}
	public boolean isNoDisturbing() {
		return isNoDisturbing;
	}
	public void setNoDisturbing(boolean isNoDisturbing) {
		this.isNoDisturbing = isNoDisturbing;
	}
	public boolean isAtMe() {
		return isAtMe;
	}
	public void setAtMe(boolean isAtMe) {
		this.isAtMe = isAtMe;
	}
	public ChatCourseInfo getChatCourseInfo() {
		return chatCourseInfo;
	}
	public void setChatCourseInfo(ChatCourseInfo chatCourseInfo) {
		this.chatCourseInfo = chatCourseInfo;
	}
	 
	public boolean isDraft() {
		return isDraft;
	}
	public void setDraft(boolean isDraft) {
		this.isDraft = isDraft;
	}
	
	public boolean isMyGroup() {
		return isMyGroup;
	}
	public void setMyGroup(boolean isMyGroup) {
		this.isMyGroup = isMyGroup;
	}
	
	public int getMsgStatus() {
		return msgStatus;
	}
	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}
	
	/** 以下是序列化使用 */
	public static ConversationInfo fromJsonStr(String jsonStr) {
		// A null or empty string returns null without calling Gson.
		if (TextUtils.isEmpty(jsonStr))
			return null;
		ConversationInfo conversation = NBSGsonInstrumentation.fromJson(gson,jsonStr, ConversationInfo.class);
		// JSON that has no "type" leaves the int at its default 0, and such an object is discarded
		// as null.
		if (conversation != null && conversation.type == 0) {
			return null;
		}
		return conversation;
	}

	public String toJsonStr() {
		return NBSGsonInstrumentation.toJson(gson, this);
	}

	public static final Creator<ConversationInfo> CREATOR = new Creator<ConversationInfo>() {
		@Override
		public ConversationInfo createFromParcel(Parcel in) {
			return new ConversationInfo(in);
		}

		@Override
		public ConversationInfo[] newArray(int size) {
			return new ConversationInfo[size];
		}
	};

	public ConversationInfo() {
	}

	/**
	 * Read order must mirror writeToParcel field for field, so a field added to one method must be
	 * added at the same position in the other or every later value shifts.
	 */
	protected ConversationInfo(Parcel in) {
		id = in.readString();
		title = in.readString();
		title2 = in.readString();
		type = in.readInt();
		unReadCount = in.readInt();
		// Booleans travel as bytes, and any nonzero byte reads as true.
		isNoDisturbing = (in.readByte() != 0);
		lastMsgTime = in.readLong();
		pic = in.readString();
		listPic = in.createStringArrayList();
		imageResourse = in.readInt();
		top = in.readInt();
		showNum = in.readInt();
		tag = in.readString();
		isMyGroup = (in.readByte() != 0);
		isDraft = (in.readByte() != 0) ;
		
		// Uses ChatCourseInfo's class loader so the nested Parcelable can be instantiated. It is
		// written last and read last.
		chatCourseInfo = in.readParcelable(ChatCourseInfo.class
				.getClassLoader());
	}

	@Override
	public int describeContents() {
		// 0 means the Parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(title2);

		dest.writeInt(type);
		dest.writeInt(unReadCount);
		dest.writeByte((byte) (isNoDisturbing ? 1 : 0));
		dest.writeLong(lastMsgTime);
		dest.writeString(pic);
		dest.writeStringList(listPic);
		dest.writeInt(imageResourse);
		dest.writeInt(top);
		dest.writeInt(showNum);
		dest.writeString(tag);
		dest.writeByte((byte) (isMyGroup ? 1 : 0));
		dest.writeByte((byte) (isDraft ? 1 : 0));
		dest.writeParcelable(chatCourseInfo, flags);
	}
	
	private static void initMapType(){
		// The table is built on first use by either converter and then reused.
		if(mapType == null){
			mapType = new SparseIntArray();
			// Values are species codes, not conversation types, even when a TYPE_ constant
			// supplies them. For example, TYPE_CHAT_SINGLE here stands for species 1, and
			// TYPE_NOTICE maps to itself as 3.
			mapType.put(TYPE_MESSAGE_SPECIES, TYPE_CHAT_SINGLE);
			mapType.put(TYPE_NOTICE, TYPE_NOTICE);
			mapType.put(TYPE_GROUP_VALIDATE, 4);
			mapType.put(TYPE_AT_ME, 5);
			mapType.put(TYPE_REPLY_ME, 6);
			mapType.put(TYPE_MAIL, 7);
			mapType.put(TYPE_FRIEND_INFO_RANK, 8);
			mapType.put(TYPE_VALIDATE, 9);
			mapType.put(TYPE_OPEN_URL, 10);
			mapType.put(TYPE_REMIND, 13);
			mapType.put(TYPE_TASK, 14);
			mapType.put(TYPE_NEW_ATTENTION, 15);
			mapType.put(TYPE_APPROVAL_ASSISTANT, 16);
			// All 14 values are distinct, so the reverse lookup in convertFromMessageSpeciesType
			// has at most one match.
			mapType.put(TYPE_TO_DO, 991);
		}
	}
	
	/**
	 * 会话类型转换为消息分类类型
	 */
	public static int convertToMessageSpeciesType(int conversationType) {
		initMapType();
		// SparseIntArray.get returns 0 for an absent key. So TYPE_AT_ME (9) gives 5, and an
		// unmapped type such as TYPE_CHAT_GOURP (2) gives 0.
		return mapType.get(conversationType);
	}
	
	public static int convertFromMessageSpeciesType(int localSpeciesType){
		initMapType();
		// Linear scan of the values, returning the key that holds the given species. For example,
		// 5 returns TYPE_AT_ME (9), and 991 returns TYPE_TO_DO (26).
		for (int i = 0; i < mapType.size(); i++) {
		    if (mapType.valueAt(i) == localSpeciesType) {
			return mapType.keyAt(i);
		    }
		}
		// Unknown species codes map to 0.
		return 0;
	}
}
