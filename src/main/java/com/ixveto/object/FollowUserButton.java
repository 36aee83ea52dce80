/*
 * Button that shows whether the current user follows another user and toggles it on click.
 * initialize must give the activity before a click, since the click queues a FollowUnfollowRequest
 * on that activity's request queue. The request calls the server in the background; on a good
 * response it flips the shown state and tells the FollowingBtn and the optional
 * FollowingUserInterface, otherwise it shows the response as a popup.
 */
package com.ixveto.object;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.CheckObject;
import com.ixveto.common.PButton;
import com.ixveto.interfaces.FollowingBtn;
import com.ixveto.interfaces.FollowingUserInterface;
import com.ixveto.multithread.RequestUI;
import com.ixveto.network.ApiManager;

/**
 * "+Follow" / "Following" button of a user (profile header, rows of user lists):
 * a click follows or unfollows the user on the server.
 */
public class FollowUserButton extends PButton {

	private IxvetoActivity mActivity;
	/**
	 * Mirrors the shown state; set only by setIsFollow and setIsFollowing, which also set the
	 * selected look and the text.
	 */
	private boolean mIsFollowing;
	private FollowingUserInterface mFollowingUserInterface;

	public FollowUserButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(IxvetoActivity activity) {
		mActivity = activity;
	}

	public void setFollowingUserInterface(FollowingUserInterface followingUserInterface) {
		mFollowingUserInterface = followingUserInterface;
	}

	/**
	 * Shows the button of a user not followed yet.
	 */
	public void setIsFollow() {
		mIsFollowing = false;
		setSelected(false);
		setText("+" + getResources().getString(R.string.follow));
	}

	/**
	 * Shows the button of a followed user.
	 */
	public void setIsFollowing() {
		mIsFollowing = true;
		setSelected(true);
		setText(getResources().getString(R.string.following));
	}

	public void eventClick(final String userId, final FollowingBtn followingBtn) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mActivity is read when the click happens, so initialize must have run by then.
				mActivity.getRequestQueue().addRequest(new FollowUnfollowRequest(mActivity, userId, followingBtn));
			}
		});
	}

	private class FollowUnfollowRequest extends RequestUI {

		String response = "";
		String userId;
		FollowingBtn followingBtn;

		public FollowUnfollowRequest(Activity activity, String userId, FollowingBtn followingBtn) {
			super(activity);
			this.userId = userId;
			this.followingBtn = followingBtn;
		}

		@Override
		public void doBackground() throws Exception {
			response = new ApiManager(mActivity).followOrUnfollow(userId);
		}

		@Override
		public void finishedThread(Exception ex) {
			// the server toggles the relation and returns no state
			if (new CheckObject().checkResponse(response)) {
				// Flips from the state shown before the click: following becomes "+Follow", not
				// following becomes "Following".
				if (mIsFollowing) {
					setIsFollow();
				} else {
					setIsFollowing();
				}
				// Called after the flip, so it gets the new state: true means the user is now
				// followed.
				followingBtn.follow(mIsFollowing);
				if (mFollowingUserInterface != null) {
					mFollowingUserInterface.onChange();
				}
			} else {
				// The button keeps its state, and the server's response text is shown to the user.
				mActivity.showPopUp(response);
			}
		}
	}
}
