package com.ixveto.screen;

import android.os.Bundle;
import android.view.View;

import com.ixveto.service.IxvetoClient;

import org.json.JSONObject;

/**
 * Class DiscoverFeatured
 */
public class DiscoverFeatured extends BaseListGridFragment {


    /**
     * Called when the activity is starting. This is where most initialization should go
     *
     * @param savedInstanceState {@link Bundle}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNameClass(DiscoverFeatured.class.getName());
    }

    /**
     * {@link BaseListGridFragment} getDataAndSetEnableView
     */
    @Override
    protected void getDataAndSetEnableView() {
        super.getDataAndSetEnableView();
        // Requests page pageIndex of the featured trendings endpoint.
        mPhotoSpotsService.getDiscoverPhotos(pageIndex, "trendings/featured.json");
    }

    /**
     * Called when the fragment is visible to the use and actively running.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is shown yet: no total known or still on page 1, and the adapter
        // is empty. Returning to a filled tab does not reload it.
        if ((totalPages == 0 || pageIndex == 1) && getAdapter().getCount() == 0) {
            mProgressBar.setVisibility(View.VISIBLE);
            mPhotoSpotsService.getDiscoverPhotos(pageIndex, "trendings/featured.json");
        }
    }

    /**
     * Occur when there is a successful communication with the server
     *
     * @param client     {@link IxvetoClient}
     * @param jsonObject {@link JSONObject}
     */
    @Override
    public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
        super.onSuccess(client, jsonObject);
        if (client == mPhotoSpotsService && mPhotoSpotsService.parseJson(jsonObject)) {
            // A fresh load or page 1 replaces the list. A later load-more page is appended.
            if (!isLoadMore || pageIndex == 1) {
                mPhotoList.clear();
            }
            mPhotoList.addAll(mPhotoSpotsService.photos);
            passPhotoListToView(mode);
            // Paging totals are taken from the latest response and overwrite earlier values.
            totalPages = mPhotoSpotsService.totalPages;
            totalCount = mPhotoSpotsService.totalCount;
            user = mPhotoSpotsService.user;
            mProgressBar.getContent_child1_progress().setVisibility(View.GONE);
        }
    }
}
