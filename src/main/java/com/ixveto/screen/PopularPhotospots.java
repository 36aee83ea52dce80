/*
 * Loads a paged list of popular photo spots for the landmark id and location type given in the
 * fragment arguments, using the list and paging state of BaseListGridFragment. Requests go through
 * mPhotoSpotsService, and onSuccess merges each parsed page into mPhotoList and refreshes the
 * view.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.view.View;

import com.ixveto.service.IxvetoClient;

import org.json.JSONObject;

public class PopularPhotospots extends BaseListGridFragment {
    private String idLandmarksDetail;
    private String locationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNameClass(PopularPhotospots.class.getName());

        // Without arguments, both values stay null and are still passed to the service.
        Bundle bundle = getArguments();
        if (bundle != null) {
            idLandmarksDetail = bundle.getString("id_landmarks_detail");
            locationType = bundle.getString("key_location_type");
        }

    }

    @Override
    protected void getDataAndSetEnableView() {
        super.getDataAndSetEnableView();

        mPhotoSpotsService.getPopularPhotospots(idLandmarksDetail, pageIndex, locationType);
    }

    @Override
    public void onResume() {
        super.onResume();

        // if has data and refresh fragment, do not request http again
        boolean isRequest = false;
        // A request is sent only when no page count is known yet or the fragment is on page 1, and
        // then only if the adapter is empty. For example, returning after loading page 2 sends
        // nothing.
        if (totalPages == 0 || pageIndex == 1) {
            isRequest = true;

            // have data on screen
            if (getAdapter().getCount() != 0) {
                isRequest = false;
            }
        }
        if (isRequest) {
            mPhotoSpotsService.getPopularPhotospots(idLandmarksDetail, pageIndex, locationType);
        }
    }

    @Override
    public void onSuccess(IxvetoClient clientBase, JSONObject json) {
        super.onSuccess(clientBase, json);

        if (clientBase == mPhotoSpotsService) {
            boolean result = mPhotoSpotsService.parseJson(json);
            if (result) {
                // A fresh load or page 1 replaces the list; a load-more for a later page appends
                // to it.
                if (!isLoadMore || pageIndex == 1) {
                    mPhotoList.clear();
                }
                mPhotoList.addAll(mPhotoSpotsService.photos);
                passPhotoListToView(mode);

                totalPages = mPhotoSpotsService.totalPages;
                totalCount = mPhotoSpotsService.totalCount;
                user = mPhotoSpotsService.user;

                // delete label on screen
                mProgressBar.getContent_child1_progress().setVisibility(View.GONE);
            }
        }
    }


}
