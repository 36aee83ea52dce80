/*
 * Shows the users for one tag, whose name arrives in the arguments under TagInfo's class name,
 * paging through photographersService.getUserTag. mIsLoad blocks a second request while one is
 * pending; success, failure and pause clear it, and pause and destroy cancel outstanding requests.
 */
package com.ixveto.screen;

import android.os.Bundle;

import com.ixveto.service.IxvetoClient;

import org.json.JSONObject;

public class UserTag extends BaseUserList {

	public boolean mIsCreated;

	private String mNameOfTag;

	private boolean mIsLoad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsCreated = true;
		mNameOfTag = getArguments().getString(TagInfo.class.getName());
	}

	@Override
	protected void getData() {
		if (isGetData) {
			super.getData();
			// Without this flag repeated getData calls for the same page would send duplicate
			// requests until a response arrives.
			if (!mIsLoad) {
				mIsLoad = true;
				photographersService.getUserTag(mNameOfTag, page);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		mIsLoad = false;
		if (photographersService != null) {
			photographersService.cancelAll();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (photographersService != null) {
			photographersService.cancelAll();
		}
	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject response) {
		super.onSuccess(client, response);
		mIsLoad = false;
	}

	@Override
	public void onFailure(IxvetoClient client, JSONObject message) {
		super.onFailure(client, message);
		mIsLoad = false;
	}

}
