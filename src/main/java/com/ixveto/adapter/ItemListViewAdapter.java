/*
 * Backs a scrolling list of photos, where each row shows the picture scaled to the screen width,
 * the owner's avatar and name, the location, and like and collect buttons. The spot id, collect
 * and create-collection services all report back to this adapter, and the callbacks tell them
 * apart by comparing the client object. Photos that arrive without a spot id are checked again
 * after a delay, and onSuccess writes the returned id into the list in place. Like and collect
 * change the Photo objects in mArrayPhoto before any reply arrives. The image, name and avatar
 * clicks do nothing until setEnableItem(true) has been called.
 */
package com.ixveto.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixveto.app.R;
import com.ixveto.apprate.AppRate;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.CheckObject;
import com.ixveto.common.PTextView;
import com.ixveto.googleanalytics.GAConstants;
import com.ixveto.googleanalytics.GAUtil;
import com.ixveto.interfaces.IPhotoListener;
import com.ixveto.multithread.RequestUI;
import com.ixveto.network.ApiManager;
import com.ixveto.object.Collection;
import com.ixveto.object.Owner;
import com.ixveto.object.Photo;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.picasso.RoundedImageView;
import com.ixveto.screen.AnimationListGridView;
import com.ixveto.screen.BaseListGridFragment;
import com.ixveto.screen.CollectionDialog;
import com.ixveto.screen.PhotoSpotOfUser;
import com.ixveto.screen.PhotoSpotsPaging;
import com.ixveto.screen.Users;
import com.ixveto.screen.WannaShootOfUser;
import com.ixveto.service.CollectPhotoService;
import com.ixveto.service.CreateCollectService;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;
import com.ixveto.service.SpotIdService;
import com.ixveto.tech.Util;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts both as the list adapter and as the ResponseListener for the three services it creates.
 */
public class ItemListViewAdapter extends BaseAdapter implements ResponseListener {
    
    private IxvetoActivity mActivity;
    private List<Photo> mArrayPhoto;
    private LayoutInflater mInflater;
    private IPhotoListener photoListener;
    /**
     * Kept so the callbacks can recognise replies from the spot id check by identity.
     */
    private SpotIdService mSpotIdServoce;
    private CollectPhotoService mCollectPhotoService;
    /**
     * Told through onChangeCurrentPosition just before the user screen opens; it may be null.
     */
    BaseListGridFragment.IChangeCurrentPositionOfListView mIChangeCurrentPositionOfListView;
    private CreateCollectService createCollectService;
    
    /**
     * Maps each position to the photo ImageView last bound for it and is handed to the zoom
     * animation. Recycled rows overwrite entries, and nothing removes them.
     */
    private SparseArray<ImageView> mThumbImageViews = new SparseArray<ImageView>();
    /**
     * Created with no Looper argument, so the delayed spot id checks run on the thread that built
     * the adapter.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Stops a second CollectionDialog from opening while one is showing; every dialog callback
     * sets it back to false.
     */
    boolean isClickBtnCollect;
    /**
     * Becomes true at the first collect or uncollect, after which WannaShootOfUser.mShowLoading is
     * no longer set again. The adapter never resets it.
     */
    boolean isCollected;
    /**
     * Compared with the PhotoSpotOfUser class name in getView to hide the owner's name and avatar.
     */
    private String mNameClass;
    
    public ItemListViewAdapter(IxvetoActivity activity,
            List<Photo> arPhoto, String nameClass, IPhotoListener photoListener, BaseListGridFragment.IChangeCurrentPositionOfListView mInterface) {
        this.photoListener = photoListener;
        mIChangeCurrentPositionOfListView = mInterface;
        mActivity = activity;
        mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mArrayPhoto = arPhoto;
        mNameClass = nameClass;
        // All three services get this adapter as their listener, so their replies arrive in
        // onSuccess and onFailure below.
        mSpotIdServoce = new SpotIdService(activity, this);
        mCollectPhotoService = new CollectPhotoService(activity, this);
        createCollectService = new CreateCollectService(activity, this);
    }
    
    public void setArrayPhoto(List<Photo> arrayPhoto, String nameClass, BaseListGridFragment.IChangeCurrentPositionOfListView mInterface) {
        mArrayPhoto = null;
        this.mArrayPhoto = arrayPhoto;
        mNameClass = nameClass;
        mIChangeCurrentPositionOfListView = mInterface;
        // the new list asks anew: the checks still waiting for the last one are dropped
        mHandler.removeCallbacksAndMessages(null);
        // Asynchronous call
        for (final Photo photo : arrayPhoto) {
            if (photo.getSpot_id() <= 0) {
                // Photo has no spot yet: ask for its spot id again after a delay
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each photo without a spot id is scheduled separately, 10000 ms (10 s)
                        // from now, and all are scheduled at the same moment. The replies are
                        // merged by id in onSuccess.
                        mSpotIdServoce.checkSpotIdPhoto(photo.getId());
                    }
                }, 10000);
            }
        }
        // Redraws at once with the new list; spot ids found later cause another redraw from
        // onSuccess.
        notifyDataSetChanged();
    }
    
    // Trả ve tổng so item
    @Override
    public int getCount() {
        // Trả ve tổng so luong items
        return mArrayPhoto.size();
    }
    
    // Tra ve vi tri position
    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the Photo, so callers have to index mArrayPhoto
        // themselves.
        return position;
    }
    
    // Return ve vi tri tai dat Item
    @Override
    public long getItemId(int position) {
        // Return ve vi tri.
        return position;
    }
    
    @Override
    public void onStart(final IxvetoClient client) {
    }
    
    @Override
    public void onFinish(final IxvetoClient client) {
    }
    
    @Override
    public void onFailure(final IxvetoClient client, final JSONObject message) {
        // Failures of the background spot id check stay silent, while errors from the collect and
        // create services are shown to the user.
        if (client != mSpotIdServoce) {
            Util.showErrorMessage(mActivity, message);
        }
    }
    
    @Override
    public void onSuccess(final IxvetoClient client, final JSONObject jsonObject) {
        // Only spot id replies change the list. Collect and create successes need no work here
        // because the pin state was already set when the user clicked.
        if (client == mSpotIdServoce) {
            if (mSpotIdServoce.parseJson(jsonObject)) {
                for (Photo photo : mArrayPhoto) {
                    // Every photo whose id matches the returned photo gets its spot id, including
                    // duplicates, and then the whole list redraws once.
                    Photo photoNew = mSpotIdServoce.mFirstPhoto;
                    if (photo.getId().equals(photoNew.getId())) {
                        photo.setSpot_id(photoNew.getSpot_id());
                    }
                }
                notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public void onProcess(final float request) {
    }
    
    /**
     * Neu isEnable = true thi item moi Active
     * Neu isEnable = false thi item bi disable
     */
    private boolean isEnable;
    
    /**
     * isEnable starts false, so the image zoom, name and avatar clicks are ignored until this is
     * called with true. Like and collect do not check it.
     */
    public void setEnableItem(boolean enable) {
        isEnable = enable;
    }
    
    private void gotoPhotoSpotsPaging(int position) {
        if (isEnable) {
            PhotoSpotsPaging photoSpotsPaging = new PhotoSpotsPaging();
            // Opens the paging screen over the whole list, starting at the clicked position.
            photoSpotsPaging.setPhotos(mArrayPhoto, position);
            mActivity.showFragment(photoSpotsPaging);
        }
    }
    
    private void gotoUsers(Photo photo, int position) {
        // Kiem tra isEnable
        if (isEnable) {
            if (mIChangeCurrentPositionOfListView != null) {
                // The host is told before the screen changes, and only when navigation is enabled.
                mIChangeCurrentPositionOfListView.onChangeCurrentPosition();
            }
            // The target owner wins over the owner, the same rule getView uses to pick the
            // displayed name.
            Owner owner;
            if (photo.getTarget_owner() != null) {
                owner = photo.getTarget_owner();
            } else {
                owner = photo.getOwner();
            }
            // When the owner has no id there is no profile to open, so the paging screen for this
            // photo opens instead.
            if (owner.getId() == null || owner.getId().length() <= 0) {
                gotoPhotoSpotsPaging(position);
            } else {
                mActivity.showFragment(Users.getInstance(owner));
            }
        }
    }
    
    /**
     * Picks the first non-null of the target owner's avatar_url, the owner's avatar_url, the
     * photo's avatar tile url and the owner's avatar, and returns null if none is set.
     */
    private String getDataAvatar(Photo photo) {
        String avatar = null;
        if (photo.getTarget_owner() != null
                && photo.getTarget_owner().getAvatar_url() != null) {
            avatar = photo.getTarget_owner().getAvatar_url();
            
        } else if (photo.getOwner().getAvatar_url() != null) {
            avatar = photo.getOwner().getAvatar_url();
        } else if (photo.getAvatar_tile_url() != null) {
            avatar = photo.getAvatar_tile_url();
        } else if (photo.getOwner().getAvatar() != null) {
            avatar = photo.getOwner().getAvatar();
        }
        return avatar;
    }
    
    // Ham o de getView, ung voi tung item tren list view
    // 1. position-Position cua Item trong list
    // 2. convertView-Contain Item trong listView hien tai'
    // 3. parrent-Cha, contain listView chinh' (ViewGroup)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        
        // The row always reflects mArrayPhoto at this position, so every field set below must also
        // be reset for recycled views.
        final Photo photo = mArrayPhoto.get(position);
        
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root parameters are not applied from
            // the ListView.
            int resource = R.layout.item_listview;
            holder = new ViewHolder();
            
            // Lay view Item tren list
            view = mInflater.inflate(resource, null);
            
            holder.imgPhoto = (ImageView) view.findViewById(R.id.item_listview_of_mtl_img);
            // Progressbar
            holder.progressBar = (ProgressBar) view.findViewById(R.id.item_listview_of_mtl_img_progressbar);
            // Hinh anh Avatar
            holder.roundedImageView = (RoundedImageView) view.findViewById(R.id.item_listview_of_mtl_avatar);
            holder.imgDivider = (ImageView) view.findViewById(R.id.img_divider);
            holder.imgDividerAvatar = (ImageView) view.findViewById(R.id.img_divider_avatar);
            
            // Dia chi
            holder.txtAddress = (PTextView) view.findViewById(R.id.item_listview_of_mtl_address);
            // User name
            holder.txtUserName = (PTextView) view.findViewById(R.id.item_listview_of_mtl_user_name);
            // Collect
            holder.btnCollect = (ImageButton) view.findViewById(R.id.item_listview_of_mtl_collect);
            // Like
            holder.btnLike = (ImageButton) view.findViewById(R.id.item_listview_of_mtl_like);
            // gan view
            view.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its tag and skips the findViewById calls.
            holder = (ViewHolder) view.getTag();
        }
        
        // get size
        // CALCULATOR heoght of iamge view
        if (photo.getHeight() > 0 && photo.getWidth() > 0) {
            // The height keeps the photo's aspect ratio at full screen width: ceil(width * h / w).
            // For a 1080 px screen and an 800 x 600 photo this gives ceil(1080 * 600 / 800) = 810.
            // MeasureSpec.getSize keeps only the size bits, which leaves a plain pixel width
            // unchanged.
            holder.imgPhoto.getLayoutParams().height = (int) Math.ceil((float) View.MeasureSpec.getSize(mActivity.getWidthScreen()) * photo.getHeight() / photo.getWidth());
        }
        
        // Only the first row hides both dividers, and every other row turns them back on because
        // views are recycled.
        if (position == 0) {
            // The first item
            //Kiem tra xem co phai phan tu dau tien trong list ko, neu co an no di
            holder.imgDivider.setVisibility(View.GONE);
            holder.imgDividerAvatar.setVisibility(View.GONE);
        } else {
            // Other item
            holder.imgDivider.setVisibility(View.VISIBLE);
            holder.imgDividerAvatar.setVisibility(View.VISIBLE);
        }
        
        // Visible progressbar
        holder.progressBar.setVisibility(View.VISIBLE);
        
        if (photo.getHeight() > 0 && photo.getWidth() > 0) {
            // With known dimensions, Picasso loads at the screen width and at the height computed
            // above.
            PicassoHelper.loadImage(mActivity, photo.getImage_list_url(),
                    holder.imgPhoto, mActivity.getWidthScreen(),
                    holder.imgPhoto.getLayoutParams().height,
                    holder.progressBar);
        } else {
            // Without dimensions, the image loads with no target size.
            PicassoHelper.loadImage(mActivity, photo.getImage_list_url(),
                    holder.imgPhoto, holder.progressBar);
        }
        
        // Registers this row's ImageView under its position for the zoom animation.
        mThumbImageViews.put(position, holder.imgPhoto);
        final ViewHolder finalHolder = holder;
        holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zooming needs navigation enabled, a listener and a known spot id, so a photo
                // still waiting for its spot id stays inert.
                if (isEnable && photoListener != null && photo.getSpot_id() > 0) {
                    mActivity.getmAnimationListGridView().zoomOutImageFromThumb(AnimationListGridView.LIST_VIEW, mThumbImageViews, finalHolder.imgPhoto.getDrawable(), photoListener, mArrayPhoto, position);
                }
            }
        });
        // Show avatar
        if (getDataAvatar(photo) != null) {
            // When no avatar source exists, null is passed so the helper can handle the empty
            // case.
            PicassoHelper.loadAvatar(mActivity, getDataAvatar(photo),
                    holder.roundedImageView);
        } else {
            PicassoHelper.loadAvatar(mActivity, null, holder.roundedImageView);
        }
        
        // Same owner choice as gotoUsers; its username is shown below.
        Owner owner;
        if (photo.getTarget_owner() != null) {
            owner = photo.getTarget_owner();
        } else {
            owner = photo.getOwner();
        }
        // Check owner
        if (Util.isMe(mActivity, owner.getId()) || Util.isMe(mActivity, photo.getOwner_id())) {
            // Disable like button
            holder.btnLike.setClickable(false);
            // The current user's own photos, matched by owner id or owner_id, get non-clickable
            // buttons with disabled images. Their selected state is not refreshed.
            holder.btnLike.setBackgroundResource(R.drawable.ic_disable_like);
            
            // Disable collect button
            holder.btnCollect.setClickable(false);
            holder.btnCollect.setBackgroundResource(R.drawable.ic_disable_collect);
        } else {
            // Enable like button, set background for like button, button lick event
            holder.btnLike.setClickable(true);
            holder.btnLike.setBackgroundResource(R.drawable.bg_image_like_on_off);
            // Enable collect button, set background for collect button and add event on button collect
            holder.btnCollect.setClickable(true);
            // Collect toggles the photo: a pinned photo is uncollected at once, and an unpinned
            // one opens a dialog to choose or create a collection.
            holder.btnCollect.setBackgroundResource(R.drawable.bg_image_collect_on_off);
            holder.btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photo.getSpot_id() > 0) {
                        if (photo.isPin_status()) {
                            // The uncollect request is sent and the button changes straight away
                            // without waiting for the reply. onFailure only shows an error
                            // message.
                            mCollectPhotoService.unCollectPhoto(photo);
                            if (!isCollected) {
                                isCollected = true;
                                // Raised only on this adapter's first collect action, since
                                // isCollected is never cleared.
                                WannaShootOfUser.mShowLoading = true;
                            }
                            photo.setPin_status(false);
                            updateBackgroundCollect(photo, finalHolder.btnCollect);
                        } else {
                            // A second tap while the dialog is open is ignored.
                            if (!isClickBtnCollect) {
                                isClickBtnCollect = true;
                                CollectionDialog dialog = new CollectionDialog();
                                Bundle bundle = new Bundle();
                                // The photo travels to the dialog as a Serializable argument, and
                                // the listener works on the photo the dialog hands back.
                                bundle.putSerializable(Photo.class.getName(), photo);
                                dialog.setArguments(bundle);
                                dialog.setCollectionPhotoListener(new CollectionDialog.CollectionPhotoListener() {
                                    @Override
                                    public void onCollection(Collection collection, Photo _photo) {
                                        // Collects into the chosen collection and then marks the
                                        // returned photo as pinned.
                                        mCollectPhotoService.collectPhoto(_photo, collection);
                                        if (!isCollected) {
                                            isCollected = true;
                                            WannaShootOfUser.mShowLoading = true;
                                        }
                                        _photo.setPin_status(true);
                                        updateBackgroundCollect(_photo, finalHolder.btnCollect);
                                        isClickBtnCollect = false;
                                    }
                                    
                                    @Override
                                    public void onCreateCollection(Collection collection, Photo photo) {
                                        // Creates the collection with the photo in it. Unlike
                                        // onCollection, this path does not touch isCollected.
                                        createCollectService.create(collection, photo);
                                        photo.setPin_status(true);
                                        updateBackgroundCollect(photo, finalHolder.btnCollect);
                                        isClickBtnCollect = false;
                                    }
                                    
                                    @Override
                                    public void onCloseCollection() {
                                        // Closing the dialog without a choice only re-allows
                                        // opening it.
                                        isClickBtnCollect = false;
                                    }
                                });
                                // Shown through the activity's support FragmentManager, tagged
                                // with the dialog's class name.
                                dialog.show(mActivity.getSupportFragmentManager(), CollectionDialog.class.getName());
                            }
                        }
                    }
                }
            });
            holder.btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Likes need a spot id, just like collecting.
                    if (photo.getSpot_id() > 0) {
                        GAUtil.sendLikeEvent(mActivity, GAConstants.PHOTO_LIST_SWIPE);
                        // Building the request flips the like state and count at once; see
                        // LikeOrUnlikeRequest.
                        LikeOrUnlikeRequest likeRequest = new LikeOrUnlikeRequest(mActivity, position, finalHolder.btnLike);
                        mActivity.getRequestQueue().addRequest(likeRequest);
                    }
                }
            });
            // Set background like, collect
            updateBackgroundLike(photo, holder.btnLike);
            // Recycled rows carry the last photo's selected state, so both buttons are re-synced
            // from this photo's flags.
            updateBackgroundCollect(photo, holder.btnCollect);
        }
        
        if (photo.getLocation() != null) {
            holder.txtAddress.setText(photo.getLocation());
        } else {
            // The text is cleared so a recycled row does not keep the previous location.
            holder.txtAddress.setText("");
        }
        
        // On a user's own spot list the name and avatar are INVISIBLE, not GONE, so the layout
        // keeps their space.
        if (mNameClass != null && mNameClass.equals(PhotoSpotOfUser.class.getName())) {
            holder.txtUserName.setVisibility(View.INVISIBLE);
            holder.roundedImageView.setVisibility(View.INVISIBLE);
        } else {
            holder.txtUserName.setText(owner.getUsername());
            holder.txtUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoUsers(photo, position);
                }
            });
            if (photo.getActivity_title() != null) {
                // An activity title replaces the username and hides the address line.
                holder.txtUserName.setText(photo.getActivity_title());
                holder.txtAddress.setVisibility(View.GONE);
            } else {
                holder.txtAddress.setVisibility(View.VISIBLE);
            }
            // The avatar opens the same screen as the name.
            holder.roundedImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoUsers(photo, position);
                }
            });
        }
        return view;
    }
    
    // ViewHpolder
    class ViewHolder {
        // Hinh anh Avatar
        public RoundedImageView roundedImageView;
        public ImageButton btnCollect;
        public ImageButton btnLike;
        // divider
        public ImageView imgDivider;
        public ImageView imgDividerAvatar;
        // Hinh anh
        public ImageView imgPhoto;
        // Ten nguoi dung
        public PTextView txtUserName;
        // dai chi
        public PTextView txtAddress;
        // progress bar
        public ProgressBar progressBar;
    }
    
    /**
     * The button's selected state follows pin_status, and it is refreshed after every collect
     * change.
     */
    private void updateBackgroundCollect(Photo p, ImageButton btn) {
        if (p.isPin_status()) {
            btn.setSelected(true);
        } else {
            btn.setSelected(false);
        }
    }
    
    /**
     * Same mapping for like_status.
     */
    private void updateBackgroundLike(Photo p, ImageButton btn) {
        if (p.isLike_status()) {
            btn.setSelected(true);
        } else {
            btn.setSelected(false);
        }
    }
    
    /**
     * Toggles the like flag and moves likes_count by one, so calling it twice restores the photo.
     * For example, liked with 5 likes becomes unliked with 4, and a second call brings back liked
     * with 5. It serves both the immediate update and the undo after a failed request.
     */
    private void updateStatusLike(int position, ImageButton btn) {
        Photo photo = mArrayPhoto.get(position);
        boolean isLike = photo.isLike_status();
        int likesCount = photo.getLikes_count();
        
        if (isLike) {
            photo.setLike_status(false);
            likesCount -= 1;
            photo.setLikes_count(likesCount);
        } else {
            photo.setLike_status(true);
            likesCount += 1;
            photo.setLikes_count(likesCount);
        }
        
        updateBackgroundLike(photo, btn);
    }
    
    /**
     * A like toggle in three steps: the constructor updates the UI immediately, doBackground sends
     * the request, and finishedThread undoes the change if the reply is rejected.
     */
    private class LikeOrUnlikeRequest extends RequestUI {
        
        private int position;
        /**
         * Starts as "", so if doBackground throws before assigning, checkResponse is given the
         * empty string.
         */
        private String response = "";
        private ImageButton btn;
        
        public LikeOrUnlikeRequest(Activity activity, int position, ImageButton btn) {
            super(activity);
            this.position = position;
            this.btn = btn;
            // The toggle happens here, on the thread that builds the request, before it is queued.
            updateStatusLike(position, btn);
            // App rate
            AppRate.incrementActionLikePinComment(activity);
        }
        
        @Override
        public void doBackground() throws Exception {
            ApiManager apiManager = new ApiManager(mActivity);
            // The photo id is looked up by the position captured at click time, when the request
            // runs.
            response = apiManager.likeOrUnlikePhoto(mArrayPhoto.get(position).getId());
        }
        
        @Override
        public void finishedThread(Exception ex) {
            CheckObject checkObject = new CheckObject();
            // A rejected reply toggles the like back to its old state and shows the raw response
            // text in a popup.
            if (!checkObject.checkResponse(response)) {
                updateStatusLike(position, btn);
                mActivity.showPopUp(response);
            }
        }
    }
    
}
