/*
 * Lists users in rows showing avatar, username, location, up to four photo thumbnails and a follow
 * button. The list comes from a constructor or from setListUserLikeOrWanna. getView binds each
 * user and sets the follow button from that user's follow status. The button's result is written
 * back into the same user object, so the state survives rebinding. Row taps go to
 * IOnItemClickUserList. setFollowingUserInterface must be called before rows are bound, because
 * getView hands its current value to each button.
 */
package com.ixveto.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.PTextView;
import com.ixveto.interfaces.FollowingBtn;
import com.ixveto.interfaces.FollowingUserInterface;
import com.ixveto.interfaces.IOnItemClickUserList;
import com.ixveto.object.FollowUserButton;
import com.ixveto.object.PSDLUser;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.picasso.RoundedImageView;
import com.ixveto.picasso.RoundedTransformationBuilder;
import com.ixveto.tech.Util;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class ItemListViewOfFollow extends BaseAdapter 

{
	class ViewHolder {
		public RoundedImageView follow_row_user_avatar;
		/**
		 * Always four thumbnail slots, filled from the four ids looked up in getView.
		 */
		public RoundedImageView[] avatar_friend_img = new RoundedImageView[4];
		public PTextView follow_row_username;
		public PTextView follow_row_address;
		public FollowUserButton follow_row_followbtn;
	}

	private FollowingUserInterface mFollowingUserInterface = null;
	private List<PSDLUser> mListUserLikeOrWannaAPhoto;

	private LayoutInflater mInflater;
	private IxvetoActivity mIxvetoActivity;
	private IOnItemClickUserList mIOnItemClickUserList;
	private String mPreviousScreenTag;

	private Transformation mTransformation;

	/**
	 * Starts with an empty list and sets no screen tag.
	 */
	public ItemListViewOfFollow(IxvetoActivity ixvetoActivity,
			IOnItemClickUserList iOnItemClickUserList) {
		mIxvetoActivity = ixvetoActivity;
		mIOnItemClickUserList = iOnItemClickUserList;
		mInflater = (LayoutInflater) mIxvetoActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		mListUserLikeOrWannaAPhoto = new ArrayList<PSDLUser>();

		mTransformation = new RoundedTransformationBuilder()
				.borderColor(Color.BLACK).borderWidth(1).cornerRadiusDp(0)
				.oval(false).build();
	}

	public ItemListViewOfFollow(IxvetoActivity ixvetoActivity,
			String tag, String currentUserId, IOnItemClickUserList iOnItemClickUserList) {
		mIxvetoActivity = ixvetoActivity;
		mIOnItemClickUserList = iOnItemClickUserList;
		mInflater = (LayoutInflater) mIxvetoActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		mPreviousScreenTag = tag;

		mListUserLikeOrWannaAPhoto = new ArrayList<PSDLUser>();
		mTransformation = new RoundedTransformationBuilder()
				.borderColor(Color.BLACK).borderWidth(1).cornerRadiusDp(0)
				.oval(false).build();
	}

	/**
	 * Uses the given list object itself as the backing list.
	 */
	public ItemListViewOfFollow(IxvetoActivity ixvetoActivity,
			List<PSDLUser> listUserLikedAPhoto, String tag, String currentUserId,
			IOnItemClickUserList iOnItemClickUserList) {
		mIxvetoActivity = ixvetoActivity;
		mIOnItemClickUserList = iOnItemClickUserList;
		mInflater = (LayoutInflater) mIxvetoActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		mListUserLikeOrWannaAPhoto = listUserLikedAPhoto;
		mPreviousScreenTag = tag;

		mTransformation = new RoundedTransformationBuilder()
				.borderColor(Color.BLACK).borderWidth(1).cornerRadiusDp(0)
				.oval(false).build();
	}

	@Override
	public int getCount() {
		return mListUserLikeOrWannaAPhoto.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewItem = convertView;
		final PSDLUser userLikedAPhoto = mListUserLikeOrWannaAPhoto
				.get(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			viewItem = mInflater.inflate(R.layout.follow_row, null);

			viewHolder.follow_row_user_avatar = (RoundedImageView) viewItem
					.findViewById(R.id.follow_row_user_avatar);
			viewHolder.follow_row_followbtn = (FollowUserButton) viewItem
					.findViewById(R.id.follow_row_followbtn);
			viewHolder.follow_row_username = (PTextView) viewItem
					.findViewById(R.id.follow_row_username);
			viewHolder.follow_row_address = (PTextView) viewItem
					.findViewById(R.id.follow_row_address);

			// Slot i in the holder array matches id i here, so thumbnails fill from left to right.
			int[] avatar_friend_id = new int[] {
					R.id.follow_row_list_avatar_friend_img0,
					R.id.follow_row_list_avatar_friend_img1,
					R.id.follow_row_list_avatar_friend_img2,
					R.id.follow_row_list_avatar_friend_img3 };
			for (int i = 0; i < 4; i++) {
				viewHolder.avatar_friend_img[i] = (RoundedImageView) viewItem
						.findViewById(avatar_friend_id[i]);
			}

			viewItem.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) viewItem.getTag();
		}

		// With no photo data at all, all four thumbnail slots are hidden.
		if (userLikedAPhoto.getPhotoUrlsOfAUser() == null && userLikedAPhoto.getPhotos() == null) {
			for (int i = 0; i < 4; i++) {
				viewHolder.avatar_friend_img[i].setVisibility(View.INVISIBLE);
			}
		}
		// Up to four URLs fill the first slots and the remaining slots are hidden. For example, 2
		// URLs load slots 0 and 1 and hide slots 2 and 3. With more than four URLs only the first
		// four are shown.
		if (userLikedAPhoto.getPhotoUrlsOfAUser() != null) {
			String[] photosUrls = userLikedAPhoto.getPhotoUrlsOfAUser();
			if (photosUrls.length <= 4) {
				for (int i = 0; i < photosUrls.length; i++) {
					loadAvatarOfFriend(viewHolder.avatar_friend_img[i],
							photosUrls[i]);

				}
				if (photosUrls.length < 4) {
					for (int i = photosUrls.length; i < 4; i++) {
						viewHolder.avatar_friend_img[i].setVisibility(View.INVISIBLE);
					}
				}
			} else {
				for (int i = 0; i < 4; i++) {
					loadAvatarOfFriend(viewHolder.avatar_friend_img[i],
							photosUrls[i]);
				}
			}
		}
		// The list source is handled in the same way. Because it runs after the array branch, its
		// URLs overwrite any slots the array filled when both are present.
		if (userLikedAPhoto.getPhotos() != null) {
			List<String> photosUrls = userLikedAPhoto.getPhotos();
			if (photosUrls.size() <= 4) {
				for (int i = 0; i < photosUrls.size(); i++) {
					loadAvatarOfFriend(viewHolder.avatar_friend_img[i],
							photosUrls.get(i));
				}
				if (photosUrls.size() < 4) {
					for (int i = photosUrls.size(); i < 4; i++) {
						viewHolder.avatar_friend_img[i].setVisibility(View.INVISIBLE);
					}
				}
			} else {
				for (int i = 0; i < 4; i++) {
					loadAvatarOfFriend(viewHolder.avatar_friend_img[i],
							photosUrls.get(i));
				}
			}
		}

		// The current user gets no follow button. INVISIBLE keeps the button's space so the row
		// layout does not shift.
		if (!Util.isMe(mIxvetoActivity, userLikedAPhoto.getId())) {
			viewHolder.follow_row_followbtn.setVisibility(View.VISIBLE);
			viewHolder.follow_row_followbtn
					.initialize(mIxvetoActivity);
			viewHolder.follow_row_followbtn
					.setFollowingUserInterface(mFollowingUserInterface);
			// The button's state is set again on every bind, because a recycled row may still show
			// another user's state.
			if (userLikedAPhoto.isFollow_status()) {
				viewHolder.follow_row_followbtn.setIsFollowing();
			} else {
				viewHolder.follow_row_followbtn.setIsFollow();
			}
		} else {
			viewHolder.follow_row_followbtn.setVisibility(View.INVISIBLE);
		}

		// Both branches call loadAvatar; the null branch passes no URL.
		if (userLikedAPhoto.getAvatar_url() != null) {

			PicassoHelper.loadAvatar(mIxvetoActivity,
					userLikedAPhoto.getAvatar_url(),
					viewHolder.follow_row_user_avatar);
		} else {
			PicassoHelper.loadAvatar(mIxvetoActivity, null, viewHolder.follow_row_user_avatar);
		}
		viewHolder.follow_row_username.setText(userLikedAPhoto.getUsername());
		viewHolder.follow_row_address.setText(userLikedAPhoto.getLocation());

		// The button's result is stored in this user object, so a later bind of the same user
		// shows the new state.
		viewHolder.follow_row_followbtn.eventClick(userLikedAPhoto.getId(),
				new FollowingBtn() {
					@Override
					public void follow(boolean isFollowing) {
						userLikedAPhoto.setFollow_status(isFollowing);
					}
				});

		// Reports the tapped user's id and username; nothing happens if no item listener was
		// given.
		viewItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIOnItemClickUserList != null) {
					mIOnItemClickUserList.OnCLickItemListView(
							userLikedAPhoto.getId(),
							userLikedAPhoto.getUsername());
				}
			}
		});
		return viewItem;
	}

	private void loadAvatarOfFriend(RoundedImageView ivAvatarFriend,
			String urlAvatarFriend) {
		// The slot is made visible first, because an earlier bind of this recycled row may have
		// hidden it.
		ivAvatarFriend.setVisibility(View.VISIBLE);
		 PicassoHelper.loadImage(mIxvetoActivity,
				urlAvatarFriend, ivAvatarFriend,
				mTransformation, R.drawable.empty_photo);


	}

	public List<PSDLUser> getListUserLikeOrWannaAPhoto() {
		return mListUserLikeOrWannaAPhoto;
	}

	public void setListUserLikeOrWanna(
			List<PSDLUser> listUserLikeOrWannaAPhoto, String tag) {
		// Replaces the backing list and tag, then redraws every row.
		mListUserLikeOrWannaAPhoto = listUserLikeOrWannaAPhoto;
		mPreviousScreenTag = tag;
		notifyDataSetChanged();
	}

	public void setFollowingUserInterface(
			FollowingUserInterface followingUserInterface) {
		mFollowingUserInterface = followingUserInterface;

	}
}
