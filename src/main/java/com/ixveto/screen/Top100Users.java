/*
 * Lists the top users in a BaseUserList fragment. newInstance stores a HomeListener and a tab
 * index and enables fetching; onCreate then requests the list through the inherited
 * photographersService. onSuccess replaces the list contents, or asks the listener to change tab
 * when the result is empty. Pending requests are cancelled on pause and on destroy.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixveto.app.R;
import com.ixveto.interfaces.HomeListener;
import com.ixveto.service.IxvetoClient;

import org.json.JSONObject;

public class Top100Users extends BaseUserList {
	private HomeListener mHomeListener;
	private boolean mIsAddHeader = false;
	private int mCurrentTab;

	/**
	 * it's default constructor, no argument no save value, use for FragmentManager to recreate fragment
	 */
	public Top100Users(){
	}

	/**
	 * These fields are not saved in arguments, so a fragment recreated through the no-argument
	 * constructor has a null mHomeListener and mCurrentTab 0.
	 */
	public static Top100Users newInstance(HomeListener homeListener, int currentTab) {
		Top100Users top100Users = new Top100Users();
		top100Users.mHomeListener = homeListener;
		top100Users.setGetData(true);
		top100Users.mCurrentTab = currentTab;
		return top100Users;
	}

	@Override	
	public void onCreate(Bundle savedInstanceState) {
		// TAG is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		TAG = Top100Users.class.getName();
		super.onCreate(savedInstanceState);
		getData();
	}

	@Override
	protected void getData() {					
		if(isGetData)
		{
			super.getData();

			photographersService.getTopUsers();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(photographersService != null) {
			photographersService.cancelAll();
		}		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(photographersService != null) {
			photographersService.cancelAll();
		}		
	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
		if(client == photographersService)
		{
			if(photographersService.parseJson(jsonObject))
			{											
				users.clear();
				// The list was cleared above, so an empty or null result leaves no rows and calls
				// onChangeTab with this fragment's tab and true.
				if(photographersService.users == null || photographersService.users.size() == 0) {
					mHomeListener.onChangeTab(mCurrentTab, true);
				}else {
					// inflate header
					if(!mIsAddHeader){
						View v = mActivity.getLayoutInflater().inflate(R.layout.header_list_top_100_user, null);
						ListView lv = mListView.getRefreshableView();
						lv.addHeaderView(v);

						mIsAddHeader = true;
					}

					users.addAll(photographersService.users);
					mAdapter.notifyDataSetChanged();
				}
				// The progress bar is hidden for any response that parses, empty or not; if
				// parseJson returns false, nothing here changes.
				flProgressBar.setVisibility(View.GONE);
			}						
		}		
	}		
}
