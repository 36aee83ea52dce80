/*
 * Shows paged explore search results as a list or grid, sending the query, the place's latitude
 * and longitude and a filter from the fragment arguments with every page request to the shared
 * photo service. Replies arrive in onSuccess, which fills the shared photo list and records the
 * page count that onResume checks before loading again.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.view.View;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.PTextView;
import com.ixveto.object.Filter;
import com.ixveto.object.PlaceLocation;
import com.ixveto.service.IxvetoClient;

import org.json.JSONObject;

public class ExplorePhotos extends BaseListGridFragment {

    public static final String QUERY = "query";
    public static final String NEED_ADD_HEADER = "header";
    private String mQuery;
    private PlaceLocation mPlaceLocation;
    private Filter mFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNameClass(ExplorePhotos.class.getName());

        Bundle mBundle = getArguments();
        // Paging restarts at page 1 on every creation, so onResume treats the screen as fresh and
        // loads when the adapter is empty.
        pageIndex = 1;
        if (mBundle != null) {
            mQuery = mBundle.getString(QUERY);
            boolean needAddHeader = mBundle.getBoolean(NEED_ADD_HEADER);
            mPlaceLocation = (PlaceLocation) mBundle.getSerializable(PlaceLocation.class.getName());
            mFilter = (Filter) mBundle.getSerializable(Filter.class.getName());
            // The header needs the Filter argument: for range 5 and unit index 1 the hint formats
            // "5" plus the second entry of range_unit into explore_hint_value.
            if (needAddHeader) {
                final View header = inflater.inflate(R.layout.explore_header, null);
                PTextView hint = (PTextView) header.findViewById(R.id.hint_value);
                hint.setText(String.format(
                        getResources().getString(R.string.explore_hint_value), mFilter.getRange()
                                + getResources().getStringArray(R.array.range_unit)[mFilter
                                .getUnit()]));
                // A tap on the header calls performClick on the action bar's search view, so both
                // run the same search handler.
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IxvetoActivity act = (IxvetoActivity) getActivity();
                        View actionBarLayout = act.getSupportActionBar().getCustomView();
                        View addBtn = actionBarLayout.findViewById(R.id.explore_search_tv);
                        addBtn.performClick();
                    }
                });
                mListView.getPullListView().getRefreshableView().addHeaderView(header);
                mGridView.getPullListView().getRefreshableView().addHeaderView(header);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPhotoSpotsService != null)
            mPhotoSpotsService.cancelAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load happens only while no page count is known or paging is on page 1, and only if the
        // adapter is empty, so returning to a filled screen does not refetch.
        if (totalPages == 0 || pageIndex == 1) {
            if (getAdapter().getCount() == 0)
                mPhotoSpotsService.getExplorePhotos(pageIndex, mQuery, mPlaceLocation.getLat(),
                        mPlaceLocation.getLng(), mFilter);
        }
    }

    @Override
    protected void getDataAndSetEnableView() {
        super.getDataAndSetEnableView();
        mPhotoSpotsService.getExplorePhotos(pageIndex, mQuery, mPlaceLocation.getLat(),
                mPlaceLocation.getLng(), mFilter);
    }

    @Override
    public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
        super.onSuccess(client, jsonObject);
        if (client == mPhotoSpotsService && mPhotoSpotsService.parseJson(jsonObject)) {
            // A first page or a reply that is not a load-more replaces the list; a later load-more
            // page is appended.
            if (!isLoadMore || pageIndex == 1) {
                mPhotoList.clear();
            }
            mPhotoList.addAll(mPhotoSpotsService.photos);
            passPhotoListToView(mode);
            totalPages = mPhotoSpotsService.totalPages;
            mProgressBar.getContent_child1_progress().setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the values; they take effect on the next request from getDataAndSetEnableView or
     * onResume.
     */
    public void setNewQuery(String mQuery, PlaceLocation mPlaceLocation) {
        this.mQuery = mQuery;
        this.mPlaceLocation = mPlaceLocation;
    }
}
