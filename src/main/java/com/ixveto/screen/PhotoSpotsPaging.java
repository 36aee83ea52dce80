/*
 * A fragment that pages through a list of photos in a ViewPager and keeps the action bar's like
 * and collect buttons in step with the photo on screen. The caller passes in the list, the start
 * index and the animation data through the setters before onCreate runs. onCreate builds the pager
 * and asks for full details of the first photo. Each page change, detail response or adapter data
 * change replaces the field photo and the matching entry in photos, then redraws both buttons
 * through like and collection. Like and collect clicks change the local Photo right after the
 * request is sent, and share goes to Facebook's share dialog or a Twitter intent.
 */
package com.ixveto.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.ixveto.adapter.PhotoSpotAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.CustomViewPager;
import com.ixveto.common.ToastAlert;
import com.ixveto.object.Collection;
import com.ixveto.object.PSDLUser;
import com.ixveto.object.Photo;
import com.ixveto.service.CollectPhotoService;
import com.ixveto.service.CreateCollectService;
import com.ixveto.service.LikeService;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.PhotoSpotService;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the page listener, the click listener for the action bar buttons and the response
 * listener for every service it creates. onSuccess tells the responses apart by comparing the
 * client with each service field.
 */
public class PhotoSpotsPaging extends IxvetoFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ResponseListener {
    private CustomViewPager mViewPager;
    private PhotoSpotAdapter mAdapter;
    /**
     * Entries are replaced in place by index, never appended, so the list order keeps matching the
     * pager pages when fuller data arrives.
     */
    private List<Photo> photos;
    // index of the page currently shown
    private int currentPostion;
    /**
     * The photo on the current page. It is swapped for fuller objects from the service or the
     * adapter, and like and collect clicks change it directly.
     */
    private Photo photo;
    private PhotoSpotService photoSpotService;
    private OnPagerScroll onPagerScroll;
    /**
     * Goes true on the first collect or uncollect, so WannaShootOfUser.mShowLoading is set from
     * these paths only once per fragment.
     */
    private boolean isCollected;
    /**
     * Blocks opening a second CollectionDialog while one is showing. Each of the dialog's three
     * callbacks clears it.
     */
    private boolean isClickBtnCollect;
    private Button btnCollect;
    private ImageView btnLike;
    private LikeService likeService;
    private CreateCollectService createCollectService;
    private CollectPhotoService collectPhotoService;
    private UiLifecycleHelper uiHelper;

    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * The thumbnails, mode, bounds and scale are only passed on to the activity's grid animation
     * in onResume and onPageSelected.
     */
    private SparseArray<ImageView> mThumbImageViews;
    private int mModeView;
    private Rect mFinalBounds;
    private Rect mStartBounds;
    private float mStartScaleFinal;

    /**
     * Session changes are forwarded to onSessionStateChange, which has an empty body here.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    public void setmThumbImageViews(SparseArray<ImageView> mThumbImageViews) {
        this.mThumbImageViews = mThumbImageViews;
    }

    public void setmModeView(int mModeView) {
        this.mModeView = mModeView;
    }

    public void setmFinalBounds(Rect mFinalBounds) {
        this.mFinalBounds = mFinalBounds;
    }
    // adding the list of photos
    public void setPhotos(List<Photo> photos, int currentPostion) {
        // Must run before onCreate, which reads both fields. currentPostion must be a valid index
        // into photos, or photos.get in onCreate throws.
        this.photos = photos;
        this.currentPostion = currentPostion;
    }

    public void setOnPagerScroll(OnPagerScroll onPagerScroll) {
        this.onPagerScroll = onPagerScroll;
    }

    public void setmStartBounds(Rect mStartBounds) {
        this.mStartBounds = mStartBounds;
    }

    public void setmStartScaleFinal(float mStartScaleFinal) {
        this.mStartScaleFinal = mStartScaleFinal;
    }

    //================================================================================
    // Override method
    //================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs only while containerView is still null. A fragment whose view already exists
        // keeps its pager, adapter and services instead of building new ones.
        if (containerView == null) {
            photoSpotService = new PhotoSpotService(mActivity, this);
            // The lifecycle methods below forward to uiHelper, so Facebook dialog results and
            // session state follow this fragment.
            uiHelper = new UiLifecycleHelper(mActivity, callback);
            uiHelper.onCreate(savedInstanceState);
            containerView = inflater.inflate(R.layout.photo_spot_swipe, null, false);
            mViewPager = (CustomViewPager) containerView.findViewById(R.id.view_pager);
            mAdapter = new PhotoSpotAdapter(getFragmentManager(), photos, new ImagePagerDialog.OnImagePagerListener() {
                @Override
                public void onBack(int postion) {
                    // Moves the pager to the position reported when the image pager dialog goes
                    // back.
                    mViewPager.setCurrentItem(postion);
                }
            }, new PhotoSpotAdapter.OnPhotoDataChange() {
                @Override
                public void onChange(Photo photo, int position) {
                    // The field is set from the callback without comparing position to
                    // currentPostion.
                    PhotoSpotsPaging.this.photo = photo;
                    // Finds the list entry with the same id and copies its activity title and
                    // target owner into the new object. It then swaps the object in at the same
                    // index: a match at index 2 gives remove(2) then add(2, photo), so size and
                    // order stay the same. With no match the list is left unchanged.
                    int i = 0;
                    for (Photo p : photos) {
                        if (p.getId().equals(photo.getId())) {
                            photo.setActivity_title(p.getActivity_title());
                            photo.setTarget_owner(p.getTarget_owner());
                            photos.remove(i);
                            photos.add(i, photo);
                            break;
                        }
                        i++;
                    }
                    like(photo);
                    collection(photo);
                }
            }, mActivity);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOnPageChangeListener(this);

            // like and collection use btnLike and btnCollect without null checks, so they depend
            // on these lookups finding an action bar.
            if (getCustomActionBar() != null) {
                btnLike = getCustomActionBar().getBtnLike();
            }

            if (getCustomActionBar() != null) {
                btnCollect = getCustomActionBar().getRightBtnCollect();
            }
            // With photos null the pager shows nothing, and no initial request or button update
            // happens.
            if (photos != null) {
                photo = photos.get(currentPostion);
                like(photo);
                collection(photo);
                // Asks for the full details of the first photo. The reply is merged into photos in
                // onSuccess.
                photoSpotService.getPhoto(photo);
                mViewPager.setCurrentItem(currentPostion);
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs on every resume: it shows the photo buttons, hides the title and points their click
        // listeners at this fragment again.
        mActivity.getSupportActionBar().show();
        getCustomActionBar().getRightBtnCollect().setVisibility(View.VISIBLE);
        getCustomActionBar().getLeftBtnLike().setVisibility(View.VISIBLE);
        getCustomActionBar().getLeftBtnShare().setVisibility(View.VISIBLE);
        getCustomActionBar().getLeftBtnComment().setVisibility(View.VISIBLE);
        getCustomActionBar().getTitleActionBar().setVisibility(View.GONE);
        getCustomActionBar().getLeftBtnLike().setOnClickListener(this);
        getCustomActionBar().getLeftBtnShare().setOnClickListener(this);
        getCustomActionBar().getLeftBtnComment().setOnClickListener(this);
        getCustomActionBar().getRightBtnCollect().setOnClickListener(this);
        uiHelper.onResume();
        // After 800 ms the grid animation gets its data, with currentPostion passed as both the
        // new and the previous position. onPageSelected passes two different values there.
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mThumbImageViews != null && mThumbImageViews.size() > 0) {
                    mActivity.getmAnimationListGridView().setDataAnimationFormPhotospot(mModeView, mThumbImageViews, mStartBounds, mFinalBounds, mStartScaleFinal, currentPostion, currentPostion, photos);
                }
            }
        }, 800);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops pending photo detail requests when the view goes away. The like and collect
        // services are not cancelled here.
        if (photoSpotService != null) {
            photoSpotService.cancelAll();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to uiHelper so the Facebook share dialog can finish. Errors and
        // success are only logged.
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle
                    data) { Log.e("Activity", String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.i("Activity", "Success!");
            }
        });
    }

    //================================================================================
    // Override method OnPageChangeListener
    //================================================================================
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The field is updated before the animation call so later steps all act on the new page's
        // photo.
        photo = photos.get(position);
        // Order matters here. The animation gets the new position and the old currentPostion, and
        // only then is currentPostion updated. Swapping these lines would pass the same value
        // twice.
        mActivity.getmAnimationListGridView().setDataAnimationFormPhotospot(mModeView, mThumbImageViews, mStartBounds, mFinalBounds, mStartScaleFinal, position, currentPostion, photos);
        currentPostion = position;
        // A reply still pending for the previous page would otherwise be bound, in onSuccess, to
        // the fragment at the new currentPostion.
        photoSpotService.cancelAll();
        // A null exif marks a photo whose details have not been loaded, so photos already loaded
        // are not fetched again.
        if (photo.getExif() == null) {
            photoSpotService.getPhoto(photo);
        }
        if (onPagerScroll != null) {
            onPagerScroll.onSelected(position);
        }
        like(photo);
        collection(photo);
    }

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    //================================================================================
    // Override method OnClickListener
    //================================================================================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left_btn_like:
                // Liking needs loaded details and a known owner, and is skipped on the user's own
                // photo.
                if (photo.getExif() != null && photo.getOwner() != null) {
                    if (!Util.isMe(mActivity, photo.getOwner().getId())) {
                        if (likeService == null) {
                            likeService = new LikeService(mActivity, this);
                        }

                        // The request goes out first and the local Photo changes right after,
                        // without waiting for the reply. onSuccess does nothing for likeService.
                        likeService.like(photo);
                        photo.setLike_status(photo.isLike_status() ? false : true);
                        if (photo.isLike_status()) {
                            if (photo.getLiking_users() == null) {
                                photo.setLiking_users(new ArrayList<PSDLUser>());
                            }
                            // Liking puts the current user at the front of the likers. Unliking
                            // removes the first entry with the current user's id and breaks at
                            // once, so the loop never continues over the changed list.
                            photo.getLiking_users().add(0, PSDLUser.get(mActivity));
                        } else {
                            if (photo.getLiking_users() != null) {
                                for (PSDLUser user : photo.getLiking_users()) {
                                    if (Util.isMe(mActivity, user.getId())) {
                                        photo.getLiking_users().remove(user);
                                        break;
                                    }
                                }
                            }
                        }
                        // The count follows the new status: a photo with 5 likes goes to 6 when
                        // liked and back to 5 when unliked.
                        if (photo.isLike_status()) {
                            photo.setLikes_count(photo.getLikes_count() + 1);
                        } else {
                            photo.setLikes_count(photo.getLikes_count() - 1);
                        }
                        // Here the page fragment is used without the null check that the comment
                        // case makes.
                        mAdapter.getFragment(currentPostion).bindPhotoInfo(photo);
                        like(photo);

                    }
                }
                break;
            case R.id.layout_left_btn_share:
                // Item 0 of sharing_items shares to Facebook and item 1 to Twitter. Any other
                // index does nothing.
                String[] items = mActivity.getResources().getStringArray(R.array.sharing_items);
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.cancel();
                    }
                });
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            postToFacebook(photo);
                        }


                        if (item == 1) {
                            postToTwitter(photo);
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case R.id.layout_left_btn_comment:
                // Scrolls to the comments only when the adapter has a fragment for the current
                // page.
                if (mAdapter.getFragment(currentPostion) != null) {
                    mAdapter.getFragment(currentPostion).scrollToComment();
                }
                break;
            case R.id.rightbtn_collect:
                // An already collected photo is uncollected locally and on the server without a
                // dialog. Otherwise a CollectionDialog is opened, but only if none is open yet.
                if (photo.isPin_status()) {
                    photo.setPin_status(false);
                    if (photo.getPining_users() != null) {
                        for (PSDLUser user : photo.getPining_users()) {
                            if (Util.isMe(mActivity, user.getId())) {
                                photo.getPining_users().remove(user);
                                break;
                            }
                        }
                    }
                    // Pin count, pin status and pinning users are updated locally before the
                    // uncollect request is sent.
                    photo.setPins_count(photo.getPins_count() - 1);
                    mAdapter.getFragment(currentPostion).bindPhotoInfo(photo);
                    collection(photo);
                    if (collectPhotoService == null) {
                        collectPhotoService = new CollectPhotoService(mActivity, this);
                    }
                    collectPhotoService.unCollectPhoto(photo);

                    if (!isCollected) {
                        isCollected = true;
                        WannaShootOfUser.mShowLoading = true;
                    }

                } else if (!isClickBtnCollect) {
                    isClickBtnCollect = true;
                    CollectionDialog collectionDialog = new CollectionDialog();
                    Bundle bundle = new Bundle();
                    // The dialog gets the photo as a serializable argument. Its callbacks get a
                    // photo parameter that hides the field: the services use that parameter, while
                    // the local pin state is changed on PhotoSpotsPaging.this.photo.
                    bundle.putSerializable(Photo.class.getName(), photo);
                    collectionDialog.setArguments(bundle);
                    collectionDialog.setCollectionPhotoListener(new CollectionDialog.CollectionPhotoListener() {
                        @Override
                        public void onCollection(Collection collection, Photo photo) {
                            mAdapter.getFragment(currentPostion).hiddenKeyboardComment();

                            isClickBtnCollect = false;
                            if (collectPhotoService == null) {
                                collectPhotoService = new CollectPhotoService(mActivity, PhotoSpotsPaging.this);
                            }
                            collectPhotoService.collectPhoto(photo, collection);
                            if (!isCollected) {
                                isCollected = true;
                                WannaShootOfUser.mShowLoading = true;
                            }
                            // Marks the photo collected, adds 1 to its pin count and puts the
                            // current user first among the pinners, then redraws the page and the
                            // button.
                            PhotoSpotsPaging.this.photo.setPin_status(true);
                            PhotoSpotsPaging.this.photo.setPins_count(PhotoSpotsPaging.this.photo.getPins_count() + 1);
                            if (PhotoSpotsPaging.this.photo.getPining_users() == null) {
                                PhotoSpotsPaging.this.photo.setPining_users(new ArrayList<PSDLUser>());
                            }
                            PhotoSpotsPaging.this.photo.getPining_users().add(0, PSDLUser.get(mActivity));
                            mAdapter.getFragment(currentPostion).bindPhotoInfo(PhotoSpotsPaging.this.photo);
                            collection(PhotoSpotsPaging.this.photo);
                        }

                        @Override
                        public void onCreateCollection(Collection collection, Photo photo) {
                            mAdapter.getFragment(currentPostion).hiddenKeyboardComment();

                            isClickBtnCollect = false;
                            if (createCollectService == null) {
                                createCollectService = new CreateCollectService(mActivity, PhotoSpotsPaging.this);
                            }
                            createCollectService.create(collection, photo);
                            PhotoSpotsPaging.this.photo.setPin_status(true);
                            PhotoSpotsPaging.this.photo.setPins_count(PhotoSpotsPaging.this.photo.getPins_count() + 1);
                            if (PhotoSpotsPaging.this.photo.getPining_users() == null) {
                                PhotoSpotsPaging.this.photo.setPining_users(new ArrayList<PSDLUser>());
                            }
                            PhotoSpotsPaging.this.photo.getPining_users().add(0, PSDLUser.get(mActivity));
                            mAdapter.getFragment(currentPostion).bindPhotoInfo(PhotoSpotsPaging.this.photo);
                            collection(PhotoSpotsPaging.this.photo);
                        }

                        @Override
                        public void onCloseCollection() {
                            // Closing without a choice only clears the guard, so the button can
                            // open the dialog again.
                            isClickBtnCollect = false;
                        }
                    });
                    collectionDialog.show(getFragmentManager(), CollectionDialog.class.getName());
                }
                break;

            default:
                break;
        }

    }

    /**
     * On someone else's photo both cases set the same background and only the selected state
     * follows like_status. On the user's own photo the disabled background is set and the selected
     * state is left as it was. With a null owner nothing changes, so the button keeps its earlier
     * look.
     */
    private void like(Photo photo) {
        if (photo.getOwner() != null && !Util.isMe(mActivity, photo.getOwner().getId()) && photo.isLike_status()) {
            btnLike.setBackgroundResource(R.drawable.bg_img_like_on_off_actionbar);
            btnLike.setSelected(true);
        }
        if (photo.getOwner() != null && !Util.isMe(mActivity, photo.getOwner().getId()) && !photo.isLike_status()) {
            btnLike.setBackgroundResource(R.drawable.bg_img_like_on_off_actionbar);
            btnLike.setSelected(false);
        }
        if (photo.getOwner() != null && Util.isMe(mActivity, photo.getOwner().getId())) {
            btnLike.setBackgroundResource(R.drawable.img_actionbar_disable_like);
        }
    }


    /**
     * The user's own photo gets a disabled button that shows collect. Every other photo, including
     * one with a null owner, gets an enabled button whose text and background follow pin_status.
     */
    private void collection(Photo photo) {
        if (photo.getOwner() != null && Util.isMe(mActivity, photo.getOwner().getId())) {
            btnCollect.setEnabled(false);
            btnCollect.setText(mActivity.getResources().getString(R.string.collect));
            btnCollect.setBackgroundResource(R.drawable.btn_collect);
        } else {
            btnCollect.setEnabled(true);
            if (photo.isPin_status()) {
                btnCollect.setText(mActivity.getResources().getString(R.string.uncollect));
                btnCollect.setBackgroundResource(R.drawable.btn_uncollect);
            } else {
                btnCollect.setText(mActivity.getResources().getString(R.string.collect));
                btnCollect.setBackgroundResource(R.drawable.btn_collect);
            }
        }
    }

    //================================================================================
    // Override method ResponseListener
    //================================================================================

    @Override
    public void onStart(IxvetoClient client) {
    }

    @Override
    public void onFinish(IxvetoClient client) {

    }

    @Override
    public void onFailure(IxvetoClient client, JSONObject message) {
        // Failures from any of the services show the server's error message.
        Util.showErrorMessage(mActivity, message);
    }

    @Override
    public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
        // Stays null unless a collect or create response gives a collection, and only then is the
        // toast shown.
        Collection collection = null;
        if (client == photoSpotService) {
            // parseJson returning true means photoSpotService.photo holds the parsed photo.
            if (photoSpotService.parseJson(jsonObject)) {
                // Checked before the field is replaced, so the image is bound only when the photo
                // shown so far had no list URL.
                if (photo.getImage_list_url() == null) {
                    mAdapter.getFragment(currentPostion).bindImage(photoSpotService.photo);
                }
                // Same merge as the adapter's onChange: the fresh object takes over the list entry
                // with the same id and keeps its activity title and target owner.
                photo = photoSpotService.photo;
                int i = 0;
                for (Photo p : photos) {
                    if (p.getId().equals(photo.getId())) {
                        photo.setActivity_title(p.getActivity_title());
                        photo.setTarget_owner(p.getTarget_owner());
                        photos.remove(i);
                        photos.add(i, photo);
                        break;
                    }
                    i++;
                }
                mAdapter.getFragment(currentPostion).bindPhotoInfo(photo);
                like(photo);
                collection(photo);
            }
        } else if (client == likeService) {
        } else if (client == collectPhotoService) {
        } else if (client == createCollectService) {
        }

        // A collect reply gives a toast only while the photo is still marked collected. An
        // uncollect reply arrives with pin_status false and shows nothing.
        if (client == collectPhotoService) {
            if (photo.isPin_status()) {
                collection = collectPhotoService.collection;
            }
        }
        if (client == createCollectService) {
            collection = createCollectService.collection;
        }
        if (collection != null) {
            // The toast shows the photo's tile image with the added_collection text filled in with
            // the collection name.
            ToastAlert.make(mActivity, photo.getImage_tile_url(), String.format(mActivity.getResources().getString(R.string.added_collection), collection.getName())).show();
        }
    }


    @Override
    public void onProcess(float percent) {
    }


    @Override
    public void onBackPress() {
        super.onBackPress();
        // Calls onDestroy directly after the base back handling, which also runs
        // uiHelper.onDestroy.
        onDestroy();
    }

    /**
     * Told the new page index on each page selection.
     */
    public interface OnPagerScroll {
        void onSelected(int postion);
    }

    private void postToFacebook(Photo photo) {
        try {
            // The lookup throws NameNotFoundException when the Facebook app is not installed, and
            // that leads to the install prompt below.
            mActivity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(mActivity)
                    .setLink(mActivity.getResources().getString(R.string.url_photo) + photo.getId())
                    .setPicture(photo.getImage_list_url())
                    .build();
            uiHelper.trackPendingDialogCall(shareDialog.present());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            mActivity.showPopUp(mActivity.getResources().getString(R.string.please_install_facebook));
        }
    }

    private void postToTwitter(Photo photo) {
        try {
            // Text and link are URL-encoded before they go into the tweet intent URL.
            String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s",
                    Util.urlEncode("Share photo"),
                    Util.urlEncode(mActivity.getResources().getString(R.string.url_photo) + photo.getId()));

            // Start Twitter App
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
            boolean checkTwitter = false;
            List<ResolveInfo> matches = mActivity.getPackageManager().queryIntentActivities(intent, 0);
            // Each handler whose package starts with com.twitter is pinned to the intent in turn,
            // so the last match wins. With no match the user is asked to install Twitter instead.
            for (ResolveInfo info : matches) {
                if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                    intent.setPackage(info.activityInfo.packageName);
                    checkTwitter = true;
                }
            }

            if (checkTwitter) {
                startActivity(intent);
            } else {
                mActivity.showPopUp(mActivity.getResources().getString(R.string.please_install_twitter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
