/*
 * Renders each ForwardHistory entry as a swipeable list row with an avatar, a title, a tag and
 * option buttons. getView reuses rows through a ViewHolder, then calls loadPayload to parse the
 * entry's stored JSON into a typed object cached on the entry. Only after that does it run the
 * bind methods, which read that object without null checks. Every step switches on the same
 * targetType codes: 1 and 5 parse to Group, 2 to NoteBook, 3 to ConversationInfo and 4 to
 * Resource. Taps on the option buttons are passed to the OnHistoryActionListener given through
 * setListener.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceFolders;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.util.ErrorMessages;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.ViewSwipeListItem;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class ForwardHistoryAdapter extends ArrayAdapter<ForwardHistory> {

	/**
	 * The same layout is passed to the ArrayAdapter constructor and inflated in getView.
	 */
	private static int itemLayout;
	static {
		itemLayout = R.layout.item_forward_history;
	}

	/**
	 * Caches the child views found once per inflated row, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		View rootView;
		LinearLayout itemContainer;
		ImageView optionImage;
		ViewFlipper avatarFlipper;
		ImageView avatarImage;
		CircleImageView circleAvatar;
		GroupAvatar groupAvatar;
		TextView historyText;
		TextView tagText;
		LinearLayout options;
		TextView optionText;
		TextView optionText2;
		TextView selfText;
		TextView topText;
	}

	public interface OnHistoryActionListener {
		void onToggleTop(ForwardHistory history);

		void onDelete(ForwardHistory history);
	}

	private OnHistoryActionListener listener;
	private LayoutInflater inflater;
	private Context context;

	public ForwardHistoryAdapter(Context context, List<ForwardHistory> histories) {
		super(context, itemLayout, histories);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, null);
			holder = new ViewHolder();
			holder.itemContainer = (LinearLayout) convertView
					.findViewById(R.id.itemContainer);
			holder.optionImage = (ImageView) convertView
					.findViewById(R.id.iv_option);
			holder.avatarFlipper = (ViewFlipper) convertView
					.findViewById(R.id.vf_avatar);
			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.circleAvatar = (CircleImageView) convertView
					.findViewById(R.id.civ_avatar);
			holder.groupAvatar = (GroupAvatar) convertView
					.findViewById(R.id.ga_avatar);
			holder.historyText = (TextView) convertView
					.findViewById(R.id.tvHistory);
			holder.tagText = (TextView) convertView.findViewById(R.id.tvTag);
			holder.options = (LinearLayout) convertView
					.findViewById(R.id.options);
			holder.optionText = (TextView) convertView
					.findViewById(R.id.tv_option);
			holder.optionText2 = (TextView) convertView
					.findViewById(R.id.tv_option2);
			holder.selfText = (TextView) convertView.findViewById(R.id.tv_self);
			holder.topText = (TextView) convertView.findViewById(R.id.tvTop);
			// Stores the holder on the row so the recycled branch below can fetch it.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets this view on every bind because a recycled row may still show it. Only the group
		// branch of bindAvatar makes it visible again.
		holder.selfText.setVisibility(View.GONE);
		final ForwardHistory history = getItem(position);
		// Must run before the bind calls, since they dereference the parsed object directly.
		loadPayload(history);
		bindAvatar(holder, history);
		bindTitle(holder, history);
		bindTag(holder, history);
		bindOptions(holder, history);

		return convertView;
	}

	// Parses the stored JSON into the target object the first time it is needed.
	private void loadPayload(ForwardHistory data) {
		// Each case parses only while its cached field is null, so an entry's JSON is parsed once
		// and reused as the list scrolls.
		switch (data.getTargetType()) {
		case 1:
		case 5:
			if (data.getGroup() == null) {
				Gson gson = GsonHolder.get();
				Group target = gson.fromJson(data.getJson(), Group.class);
				data.setGroup(target);
			}
			break;
		case 2:
			if (data.getNoteBook() == null) {
				Gson gson = GsonHolder.get();
				NoteBook target = gson.fromJson(data.getJson(), NoteBook.class);
				data.setNoteBook(target);
			}
			break;
		case 4:
			if (data.getFolder() == null) {
				Gson gson = GsonHolder.get();
				Resource target = gson.fromJson(data.getJson(), Resource.class);
				data.setFolder(target);
			}
			break;
		case 3:
			if (data.getConversationInfo() == null) {
				data.setConversationInfo(ConversationInfo.fromJsonStr(data
						.getJson()));
			}
			break;
		default:
			break;
		}
	}

	private void bindAvatar(ViewHolder holder, ForwardHistory data) {
		// Resets the style each time because only the conversation branch with a picture list sets
		// style 1. Without this reset, a recycled row would keep that style.
		holder.groupAvatar.setAvatarStyle(0);
		switch (data.getTargetType()) {
		case 1:
		case 5:
			Group group = data.getGroup();
			// With no logo image, the avatar is built from the group's photo list instead.
			if (group.getLogo_img() == null) {
				holder.groupAvatar.setImage(group.getPhotoList());
			} else {
				holder.groupAvatar.setImage(group.getLogo_img().getLitimg());
			}
			// Only an isCreater value of 1 shows the self marker.
			if (group.getIsCreater() == 1){
				holder.selfText.setVisibility(View.VISIBLE);
			}else{
				holder.selfText.setVisibility(View.GONE);
			}
			// Across all branches, index 2 is shown whenever groupAvatar is filled, 1 for
			// circleAvatar and 0 for avatarImage.
			holder.avatarFlipper.setDisplayedChild(2);

			break;
		case 2:
			NoteBook book = data.getNoteBook();
			// An openedState of 1 or more shows the shared-folder icon; 0 or below shows the
			// private one.
			if (book.getOpenedState() >= 1) {
				holder.avatarImage.setImageResource(R.drawable.ic_cloud_share_folder);
			} else {
				holder.avatarImage.setImageResource(R.drawable.ic_folder_private);
			}
			holder.avatarFlipper.setDisplayedChild(0);
			break;
		case 4:
			// Converts the cached Resource into a FolderInfo. A shareType of 2 shows the private
			// icon and any other value shows the shared one.
			FolderInfo folderInfo = ResourceFolders.toSubFolder(data.getFolder());
			if (folderInfo.getShareType() == 2) {
				holder.avatarImage.setImageResource(R.drawable.ic_folder_private);
			} else {
				holder.avatarImage.setImageResource(R.drawable.ic_cloud_share_folder);
			}
			holder.avatarFlipper.setDisplayedChild(0);
			break;
		case 3:
			ConversationInfo conversationInfo = data.getConversationInfo();
			// Tries the picture list first, then a single picture URL loaded into the circle
			// avatar, then a fixed drawable.
			if (conversationInfo.getListPic() != null) {
				holder.groupAvatar.setImage(conversationInfo.getListPic());
				holder.groupAvatar.setAvatarStyle(1);
				holder.avatarFlipper.setDisplayedChild(2);
			} else if (!TextUtils.isEmpty(conversationInfo.getPic())) {
				ErrorMessages.loadImage(context, conversationInfo.getPic(),
						holder.circleAvatar,
						R.drawable.icon_user_head_portrait);
				holder.avatarFlipper.setDisplayedChild(1);
			} else {
				// With no picture a type 11 conversation gets the course logo, other types the
				// default head.
				if (conversationInfo.getType() == ConversationInfo.TYPE_CHAT_COURSE) {
					holder.avatarImage
							.setImageResource(R.drawable.resource_course_logo);
				} else {
					holder.avatarImage.setImageResource(R.drawable.icon_user_head_portrait);
				}
				holder.avatarFlipper.setDisplayedChild(0);
			}
			break;
		default:
			// Unknown target types fall back to the default head image.
			holder.avatarImage.setImageResource(R.drawable.icon_user_head_portrait);
			holder.avatarFlipper.setDisplayedChild(0);
			break;
		}
	}

	private void bindTitle(ViewHolder holder, ForwardHistory data) {
		switch (data.getTargetType()) {
		case 1:
		case 5:
			holder.historyText.setText(data.getGroup().getName());
			break;
		case 2:
			holder.historyText.setText(data.getNoteBook().getName());
			break;
		case 4:
			FolderInfo folderInfo = ResourceFolders.toSubFolder(data.getFolder());
			holder.historyText.setText(folderInfo.getFolderName());
			break;
		case 3:
			String title = data.getConversationInfo().getTitle();
			holder.historyText.setText(title);
			break;
		default:
			// Clears the text so a recycled row does not keep the previous entry's title.
			holder.historyText.setText("");
			break;
		}
	}

	private void bindTag(ViewHolder holder, ForwardHistory data) {
		switch (data.getTargetType()) {
		case 1:
			holder.tagText.setText(context.getString(R.string.forward_groups));
			break;
		case 2:
			holder.tagText.setText(context.getString(R.string.forward_note));
			break;
		case 3:
			// Sets the general text first, then overrides it for the group-chat and course-chat
			// types. Any other conversation type keeps the general text.
			holder.tagText.setText(context.getResources().getString(
					R.string.message_communication));
			ConversationInfo conversationInfo = data.getConversationInfo();
			if (conversationInfo.getType() == ConversationInfo.TYPE_CHAT_GOURP) {
				holder.tagText.setText(context.getString(R.string.forward_groupchat));
			} else if (conversationInfo.getType() == ConversationInfo.TYPE_CHAT_COURSE) {
				holder.tagText.setText(context.getString(R.string.forward_coursechat));
			}
			break;
		case 4:
			holder.tagText.setText(context.getString(R.string.forward_collections));
			break;
		// Type 5 shares the avatar and title handling of type 1 but gets its own tag.
		case 5:
			holder.tagText.setText(context.getString(R.string.forward_coursegroup));
			break;
		default:
			holder.tagText.setText("");
			break;
		}
	}

	private void bindOptions(final ViewHolder holder,
			final ForwardHistory data) {
		// Listeners are attached again on every bind so each closure captures the entry now shown,
		// not the row's earlier item.
		holder.topText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onToggleTop(data);
			}
		});
		// When topSign is 1, topText is hidden and optionText takes over the same toggle with the
		// stick background. Any other value shows topText and hides optionText.
		if (data.getTopSign() == 1) {
			holder.topText.setVisibility(View.GONE);
			holder.optionText.setText(R.string.record_cancelUse);
			holder.optionText
					.setBackgroundResource(R.color.color_commen_stick);
			holder.optionText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onToggleTop(data);
				}
			});
			holder.optionText.setVisibility(View.VISIBLE);
		} else {
			holder.topText.setVisibility(View.VISIBLE);
			holder.optionText.setVisibility(View.GONE);
		}
		// The second option is always delete, whatever the top state is.
		holder.optionText2.setText(R.string.record_del);
		holder.optionText2.setBackgroundResource(R.color.color_commen_del);
		holder.optionText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete taps are ignored until a listener has been set.
				if (listener != null) {
					listener.onDelete(data);
				}
			}
		});
		holder.optionText2.setVisibility(View.VISIBLE);

		if (holder.rootView instanceof ViewSwipeListItem) {
			ViewSwipeListItem swipeItem = (ViewSwipeListItem) holder.rootView;
			swipeItem.setSlideable(true);
		}
		// Runs after the option visibility changes above, because the measured width depends on
		// which buttons are visible.
		adjustSwipeMargin(holder);
	}

	// Hides the option buttons beyond the right edge until the item is swiped.
	private void adjustSwipeMargin(ViewHolder holder) {
		// UNSPECIFIED specs measure the options at their natural size. For example, a width of 160
		// px gives rightMargin -160, pushing exactly those 160 px past the right edge.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		holder.options.measure(w, h);
		int optionsWidth = holder.options.getMeasuredWidth();
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemContainer
				.getLayoutParams();
		lp.rightMargin = -optionsWidth;
		holder.itemContainer.setLayoutParams(lp);
	}

	public void setListener(OnHistoryActionListener listener) {
		this.listener = listener;
	}
}
