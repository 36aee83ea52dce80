/*
 * Lists a user's wanna-shoot photos page by page in the grid or list of BaseListGridFragment,
 * fetching the signed-in user's own list or another user's list by id. Each successful response
 * replaces or extends mPhotoList and refreshes paging totals, and the total count is then sent to
 * the parent as the label of the collects tab. reloadData lets the parent force a first-page fetch
 * with a progress dialog.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.view.View;

import com.ixveto.app.R;
import com.ixveto.interfaces.UserListener;
import com.ixveto.service.IxvetoClient;

import org.json.JSONObject;

public class WannaShootOfUser extends BaseListGridFragment{
	private UserListener	mUserListener;
	private String			mUserId;
	private boolean			mIsMyself, mIsReloadData	= false;
	/**
	 * Static, so the flag is shared by every instance. reloadData acts only while it is set and
	 * then clears it.
	 */
	public static boolean	mShowLoading				= false;
	public boolean mIsCreated;

	public static WannaShootOfUser newInstance(UserListener userListener, String userId,
			boolean isMyself) {
		WannaShootOfUser frag = new WannaShootOfUser();
		frag.mUserListener = userListener;
		frag.mUserId = userId;
		frag.mIsMyself = isMyself;
		// Must be true, or getDataAndSetEnableView makes no request.
		frag.isGetData = true;
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNameClass(WannaShootOfUser.class.getName());
		mIsCreated = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches on resume only when nothing has been loaded yet.
		if ((totalPages == 0 || pageIndex == 1)
				&& getAdapter().getCount() == 0) {
			getDataAndSetEnableView();
		}		
	}

	@Override
	protected void getDataAndSetEnableView() {
		if (isGetData) {
			// Items stay enabled while a forced reload runs and are disabled during a normal load.
			if (mIsReloadData) {
				if (mode == GRID_MODE) {
					mGridView.setEnableItem(true);
				}
				else if (mode == LIST_MODE) {
					mListView.setEnableItem(true);
				}
			}
			else {
				if (mode == GRID_MODE) {
					mGridView.setEnableItem(false);
				}
				else if (mode == LIST_MODE) {
					mListView.setEnableItem(false);
				}
			}
			if (mIsMyself) {
				mPhotoSpotsService.getWannaShootOfMePage(pageIndex);
			} else {
				mPhotoSpotsService.getWannaShootOfUserPage(mUserId, pageIndex);
			}
		}
	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject jsonData) {
		super.onSuccess(client, jsonData);
		if (client == mPhotoSpotsService) {
			if (mPhotoSpotsService.parseJson(jsonData)) {
				// A first page or a load that is not a load-more replaces the list rather than
				// appending to it.
				if (!isLoadMore || pageIndex == 1) {
					mPhotoList.clear();		
				}
				mPhotoList.addAll(mPhotoSpotsService.photos);
				passPhotoListToView(mode);
				totalPages = mPhotoSpotsService.totalPages;
				totalCount = mPhotoSpotsService.totalCount;
				user = mPhotoSpotsService.user;					
				mProgressBar.getContent_child1_progress().setVisibility(View.GONE);
			}
		}		
		mIsReloadData = false;
		if (mUserListener != null) {
			// Matches the "title\ncount" format Users uses for its tab labels. It runs even when
			// parsing fails, with the last known totalCount.
			mUserListener.onChangeText(
					Users.TAB_COLLECTS,
					getString(R.string.user_wanna_shoot_tab) + "\n" + totalCount);
		}
	}

	@Override
	public void onFinish(IxvetoClient client) {
		super.onFinish(client);
		mIsReloadData = false;
		mActivity.dismissProgressDialog();
	}

	@Override
	public void onFailure(IxvetoClient client, JSONObject message) {
		super.onFailure(client, message);
		mIsReloadData = false;
	}

	public void reloadData() {
		// Acts only on the first page, for the signed-in user, and while the shared loading flag
		// is set.
		if (pageIndex == 1) {
			if (mIsMyself && mShowLoading) {
				mActivity.showProgressDialog(mActivity.getString(R.string.loading));
				mIsReloadData = true;		
				mShowLoading = false;
				getDataAndSetEnableView();
			}
		}
	}
}
