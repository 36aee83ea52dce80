/*
 * Loads the home feed page by page through the shared photo service, with the grid disabled at
 * creation so only the list shows. When a parsed reply carries users instead of photos, the host
 * is asked to replace this tab with another fragment.
 */
package com.ixveto.screen;

import android.view.View;

import com.ixveto.interfaces.HomeListener;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.PhotoSpotsService;

import org.json.JSONObject;

public class Feeds extends BaseListGridFragment {

    private HomeListener mHomeListener;

    public static Feeds newInstance(HomeListener homeListener){
        Feeds feeds = new Feeds();
        feeds.mHomeListener = homeListener;
        // Without this flag getDataAndSetEnableView sends no request.
        feeds.setGetData(true);
        feeds.disableGridView(true);
        return feeds;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(totalPages == 0 || pageIndex == 1){
            if(getAdapter().getCount() == 0)
                getDataAndSetEnableView();
        }
    }

    @Override
    protected void getDataAndSetEnableView() {
        if(isGetData){
            super.getDataAndSetEnableView();
            mPhotoSpotsService.getFeedsPhotos(pageIndex);
        }
    }

    @Override
    public void onSuccess(IxvetoClient client, JSONObject result) {
        super.onSuccess(client, result);
        // The cast has no check, so every client reporting here must be a PhotoSpotsService.
        PhotoSpotsService photoSpotsService = ((PhotoSpotsService) client);
        if(photoSpotsService.parseJson(result)){
            if (photoSpotsService.users == null || photoSpotsService.users.size() == 0) {
                if(!isLoadMore){
                    mPhotoList.clear();
                }
                mPhotoList.addAll(photoSpotsService.photos);
                passPhotoListToView(mode);

                totalPages = photoSpotsService.totalPages;

                mProgressBar.getContent_child1_progress().setVisibility(View.GONE);

            }else{
                mHomeListener.onChangeTab(Home.TAB_FEEDS, false);
            }

        }

    }
}
