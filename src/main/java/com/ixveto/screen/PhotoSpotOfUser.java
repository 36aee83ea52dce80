/*
 * Lists one user's photo spots page by page, either the signed-in user's own or another user's, on
 * top of the shared list/grid fragment. getDataAndSetEnableView requests the current page from the
 * photo spot service. onSuccess merges the returned photos, updates the page and count totals, and
 * reports back through the listener. mIsReloadData, set only by reloadData, keeps items enabled
 * during a refresh and is cleared by each result callback.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.view.View;

import com.ixveto.app.R;
import com.ixveto.interfaces.UserListener;
import com.ixveto.service.IxvetoClient;

import org.json.JSONObject;

public class PhotoSpotOfUser extends BaseListGridFragment {

	private UserListener mUserListener;
	private String mUserId;
	private boolean mIsMyself;
	private boolean mIsReloadData = false;
	public boolean mIsCreated;

	public static PhotoSpotOfUser newInstance(UserListener userListener,
			String userId, boolean isMyself) {
		PhotoSpotOfUser fragment = new PhotoSpotOfUser();
		fragment.viewListViewFirst(true);
		fragment.mUserListener = userListener;
		fragment.mUserId = userId;
		fragment.mIsMyself = isMyself;
		fragment.isGetData = true;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setNameClass(PhotoSpotOfUser.class.getName());
		super.onCreate(savedInstanceState);
		mIsCreated = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches only when nothing is shown yet and either no total is known or the first page is
		// current, so returning to a loaded list does not refetch.
		if ((totalPages == 0 || pageIndex == 1) && getAdapter().getCount() == 0) {
			getDataAndSetEnableView();
		}
	}

	// Function to fetch data from Server
	@Override
	protected void getDataAndSetEnableView() {
		if (isGetData) {
			// A reload keeps items tappable while the first page is refetched; a normal fetch
			// disables them until onSuccess enables them again.
			if (mIsReloadData) {
				if (mode == GRID_MODE) {
					mGridView.setEnableItem(true);
				} else if (mode == LIST_MODE) {
					mListView.setEnableItem(true);
				}
			} else {
				if (mode == GRID_MODE) {
					mGridView.setEnableItem(false);
				} else if (mode == LIST_MODE) {
					mListView.setEnableItem(false);
				}
			}
			if (mIsMyself) {
				mPhotoSpotsService.getPhotoSpotOfMePage(pageIndex);
			} else {
				mPhotoSpotsService.getPhotoSpotOfUserPage(mUserId, pageIndex);
			}
		}
	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject json) {
		if (client == mPhotoSpotsService && mPhotoSpotsService.parseJson(json)) {
			// On page 1, or when this is not a load-more response, the list is replaced; otherwise
			// the new page is appended.
			if (!isLoadMore || pageIndex == 1) {
				mPhotoList.clear();
			}
			mPhotoList.addAll(mPhotoSpotsService.photos);
			passPhotoListToView(mode);
			user = mPhotoSpotsService.user;
			totalPages = mPhotoSpotsService.totalPages;
			totalCount = mPhotoSpotsService.totalCount;
			if (user != null) {
				// Zero totals fall back to the user's totals and then to 1, so a user with no
				// spots still ends with totalPages 1.
				if (totalPages == 0) {
					totalPages = user.getTotal_pages();
				}
				if (totalCount == 0) {
					totalCount = user.getTotal_count();
				}
			}
			if (totalPages == 0) {
				totalPages = 1;
			}

			mProgressBar.getContent_child1_progress().setVisibility(View.GONE);
		}
		if (mode == GRID_MODE) {
			mGridView.setEnableItem(true);
		} else if (mode == LIST_MODE) {
			mListView.setEnableItem(true);
		}
		if (mIsMyself) {
			mUserListener.onChangeText(Users.TAB_PHOTOS, getString(R.string.user_photo_spot_tab) + "\n" + totalCount);
		} else {
			mUserListener.setUserInfo(user);
		}
		mIsReloadData = false;
	}
	
	@Override
	public void onFinish(IxvetoClient client) {
		super.onFinish(client);
		mIsReloadData = false;
	}

	@Override
	public void onFailure(IxvetoClient client, JSONObject json) {
		super.onFailure(client, json);
		mIsReloadData = false;
	}
	
	public void reloadData() {
		if (pageIndex == 1) {
			mIsReloadData = true;
			getDataAndSetEnableView();
		}
	}
	
}
