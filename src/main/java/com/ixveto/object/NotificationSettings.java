/*
 * Fragment that shows eight push and email toggle buttons for follows, adds, likes and comments.
 * onCreate builds the view once and queues a RequestNoti that loads the current settings into the
 * toggles. The finish button queues a second RequestNoti that sends all eight states, and after a
 * successful save it navigates back. onPause and onResume maintain isPauseFragment, so the save
 * result only navigates back while the screen is in front.
 */
package com.ixveto.object;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.CheckObject;
import com.ixveto.common.JsonPaser;
import com.ixveto.common.PButton;
import com.ixveto.googleanalytics.GAUtil;
import com.ixveto.multithread.RequestUI;
import com.ixveto.network.ApiManager;

public class NotificationSettings extends IxvetoFragment implements View.OnClickListener {

	private PButton mFinishBtn;
	private ToggleButton mPushNotiFollows;
	private ToggleButton mPushNotiAdds;
	private ToggleButton mPushNotiLikes;
	private ToggleButton mPushNotiComments;
	private ToggleButton mEmailNotiFollows;
	private ToggleButton mEmailNotiAdds;
	private ToggleButton mEmailNotiLikes;
	private ToggleButton mEmailNotiComments;
	/**
	 * True between onPause and onResume; it stops a save that finishes late from calling
	 * onBackPressed.
	 */
	private boolean isPauseFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GAUtil.sendTrackerView(mActivity, "My Notifications Settings");

		// The views are looked up and the listener is attached only when containerView is still
		// null, so a kept instance reuses the same toggles.
		if (containerView == null) {

			containerView = inflater.inflate(R.layout.notification, null);
			mPushNotiFollows = (ToggleButton) containerView.findViewById(R.id.notification_tb_push);
			mEmailNotiFollows = (ToggleButton) containerView.findViewById(R.id.notification_tb_email);
			mPushNotiAdds = (ToggleButton) containerView.findViewById(R.id.notification_tb_push_adds);
			mEmailNotiAdds = (ToggleButton) containerView.findViewById(R.id.notification_tb_email_adds);
			mPushNotiLikes = (ToggleButton) containerView.findViewById(R.id.notification_tb_push_likes);
			mEmailNotiLikes = (ToggleButton) containerView.findViewById(R.id.notification_tb_email_likes);
			mPushNotiComments = (ToggleButton) containerView.findViewById(R.id.notification_tb_push_comments);
			mEmailNotiComments = (ToggleButton) containerView.findViewById(R.id.notification_tb_email_comments);
			mFinishBtn = (PButton) containerView.findViewById(R.id.notification_btn_finish);
			mFinishBtn.setOnClickListener(this);
		}
		// The settings are fetched on every onCreate, even when the view was reused, so the
		// toggles reflect the server's values.
		requestNotiSettings(false);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh layout is inflated but replaced by containerView when one exists, so the toggles
		// bound in onCreate are the ones displayed.
		View view = inflater.inflate(R.layout.notification, container, false);
		if (containerView != null) {
			view = containerView;
		}
		super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onPause() {
		isPauseFragment = true;
		super.onPause();
	}

	/**
	 * false loads the settings with a GET, and true saves the current toggle states with a PUT.
	 */
	private void requestNotiSettings(boolean isMethodPut) {
		RequestNoti requestNoti = new RequestNoti(mActivity, isMethodPut);
		mActivity.getRequestQueue().addRequest(requestNoti);
	}

	private class RequestNoti extends RequestUI {

		/**
		 * Starts as an empty string rather than null, so finishedThread always passes a String to
		 * the response check.
		 */
		String response = "";
		CheckObject checkObject;
		ApiManager apiManager;
		JsonPaser jParser;
		boolean isMethodPut;
		PushAndEmailNotifications pushAndEmailNoti;

		public RequestNoti(Activity activity, boolean isMethodPut) {
			super(activity);
			// The dialog opens when the request is created and is dismissed first thing in
			// finishedThread for both outcomes.
			mActivity.showProgressDialog(mActivity.getResources().getString(R.string.loading));
			checkObject = new CheckObject();
			apiManager = new ApiManager(mActivity);
			jParser = new JsonPaser(mActivity);
			this.isMethodPut = isMethodPut;
		}

		@Override
		public void doBackground() throws Exception {
			String userid = PSDLUser.get(mActivity).getId();
			if (!isMethodPut) {
				response = apiManager.getNotificationSettings(userid);
			} else {
				// States are sent as push/email pairs in the order follows, adds, likes, comments,
				// matching the parameter order of putNotificationSettings.
				response = apiManager.putNotificationSettings(userid, mPushNotiFollows.isChecked(),
						mEmailNotiFollows.isChecked(), mPushNotiAdds.isChecked(), mEmailNotiAdds.isChecked(),
						mPushNotiLikes.isChecked(), mEmailNotiLikes.isChecked(), mPushNotiComments.isChecked(),
						mEmailNotiComments.isChecked());
			}
		}

		@Override
		public void finishedThread(Exception ex) {
			mActivity.dismissProgressDialog();
			if (checkObject.checkResponseMustHaveData(response)) {
				if (!isMethodPut) {
					pushAndEmailNoti = jParser.getNotificationSettings(response);
					setStatusToggleBtn(pushAndEmailNoti);
				} else {
					// Goes back only when the fragment is not paused, so a save that finishes
					// after the user has left does not pop another screen.
					if (!isPauseFragment) {
						mActivity.onBackPressed();
					}
				}
			} else {
				mActivity.showPopUp(response);
			}
		}

		/**
		 * The "pins" flags from the server feed the Adds toggles, and each other flag feeds the
		 * toggle with the matching name.
		 */
		private void setStatusToggleBtn(PushAndEmailNotifications notiSettings) {

			mPushNotiFollows.setChecked(notiSettings.isFollow_me());
			mPushNotiLikes.setChecked(notiSettings.isLikes_my_photo());
			mPushNotiAdds.setChecked(notiSettings.isPins_my_photo());
			mPushNotiComments.setChecked(notiSettings.isComments_my_photo());
			mEmailNotiAdds.setChecked(notiSettings.isEmail_pins_my_photo());
			mEmailNotiComments.setChecked(notiSettings.isEmail_comments_my_photo());
			mEmailNotiLikes.setChecked(notiSettings.isEmail_likes_my_photo());
			mEmailNotiFollows.setChecked(notiSettings.isEmail_follow_me());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mFinishBtn) {
			requestNotiSettings(true);
		}
	}
	
	/**
	 * Clears the pause flag before a pending save can finish, and sets the action bar title each
	 * time the screen returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isPauseFragment = false;
		setTitleActionBar(getResources().getString(R.string.capslock_notifications));
	}
}
