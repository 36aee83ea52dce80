/*
 * Searches users by name and shows them in a pull-to-refresh list with load-more paging. Pressing
 * Enter or pulling the list calls search, which queues a SearchRequest. That request fetches the
 * results in the background, prefetches the next page, then fills the adapter and sets a load-more
 * listener that holds the prefetched users. mIsSearch decides whether the action bar shows the
 * results title or the plain search title. Tapping a user opens that user's screen after a short
 * delay.
 */
package com.ixveto.screen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBaseOriginal;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixveto.adapter.ItemListViewOfFollow;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.CheckObject;
import com.ixveto.common.JsonPaser;
import com.ixveto.common.PEditText;
import com.ixveto.interfaces.IOnItemClickUserList;
import com.ixveto.multithread.RequestUI;
import com.ixveto.network.ApiManager;
import com.ixveto.object.Owner;
import com.ixveto.object.PSDLUser;

import java.util.ArrayList;
import java.util.List;

public class SearchUsers extends IxvetoFragment implements View.OnClickListener, View.OnKeyListener, IOnItemClickUserList {
    private PEditText mNameSearch;
    private ImageView mDeleteTextSearch;
    private PullToRefreshListView mPtrList;
    private ItemListViewOfFollow mUserAdapter;
    private FrameLayout mFlProgressBar;

    private String TAG = SearchUsers.class.toString();
    private boolean mIsSearch = false;
    private boolean isShowFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views and the adapter are built once, so onCreateView can return the same tree with
        // earlier results still in it.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.search_user, null);

            mNameSearch = (PEditText) containerView.findViewById(R.id.search_user_et);
            mNameSearch.setOnKeyListener(this);
            mDeleteTextSearch = (ImageView) containerView.findViewById(R.id.search_user_iv);
            mDeleteTextSearch.setOnClickListener(this);

            // init ptr list view
            mPtrList = (PullToRefreshListView) containerView.findViewById(R.id.search_user_listview);
            mUserAdapter = new ItemListViewOfFollow(mActivity, TAG, PSDLUser.get(mActivity).getId(), this);
            mPtrList.setAdapter(mUserAdapter);
            setOnRefreshPtrList();

            // init progress bar
            mFlProgressBar = (FrameLayout) containerView.findViewById(R.id.search_user_fl);
            mFlProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh layout is inflated but replaced by the cached containerView when onCreate has
        // built one; the base onCreateView is still called and its return value ignored.
        View v = inflater.inflate(R.layout.search_user, container, false);
        if (containerView != null) {
            v = containerView;
        }
        super.onCreateView(inflater, container, savedInstanceState);

        return v;
    }

    private void setOnRefreshPtrList() {
        mPtrList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mActivity.hidenKeyboard(mNameSearch);

                // search
                search(mNameSearch.getText().toString(), 1);
            }

            @Override
            public void onRefresh(PullToRefreshBaseOriginal<ListView> refreshView) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        mActivity.getSupportActionBar().show();
        getCustomActionBar().getTitleActionBar().setVisibility(View.VISIBLE);
        // The results title stays on resume if a search was made and the clear button has not been
        // pressed since.
        if (mIsSearch) {
            getCustomActionBar().getTitleActionBar().setText(mActivity.getString(R.string.search_result_capslock));
        } else {
            getCustomActionBar().getTitleActionBar().setText(mActivity.getString(R.string.search_users_capslock));
        }

        // make keyboard not active when start
        mNameSearch.clearFocus();
    }

    @Override
    public void onClick(View v) {
        if (v == mDeleteTextSearch) {
            mIsSearch = false;
            mNameSearch.setText("");
            getCustomActionBar().getTitleActionBar().setText(mActivity.getString(R.string.search_users_capslock));
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;

        if (v == mNameSearch && event.getAction() == KeyEvent.ACTION_UP) {
            // Only the key-up of Enter counts, so one press starts one search; other keys return
            // false and reach the field as usual.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                result = true;
                mIsSearch = true;
                mActivity.hidenKeyboard(v);
                search(mNameSearch.getText().toString(), 1);
            }
        }
        return result;
    }

    private void search(String textSearch, int pageIndex) {
        // The query is trimmed, and the request is built on the caller's thread, so the
        // constructor's title and progress changes happen at once.
        SearchRequest search = new SearchRequest(mActivity, textSearch.trim(), pageIndex);
        mActivity.getRequestQueue().addRequest(search);
    }

    private class SearchRequest extends RequestUI {
        JsonPaser js;
        String response;
        String nextPageResponse;
        String textSearch;
        int pageIndex;

        public SearchRequest(Activity activity, String textSearch, int pageIndex) {
            super(activity);

            this.textSearch = textSearch;
            this.pageIndex = pageIndex;
            js = new JsonPaser(mActivity);
            response = "";
            getCustomActionBar().getTitleActionBar().setText(mActivity.getString(R.string.search_result_capslock));

            // user not scroll listview: progress loading for user waiting
            if (mUserAdapter.getListUserLikeOrWannaAPhoto().size() == 0) {
                mFlProgressBar.setVisibility(View.VISIBLE);
            } else {
                // pull ptr: progress loading was displayed
                mFlProgressBar.setVisibility(View.GONE);
            }

            mIsSearch = true;
        }

        @Override
        public void doBackground() throws Exception {
            // Page 1 is fetched only for a new search; every request also fetches pageIndex + 1
            // ahead of time. For example, search(text, 1) fetches pages 1 and 2, while
            // search(text, 2) fetches only page 3.
            if (pageIndex == 1) {
                response = new ApiManager(mActivity).searchUser(textSearch, pageIndex);
            }

            nextPageResponse = new ApiManager(mActivity).searchUser(textSearch, pageIndex + 1);
        }

        @Override
        public void finishedThread(Exception e) {
            mFlProgressBar.setVisibility(View.GONE);

            CheckObject checkObject = new CheckObject();
            // The list is replaced only for page 1 with data; later pages leave response empty and
            // are added by the load-more listener instead.
            if (checkObject.checkResponseMustHaveData(response) && pageIndex == 1) {
                mUserAdapter.getListUserLikeOrWannaAPhoto().clear();
                mUserAdapter.getListUserLikeOrWannaAPhoto().addAll(js.getListUser(response));
                mUserAdapter.notifyDataSetChanged();
            }

            if (checkObject.checkResponseMustHaveData(nextPageResponse)) {

                // if have more data: onLoadMore is triggered
                final List<PSDLUser> nextPageListUser = js.getListUser(nextPageResponse);
                // Each finished request replaces the listener. While pageIndex is below the total
                // page count, the listener appends the prefetched users, advances pageIndex and
                // searches that page, which prefetches the one after. With 3 pages: a load-more on
                // page 1 appends page 2 and searches page 2; the next appends page 3 and searches
                // page 3; after that, 3 < 3 fails and nothing is added.
                mPtrList.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
                    @Override
                    public void onLoadmore() {
                        if (pageIndex < js.getTotalPages(nextPageResponse)) {
                            mUserAdapter.getListUserLikeOrWannaAPhoto().addAll(nextPageListUser);
                            mUserAdapter.notifyDataSetChanged();
                            ++pageIndex;
                            search(textSearch, pageIndex);
                        }
                    }
                });

                // The prefetched users' image URLs are gathered by a second queued request.
                DownloadPhoto downPhoto = new DownloadPhoto(mActivity, nextPageListUser);
                mActivity.getRequestQueue().addRequest(downPhoto);
            } else {
                // When the prefetch holds no data, its response text goes to showPopUp and no new
                // load-more listener is set.
                mActivity.showPopUp(nextPageResponse);
            }

            // end the pull-to-refresh state
            mPtrList.onRefreshComplete();
        }

        private class DownloadPhoto extends RequestUI {
            List<String> listURL = new ArrayList<String>();

            List<PSDLUser> listUser;

            public DownloadPhoto(Activity activity, List<PSDLUser> listUser) {
                super(activity);
                this.listUser = listUser;
            }

            @Override
            public void doBackground() throws Exception {

                // get avatar url
                for (PSDLUser user : listUser) {
                    listURL.add(user.getAvatar_url());

                    // get photo urls of a user
                    for (int j = 0; j < user.getPhotoUrlsOfAUser().length; j++) {
                        listURL.add(user.getPhotoUrlsOfAUser()[j]);
                    }
                }
            }

            @Override
            public void finishedThread(Exception e) {
                // do nothing
            }
        }
    }

    @Override
    public void OnCLickItemListView(final String userId, final String userName) {
        // The flag drops taps that arrive before the posted runnable runs, so a double tap opens
        // only one user screen; it is cleared after showFragment.
        if (!isShowFragment) {
            isShowFragment = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Owner owner = new Owner();
                    owner.setId(userId);
                    owner.setUsername(userName);
                    showFragment(Users.getInstance(owner));
                    isShowFragment = false;
                }
            }, 100);
        }
    }
}
