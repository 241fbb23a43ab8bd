/*
 * Holds one entry of a notification send history: the kind of target (targetType), that target's
 * data as a JSON string, the update time and the pinned state. Typed getters parse that single
 * json string into the class for one kind the first time they are called, and cache the result in
 * a field. Callers choose the getter by targetType, as getName does when it builds a display name.
 * A receiver-group entry holds a JSON array of nested entries, whose names and ids getName and
 * createReceverGroupId combine. For Parcelable, scalars, cached targets and nested entries are
 * written in a fixed order that the Parcel constructor reads back.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.group.Group;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.util.MD5Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发送通知历史信息
 */
public class NotifyHistory implements Parcelable{
    public static final int TARGET_TYPE_GROUP = 1;//班组-type
    public static final int TARGET_TYPE_DEPT = 2;//部门-type
    public static final int TARGET_TYPE_PERSON = 3;//联系人-type
    public static final int TARGET_TYPE_COURSE = 4;//自己课的通知历史-type
    public static final int TARGET_TYPE_CHAT_GROUP = 5;//讨论组
    public static final int TARGET_TYPE_NOTICE_RECEIVER_GROUP = 6;//通知接收人分组

    private String userId;
    private String id;
    private int targetType;//目标类型
    /**
     * For receiver groups (type 6) the getter reads this as a JSON array of NotifyHistory objects.
     * For the other kinds it is read as a single Group, ContactsDepartmentInfo, ContactPersonInfo,
     * Clazz or AttChatGroup.
     */
    private String json;//目标信息序列化json
    private long updateTime;//记录更新时间
    private int useType;//通知使用类型:0，非置顶；1，置顶
    private int notifyType;
    /**
     * These caches are filled by the lazy getters or by the setters. setJson does not clear them,
     * so once a getter has run, it does not see later changes to json.
     */
    private Group group;
    private ContactsDepartmentInfo contactsDepartmentInfo;
    private Clazz clazz;//课
    private ContactPersonInfo contactPersonInfo;//联系人通知
    private AttChatGroup attChatGroup;//讨论组
    private List<NotifyHistory> listReceverGroup;//通知接收人分组

    public NotifyHistory(){

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    /**
     * On the first call this parses json as a Group and keeps the result. If json is null, Gson
     * returns null; the cache then stays null and the parse is tried again on the next call.
     */
    public Group getGroup() {
        if (group == null) {
            Gson gson = GsonHolder.getGson();
            group = gson.fromJson(getJson(), Group.class);
        }
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    /**
     * Uses the same parse-and-cache pattern as getGroup, reading json as a department.
     */
    public ContactsDepartmentInfo getContactsDepartmentInfo() {
        if (contactsDepartmentInfo == null) {
            Gson gson = GsonHolder.getGson();
            contactsDepartmentInfo = gson.fromJson(getJson(), ContactsDepartmentInfo.class);
        }
        return contactsDepartmentInfo;
    }

    public void setContactsDepartmentInfo(ContactsDepartmentInfo contactsDepartmentInfo) {
        this.contactsDepartmentInfo = contactsDepartmentInfo;
    }

    public Clazz getClazz() {
        if (clazz == null) {
            Gson gson = GsonHolder.getGson();
            clazz = gson.fromJson(getJson(), Clazz.class);
        }
        return clazz;
    }

    public void setClazz(Clazz clazz) {
        this.clazz = clazz;
    }

    public ContactPersonInfo getContactPersonInfo() {
        if (contactPersonInfo == null) {
            Gson gson = GsonHolder.getGson();
            contactPersonInfo = gson.fromJson(getJson(), ContactPersonInfo.class);
        }
        return contactPersonInfo;
    }

    public void setContactPersonInfo(ContactPersonInfo contactPersonInfo) {
        this.contactPersonInfo = contactPersonInfo;
    }

    public AttChatGroup getAttChatGroup() {
        if (attChatGroup == null) {
            Gson gson = GsonHolder.getGson();
            attChatGroup = gson.fromJson(getJson(),AttChatGroup.class);
        }
        return attChatGroup;
    }

    public void setAttChatGroup(AttChatGroup attChatGroup) {
        this.attChatGroup = attChatGroup;
    }

    /**
     * Reads json as a list of nested entries. Each nested entry has its own targetType and json
     * and resolves its target the same way.
     */
    public List<NotifyHistory> getListReceverGroup() {
        if (listReceverGroup == null) {
            Gson gson = GsonHolder.getGson();
            listReceverGroup = gson.fromJson(json, new TypeToken<ArrayList<NotifyHistory>>(){}.getType());
        }
        return listReceverGroup;
    }

    public void setListReceverGroup(List<NotifyHistory> listReceverGroup) {
        this.listReceverGroup = listReceverGroup;
    }


    /**
     * Builds a stable id for a receiver group from its members' ids. Empty ids are skipped, and
     * the rest are sorted and serialized as a JSON array. The MD5 of that text replaces this
     * entry's id and is also returned. Returns null, leaving id unchanged, when no member has an
     * id.
     */
    public String createReceverGroupId() {
        // Reads the field directly rather than getListReceverGroup, so the members must already
        // have been set or parsed; otherwise this returns null.
        if (listReceverGroup == null || listReceverGroup.isEmpty()) {
            return null;
        }

        List<String> ids = new ArrayList<>();
        for (NotifyHistory history : listReceverGroup) {
            if (!TextUtils.isEmpty(history.getId())) {
                ids.add(history.getId());
            }
        }

        if (ids.isEmpty()) {
            return null;
        }

        // Sorting makes the hash independent of member order: ids "b","a" become ["a","b"] before
        // hashing, the same as "a","b". Duplicate ids are kept and do change the hash.
        Collections.sort(ids);
        Gson gson = GsonHolder.getGson();
        id = MD5Utils.md5(gson.toJson(ids));

        return id;
    }

    /**
     * 获取目标名称
     */
    public String getName() {
        // Each branch reads its target through that kind's lazy getter; only the group branch
        // checks for a null target.
        if (targetType == TARGET_TYPE_GROUP) {
            return getGroup() == null ? null : getGroup().getName();
        } else if (targetType == TARGET_TYPE_DEPT) {
            return getContactsDepartmentInfo().getName();
        } else if (targetType == TARGET_TYPE_PERSON) {
            return getContactPersonInfo().getName();
        } else if (targetType == TARGET_TYPE_COURSE) {
            return getClazz().name;
        } else if (targetType == TARGET_TYPE_CHAT_GROUP) {
            return getAttChatGroup().getGroupName();
        } else if (targetType == TARGET_TYPE_NOTICE_RECEIVER_GROUP) {
            // A receiver group's name is built from each member's own getName call, which is
            // resolved by that member's targetType.
            List<NotifyHistory> members = getListReceverGroup();
            if (members != null && !members.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                String separator = "";
                for (NotifyHistory history : members) {
                    builder.append(history.getName());
                    builder.append(separator);
                }

                // Only the trailing separator is dropped.
                if (builder.length() > 0) {
                    builder.setLength(builder.length() - separator.length());
                }
                return builder.toString();
            }
        }
        // Unknown target types, and receiver groups with no members, return null.
        return null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(id);
        parcel.writeInt(targetType);
        parcel.writeString(json);
        parcel.writeLong(updateTime);
        parcel.writeInt(useType);
        parcel.writeInt(notifyType);
        parcel.writeParcelable(group,i);
        parcel.writeParcelable(contactsDepartmentInfo,i);
        parcel.writeParcelable(clazz,i);
        parcel.writeParcelable(contactPersonInfo,i);
        parcel.writeParcelable(attChatGroup,i);
        // A null list is written as a marker that createTypedArrayList reads back as null.
        parcel.writeTypedList(listReceverGroup);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    protected NotifyHistory(Parcel parcel) {
        userId = parcel.readString();
        id = parcel.readString();
        targetType = parcel.readInt();
        json = parcel.readString();
        updateTime = parcel.readLong();
        useType = parcel.readInt();
        notifyType = parcel.readInt();
        group = parcel.readParcelable(Group.class.getClassLoader());
        contactsDepartmentInfo = parcel.readParcelable(ContactsDepartmentInfo.class.getClassLoader());
        clazz = parcel.readParcelable(Clazz.class.getClassLoader());
        contactPersonInfo = parcel.readParcelable(ContactPersonInfo.class.getClassLoader());
        attChatGroup = parcel.readParcelable(AttChatGroup.class.getClassLoader());
        // Nested entries are rebuilt with this class's own CREATOR, which recurses for each
        // member.
        listReceverGroup = parcel.createTypedArrayList(CREATOR);
    }

    public static final Creator<NotifyHistory> CREATOR = new Creator<NotifyHistory>() {
        @Override
        public NotifyHistory createFromParcel(Parcel parcel) {
            return new NotifyHistory(parcel);
        }

        @Override
        public NotifyHistory[] newArray(int i) {
            return new NotifyHistory[i];
        }
    };
}
