/*
 * Shows the user's notification feed in a pull-to-refresh list with a summary header and a
 * go-to-top button. Opening the screen clears the stored unread count. Every resume or pull-down
 * queues a NotificationsRequest, whose finishedThread fills the header and swaps in a new adapter.
 * Tapping a row opens the photo, user or plan it points to, and for unread rows it queues a
 * PutNotificationsRequest whose failure sets mIsPutNoticeErr, which onItemClick reads before
 * marking the row checked. The scroll and pinch callbacks share mStateScroll to decide when the
 * button shows.
 */
package com.ixveto.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ListViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBaseOriginal;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixveto.adapter.ItemListViewOfNotifications;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.CheckObject;
import com.ixveto.common.JsonPaser;
import com.ixveto.common.PTextView;
import com.ixveto.googleanalytics.GAUtil;
import com.ixveto.multithread.RequestUI;
import com.ixveto.network.ApiManager;
import com.ixveto.object.Notification;
import com.ixveto.object.NotificationFeed;
import com.ixveto.object.Owner;
import com.ixveto.object.PSDLUser;
import com.ixveto.object.Photo;
import com.ixveto.object.Plan;
import com.ixveto.tech.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Notifications extends IxvetoFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshListView mListNotify;
    /**
     * Latest parsed notification result, replaced both by the list request and by a successful
     * mark-as-read reply.
     */
    private Notification mNotification;

    /**
     * Feeds backing the current adapter; onItemClick indexes into this list, so it must match what
     * the adapter shows.
     */
    private ArrayList<NotificationFeed> mListNotificationFeeds;
    private ItemListViewOfNotifications mAdapter;
    private FrameLayout mProgressBarFrameLayout;
    // button goto top
    private ImageView mImgGotoTop;

    /**
     * Index of the first visible row, written in onScroll and compared against 15 by the scroll
     * and pinch callbacks.
     */
    private int mStateScroll;
    private PTextView mTvHeaderCircle, mTvHeaderText1, mTvHeaderText2;
    private ApiManager mApiManager;
    /**
     * Set by a failed mark-as-read reply and cleared by onItemClick after it reads it.
     */
    private boolean mIsPutNoticeErr = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // set name of fragment for actionbar
        setTitleActionBar(getString(R.string.capslock_notifications));
        getCustomActionBar().getActionBarLayout().setVisibility(View.VISIBLE);
        // Runs on every resume, so coming back from a detail screen reloads the read states and
        // counts.
        showNotifications();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
     // reset count unread
        if (mActivity.getIxvetoPreference() != null && mActivity.getIxvetoPreference().getEditor() != null) {
            // Stored as the string "0", and the menu badge is zeroed below, so opening this screen
            // counts as seeing everything.
            mActivity.getIxvetoPreference().getEditor().putString("count unread", "0").commit();
        }
        if(mActivity.getMenu() != null){
            mActivity.getMenu().setCountUnRead(0);
        }

        GAUtil.sendTrackerView(mActivity, "Notifications");
        mApiManager = new ApiManager(mActivity);
        
        // The view and its listeners are built only on the first pass; a retained containerView is
        // reused as is, with the widget fields already set.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.notifications_scr, null);
            // find progress bar
            mProgressBarFrameLayout = (FrameLayout) containerView.findViewById(R.id.notification_scr_fl_progress_bar);
            // find button go top
            mImgGotoTop = (ImageView) containerView.findViewById(R.id.notifications_btn_go_top_view);

            // Starts hidden; NotificationsRequest shows it only while the list has no rows.
            mProgressBarFrameLayout.setVisibility(View.GONE);
            mListNotify = (PullToRefreshListView) containerView.findViewById(R.id.notifications_scr_list_notify);
            mListNotify.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                // Only the PullToRefreshBase callback reloads; this PullToRefreshBaseOriginal
                // variant does nothing.
                @Override
                public void onRefresh(PullToRefreshBaseOriginal<ListView> refreshView) {
                }

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    showNotifications();
                }
            });
            mListNotify.getRefreshableView().setOnItemClickListener(this);
            // add header to listview
            final View headerView = mActivity.getLayoutInflater().inflate(R.layout.header_notification, null);
            final ListView listview = mListNotify.getRefreshableView();
            // The header occupies a row position ahead of the feeds, which is part of why
            // onItemClick offsets the position.
            listview.addHeaderView(headerView);

            mTvHeaderCircle = (PTextView) headerView.findViewById(R.id.notifications_scr_header_circle);
            mTvHeaderText1 = (PTextView) headerView.findViewById(R.id.notifications_scr_header_textfirst);
            mTvHeaderText2 = (PTextView) headerView.findViewById(R.id.notifications_scr_header_textsecond);

            setEvents();
        }
    }

    private void setEvents() {
        mImgGotoTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ListView listview = mListNotify.getRefreshableView();
                // Posting defers the jump until the list's message queue runs, so it happens after
                // any pending layout.
                listview.post(new Runnable() {

                    @Override
                    public void run() {
                        listview.setSelection(0);
                        hideBtnTop();
                    }
                });
            }
        });

        ((ListViewBase) mListNotify.getRefreshableView()).setOnPinchListener(new ListViewBase.onPinchListener() {

            @Override
            public void onPinchOut() {
            }

            @Override
            public void onPinchIn() {
            }

            @Override
            public void onPinchDown() {
                // Pinching down always hides the button, whatever the scroll position.
                showHideBtnTop(false);
            }

            @Override
            public void onPinchUp() {
                // A first visible row at index 15 or less counts as near the top: row 10 hides the
                // button and row 20 shows it.
                if (mStateScroll <= 15) {
                    // near the top of the list: hide button goto top
                    showHideBtnTop(false);
                } else {
                    showHideBtnTop(true);
                }
            }
        });

        mListNotify.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            // mStateScroll holds the position of the first visible item

            @Override
            public void onScrollStateChanged(AbsListView arg0, int state) {
                // Only hides the button; showing it is left to onPinchUp, so plain scrolling never
                // brings it back.
                if (mStateScroll <= 15) {
                    // near the top of the list: hide button goto top
                    hideBtnTop();
                } 
            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mStateScroll = firstVisibleItem;
            }
        });
    }

    private void showNotifications() {
        // Each call queues a new request; its constructor already switches the progress view on
        // before it is queued.
        NotificationsRequest requestNotice = new NotificationsRequest(mActivity);
        mActivity.getRequestQueue().addRequest(requestNotice);
    }

    private class NotificationsRequest extends RequestUI {
        /**
         * Starts empty, so a failed or thrown fetch leaves "" for checkResponseMustHaveData to
         * judge.
         */
        private String mResponse = "";
        private JsonPaser mJson = new JsonPaser(mActivity);

        public NotificationsRequest(Activity a) {
            super(a);
            // The spinner covers only a load with no rows; a refresh over existing rows shows just
            // the pull-to-refresh indicator.
            if (mAdapter == null || mAdapter.getCount() == 0) {
                mProgressBarFrameLayout.setVisibility(View.VISIBLE);
            } 
        }

        @Override
        public void doBackground() throws Exception {
            try {
                // Exceptions are caught and printed, so finishedThread sees a failure only as the
                // unchanged empty response.
                mResponse = mApiManager.getNotificationInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void finishedThread(Exception e) {
            // Hidden for both outcomes, before the response is checked.
            mProgressBarFrameLayout.setVisibility(View.GONE);
            if (new CheckObject().checkResponseMustHaveData(mResponse)) {
                mNotification = mJson.getNotificationsOfUser(mResponse);
                String language = Locale.getDefault().getLanguage();

                if (mNotification.getCount() > 0) {
                    // Japanese puts the whole phrase in the second text and blanks the first;
                    // other languages wrap the count bubble between two strings. For example, a
                    // count of 3 gives the first string, a bubble showing "3", then the second
                    // string.
                    if (language.equals(Locale.JAPANESE.getLanguage())) {
                        mTvHeaderCircle.setVisibility(View.VISIBLE);
                        mTvHeaderText1.setText("");
                        mTvHeaderText2.setText(R.string.notification_have_new_notification);
                        mTvHeaderCircle.setText(String.valueOf(mNotification.getCount()));
                        mTvHeaderCircle.setBackgroundResource(R.drawable.menu_btn_notification_active);
                        mTvHeaderCircle.setTextColor(mActivity.getResources().getColor(R.color.white));
                    } else {
                        mTvHeaderCircle.setVisibility(View.VISIBLE);
                        mTvHeaderText1.setText(R.string.notification_there_are);
                        mTvHeaderText2.setText(R.string.notification_new_notifications);
                        mTvHeaderCircle.setText(String.valueOf(mNotification.getCount()));
                        mTvHeaderCircle.setBackgroundResource(R.drawable.menu_btn_notification_active);
                        mTvHeaderCircle.setTextColor(mActivity.getResources().getColor(R.color.white));
                    }
                } else {
                    // With nothing new, Japanese hides the bubble, while other languages keep it
                    // as a white bubble with dark gray "no" text between the same two strings.
                    if (language.equals(Locale.JAPANESE.getLanguage())) {
                        mTvHeaderText1.setText("");
                        mTvHeaderText2.setText(R.string.notification_no_new_notifications);
                        mTvHeaderCircle.setVisibility(View.GONE);
                    } else {
                        mTvHeaderCircle.setVisibility(View.VISIBLE);
                        mTvHeaderText1.setText(R.string.notification_there_are);
                        mTvHeaderText2.setText(R.string.notification_new_notifications);
                        mTvHeaderCircle.setText(R.string.notification_no);
                        mTvHeaderCircle.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                        mTvHeaderCircle.setTextColor(mActivity.getResources().getColor(R.color.gray_dark_level1));
                    }
                }

                // Each load builds a fresh adapter, so the rows always come from the latest
                // response; a null feed list leaves the previous rows in place.
                if (mNotification.getNotificationFeeds() != null) {
                    mListNotificationFeeds = mNotification.getNotificationFeeds();
                    mAdapter = new ItemListViewOfNotifications(mActivity, mListNotificationFeeds);
                    mListNotify.getRefreshableView().setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }

            } else {
                // The raw response string is passed to the popup as its message.
                mActivity.showPopUp(mResponse);
            }
            // Called on both paths, so the pull-to-refresh indicator always stops.
            mListNotify.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Positions 0 and 1 are not feeds: position 2 maps to feed index 0 and position 5 to index
        // 3.
        if (mListNotificationFeeds != null && mListNotificationFeeds.size() >= 1 && position >= 2) {
            final NotificationFeed nf = mListNotificationFeeds.get(position - 2);
            Bundle bundle = new Bundle();
            // type=1 is photo -> show the photosport of the target id
            if (nf.getTarget_type()==1) {
                // Already-checked feeds skip the server update; for photos the target id is sent
                // along with the notification id.
                if (!nf.isChecked())
                    putNotification(nf.getId(), nf.getTarget_id());
                

                /* step 1: create Photo, sruc: id, image_tile_url, width,
                 * height, owner_id(id) */
                Photo photo = new Photo();
                photo.setId(nf.getTarget_id());
                // Throws NumberFormatException when the target id is not an integer string.
                photo.setSpot_id(Integer.parseInt(nf.getTarget_id()));
                photo.setImage_tile_url(nf.getTarget_image());
                photo.setWidth(nf.getWidth());
                photo.setHeight(nf.getHeight());
                Owner owner = new Owner();
                PSDLUser user = PSDLUser.get(mActivity);
                // The owner is the current user from PSDLUser, not the notification's source.
                owner.setId(user.getId());
                photo.setOwner(owner);
                
                /* step 2: create list photo to show*/
                List<Photo> photos = new ArrayList<Photo>();
                photos.add(photo);
                
                /* step 3: call object show photosport and push parameter */
                PhotoSpotsPaging photoSpotsPaging = new PhotoSpotsPaging();
                // A one-item list opened at index 0, so the paging screen starts on this photo.
                photoSpotsPaging.setPhotos(photos, 0);
                showFragment(photoSpotsPaging);
            }
            
            if (nf.getTarget_type() ==2) {
                if (!nf.isChecked())
                    putNotification(nf.getId(), null);
                // type=2 is user -> show the user of the source id
                Owner owner = new Owner();
                // For user notifications the profile shown is the source id, not the target id.
                owner.setId(nf.getSource_id());
                showFragment(Users.getInstance(owner));

            } 
            if (nf.getTarget_type() ==6) {
                if (!nf.isChecked())
                    putNotification(nf.getId(), null);
                Plan plan = new Plan();
                plan.setId(nf.getTarget_id());
                // Only the plan id is filled in; the other arguments are 0, null and false.
                showFragment(PlanDetailScreen.newInstance(plan, 0, null, false));
            }
            // Marks the row checked locally unless the failure flag is set. The flag is then
            // cleared for the next click, even when the target type matched none of the branches
            // above.
            if (!mIsPutNoticeErr) {
                mListNotificationFeeds.get(position - 2).setChecked(true);
            }
            mIsPutNoticeErr = false;

        }
    }

    private void putNotification(String id, String photoId) {
        PutNotificationsRequest requestUpdate = new PutNotificationsRequest(mActivity, id, photoId);
        mActivity.getRequestQueue().addRequest(requestUpdate);
    }

    private class PutNotificationsRequest extends RequestUI {
        private String mResponse = "";
        /**
         * The notification id and, for photo targets only, the photo id; otherwise null.
         */
        String mId, mPhotoId;

        public PutNotificationsRequest(Activity a, String id, String photoId) {
            super(a);
            mId = id;
            mPhotoId = photoId;
        }

        @Override
        public void doBackground() throws Exception {
            try {
                mResponse = mApiManager.putNotification(mId, mPhotoId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void finishedThread(Exception e) {
            try {
                // Uses checkResponse rather than the must-have-data check used for the list, and a
                // good reply replaces mNotification.
                if (new CheckObject().checkResponse(mResponse)) {
                    mNotification = new JsonPaser(mActivity).getNotificationsOfUser(mResponse);
                } else {
                    // Sets the flag that onItemClick reads before marking a row checked.
                    mIsPutNoticeErr = true;
                    mActivity.showPopUp(mResponse);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Looks the button up again from containerView on each call; the visibility checks mean only
     * an actual change starts an animation, so repeated calls do nothing.
     */
    public void showHideBtnTop(boolean isGo) {
        if (isGo) {
            ImageView mImgGotoTop = (ImageView) containerView.findViewById(R.id.notifications_btn_go_top_view);
            if (mImgGotoTop.getVisibility() == View.INVISIBLE) {
                ViewUtils.showView(mActivity, mImgGotoTop, 100, 100);
            }
        } else {
            ImageView mImgGotoTop = (ImageView) containerView.findViewById(R.id.notifications_btn_go_top_view);
            if (mImgGotoTop.getVisibility() == View.VISIBLE) {
                ViewUtils.hideView(mActivity, mImgGotoTop, 100);
            }
        }
    }

    /**
     * Unlike showHideBtnTop, this sets INVISIBLE at once with no animation, and INVISIBLE is the
     * state that showHideBtnTop(true) checks for before showing.
     */
    public void hideBtnTop() {
        ImageView mImgGotoTop = (ImageView) containerView.findViewById(R.id.notifications_btn_go_top_view);
        if (mImgGotoTop.getVisibility() == View.VISIBLE) {
            mImgGotoTop.setVisibility(View.INVISIBLE);
        }
    }

}
