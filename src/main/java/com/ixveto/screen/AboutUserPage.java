/*
 * Fragment that shows another user's name, address and four counts. onCreate finds the text views
 * once, and it marks mIsCreated even when it reuses the view. setData writes into those views, so
 * it may run only after onCreate.
 */
package com.ixveto.screen;

import android.os.Bundle;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.PTextView;
import com.ixveto.object.Owner;

/**
 * The About tab of another user's profile (in place of the Followings tab): name, address and counts.
 */
public class AboutUserPage extends IxvetoFragment {

	/**
	 * Lets the owner check that the text views exist before calling setData, which would otherwise
	 * hit null fields.
	 */
	public boolean mIsCreated;

	private PTextView mTvName;
	private PTextView mTvAddress;
	private PTextView mTvPhotos;
	private PTextView mTvCollects;
	private PTextView mTvFollowers;
	private PTextView mTvFollowings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.about_user_page, null, false);
			mTvName = (PTextView) containerView.findViewById(R.id.about_user_page_name);
			mTvAddress = (PTextView) containerView.findViewById(R.id.about_user_page_address);
			mTvPhotos = (PTextView) containerView.findViewById(R.id.about_user_page_photos);
			mTvCollects = (PTextView) containerView.findViewById(R.id.about_user_page_collects);
			mTvFollowers = (PTextView) containerView.findViewById(R.id.about_user_page_followers);
			mTvFollowings = (PTextView) containerView.findViewById(R.id.about_user_page_followings);
		}
		// This is set outside the check, so it also becomes true when an existing view is reused.
		mIsCreated = true;
	}

	public void setData(Owner owner) {
		// Shows the full name when present and falls back to the username.
		if (owner.getFull_name() != null) {
			mTvName.setText(owner.getFull_name());
		} else {
			mTvName.setText(owner.getUsername());
		}
		if (owner.getAddress() != null) {
			mTvAddress.setText(owner.getAddress());
		} else {
			// Setting "" clears a previous owner's address when the view is reused.
			mTvAddress.setText("");
		}
		// Each count follows its tab label and ": ", so a label and 12 read "label: 12".
		mTvPhotos.setText(getString(R.string.user_photo_spot_tab) + ": " + owner.getPhotos_count());
		mTvCollects.setText(getString(R.string.user_wanna_shoot_tab) + ": " + owner.getPins_count());
		mTvFollowers.setText(getString(R.string.user_follower_tab) + ": " + owner.getFollowers_count());
		mTvFollowings.setText(getString(R.string.user_following_tab) + ": " + owner.getFollowed_users_count());
	}
}
