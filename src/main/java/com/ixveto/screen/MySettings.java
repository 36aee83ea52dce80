/*
 * Settings menu screen: onCreate inflates the layout into containerView when it is still null,
 * upper-cases three section titles and sets this fragment as the click listener on seven rows, and
 * onCreateView returns that view. onClick matches the clicked row by reference against the stored
 * fields. Each row opens a new screen through showFragment, starts an email intent, or logs out.
 * Logout runs as a LogoutRequest added to the activity's request queue: it calls the API, then
 * either clears local data or shows the server's reply.
 */
package com.ixveto.screen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.CheckObject;
import com.ixveto.common.PTextView;
import com.ixveto.googleanalytics.GAUtil;
import com.ixveto.multithread.RequestUI;
import com.ixveto.network.ApiManager;
import com.ixveto.object.NotificationSettings;

public class MySettings extends IxvetoFragment implements View.OnClickListener {

    private PTextView mChangePw;
    private PTextView mEditPersonInfo;
    private PTextView mLogout;
    private PTextView mSearchUsers;
    private PTextView mNotifySettings;
    private PTextView mAboutPasha;
    private PTextView mProvideFeedback;

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume rather than onCreate, so the title is set again each time this screen
        // returns to the foreground, for example after coming back from a screen it opened.
        setTitleActionBar(getString(R.string.capslock_mysettings));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GAUtil.sendTrackerView(mActivity, "My Settings");

        // Only an onCreate that finds containerView null builds the views; later calls leave the
        // existing view and the listeners already set on it as they are.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.my_settings, null);

            mEditPersonInfo =(PTextView)containerView.findViewById(R.id.my_settings_edit_person_info);
            mEditPersonInfo.setOnClickListener(this);

            mChangePw = (PTextView)containerView.findViewById(R.id.my_settings_change_password);
            mChangePw.setOnClickListener(this);
            
            // These three rows are headings, not buttons: they only get upper-cased text and no
            // listener, so onClick never receives them.
            PTextView mEditProfile = (PTextView)containerView.findViewById(R.id.my_settings_edit_profile);
            mEditProfile.setText(getResources().getString(R.string.edit_profile).toUpperCase());
            
            PTextView mSocialTitle = (PTextView)containerView.findViewById(R.id.my_settings_social_title);
            mSocialTitle.setText(getResources().getString(R.string.social).toUpperCase());
            
            PTextView mOthersTitle = (PTextView)containerView.findViewById(R.id.my_settings_others_title);
            mOthersTitle.setText(getResources().getString(R.string.others).toUpperCase());
            
            mNotifySettings = (PTextView)containerView.findViewById(R.id.my_settings_notification_setting);
            mNotifySettings.setOnClickListener(this);
            
            mAboutPasha = (PTextView)containerView.findViewById(R.id.my_settings_about);
            mAboutPasha.setOnClickListener(this);
            
            mProvideFeedback = (PTextView)containerView.findViewById(R.id.my_settings_provide_feedback);
            mProvideFeedback.setOnClickListener(this);
            
            mLogout = (PTextView)containerView.findViewById(R.id.my_settings_logout);
            mLogout.setOnClickListener(this);

            mSearchUsers = (PTextView)containerView.findViewById(R.id.my_settings_search_users);
            mSearchUsers.setOnClickListener(this);
        }
    }



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh layout is inflated on every call, but when containerView exists that view is
		// returned instead, so the rows wired in onCreate are the ones displayed.
		View contentView = inflater.inflate(R.layout.my_settings, container, false);
		if(containerView != null){
			contentView = containerView;
		}
		super.onCreateView(inflater, container, savedInstanceState);
		return contentView;
	
	}




	@Override
	public void onClick(View v) {
		// Rows are compared by identity with the fields set in onCreate; a click from any other
		// view falls through every branch and does nothing.
		if (v == mSearchUsers){
			SearchUsers searchUsers = new SearchUsers();
			showFragment(searchUsers);
		}
		else if (v == mEditPersonInfo){
			EditProfile editProfile = new EditProfile();
			editProfile.setGetData(true);
			showFragment(editProfile);
		}
		else if(v == mChangePw){
			ChangePassword changePw = new ChangePassword();
			showFragment(changePw);			
		}
		
		else if (v == mNotifySettings){
			
			NotificationSettings notifications = new NotificationSettings();
			showFragment(notifications);

		}
		
		else if (v == mAboutPasha){
			About about = new About();
			showFragment(about);
		}
		else if (v == mProvideFeedback){
			// ACTION_SENDTO with a mailto URI restricts handlers to email apps; both the subject
			// and the body carry the installed versionName read from the package manager.
			Uri uri = Uri.parse("mailto:feedback@mail.example");
			Intent systemEmail = new Intent(Intent.ACTION_SENDTO, uri);
			// If the package lookup throws, no extras are added and the intent is still sent; if
			// no app can handle it, the ActivityNotFoundException is caught and only its stack
			// trace is printed.
			try {
				systemEmail.putExtra(Intent.EXTRA_SUBJECT, "Android-Feedback ver " + mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName);
				systemEmail.putExtra(Intent.EXTRA_TEXT, "\n\nIxveto Android version: " + mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				startActivity(systemEmail);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		else if (v == mLogout){
			LogoutRequest logoutRequest = new LogoutRequest(mActivity);
			// The logout is not run inline; it is added to the activity's request queue.
			mActivity.getRequestQueue().addRequest(logoutRequest);
		}


	}

	/**
	 * Logout in phases: the constructor shows a loading dialog at once, doBackground stores the
	 * raw API reply in response, and finishedThread dismisses the dialog and acts on that string.
	 */
	private class LogoutRequest extends RequestUI {

		ApiManager apiManager;
		CheckObject checkObject;
		private String response;

		public LogoutRequest(Activity activity) {
			super(activity);
			MySettings.this.mActivity.showProgressDialog(MySettings.this.mActivity.getResources().getString(R.string.loading));
			apiManager = new ApiManager(MySettings.this.mActivity);
			checkObject = new CheckObject();
		}

		@Override
		public void doBackground() throws Exception {
			response = apiManager.logOut();

		}

		@Override
		public void finishedThread(Exception ex) {
			MySettings.this.mActivity.dismissProgressDialog();
			// ex is not consulted; the decision rests only on the string left in response.
			if(checkObject.checkResponse(response)){

				// When the reply is accepted, local data is removed and the user logged out;
				// otherwise the reply text itself is shown as the popup message.
				MySettings.this.mActivity.removeDBAndLogout();
			}
			else{
				MySettings.this.mActivity.showPopUp(response);
			}

		}

	}



}
