/*
 * Shows a paged list of photos for the next 30 days for the landmark id and location type read
 * from the fragment arguments, using mPhotoSpotsService. A page is requested from
 * getDataAndSetEnableView, and from onResume when the list is still empty. onSuccess merges each
 * parsed page into mPhotoList and copies the service's paging totals and user.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.view.View;

import com.ixveto.service.IxvetoClient;

import org.json.JSONObject;

/**
 * Photosports of the next 30 days
 *
 */
public class Next30DaysPhotosports extends BaseListGridFragment {

	/**
	 * Stays null when the fragment has no arguments, and is then passed to the service as null.
	 */
	private String idLandmarksDetail;
	private String locationType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNameClass(Next30DaysPhotosports.class.getName());
		Bundle bundle = getArguments();
		if (bundle != null) {
			idLandmarksDetail = bundle.getString("id_landmarks_detail");
			locationType = bundle.getString("key_location_type");
		}
	}
	
	@Override
	protected void getDataAndSetEnableView() {
		super.getDataAndSetEnableView();
		mPhotoSpotsService.getNext30DaysPhotosport(idLandmarksDetail, pageIndex, locationType);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetches only with an empty adapter that is still on page 1 or has no known total, so a
		// list that is already filled is not fetched twice.
		if ((totalPages == 0 || pageIndex == 1) && getAdapter().getCount() == 0) {
			mPhotoSpotsService.getNext30DaysPhotosport(idLandmarksDetail, pageIndex, locationType);
		}
	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject json) {
		super.onSuccess(client, json);
		if (client == mPhotoSpotsService && mPhotoSpotsService.parseJson(json)) {
			// Page 1 or a non-load-more reply replaces the rows, and otherwise the page is
			// appended.
			if (isLoadMore == false || pageIndex == 1) {
				mPhotoList.clear();
			}
			mPhotoList.addAll(mPhotoSpotsService.photos);
			passPhotoListToView(mode);
			totalPages  = mPhotoSpotsService.totalPages;
			totalCount  = mPhotoSpotsService.totalCount;
			user        = mPhotoSpotsService.user;
			mProgressBar.getContent_child1_progress().setVisibility(View.GONE);
		}
		
	}
}
