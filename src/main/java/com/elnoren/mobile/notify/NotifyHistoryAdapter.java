/*
 * Backs a list showing the send history. items mixes String section headers and NotifyHistory
 * rows, and getItemViewType tells them apart by runtime type. For each row, getView first makes
 * sure the target object is parsed and cached on the entry, then binds the icon, the name with
 * stick and delete buttons, and a label for the kind, in that order. Row views are recycled
 * through a ViewHolder kept in the view's tag, so each bind step resets what it shows. Stick and
 * delete taps are only passed to OperateListener; changing items and refreshing the list is left
 * to the caller.
 */
package com.elnoren.mobile.notify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.fanzhou.common.GsonHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知历史适配器
 */
public class NotifyHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list whose elements are expected to be String or NotifyHistory. Any other object gets no
     * view type and no row content.
     */
    private List items;
    private OperateListener listener;

    public NotifyHistoryAdapter(Context context, List items, OperateListener listener) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the ItemType ordinals 0 and 1 that getItemViewType returns. Adding
        // an ItemType constant requires raising this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getItem(position);
        if (data instanceof String) {
            return ItemType.TYPE_TAG.ordinal();
        } else if (data instanceof NotifyHistory) {
            return ItemType.TYPE_ITEM.ordinal();
        }

        // Tells the list not to recycle views for this position; getView then returns the incoming
        // view unchanged.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items change.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int itemViewType = getItemViewType(i);
        if (itemViewType == ItemType.TYPE_TAG.ordinal()) {
            // Header rows are inflated afresh on every call, and the recycled view is ignored.
            view = inflater.inflate(R.layout.item_notice_history_tag, viewGroup, false);
            String data = (String) getItem(i);
            TextView tvTag = view.findViewById(R.id.tv_tag);
            tvTag.setText(data);
        } else if (itemViewType == ItemType.TYPE_ITEM.ordinal()) {
            // A recycled view here always comes from the item pool, because getItemViewType keeps
            // headers and items in separate pools. That is why the tag cast to ViewHolder holds.
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_notify_history, viewGroup, false);
                holder = new ViewHolder();
                holder.iconView = view.findViewById(R.id.ivNote);
                holder.iconLayout = view.findViewById(R.id.flIcon);
                holder.groupAvatar = view.findViewById(R.id.ivGroup);
                holder.historyText = view.findViewById(R.id.tvHistory);
                holder.tagText = view.findViewById(R.id.tvTag);
                holder.stickText = view.findViewById(R.id.tvStick);
                holder.deleteText = view.findViewById(R.id.tvDelete);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            NotifyHistory data = (NotifyHistory) getItem(i);
            // Must run before the bind calls, which read the cached target objects and getName.
            loadTargetData(data);
            bindIcon(holder, data);
            bindActions(holder, data);
            bindTag(holder, data);
        }

        return view;
    }

    /**
     * Makes sure the target for the entry's targetType is cached on it. The lazy getter parses
     * json first, a second parse runs only if that returned null, and the result is stored through
     * the setter. Entries of other kinds are left untouched.
     */
    private void loadTargetData(NotifyHistory history) {
        int targetType = history.getTargetType();
        if (targetType == NotifyHistory.TARGET_TYPE_GROUP) {
            Group group = history.getGroup();
            if (group == null) {
                Gson gson = GsonHolder.getGson();
                group = gson.fromJson(history.getJson(), Group.class);
            }
            history.setGroup(group);
        } else if (targetType == NotifyHistory.TARGET_TYPE_DEPT) {
            ContactsDepartmentInfo departmentInfo = history.getContactsDepartmentInfo();
            if (departmentInfo == null) {
                Gson gson = GsonHolder.getGson();
                departmentInfo = gson.fromJson(history.getJson(), ContactsDepartmentInfo.class);
            }
            history.setContactsDepartmentInfo(departmentInfo);
        } else if (targetType == NotifyHistory.TARGET_TYPE_PERSON) {
            ContactPersonInfo personInfo = history.getContactPersonInfo();
            if (personInfo == null) {
                Gson gson = GsonHolder.getGson();
                personInfo = gson.fromJson(history.getJson(), ContactPersonInfo.class);
            }
            history.setContactPersonInfo(personInfo);
        } else if (targetType == NotifyHistory.TARGET_TYPE_COURSE) {
            Clazz clazz = history.getClazz();
            if (clazz == null) {
                Gson gson = GsonHolder.getGson();
                clazz = gson.fromJson(history.getJson(), Clazz.class);
            }
            history.setClazz(clazz);
        } else if (targetType == NotifyHistory.TARGET_TYPE_CHAT_GROUP) {
            AttChatGroup attChatGroup = history.getAttChatGroup();
            if(attChatGroup == null){
                Gson gson = GsonHolder.getGson();
                attChatGroup = gson.fromJson(history.getJson(), AttChatGroup.class);
            }
            history.setAttChatGroup(attChatGroup);
        } else if (targetType == NotifyHistory.TARGET_TYPE_NOTICE_RECEIVER_GROUP) {
            List<NotifyHistory> listReceverGroup = history.getListReceverGroup();
            if (listReceverGroup == null) {
                Gson gson = GsonHolder.getGson();
                listReceverGroup = gson.fromJson(history.getJson(), new TypeToken<ArrayList<NotifyHistory>>(){}.getType());
                // Unlike the other branches, the setter runs only on the fallback path, because a
                // non-null list from the getter is already cached in the entry.
                history.setListReceverGroup(listReceverGroup);
            }
        }
    }

    private void bindIcon(ViewHolder holder, NotifyHistory history) {
        int targetType = history.getTargetType();

        // Visibility is reset first because the row may be recycled from another kind, and each
        // branch then overrides only what it needs. The group, person and chat-group branches keep
        // the avatar visible from this reset.
        holder.iconLayout.setVisibility(View.VISIBLE);
        holder.iconView.setVisibility(View.GONE);
        holder.groupAvatar.setVisibility(View.VISIBLE);
        if (targetType == NotifyHistory.TARGET_TYPE_GROUP) {
            //班组
            Group mGroup = history.getGroup();
            if (mGroup == null) {
                // The cast selects the String overload of setImage, which clears the avatar.
                holder.groupAvatar.setImage((String) null);
            } else if (mGroup.getLogo_img() == null) {
                // Without a logo, the avatar is built from the group's photo list; with a logo,
                // the logo's small image is used.
                holder.groupAvatar.setImage(mGroup.getPhotoList());
            } else {
                holder.groupAvatar.setImage(mGroup.getLogo_img().getLitimg());
            }
            holder.groupAvatar.setVisibility(View.VISIBLE);
        } else if (targetType == NotifyHistory.TARGET_TYPE_DEPT) {
            //部门
            holder.iconLayout.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.icon_notice_group);
            holder.groupAvatar.setVisibility(View.GONE);
        } else if (targetType == NotifyHistory.TARGET_TYPE_PERSON) {
            //联系人
            ContactPersonInfo mContactPerson = history.getContactPersonInfo();
            if (mContactPerson != null) {
                String photo = mContactPerson.getPic();
                holder.groupAvatar.setImage(photo);
            }
        } else if (targetType == NotifyHistory.TARGET_TYPE_COURSE) {
            //课
            holder.iconLayout.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.icon_notice_group);
            holder.groupAvatar.setVisibility(View.GONE);
        } else if (targetType == NotifyHistory.TARGET_TYPE_CHAT_GROUP) {
            //讨论组
            AttChatGroup chatGroup = history.getAttChatGroup();
            if (chatGroup != null) {
                if (chatGroup.getListPic() != null) {
                    // When the chat group has no picture list, the avatar keeps whatever image it
                    // already had.
                    holder.groupAvatar.setImage(chatGroup.getListPic());
                }
                holder.groupAvatar.setVisibility(View.VISIBLE);
            }
        } else if (targetType == NotifyHistory.TARGET_TYPE_NOTICE_RECEIVER_GROUP) {
            //通知接收人分组
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.icon_notice_group);
            holder.groupAvatar.setVisibility(View.GONE);
        }
    }

    private void bindActions(ViewHolder holder, final NotifyHistory history) {
        // getName returns null for an unknown kind or an empty receiver group, and setText then
        // shows nothing.
        holder.historyText.setText(history.getName());

        int sticked = history.getUseType();
        holder.stickText.setText(sticked == 1 ? "" : "");
        // Listeners are rebound on every bind, so a recycled row reports the entry it now shows,
        // captured through the final parameter.
        holder.stickText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStick(history);
                }
            }
        });

        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete(history);
                }
            }
        });
    }

    private void bindTag(ViewHolder holder,NotifyHistory history){
        int targetType = history.getTargetType();
        if (targetType == NotifyHistory.TARGET_TYPE_GROUP) {
            holder.tagText.setText("");
        } else if (targetType == NotifyHistory.TARGET_TYPE_DEPT) {
            // Department and person rows get a label from a string resource. One uses
            // Context.getString and the other the resource-id overload of setText, which gives the
            // same result.
            holder.tagText.setText(context.getString(R.string.pcenter_contents_Department));
        } else if (targetType == NotifyHistory.TARGET_TYPE_PERSON) {
            holder.tagText.setText(R.string.forward_personal);
        } else if (targetType == NotifyHistory.TARGET_TYPE_COURSE) {
            holder.tagText.setText("");
        } else if (targetType == NotifyHistory.TARGET_TYPE_CHAT_GROUP) {
            holder.tagText.setText("");
        } else if (targetType == NotifyHistory.TARGET_TYPE_NOTICE_RECEIVER_GROUP) {
            holder.tagText.setText("");
        }
    }

    /**
     * Callbacks for the row buttons. The adapter does not change items itself, so the implementer
     * updates the list and refreshes the adapter.
     */
    public interface OperateListener {
        void onStick(NotifyHistory history);
        void onDelete(NotifyHistory history);
    }

    /**
     * The ordinals serve as view type numbers, so they must stay below getViewTypeCount.
     */
    public enum  ItemType {
        TYPE_TAG,
        TYPE_ITEM
    }

    /**
     * Holds the results of findViewById, which run once per inflated row and are kept in the
     * view's tag.
     */
    static class ViewHolder {
        ViewGroup iconLayout;
        ImageView iconView;

        GroupAvatar groupAvatar;
        TextView historyText;
        TextView tagText;

        TextView stickText;
        TextView deleteText;
    }
}
