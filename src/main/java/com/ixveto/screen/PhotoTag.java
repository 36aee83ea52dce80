/*
 * Lists the photos carrying one tag, reading the tag name from the arguments under TagInfo's class
 * name and loading pages through the base class's photo service.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.view.View;

import com.ixveto.service.IxvetoClient;

import org.json.JSONObject;

public class PhotoTag extends BaseListGridFragment {
    private String mNameOfTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNameClass(PhotoTag.class.getName());
        mNameOfTag = getArguments().getString(TagInfo.class.getName());
        getDataAndSetEnableView();
    }

    @Override
    protected void getDataAndSetEnableView() {
        // Requests the current page only while the base class's isGetData allows it.
        if (isGetData) {
            super.getDataAndSetEnableView();
            mPhotoSpotsService.getTagPhoto(pageIndex, mNameOfTag);
        }
    }

    @Override
    public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
        super.onSuccess(client, jsonObject);
        if (client == mPhotoSpotsService && mPhotoSpotsService.parseJson(jsonObject)) {
            // A first load or page 1 replaces the list. Loading more with pageIndex 2 appends to
            // what is already shown.
            if (!isLoadMore || pageIndex == 1) {
                mPhotoList.clear();
            }
            mPhotoList.addAll(mPhotoSpotsService.photos);
            passPhotoListToView(mode);
            totalPages = mPhotoSpotsService.totalPages;
            mProgressBar.getContent_child1_progress().setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending tag requests once the fragment is destroyed.
        if (mPhotoSpotsService != null) {
            mPhotoSpotsService.cancelAll();
        }
    }
}
