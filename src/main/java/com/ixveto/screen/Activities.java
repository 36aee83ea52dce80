/*
 * Home tab listing the photos of followed users' activities. newInstance turns loading on and the
 * grid off. onResume fetches only on the first page and while the list is empty, and
 * getDataAndSetEnableView requests page pageIndex. A parsed answer with no users fills the list;
 * one with users makes Home change the activities tab instead.
 */
package com.ixveto.screen;

import android.view.View;

import com.ixveto.interfaces.HomeListener;
import com.ixveto.service.IxvetoClient;

import org.json.JSONObject;

/**
 * Home's activities tab: what the followed users did lately (their photos, likes, collects),
 * one photo per activity.
 */
public class Activities extends BaseListGridFragment {

	private HomeListener mHomeListener;

	public static Activities newInstance(HomeListener homeListener) {
		Activities activities = new Activities();
		activities.mHomeListener = homeListener;
		activities.setGetData(true);
		activities.disableGridView(true);
		return activities;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Fetching only when nothing is loaded yet, or only page one is, and the adapter is empty
		// means coming back to the tab doesn't reload photos already shown.
		if (totalPages == 0 || pageIndex == 1) {
			if (getAdapter().getCount() == 0)
				getDataAndSetEnableView();
		}
	}

	@Override
	protected void getDataAndSetEnableView() {
		if (isGetData) {
			super.getDataAndSetEnableView();
			mPhotoSpotsService.getActivitiesPhotos(pageIndex);
		}
	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject result) {
		super.onSuccess(client, result);
		// Only answers from mPhotoSpotsService that parse are handled.
		if (client == mPhotoSpotsService && mPhotoSpotsService.parseJson(result)) {
			if (mPhotoSpotsService.users == null || mPhotoSpotsService.users.size() == 0) {
				// Load-more appends the new page, and a fresh load replaces the list.
				if (!isLoadMore) {
					mPhotoList.clear();
				}
				mPhotoList.addAll(mPhotoSpotsService.photos);
				passPhotoListToView(mode);

				totalPages = mPhotoSpotsService.totalPages;

				mProgressBar.getContent_child1_progress().setVisibility(View.GONE);
			} else {
				// An answer that carries users is not shown here; Home is told to change the
				// activities tab instead.
				mHomeListener.onChangeTab(Home.TAB_ACTIVITIES, false);
			}
		}
	}
}
