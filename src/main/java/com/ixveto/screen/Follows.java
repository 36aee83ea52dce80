/*
 * Lists the photographers tied to a place, keyed by the id and location type from the fragment
 * arguments, loading pages through the shared photographers service.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.view.View;

import com.ixveto.app.R;

public class Follows extends BaseUserList {


    private String idData;
    private String locationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        idData = getArguments().getString("id_landmarks_detail");
        locationType = getArguments().getString("key_location_type");
    }

    @Override
    protected void getData() {
        super.getData();
        photographersService.getUsePhotographers(idData, page, locationType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume requests again while no pages are known or paging is on page 1, and requests
        // once more if the progress bar is still visible.
        if(totalPage == 0 || page == 1){
            getData();
        }

        idData = getArguments().getString("id_landmarks_detail");
        setTitleActionBar(getString(R.string.photographers).toUpperCase());
        getCustomActionBar().getActionBarLayout().setVisibility(View.VISIBLE);

        if(flProgressBar.getVisibility() == View.VISIBLE){
            getData();
        }
    }

}
