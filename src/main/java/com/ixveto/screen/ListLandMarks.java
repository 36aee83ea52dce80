/*
 * Shows a paged list of landmarks for one location, with pull-down refresh and pull-up load more.
 * onCreate builds the view, binds the adapter to mListLandmarks and requests the first page. Each
 * reply either replaces the list or appends to it, depending on isLoadmore. The pull handlers are
 * wired only once a load has succeeded. pageIndex and the two flags together decide which page is
 * asked for, and a failed load-more steps pageIndex back.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBaseOriginal;
import com.handmark.pulltorefresh.library.PullToRefreshListViewOriginal;
import com.ixveto.adapter.LandmarksAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.object.Landmark;
import com.ixveto.service.ListLandmarksService;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListLandMarks extends IxvetoFragment implements ResponseListener {
    private PullToRefreshListViewOriginal mListView;
    /**
     * Passed to the adapter as its tag.
     */
    private final String TAG = ListLandMarks.class.toString();
    private LandmarksAdapter adapter;
    private List<Landmark> mListLandmarks;
    private ListLandmarksService mListLandmarksService;
    private RelativeLayout mProgressBar;
    private String idLanmarkDetail, locationType;
    /**
     * While both flags are false, requestApiLoadDataLandMarks forces page 1. isRefreshingData is
     * only ever set to true, by onRefresh.
     */
    private boolean isRefreshingData = false, isLoadmore = false;
    /**
     * Starts at 0; the first request resets it to 1.
     */
    private int pageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get arguments
        Bundle bundle = getArguments();
        if (bundle != null) {
            idLanmarkDetail = bundle.getString("id_landmarks_detail");
            locationType = bundle.getString("key_location_type");
        }

        if (containerView == null) {
            // create object view id
            containerView = inflater.inflate(R.layout.landmarks_list, null);
            mListView = (PullToRefreshListViewOriginal) containerView.findViewById(R.id.tlm_aio_listview);
            mProgressBar = (RelativeLayout) containerView.findViewById(R.id.content_processbar);
            // create object load data
            mListLandmarksService = new ListLandmarksService(mActivity, this);
            mListLandmarks = new ArrayList<Landmark>();
            adapter = new LandmarksAdapter(mActivity, mListLandmarks, TAG);
            mListView.setAdapter(adapter);
            mProgressBar.setVisibility(View.VISIBLE);
            requestApiLoadDataLandMarks(idLanmarkDetail, pageIndex, locationType);
        }
    }

    private void requestApiLoadDataLandMarks(String idLanmarkDetail, int pageIndex, String locationType) {
        // The first load enters with pageIndex 0 and leaves it at 1, so the first load-more asks
        // for page 2.
        if (!isRefreshingData && !isLoadmore) {
            pageIndex = 1;
            this.pageIndex = pageIndex;
        }
        mListLandmarksService.getListLandmarks(idLanmarkDetail, pageIndex, locationType);
    }

    public void onLoadmore() {
        // The pre-increment moves the page before the request, e.g. 2 becomes 3; onFailure undoes
        // this if the request fails.
        isLoadmore = true;
        requestApiLoadDataLandMarks(idLanmarkDetail, ++pageIndex, locationType);
    }

    private void setOnRefreshComplete() {
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
    }

    /**
     * This runs after each successful load, so pulling does nothing until data has arrived at
     * least once.
     */
    private void setOnRefreshListener() {
        if (mListView != null) {
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                // Only the PullToRefreshBaseOriginal callbacks act; these overloads are left
                // empty.
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                }

                @Override
                public void onPullDownToRefresh(PullToRefreshBaseOriginal<ListView> refreshView) {
                    onRefresh();

                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBaseOriginal<ListView> refreshView) {
                    onLoadmore();
                }

            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleActionBar(getString(R.string.landmarks).toUpperCase());
        // A visible progress bar means no load has succeeded yet, so resuming asks for the current
        // page again.
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            requestApiLoadDataLandMarks(idLanmarkDetail, pageIndex, locationType);
        }
    }

    private void onRefresh() {
        // Clearing isLoadmore makes the reply replace the list instead of being appended to it.
        isRefreshingData = true;
        isLoadmore = false;
        pageIndex = 1;
        requestApiLoadDataLandMarks(idLanmarkDetail, pageIndex, locationType);
    }

    @Override
    public void onStart(IxvetoClient client) {
    }

    @Override
    public void onFinish(IxvetoClient client) {
    }

    @Override
    public void onFailure(IxvetoClient client, JSONObject message) {
        Util.showErrorMessage(mActivity, message);
        // A failed load-more steps the page back, e.g. a failed page 3 returns pageIndex to 2, so
        // the next pull asks for page 3 again.
        if (isLoadmore) {
            pageIndex--;
        }
        setOnRefreshComplete();
    }

    @Override
    public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
        ListLandmarksService listLandmarksService = (ListLandmarksService) client;
        if (listLandmarksService.parseJson(jsonObject)) {
            // A first load or refresh replaces the contents; a load-more appends the new page
            // after the entries already shown.
            if (!isLoadmore) {
                mListLandmarks.clear();
                mListLandmarks.addAll(listLandmarksService.landmarks);
            } else {
                List<Landmark> mTempListLandmark = listLandmarksService.landmarks;
                mListLandmarks.addAll(mTempListLandmark);
                // The new items are copied into mListLandmarks before the service's list is
                // cleared, so the adapter keeps them.
                mTempListLandmark.clear();
            }
            adapter.notifyDataSetChanged();
            // Wiring the pull handlers here is what enables refresh and load-more after the first
            // successful reply.
            setOnRefreshListener();
            setOnRefreshComplete();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProcess(float percent) {
    }
}
