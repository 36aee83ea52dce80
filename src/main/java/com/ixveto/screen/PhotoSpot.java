/*
 * Builds and fills a detail screen for one Photo: the image, title and description, photographer,
 * location buttons and landmark, EXIF values, hashtags, likers and collectors, the latest
 * comments, spot tips shown as tooltips, and a grid of nearby photos. onCreate inflates the layout
 * once and looks up the views through the initView* methods. bindImage and bindPhotoInfo then copy
 * the photo's fields into those views, and onResume attaches the click listeners. Network services
 * report back through the ResponseListener callbacks, which replace and rebind the photo, append
 * nearby pages, add a posted comment, or leave the screen after a delete. The shared photo field,
 * the colorStatus shading flag and the nearby page counter tie these steps together.
 */
package com.ixveto.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBaseOriginal;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixveto.adapter.CommentAdapter;
import com.ixveto.adapter.FakeGridViewAdapter;
import com.ixveto.adapter.ItemListViewOfComments;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.IconButton;
import com.ixveto.common.ListViewHelper;
import com.ixveto.common.PButton;
import com.ixveto.common.PEditText;
import com.ixveto.common.PTextView;
import com.ixveto.interfaces.CommentListener;
import com.ixveto.interfaces.IPhotoListener;
import com.ixveto.object.Comment;
import com.ixveto.object.Exif;
import com.ixveto.object.Landmark;
import com.ixveto.object.Location;
import com.ixveto.object.Owner;
import com.ixveto.object.PSDLUser;
import com.ixveto.object.Photo;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.picasso.RoundedImageView;
import com.ixveto.picasso.RoundedTransformationBuilder;
import com.ixveto.service.CommentPhotoService;
import com.ixveto.service.DeletePhotoService;
import com.ixveto.service.NearByPhotoService;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.PhotoSpotService;
import com.ixveto.service.ReportPhotoService;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.Animations;
import com.ixveto.tech.Util;
import com.ixveto.tooltip.ToolTip;
import com.ixveto.tooltip.ToolTipRelativeLayout;
import com.ixveto.tooltip.ToolTipView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is the listener for its own views, the pull-to-refresh scroll view, the comment
 * adapter and every service it creates. Each callback therefore decides what happened by comparing
 * the view id or the reporting client instance, never by any other state.
 */
public class PhotoSpot extends IxvetoFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener,
        ItemListViewOfComments.PostCommentListener, ResponseListener, CommentListener, PlanDetailScreen.OnChangeComment {


    /**
     * Passed as the range argument of every nearby-photo request, together with the photo's
     * latitude and longitude and the current page number.
     */
    private static final int RANGE_PHOTO_NEARBY = 20;
    //View
    ImageView image;
    PTextView txtDate;
    PTextView txtPhotoDesc;
    ImageButton btnPhotoTool;
    ImageView imageMap;
    Button btnViewMap;
    RelativeLayout layoutExif;
    PTextView txtShutterSpeed;
    PTextView txtFocalLength;
    PTextView txtAperture;
    PTextView txtIsoFilm;
    PTextView txtManufacter;
    PTextView txtCamera;
    PTextView txtLength;
    PTextView txtFilter;
    RelativeLayout layoutLandmark, layoutLikeCollect;
    RoundedImageView mAvatarOrganizer;
    RoundedImageView mTopPhotoOfOrganizer[];
    RoundedImageView avatarLandmark;
    PTextView mUsernameOrganizer;
    PTextView mNumberPhotosAndFollowers;
    PTextView txtLandmarkName;
    PTextView txtPhotoPerUser;
    LinearLayout layoutLike, layoutCollect;
    PTextView txtLikeCount;
    PTextView txtCollectCount;
    LinearLayout layoutLikes1, layoutLikes2;
    LinearLayout layoutCollect1, layoutCollect2;
    RelativeLayout layoutCommentInfo;
    PTextView txtComment;
    private PTextView mTxtAskCommet;
    PTextView txtCommnetNumber;
    ListView listComment;
    PEditText editComment;
    Button btnSend;
    RelativeLayout layoutExplore;
    ListView listView;
    PullToRefreshScrollView mScrollView;
    LinearLayout locationTagsLayout;
    LinearLayout layoutTags;
    RelativeLayout layoutTagsWrap;
    IconButton btnReadMore;
    RelativeLayout layoutPhotoDesc;
    /**
     * Receives currentPosition when the main image is tapped; a null listener makes that tap do
     * nothing.
     */
    private OnImageClickListener onImageClickListener;
    /**
     * Stored through setCurrentPosition and only handed back through onImageClickListener; nothing
     * else in this class reads it.
     */
    private int currentPosition;
    /**
     * Shading flag shared by the section binders. Each section that is shown paints itself white
     * when the flag is true and transparent when it is false, then flips it.
     * bindLandmarkAndLocation resets it first. With a landmark, EXIF, tags, likes and comments all
     * present, the flag starts false, so EXIF is transparent, tags white, likes transparent and
     * comments white.
     */
    private boolean colorStatus = true;
    private ImageView ivTripod, ivCrowded, ivParking, ivDangerous, ivIndoor,
            ivPermission, ivPaid, ivDifficulty;
    LinearLayout showTipLayout1;
    LinearLayout showTipLayout2;
    private LinearLayout llShowTipBack;
    /**
     * Layer that hosts the tip tooltips; it is made visible only while the row of tip icons is
     * open.
     */
    private ToolTipRelativeLayout mToolTipFrameLayout;
    /**
     * The single tooltip currently on screen, or null. Every add*ToolTipView overwrites it, the
     * back action and repeat taps remove it, and the tooltip's own click listener clears it.
     */
    private ToolTipView mToolTipView;
    /**
     * Font for the tooltip text, loaded from assets in onCreate before any tooltip can be built.
     */
    private Typeface myTypeface;
    /**
     * Tooltip texts chosen in addItemShowTip from each tip's true or false value; each
     * add*ToolTipView reads the matching field when it builds its tooltip.
     */
    private String mTextTripod, mTextCrowded, mTextParking, mTextDangerous,
            mTextIndoor, mTextPermission, mTextPaid, mTextDifficulty;
    private final String TAG = PhotoSpot.class.toString();


    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    /**
     * Each service below is created lazily on first use and passed this fragment as its listener.
     * The response callbacks compare the reporting client with these references to tell the
     * requests apart.
     */
    private DeletePhotoService deletePhotoService;
    private ReportPhotoService reportPhotoService;

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * Reloads the full photo record. It is created from pull-down refresh, comment changes and
     * edits, and onDestroyView calls cancelAll on it.
     */
    private PhotoSpotService photoSpotService;
    /**
     * Fetches pages of photos near the current photo's coordinates, for the explore grid.
     */
    private NearByPhotoService photoNearbyService;
    /**
     * Posts a new comment or a reply; its parsed result is inserted at the front of the photo's
     * comment list in onSuccess.
     */
    private CommentPhotoService mCommentPhotoService;

    /**
     * Sets the photo before onCreate runs. A photo stored in the argument bundle under the same
     * key replaces it there.
     */
    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    /**
     * The photo that every binder and click handler reads. It is replaced by reload results, by
     * the edit screen's callback and by bindPhotoInfo itself.
     */
    Photo photo;

    // explore
    CommentAdapter commentAdapter;
    /**
     * Rebuilt on every bindExplore call over the same photosNearBy list. notifyDataSetChanged on
     * it therefore reflects every append and clear made to that list.
     */
    FakeGridViewAdapter imageAdapter;
    // common
    private long mLastClickTime = 0L;

    /**
     * Creates the nearby list up front, so the adapter, refresh handlers and response callbacks
     * all work on one list instance.
     */
    public PhotoSpot() {
        photosNearBy = new ArrayList<Photo>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view tree is built only while containerView is still null. initViewPhoto assigns it,
        // so a repeated onCreate on the same instance skips all inflation and binding and only
        // resets the grid animation flag below.
        if (containerView == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Reads the photo under the key Photo class name plus PhotoSpot class name, the
                // same key onSaveInstanceState writes. A null bundle or a missing entry leaves the
                // existing photo in place.
                Photo tmpPhoto = (Photo) bundle
                        .getSerializable(Photo.class.getName() + PhotoSpot.class.getName());
                if (tmpPhoto != null) {
                    photo = tmpPhoto;
                }
            }
            // initViewPhoto must run first: it inflates containerView, and every later initView*
            // method looks its views up through it.
            initViewPhoto();
            // Sets the image height from the screen width and the photo's aspect ratio before any
            // bitmap is loaded. For example, width 1080 and a 4000x3000 photo give
            // ceil(1080*3000/4000) = 810 px. Zero dimensions skip the resize, which keeps the
            // division from running on a zero width. MeasureSpec.getSize keeps only the size bits
            // of the width value.
            if (photo != null && photo.getHeight() > 0 && photo.getWidth() > 0
                    && mActivity.getmAnimationListGridView().getmExpandImageView() != null) {
                image.getLayoutParams().height
                        = (int) Math.ceil(
                        (float) View.MeasureSpec.getSize(mActivity.getWidthScreen())
                                * photo.getHeight()
                                / photo.getWidth());
            }
            // Loaded before any binding, because addItemShowTip prepares texts whose tooltips will
            // use this typeface.
            myTypeface = Typeface.createFromAsset(mActivity.getAssets(),
                    getResources().getString(R.string.font_regular));
            initViewOrganizer();
            initViewMapPhoto();
            initViewTipsPhoto();
            initViewLandmarkPhoto();
            initViewTags();
            initViewExifPhoto();
            initViewLikerCollecter();
            initViewComment();
            initViewExplore();
            // Binding needs a photo. Without one, the views keep their layout defaults until a
            // later bindPhotoInfo call, for example from a reload.
            if (photo != null) {
                bindImage(photo);
                bindPhotoInfo(photo);

            }
        }
        // Runs on every onCreate, including the one that reuses an already built view, and turns
        // the activity's grid-to-detail animation flag off.
        if (mActivity.getmAnimationListGridView() != null) {
            mActivity.getmAnimationListGridView().setInviAnimation(false);
        }

    }

    private void initViewPhoto() {
        // Inflated without a parent. The view is kept in containerView and handed out by the base
        // fragment.
        containerView = inflater.inflate(R.layout.photo_spot_new, null, false);
        image = (ImageView) containerView.findViewById(R.id.img_photo_spot);
        txtDate = (PTextView) containerView.findViewById(R.id.txt_date_time);       //Set "Taken on" value
        txtPhotoDesc = (PTextView) containerView.findViewById(R.id.txt_photo_desc);  //Set "Title" value
        btnPhotoTool = (ImageButton) containerView.findViewById(R.id.btn_photo_tool);
        mScrollView = (PullToRefreshScrollView) containerView.findViewById(R.id.pull_refresh_scrollview);
        layoutPhotoDesc = (RelativeLayout) containerView.findViewById(R.id.layout_comment_expand);
        txtComment = (PTextView) containerView.findViewById(R.id.txt_comment);           //Set "Description" value
        btnReadMore = (IconButton) containerView.findViewById(R.id.btn_read_more);
    }

    private void initViewOrganizer() {
        ((PTextView) containerView.findViewById(R.id.txt_organizer)).setText(mActivity.getResources().getString(R.string.photographer));

        mAvatarOrganizer = (RoundedImageView) containerView.findViewById(R.id.plan_detail_organizer_avatar_iv);
        // Three slots for the photographer's top photos, filled in order by bindOrganizer.
        mTopPhotoOfOrganizer = new RoundedImageView[3];
        mTopPhotoOfOrganizer[0] = (RoundedImageView) containerView.findViewById(R.id.plan_detail_organizer_top_photo_1);
        mTopPhotoOfOrganizer[1] = (RoundedImageView) containerView.findViewById(R.id.plan_detail_organizer_top_photo_2);
        mTopPhotoOfOrganizer[2] = (RoundedImageView) containerView.findViewById(R.id.plan_detail_organizer_top_photo_3);
        mUsernameOrganizer = (PTextView) containerView.findViewById(R.id.plan_detail_organizer_username_ptv);
        mNumberPhotosAndFollowers = (PTextView) containerView.findViewById(R.id.plan_detail_organizer_number_photos_follower_tv);
    }

    private void initViewMapPhoto() {
        locationTagsLayout = (LinearLayout) containerView.findViewById(R.id.layout_tag_location);
        imageMap = (ImageView) containerView.findViewById(R.id.img_map);
        // The map preview keeps a 320:180 proportion of the screen width. A 1080 px screen gives
        // ceil(1080*180/320) = ceil(607.5) = 608 px.
        imageMap.getLayoutParams().height = (int) Math.ceil((float) View.MeasureSpec.getSize(mActivity.getWidthScreen())
                * 180 / 320);
        btnViewMap = (Button) containerView.findViewById(R.id.btn_view_map);
    }

    /**
     * Two alternative rows: onClick hides the first and shows the second together with the tooltip
     * layer, and the back control reverses that.
     */
    private void initViewTipsPhoto() {
        ((PTextView) containerView.findViewById(R.id.txt_show_tip)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        showTipLayout1 = (LinearLayout) containerView.findViewById(R.id.photo_spot_show_tip_rl_1);
        showTipLayout2 = (LinearLayout) containerView.findViewById(R.id.photo_spot_show_tip_ll_2);
        llShowTipBack = (LinearLayout) containerView.findViewById(R.id.photo_spot_show_tip_back_ll);
        // Eight tip icons. addItemShowTip sets their images and visibility and registers this
        // fragment as their click listener.
        ivTripod = (ImageView) containerView.findViewById(R.id.photo_spot_show_tip_tripod_iv);
        ivCrowded = (ImageView) containerView.findViewById(R.id.photo_spot_show_tip_crowded_iv);
        ivParking = (ImageView) containerView.findViewById(R.id.photo_spot_show_tip_parking_iv);
        ivDangerous = (ImageView) containerView.findViewById(R.id.photo_spot_show_tip_dangerous_iv);
        ivIndoor = (ImageView) containerView.findViewById(R.id.photo_spot_show_tip_indoor_iv);
        ivPermission = (ImageView) containerView.findViewById(R.id.photo_spot_show_tip_permission_iv);
        ivPaid = (ImageView) containerView.findViewById(R.id.photo_spot_show_tip_paid_iv);
        ivDifficulty = (ImageView) containerView.findViewById(R.id.photo_spot_show_tip_difficulty_iv);
        mToolTipFrameLayout = (ToolTipRelativeLayout) containerView.findViewById(R.id.photo_spot_show_tip_tooltipframelayout);
    }

    private void initViewLandmarkPhoto() {
        layoutLandmark = (RelativeLayout) containerView.findViewById(R.id.layout_landmark_info);
        avatarLandmark = (RoundedImageView) containerView.findViewById(R.id.img_avatar_landmark);
        txtLandmarkName = (PTextView) containerView.findViewById(R.id.txt_tile_landmark);
        txtPhotoPerUser = (PTextView) containerView.findViewById(R.id.txt_photo_per_users);
        // Underlined so the landmark name reads as a link; the whole landmark block is the click
        // target.
        txtLandmarkName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void initViewExifPhoto() {
        layoutExif = (RelativeLayout) containerView.findViewById(R.id.layout_exif);
        txtShutterSpeed = (PTextView) containerView.findViewById(R.id.txt_shutter_speed_value);
        txtFocalLength = (PTextView) containerView.findViewById(R.id.txt_focal_length_value);
        txtAperture = (PTextView) containerView.findViewById(R.id.txt_aperture_value);
        txtIsoFilm = (PTextView) containerView.findViewById(R.id.txt_iso_film_value);
        txtManufacter = (PTextView) containerView.findViewById(R.id.txt_manufacter_value);
        txtCamera = (PTextView) containerView.findViewById(R.id.txt_camera_value);
        txtLength = (PTextView) containerView.findViewById(R.id.txt_length_value);
        txtFilter = (PTextView) containerView.findViewById(R.id.txt_filter_value);
    }

    /**
     * The wrap holds the tag rows. bindTags hides it entirely when the photo has no tags.
     */
    private void initViewTags() {
        layoutTagsWrap = (RelativeLayout) containerView.findViewById(R.id.layout_tags_wrap);
        layoutTags = (LinearLayout) containerView.findViewById(R.id.layout_tag);
    }

    /**
     * The 'see all' labels are underlined here. bindViewLikeCollect later decides whether each one
     * is shown.
     */
    private void initViewLikerCollecter() {
        ((PTextView) containerView.findViewById(R.id.txt_see_all_likes)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((PTextView) containerView.findViewById(R.id.txt_see_all_collects)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Outer block for likes and collects; hidden entirely when both counts are zero.
        layoutLikeCollect = (RelativeLayout) containerView.findViewById(R.id.layout_likes_collects);
        layoutLike = (LinearLayout) containerView.findViewById(R.id.layout_like);
        layoutCollect = (LinearLayout) containerView.findViewById(R.id.layout_collect);
        txtLikeCount = (PTextView) containerView.findViewById(R.id.txt_like_count);
        txtCollectCount = (PTextView) containerView.findViewById(R.id.txt_collect_count);
        layoutLikes1 = (LinearLayout) containerView.findViewById(R.id.layout_user_avatars_1);
        layoutLikes2 = (LinearLayout) containerView.findViewById(R.id.layout_user_avatars_2);
        layoutCollect1 = (LinearLayout) containerView.findViewById(R.id.layout_user_avatars_collect_1);
        layoutCollect2 = (LinearLayout) containerView.findViewById(R.id.layout_user_avatars_collect_2);
    }

    /**
     * Fills the likes and collects block from the photo's counts and user lists, and takes the
     * next background shade when the block is shown.
     */
    private void bindViewLikeCollect(Photo photo) {
        // Hides the whole block when both counts are zero. In that case colorStatus is not
        // flipped, so the next section takes the shade this one would have used.
        if (photo.getPins_count() == 0 && photo.getLikes_count() == 0) {
            layoutLikeCollect.setVisibility(View.GONE);
        } else {
            // Only a shown block consumes a shade. The comment block bound next gets the opposite
            // background.
            layoutLikeCollect.setVisibility(View.VISIBLE);
            if (colorStatus) {
                layoutLikeCollect.setBackgroundColor(mActivity.getResources()
                        .getColor(android.R.color.white));
                colorStatus = false;
            } else {
                layoutLikeCollect.setBackgroundColor(mActivity.getResources()
                        .getColor(android.R.color.transparent));
                colorStatus = true;
            }
            // INVISIBLE rather than GONE keeps the empty half's space in the layout, so the other
            // half does not shift when only one count is positive.
            layoutLike.setVisibility(photo.getLikes_count() > 0 ? View.VISIBLE : View.INVISIBLE);
            layoutCollect.setVisibility((photo.getPins_count() > 0) ? View.VISIBLE : View.INVISIBLE);

            ((PTextView) containerView.findViewById(R.id.txt_see_all_likes)).setVisibility(
                    photo.getLikes_count() > 6 ? View.VISIBLE : View.INVISIBLE);
            ((PTextView) containerView.findViewById(R.id.txt_see_all_collects)).setVisibility(
                    photo.getPins_count() > 6 ? View.VISIBLE : View.INVISIBLE);

            // Both count labels use string resources with a format placeholder, filled with the
            // raw counts.
            txtLikeCount.setText(String.format(mActivity.getResources()
                            .getString(R.string.like_count),
                    photo.getLikes_count()));
            txtCollectCount.setText(String.format(mActivity.getResources()
                            .getString(R.string.collect_count),
                    photo.getPins_count()));
            // Shows at most six liker avatars: positions 0–2 go to the first row and 3–5 to the
            // second. Later users are still iterated but skipped. With eight likers, six avatars
            // appear and the 'see all' label is visible because 8 > 6. A null user list leaves the
            // rows as they were.
            if (photo.getLiking_users() != null) {
                // Both rows are emptied first, so rebinding after a reload replaces the avatars
                // instead of adding more.
                layoutLikes1.removeAllViews();
                layoutLikes2.removeAllViews();
                int i = 0;
                for (PSDLUser user : photo.getLiking_users()) {
                    if (i <= 5) {
                        RoundedImageView img = new RoundedImageView(mActivity);
                        // Each avatar is a 30 dp square with 2 dp margins on every side, converted
                        // to pixels for the current screen density and center-cropped.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                (int) Util.convertDpToPixel(30, mActivity),
                                (int) Util.convertDpToPixel(30, mActivity));
                        int margin = (int) Util.convertDpToPixel(2, mActivity);
                        layoutParams.setMargins(margin, margin, margin, margin);
                        img.setLayoutParams(layoutParams);
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        PicassoHelper.loadAvatar(mActivity, user.getAvatar_url(), img);
                        if (i < 3) {
                            layoutLikes1.addView(img);
                        } else {
                            layoutLikes2.addView(img);
                        }
                        i++;
                    }
                }
            }
            // Same six-avatar, two-row layout for the collecting users, driven by the pin count
            // and pining users.
            if (photo.getPining_users() != null) {
                layoutCollect1.removeAllViews();
                layoutCollect2.removeAllViews();
                int i = 0;
                for (PSDLUser user : photo.getPining_users()) {
                    if (i <= 5) {
                        RoundedImageView img = new RoundedImageView(mActivity);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                (int) Util.convertDpToPixel(30, mActivity),
                                (int) Util.convertDpToPixel(30, mActivity));
                        int margin = (int) Util.convertDpToPixel(2, mActivity);
                        layoutParams.setMargins(margin, margin, margin, margin);
                        img.setLayoutParams(layoutParams);
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        PicassoHelper.loadAvatar(mActivity, user.getAvatar_url(), img);
                        if (i < 3) {
                            layoutCollect1.addView(img);
                        } else {
                            layoutCollect2.addView(img);
                        }
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Comment section views: the header, the prompt shown when there are no comments, the count
     * label, the short list, the input box and the send button.
     */
    private void initViewComment() {
        ((PTextView) containerView.findViewById(R.id.txt_see_all_comment)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        layoutCommentInfo = (RelativeLayout) containerView.findViewById(R.id.layout_comment);
        mTxtAskCommet = (PTextView) containerView.findViewById(R.id.txt_ask_comment);
        txtCommnetNumber = (PTextView) containerView.findViewById(R.id.txt_comment_number_count);
        listComment = (ListView) containerView.findViewById(R.id.list_comments);
        editComment = (PEditText) containerView.findViewById(R.id.edit_comment);
        btnSend = (Button) containerView.findViewById(R.id.btn_send);
    }

    /**
     * The explore block is a tappable placeholder. setOpenExplore swaps it with the nearby-photo
     * list.
     */
    private void initViewExplore() {
        layoutExplore = (RelativeLayout) containerView.findViewById(R.id.layout_explore);
        listView = (ListView) containerView.findViewById(R.id.grid_image);
    }

    /**
     * Called from onResume, after onCreate has found every view. All clicks route to onClick by
     * view id, and pull gestures go to the refresh callbacks.
     */
    private void setViewListener() {
        btnReadMore.setOnClickListener(this);
        image.setOnClickListener(this);
        btnPhotoTool.setOnClickListener(this);
        imageMap.setOnClickListener(this);
        btnViewMap.setOnClickListener(this);
        mScrollView.setOnRefreshListener(this);
        showTipLayout1.setOnClickListener(this);
        llShowTipBack.setOnClickListener(this);
        layoutLandmark.setOnClickListener(this);
        layoutExplore.setOnClickListener(this);
        layoutCommentInfo.setOnClickListener(this);
        layoutLike.setOnClickListener(this);
        layoutCollect.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens instead of being
        // covered by it.
        mActivity.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Send is enabled only while the box holds at least one character. onClick still trims the
        // text and rejects input that is only whitespace.
        editComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnSend.setEnabled(s.length() != 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the activity reference from getActivity when it is missing, since
        // setViewListener and every callback go through mActivity.
        if (mActivity == null) {
            mActivity = (IxvetoActivity) getActivity();
        }

        // Listeners are attached on each resume, after onCreate has guaranteed the views exist.
        setViewListener();
    }

    /**
     * The owner is told about a reloaded photo through onChange and about a deleted one through
     * onDelete.
     */
    public void setOnPhotoPhotoSpotListener(OnPhotoPhotoSpotListener onPhotoPhotoSpotListener) {
        this.onPhotoPhotoSpotListener = onPhotoPhotoSpotListener;
    }

    private OnPhotoPhotoSpotListener onPhotoPhotoSpotListener;

    /**
     * Stores the current photo under the composite key that onCreate reads back from the fragment
     * arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(Photo.class.getName() + PhotoSpot.class.getName(),
                photo);
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads the main image and the static map. On either outcome of the main load it asks the
     * activity's grid animation to hide its expand image view.
     */
    public void bindImage(final Photo photo) {
        // Prefers the list-size image URL. A null or empty value falls back to the tile URL.
        if (photo.getImage_list_url() != null && photo.getImage_list_url().length() > 0) {
            Picasso.with(mActivity)
                    .load(photo.getImage_list_url())
                    .into(image, new Callback.EmptyCallback() {

                        @Override
                        public void onSuccess() {
                            // 200 ms after the image arrives, calls
                            // setVisibleExpandImageView(false) on the activity's grid animation,
                            // passing this fragment for both listener arguments.
                            Handler mHandler = new Handler();
                            final Runnable mRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.getmAnimationListGridView().setVisibleExpandImageView(false, PhotoSpot.this, PhotoSpot.this);
                                }
                            };
                            // The delay is posted on a Handler created on the calling thread,
                            // which for Picasso callbacks is the main thread.
                            mHandler.postDelayed(mRunnable, 200);
                        }

                        @Override
                        public void onError() {
                            // On failure shows the empty-photo drawable and still hides the expand
                            // image view after the same 200 ms, so that view is hidden whatever
                            // the load result.
                            image.setImageResource(R.drawable.empty_photo);
                            Handler mHandler = new Handler();
                            final Runnable mRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    mActivity
                                            .getmAnimationListGridView()
                                            .setVisibleExpandImageView(false, PhotoSpot.this, PhotoSpot.this);
                                }
                            };
                            mHandler.postDelayed(mRunnable, 200);
                        }
                    });
        } else {
            // Tile-URL fallback with the same success and failure handling as the list-URL branch.
            Picasso.with(mActivity)
                    .load(photo.getImage_tile_url())
                    .into(image, new Callback.EmptyCallback() {

                        @Override
                        public void onSuccess() {
                            Handler mHandler = new Handler();
                            final Runnable mRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    mActivity
                                            .getmAnimationListGridView()
                                            .setVisibleExpandImageView(false, PhotoSpot.this, PhotoSpot.this);
                                }
                            };
                            mHandler.postDelayed(mRunnable, 200);
                        }

                        @Override
                        public void onError() {
                            image.setImageResource(R.drawable.empty_photo);
                            Handler mHandler = new Handler();
                            final Runnable mRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    mActivity
                                            .getmAnimationListGridView()
                                            .setVisibleExpandImageView(false, PhotoSpot.this, PhotoSpot.this);
                                }
                            };
                            mHandler.postDelayed(mRunnable, 200);
                        }
                    });
        }
        // Loads a static map image for the photo's position. The URL builder is called with
        // longitude before latitude.
        PicassoHelper.loadImage(mActivity, Util.mapStaticUrl(mActivity, photo.getLon(), photo.getLat()),
                imageMap, null);
    }

    /**
     * Order matters. bindLandmarkAndLocation resets colorStatus before the EXIF, tags, likes and
     * comments sections each take the next shade. readMore follows bindPhotoBasic, so it measures
     * the description text. The photo is stored first, so a fresh copy passed in becomes the
     * screen's photo. A null argument does nothing.
     */
    public void bindPhotoInfo(final Photo photo) {
        if (photo != null) {
            this.photo = photo;
            bindPhotoBasic(photo);
            readMore(photo);
            bindOrganizer(photo);
            bindLandmarkAndLocation(photo);
            bindExif(photo);
            bindTags(photo);
            bindViewLikeCollect(photo);
            bindComment(photo);
            addItemShowTip();
            bindExplore(photo);
        }
    }

    /**
     * The title goes into txtPhotoDesc and the description into txtComment, which is the view
     * readMore measures and the read-more button expands.
     */
    private void bindPhotoBasic(Photo photo) {
        txtPhotoDesc.setText(photo.getTitle());
        txtComment.setText(photo.getDescription());
    }

    /**
     * Fills the photographer block only when the photo has an owner with a username. Otherwise the
     * block keeps whatever it showed before.
     */
    private void bindOrganizer(Photo photo) {
        final Owner owner = photo.getOwner();

        if (owner != null && owner.getUsername() != null) {
            mUsernameOrganizer.setText(owner.getUsername().toUpperCase());


            int numberPhotos = owner.getPhotos_count();
            int numberFollowers = owner.getFollowers_count();

            // Chooses singular or plural labels from the counts. For 12 photos and 1 follower the
            // line reads '<photos label> 12/<follower label> 1'.
            String textPhoto = (numberPhotos > 1) ? getString(R.string.photos)
                    : getString(R.string.plan_photo);
            String textFollower = (numberFollowers > 1) ? getString(R.string.user_follower_tab)
                    : getString(R.string.plan_follower);

            mNumberPhotosAndFollowers
                    .setText(textPhoto + " " + numberPhotos + "/" + textFollower + " " + numberFollowers);
            // Loads the owner's avatar into the round image view with no callback.
            PicassoHelper.loadAvatar(mActivity,owner.getAvatar_url(),mAvatarOrganizer,null);
            // Both the avatar and the username open the owner's Users fragment, built from the
            // owner captured here.
            mAvatarOrganizer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (owner != null) {
                        //Open Users.class
                        showFragment(Users.getInstance(owner));
                    }
                }
            });
            mUsernameOrganizer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (owner != null) {
                        //Open Users.class
                        showFragment(Users.getInstance(owner));
                    }
                }
            });
            // Each photo with a tile URL takes the next of the three slots and is made visible.
            // Entries without a URL are skipped and do not use up a slot.
            if (owner.getPhotos() != null && owner.getPhotos().size() > 0) {
                int i = 0;
                for (Photo p : owner.getPhotos()) {
                    if (p != null && p.getImage_tile_url() != null) {
                        mTopPhotoOfOrganizer[i].setVisibility(View.VISIBLE);
                        PicassoHelper.loadImage(mActivity, p.getImage_tile_url(), mTopPhotoOfOrganizer[i], null);
                        i++;
                    }
                }
            }

        }
    }


    /**
     * Builds tappable buttons for the photo's country, state and city, then fills or hides the
     * landmark block and sets the shading flag from it.
     */
    private void bindLandmarkAndLocation(Photo photo) {
        locationTagsLayout.removeAllViews();
        // Country, state and city are added in that order, so the buttons appear from the broadest
        // level to the narrowest.
        List<Location> list = new ArrayList<>();
        list.add(photo.getCountry());
        list.add(photo.getState());
        list.add(photo.getCity());
        LinearLayout line = null;
        for (final Location location : list) {
            // Missing or nameless levels are skipped. A photo with only a city gets a single
            // button.
            if (location == null || location.getName() == null) {
                continue;
            }
            // Each button uses the tag style with zero minimum sizes, 12 sp text and 2 dp side
            // margins, so it wraps tightly around the name.
            Button b = new Button(mActivity, null, R.style.ButtonStyleTag);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins((int) Util.convertDpToPixel(2, mActivity), 0,
                    (int) Util.convertDpToPixel(2, mActivity), 0);
            b.setLayoutParams(layoutParams);
            b.setMinHeight(0);
            b.setMinWidth(0);
            b.setTextSize(12);
            b.setTextColor(mActivity.getResources().getColor(R.color.tag_button_color));
            b.setBackgroundResource(R.drawable.btn_tag_location);
            // Underlines the whole location name, from 0 to its length.
            SpannableString contentTag = new SpannableString(location.getName());
            contentTag.setSpan(new UnderlineSpan(), 0, location.getName().length(), 0);
            b.setText(contentTag);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Maps location type 1, 2 or 3 to 'countries', 'states' or 'cities' for
                    // LandMarksDetail. Any other type puts no type key in the bundle. The location
                    // id is always sent as a string.
                    if (location.getLocation_type() == 1) {
                        bundle.putString("key_location_type", "countries");
                    }
                    if (location.getLocation_type() == 2) {
                        bundle.putString("key_location_type", "states");
                    }
                    if (location.getLocation_type() == 3) {
                        bundle.putString("key_location_type", "cities");
                    }
                    bundle.putString("id_landmarks_detail", (location.getId() + ""));
                    LandMarksDetail landMarksDetail = new LandMarksDetail();
                    landMarksDetail.setArguments(bundle);
                    showFragment(landMarksDetail);
                }
            });
            // Starts a new horizontal row when none exists yet, or when the row's width plus the
            // button's width exceeds the container's width. These widths come from getWidth, the
            // size assigned in the last layout pass.
            if (line == null || line.getWidth() + b.getWidth() > locationTagsLayout.getWidth()) {
                line = new LinearLayout(mActivity);
                LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lineLayoutParams.setMargins(0, 0, (int) Util.convertDpToPixel(2, mActivity), 0);
                lineLayoutParams.gravity = Gravity.CENTER;
                line.setOrientation(LinearLayout.HORIZONTAL);
                line.setLayoutParams(lineLayoutParams);
                locationTagsLayout.addView(line);
            }
            line.addView(b);
        }
        // Invalidated after all rows and buttons have been added, so the container redraws with
        // its new children.
        locationTagsLayout.invalidate();

        // A landmark shows its avatar, name and counts. Without one the block is hidden, and in
        // both cases the shading flag is set for the sections that follow.
        Landmark landmark = photo.getLandmark();
        if (landmark != null) {
            if (landmark.getAvatar_mobile_url() != null && landmark.getAvatar_mobile_url().length() > 0) {
                // Square corners, not oval, with a black border of width 1. The landmark
                // placeholder drawable shows while the avatar loads.
                Transformation transformation = new RoundedTransformationBuilder()
                        .borderColor(Color.BLACK)
                        .borderWidth(1)
                        .cornerRadiusDp(0)
                        .oval(false)
                        .build();
                PicassoHelper.loadImage(mActivity,
                        landmark.getAvatar_mobile_url(),
                        avatarLandmark,
                        transformation,
                        R.drawable.placeholder_landmark);
            }

            txtLandmarkName.setText(landmark.getName());
            // Fills the format with the landmark's photo count and photographer count, in that
            // order.
            txtPhotoPerUser.setText(String.format(
                    mActivity.getResources().getString(R.string.photo_per_user),
                    landmark.getPhotos_count(), landmark.getPhotosgraphers_count()));
            layoutLandmark.setVisibility(View.VISIBLE);
            // A shown landmark sets the flag as if it had taken the white shade, so EXIF starts
            // transparent. Without a landmark EXIF starts white.
            colorStatus = false;
        } else {
            colorStatus = true;
            layoutLandmark.setVisibility(View.GONE);
        }
    }

    /**
     * Every field, including the taken-on date, is set only when EXIF data exists. Without EXIF
     * the views keep their earlier text and the shading flag is not flipped.
     */
    private void bindExif(Photo photo) {
        Exif exif = photo.getExif();
        if (exif != null) {
            // The literal 'unavailable' from the data switches to a localized 'unavailable' label.
            // Any other value is shown after the 'taken on' prefix.
            if ("unavailable".equals(photo.getTaken_on())) {
                txtDate.setText(mActivity.getResources().getString(R.string.date_time_unavailable));
            } else {
                txtDate.setText(mActivity.getResources().getString(R.string.taken_on) + " " + photo.getTaken_on());
            }

            txtFocalLength.setText(exif.getFocal_length());
            txtShutterSpeed.setText(exif.getShutter_speed_value());
            txtAperture.setText(exif.getAperture_value());
            txtIsoFilm.setText(exif.getIso_speed_ratings());
            txtManufacter.setText(exif.getMake());
            txtCamera.setText(exif.getCamera_model());
            // Lens and filter each join brand and model with ' - ' between them.
            txtLength.setText(exif.getLens_brand() + " - "
                    + exif.getLens_model());
            txtFilter.setText(exif.getFilter_brand() + " - "
                    + exif.getFilter_model());
            // Maker and camera model are underlined, the same link style as the landmark name.
            txtManufacter.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            txtCamera.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            if (colorStatus) {
                layoutExif.setBackgroundColor(mActivity.getResources().getColor(
                        android.R.color.white));
                colorStatus = false;
            } else {
                layoutExif.setBackgroundColor(mActivity.getResources().getColor(
                        android.R.color.transparent));
                colorStatus = true;
            }
        }
    }


    /**
     * Rebuilds the hashtag rows from the photo's tags, wrapping buttons into rows that fit the
     * container, then shows or hides the block and takes a shade when shown.
     */
    private void bindTags(Photo photo) {
        layoutTags.removeAllViews();
        if (photo.getTags() != null) {
            LinearLayout line = null;
            for (final String tag : photo.getTags()) {
                // Each tag gets the same styled button as the location tags: zero minimums, 12 sp
                // text and 2 dp side margins.
                PButton b = new PButton(mActivity, null, R.style.ButtonStyleTag);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins((int) Util.convertDpToPixel(2, mActivity), 0,
                        (int) Util.convertDpToPixel(2, mActivity), 0);
                b.setLayoutParams(layoutParams);
                b.setMinHeight(0);
                b.setMinWidth(0);
                b.setTextSize(12);
                b.setTextColor(mActivity.getResources().getColor(R.color.tag_button_color));
                b.setBackgroundResource(R.drawable.btn_tag_location);
                // The span covers the '#' plus the tag, hence tag.length() + 1. For 'sunset' that
                // is 7 characters.
                SpannableString contentTag = new SpannableString("#" + tag);
                contentTag.setSpan(new UnderlineSpan(), 0, tag.length() + 1, 0);
                b.setText(contentTag);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens TagInfo with the raw tag, without '#', stored under the TagInfo
                        // class name.
                        TagInfo tagInfo = new TagInfo();
                        Bundle bundle = new Bundle();
                        bundle.putString(TagInfo.class.getName(), tag);
                        tagInfo.setArguments(bundle);
                        showFragment(tagInfo);
                    }
                });
                // the new views are not laid out yet: their widths are measured
                b.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // The current row is measured again because it gained a button in the previous
                // iteration.
                if (line != null) {
                    line.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                }
                // A new row starts when the measured row width plus the button and its margins
                // exceed the container. For example, a 600 px container holding a 450 px row fits
                // a 120 px button with 4+4 px margins (578), but not a 160 px button (618).
                if (line == null || line.getMeasuredWidth() + b.getMeasuredWidth() + layoutParams.leftMargin
                        + layoutParams.rightMargin > layoutTags.getWidth()) {
                    line = new LinearLayout(mActivity);
                    LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lineLayoutParams.setMargins(0, 0, 0, (int) Util.convertDpToPixel(2, mActivity));
                    lineLayoutParams.gravity = Gravity.CENTER;
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    line.setLayoutParams(lineLayoutParams);
                    layoutTags.addView(line);
                }
                line.addView(b);
            }
        }
        // The block is visible only when the tag array is non-empty. An empty array still passes
        // the null check above, but it builds no rows and is hidden here.
        if (photo.getTags() != null && photo.getTags().length > 0) {
            layoutTagsWrap.setVisibility(View.VISIBLE);
            layoutTags.invalidate();
            if (colorStatus) {
                layoutTagsWrap.setBackgroundColor(mActivity.getResources().getColor(
                        android.R.color.white));
                colorStatus = false;
            } else {
                layoutTagsWrap.setBackgroundColor(mActivity.getResources().getColor(
                        android.R.color.transparent));
                colorStatus = true;
            }
        } else {
            layoutTagsWrap.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the comment count, up to the stored comments through a fresh adapter, or a prompt when
     * there are none, and always takes the next background shade.
     */
    private void bindComment(Photo photo) {
        int numberComment = photo.getComments_count();
        // The comment header is clickable only when the count is positive. Clicking it opens the
        // full comment screen.
        layoutCommentInfo.setEnabled(photo.getComments_count()>0);
        // A count of -1 is shown as 0.
        if (numberComment == -1) {
            numberComment = 0;
        }
        // Uses the plural string only for more than one comment; 0 and 1 use the singular form.
        if (numberComment > 1) {
            txtCommnetNumber.setText(String.format(mActivity.getResources().getString(
                    R.string.comments_number_pts_s), numberComment));
        } else {
            txtCommnetNumber.setText(String.format(mActivity.getResources().getString(
                    R.string.comments_number_pts), numberComment));
        }
        // Guarantees a non-null list. The adapter and the '@name' reply lookup in onClick both
        // iterate it.
        if (photo.getComments() == null) {
            photo.setComments(new ArrayList<Comment>());
        }
        // A new adapter is created on every bind over the photo's own list object, with this
        // fragment as both the post-comment and the comment-action listener.
        commentAdapter = new CommentAdapter(mActivity, photo.getId(),
                photo.getComments(),this,PhotoSpot.this,false);
        // Hides the per-comment controls but still allows replies, which call reply on this
        // fragment.
        commentAdapter.setCanShowControl(false);
        commentAdapter.setIsCanReply(true);
        listComment.setAdapter(commentAdapter);
        // The list sits inside the scroll view, so the helper resizes it each time the adapter is
        // replaced.
        ListViewHelper.setListViewSizePhotoSpot(listComment, mActivity);
        // The visibility choice follows the count, not the list size. The prompt shows whenever
        // the count is zero or less.
        if(photo.getComments_count()>0){
            listComment.setVisibility(View.VISIBLE);
            mTxtAskCommet.setVisibility(View.GONE);
        }else {
            listComment.setVisibility(View.GONE);
            mTxtAskCommet.setVisibility(View.VISIBLE);
        }

        // Tapping any comment opens CommentScreen with the current photo. Any change made there
        // triggers a reload of this photo, whose result rebinds the screen in onSuccess.
        listComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Photo.class.getName(), PhotoSpot.this.photo);
                CommentScreen commentScreen = new CommentScreen();
                commentScreen.setOnCommentChange(new CommentScreen.CommentChangeListener() {
                    @Override
                    public void onChange() {
                        if (photoSpotService == null) {
                            photoSpotService = new PhotoSpotService(mActivity, PhotoSpot.this);
                        }
                        photoSpotService.getPhoto(PhotoSpot.this.photo);

                    }
                });
                commentScreen.setArguments(bundle);
                showFragment(commentScreen);
            }
        });

        // The comment block is always shown, so it always takes a shade and flips the flag.
        if (colorStatus) {
            layoutCommentInfo.setBackgroundColor(mActivity.getResources().getColor(
                    android.R.color.white));
            colorStatus = false;
        } else {
            layoutCommentInfo.setBackgroundColor(mActivity.getResources().getColor(
                    android.R.color.transparent));
            colorStatus = true;
        }
        ((PTextView) containerView.findViewById(R.id.txt_see_all_comment)).setVisibility(
                (photo.getComments_count() > 3) ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Nearby photos collected across pages. Pull-down empties it, and each nearby response appends
     * to it.
     */
    ArrayList<Photo> photosNearBy;
    /**
     * The next page to request. It starts at 1 and is incremented right after each nearby request
     * is sent, so it is one ahead of the last page asked for.
     */
    int page = 1;

    /**
     * Creates the grid adapter over the shared nearby list. Tapping a thumbnail opens the paging
     * viewer at that position, with the bounds and scale it needs to animate from the thumbnail.
     */
    private void bindExplore(Photo photo) {
        imageAdapter = new FakeGridViewAdapter(
                mActivity,
                PhotoSpot.class.getName(),
                photosNearBy,
                new IPhotoListener() {
                    @Override
                    public void onClick(List<Photo> listPhoto, SparseArray<ImageView> photoViewArray, int position, int indicator, Rect bounds, Rect mBoundsScaled, float mStartScaleFinal) {
                        PhotoSpotsPaging photoSpotsPaging = new PhotoSpotsPaging();
                        photoSpotsPaging.setPhotos(listPhoto, position);
                        photoSpotsPaging.setmStartBounds(bounds);
                        photoSpotsPaging.setmStartScaleFinal(mStartScaleFinal);
                        photoSpotsPaging.setmFinalBounds(mBoundsScaled);
                        photoSpotsPaging.setmModeView(indicator);
                        photoSpotsPaging.setmThumbImageViews(photoViewArray);
                        showFragment(photoSpotsPaging);
                    }
                }
        );
        // Items start enabled. They are disabled while a nearby page is loading and enabled again
        // by onFinish or onFailure.
        imageAdapter.setEnableItem(true);
        listView.setAdapter(imageAdapter);

    }

    /**
     * Clears and then requests focus on the comment box, so a focus change happens even when the
     * box already had focus.
     */
    public void scrollToComment() {
        editComment.clearFocus();
        editComment.requestFocus();
    }

    /**
     * Drops focus from the comment box before hiding the keyboard through the activity.
     */
    public void hiddenKeyboardComment() {
        editComment.clearFocus();
        mActivity.hidenKeyboard(editComment);
    }

    /**
     * Only delete and comment requests open a progress dialog here. The report request opens its
     * own dialog when it is sent, and onFinish dismisses the dialog for all three.
     */
    @Override
    public void onStart(IxvetoClient client) {
        if (client == deletePhotoService) {
            mActivity.showProgressDialog(mActivity.getResources().getString(R.string.delete));
        }
        if (client == mCommentPhotoService) {
            mActivity.showProgressDialog(getString(R.string.loading));
        }
    }

    /**
     * Dispatches on the client that answered. Every branch except delete first requires the
     * service to parse the response successfully.
     */
    @Override
    public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
        // A successful reload replaces the photo, notifies the owner and rebinds every section.
        if (client == photoSpotService) {
            if (photoSpotService.parseJson(jsonObject)) {

                // The image is reloaded from the new data only when the current photo has no
                // list-size URL. The check runs before the photo field is replaced.
                if (photo.getImage_list_url() == null) {
                    bindImage(photoSpotService.photo);
                }
                photo = photoSpotService.photo;
                // Runs before the rebind, so the owner already holds the new photo when the views
                // refresh.
                if (onPhotoPhotoSpotListener != null) {
                    onPhotoPhotoSpotListener.onChange(photo);
                }
                bindPhotoInfo(photo);
            }
        }
        // Appends the received page and then opens the list when anything has arrived, or closes
        // it when the list is still empty. Because the list is non-empty on the opening path,
        // setOpenExplore sends no further request.
        if (client == photoNearbyService) {
            if (photoNearbyService.parseJson(jsonObject)) {
                photosNearBy.addAll(photoNearbyService.photos);
                setOpenExplore(photosNearBy.size() > 0);
                imageAdapter.notifyDataSetChanged();
                ListViewHelper.setListViewSizePhotoSpot(
                        listView, mActivity);
            }
        }
        // After deletion the owner is told, the grid animation is switched back on and the screen
        // is left through the activity's back handling. No parsing is attempted.
        if (client == deletePhotoService) {
            if (onPhotoPhotoSpotListener != null) {
                onPhotoPhotoSpotListener.onDelete(photo);
            }
            mActivity.getmAnimationListGridView().setInviAnimation(true);
            mActivity.onBackPressed();
        }
        // A posted comment is put at the front of the local list, the list is trimmed, the count
        // is raised and only the comment section is rebound.
        if (client == mCommentPhotoService) {
            if (mCommentPhotoService.parseJson(jsonObject)) {
                if (photo.getComments() == null) {
                    photo.setComments(new ArrayList<Comment>());
                }
                // The new comment goes to the front and the list is cut back to three. With three
                // comments stored, it becomes four, and index 3 is removed.
                photo.getComments().add(0, mCommentPhotoService.comment);
                for (int i = photo.getComments().size() - 1; i >= 3; i--) {
                    photo.getComments().remove(i);
                }

                // The count is increased locally instead of being read back from the server, then
                // the header, list and 'see all' label are redrawn from it.
                photo.setComments_count(photo.getComments_count() + 1);
                bindComment(photo);
            }
        }
    }

    @Override
    public void onProcess(float percent) {

    }

    /**
     * Closes progress UI for whichever request finished, whether it succeeded or failed.
     */
    @Override
    public void onFinish(IxvetoClient client) {
        // Both the reload and the nearby requests end the pull-to-refresh animation. Nearby also
        // re-enables the grid items that were disabled when its request was sent.
        if (client == photoSpotService) {
            mScrollView.onRefreshComplete();
        }
        if (client == photoNearbyService) {
            mScrollView.onRefreshComplete();
            imageAdapter.setEnableItem(true);
        }
        if (client == deletePhotoService) {
            mActivity.dismissProgressDialog();
        }
        if (client == reportPhotoService) {
            mActivity.dismissProgressDialog();
        }
        if (client == mCommentPhotoService) {
            mActivity.dismissProgressDialog();
        }
    }

    /**
     * Shows the error for any client. For a report it also shows the service's own message when
     * that can be parsed, and it always re-enables the nearby grid items.
     */
    @Override
    public void onFailure(IxvetoClient client, JSONObject message) {
        Util.showErrorMessage(mActivity, message);
        if (message.equals(R.string.server_time_out)) {
            mActivity
                    .getmAnimationListGridView()
                    .setVisibleExpandImageView(false, this, this);
        }
        // The report service gets a second message when it can parse one from the error body;
        // other clients show only the generic error.
        if (client == reportPhotoService) {
            if (reportPhotoService.parseErrorJson(message)) {
                mActivity.showPopUp(reportPhotoService.message);
            }
        }
        // Runs for every failing client, so the grid is enabled again even when the failed request
        // was not a nearby one.
        imageAdapter.setEnableItem(true);
    }

    /**
     * Pull-down reloads the photo and resets nearby paging. The page goes back to 1 and the shared
     * list is emptied, so the adapter and the list height show zero items until nearby is opened
     * or pulled again.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (photoSpotService == null) {
            photoSpotService = new PhotoSpotService(mActivity, this);
        }
        photoSpotService.getPhoto(photo);
        // For a photo without a positive spot id, the refresh animation is ended at once instead
        // of waiting for onFinish, although the reload request has still been sent.
        if (photo.getSpot_id() <= 0) {
            mScrollView.onRefreshComplete();
        }
        // Reset together with the list, so the next nearby request starts at page 1 again.
        page = 1;
        photosNearBy.clear();

        imageAdapter.notifyDataSetChanged();
        ListViewHelper.setListViewSizePhotoSpot(
                listView, mActivity);
    }

    /**
     * Pull-up loads the next nearby page, unless the photo has no positive spot id, in which case
     * the refresh ends at once. With page at 2, this requests page 2 and leaves page at 3.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The same spot-id guard as in onClick, applied to nearby loading.
        if (photo.getSpot_id() <= 0) {
            mScrollView.onRefreshComplete();
        } else {
            if (photoNearbyService == null) {
                photoNearbyService = new NearByPhotoService(mActivity, this);
            }
            photoNearbyService.getPhotoNearBy(photo.getLat(), photo.getLon(), RANGE_PHOTO_NEARBY, page);
            // Blocks grid taps while the page loads. onFinish or onFailure re-enables them.
            imageAdapter.setEnableItem(false);
            page++;
        }
    }

    /**
     * Required by the second listener interface; pulls reported through this base type do nothing.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBaseOriginal<ScrollView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBaseOriginal<ScrollView> refreshView) {

    }

    /**
     * The value the next tap on the explore placeholder passes to setOpenExplore. True means the
     * next tap opens the list, and setOpenExplore stores the opposite of what it just did.
     */
    boolean stateExplore = true;

    /**
     * Opens or closes the nearby list. Opening with an empty list first resets paging and requests
     * page 1, which leaves page at 2.
     */
    private void setOpenExplore(boolean open) {
        if (open) {
            // An already filled list is shown as it is, without a new request.
            if (photosNearBy.size() == 0) {
                page = 1;
                if (photoNearbyService == null) {
                    photoNearbyService = new NearByPhotoService(mActivity, this);
                }
                photoNearbyService.getPhotoNearBy(photo.getLat(), photo.getLon(), RANGE_PHOTO_NEARBY, page);
                imageAdapter.setEnableItem(false);
                page++;
            }
            // The placeholder and the list swap visibility: opening shows the list, closing shows
            // the placeholder.
            layoutExplore.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The scroll to the bottom is posted, so it runs after the newly visible list has been
            // laid out.
            mScrollView.getRefreshableView().post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.getRefreshableView().fullScroll(View.FOCUS_DOWN);
                }
            });
        } else {
            listView.setVisibility(View.GONE);
            layoutExplore.setVisibility(View.VISIBLE);
        }
        // Inverted, so the next tap on the placeholder does the opposite. A closed list leaves it
        // true and an opened one leaves it false.
        stateExplore = !open;
    }

    /**
     * Single handler for every registered view, dispatched by view id after a shared guard.
     */
    @Override
    public void onClick(View v) {
        // One guard for every click. Nothing responds for a photo whose spot id is zero or less,
        // and a click within 1000 ms of the last accepted one is dropped. Only accepted clicks
        // reset the timer.
        if (photo.getSpot_id()<=0||SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.btn_send:
                // The text is trimmed before the empty check, so input made only of spaces counts
                // as empty and clears the box with a prompt.
                String comment = editComment.getText().toString();
                comment = comment.trim();
                int indexOfSpace;
                if (comment.length() == 0) {
                    editComment.setText("");
                    mActivity.showPopUp(getString(R.string.please_enter_comment));
                } else {
                    // A comment starting with "@username " is sent as a reply to that user
                    String replyToID = null;
                    // Example: '@anna nice shot' has its first space at 5, so the four characters
                    // 'anna' are compared with each comment's username, and the first match
                    // supplies the reply target id. '@ hi' has its space at 1 and is sent as a
                    // plain comment. Only the comments held locally are searched.
                    if (comment.startsWith("@")
                            && ((indexOfSpace = comment.indexOf(' ')) > 1)) {
                        char[] userName = new char[indexOfSpace - 1];
                        comment.getChars(1, indexOfSpace, userName, 0);
                        for (Comment c : photo.getComments()) {
                            if (Arrays.equals(userName, c.getUsername().toCharArray())) {
                                replyToID = c.getUser_id();
                                break;
                            }
                        }
                    }

                    // The service is created on the first send and reused afterwards. onSuccess
                    // recognizes its responses by this reference.
                    if (mCommentPhotoService == null) {
                        mCommentPhotoService = new CommentPhotoService(mActivity,this);
                    }
                    // Without a matched username the text, including any '@name' prefix, is sent
                    // as a plain comment.
                    if (replyToID == null) {
                        mCommentPhotoService.comment(photo, comment);
                    } else {
                        mCommentPhotoService.commentReply(photo, comment, replyToID);
                    }
                    // The box is cleared and the keyboard hidden right after sending, before the
                    // response arrives.
                    editComment.setText("");
                    mActivity.hidenKeyboard(editComment);
                }
                break;
            // The map image and the 'view map' button both open the map screen for this photo.
            case R.id.img_map:
            case R.id.btn_view_map:
                showFragment(PhotoSpotMap.newInstance(photo));
                break;
            //region open like & collect of photo
            case R.id.layout_like: {
                // Likers receives the whole photo under the Photo class name key.
                Bundle bundle = new Bundle();
                bundle.putSerializable(Photo.class.getName(), photo);
                Likers likers = new Likers();
                likers.setArguments(bundle);
                showFragment(likers);
            }
            break;
            // Collecters receives the photo under the same key as Likers.
            case R.id.layout_collect: {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Photo.class.getName(), photo);
                Collecters collecters = new Collecters();
                collecters.setArguments(bundle);
                showFragment(collecters);
            }
            break;
            //endregion
            case R.id.img_photo_spot:
                // Reports the position given through setCurrentPosition to the owner.
                if (onImageClickListener != null) {
                    onImageClickListener.onClick(currentPosition);
                }
                break;
            // The tool menu opens only when the photo has EXIF data. The owner of the photo gets
            // the edit/delete items, and anyone else gets the report items with a title.
            case R.id.btn_photo_tool: {
                if (photo.getExif() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    String[] items;
                    // Decides the menu contents from whether the owner id belongs to the signed-in
                    // user; a photo without an owner is treated as someone else's.
                    if (photo.getOwner() != null
                            && Util.isMe(mActivity, photo.getOwner().getId())) {
                        items = mActivity.getResources().getStringArray(R.array.photo_tool_me_items);
                    } else {
                        builder.setTitle(R.string.report_title);
                        items = mActivity.getResources().getStringArray(R.array.photo_tool_others_items);
                    }
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    // The ownership check is repeated here, so the meaning of the item index
                    // matches the array chosen above.
                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int item) {
                            if (photo.getOwner() != null && Util.isMe(mActivity, photo.getOwner().getId())) {
                                switch (item) {
                                    case 0:// Edit
                                        // Opens the upload screen in edit mode with this photo.
                                        // Its callback later replaces the photo and rebinds every
                                        // section.
                                        Uploadnew uploadNew = new Uploadnew();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(Photo.class.getName(), photo);
                                        uploadNew.setArguments(bundle);


                                        uploadNew.setOnBackToPhotoSpot(new Uploadnew.OnBackToPhotoSpot() {
                                            @Override
                                            public void onBack(final Photo photo) {
                                                // Waits 50 ms after the edit screen calls back
                                                // before replacing the photo and rebinding.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        PhotoSpot.this.photo = photo;
                                                        bindPhotoInfo(photo);
                                                    }
                                                }, 50);
                                            }
                                        });
                                        showFragment(uploadNew);
                                        break;
                                    case 1:// Delete
                                        // dialog Confirm yes/no
                                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        //Yes button clicked
                                                        if (deletePhotoService == null) {
                                                            deletePhotoService = new DeletePhotoService(mActivity, PhotoSpot.this);
                                                        }
                                                        // The request is sent only when a photo is present;
                                                        // the dialog closes either way.
                                                        if (photo != null) {
                                                            deletePhotoService.deletePhoto(photo);
                                                        }
                                                        dialog.cancel();
                                                        break;

                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        //No button clicked
                                                        dialog.cancel();
                                                        break;
                                                }
                                            }
                                        };
                                        // A second, local builder for the confirmation dialog,
                                        // separate from the tool-menu builder.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                        builder.setMessage(R.string.confirm_delete_photo).setPositiveButton(R.string.yes, dialogClickListener)
                                                .setNegativeButton(R.string.no, dialogClickListener).show();
                                        break;
                                }
                            } else {
                                // For other users' photos the chosen item's index is sent as the
                                // report choice, with a progress dialog that onFinish dismisses.
                                mActivity.showProgressDialog(getString(R.string.loading));
                                if (reportPhotoService == null) {
                                    reportPhotoService = new ReportPhotoService(mActivity, PhotoSpot.this);
                                }
                                reportPhotoService.reportPhoto(photo, item);
                            }
                            // The menu closes after any item, once the chosen action has been
                            // started.
                            dialog.cancel();

                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
            break;

            case R.id.btn_read_more:
                // The button's text shows the state: down means collapsed. Expanding targets the
                // full text height plus half a line, so 10 lines of 40 px give 420. Collapsing
                // returns to minHeightDesc.
                if (btnReadMore.getText().equals(mActivity.getResources().getString(R.string.fa_chevron_down))) {
                    btnReadMore.setText(mActivity.getResources().getString(R.string.fa_chevron_up));
                    Animations.expand(layoutPhotoDesc, txtComment.getLineHeight() * txtComment.getLineCount() + txtComment.getLineHeight() / 2
                            , minHeightDesc);
                } else {
                    // Collapses back to the height computed in readMore, so readMore must have run
                    // before this branch can work.
                    Animations.collapse(layoutPhotoDesc, txtComment, minHeightDesc);
                    btnReadMore.setText(mActivity.getResources().getString(R.string.fa_chevron_down));
                }
                break;
            // Tips
            // Click Show tips button -> Display Show tips layout
            case R.id.photo_spot_show_tip_rl_1:
                // Reveals the icon row and the tooltip layer in place of the 'show tips' row.
                showTipLayout1.setVisibility(View.GONE);
                showTipLayout2.setVisibility(View.VISIBLE);
                mToolTipFrameLayout.setVisibility(View.VISIBLE);
                break;
            // Click "<-" icon -> Hide show tips layout
            case R.id.photo_spot_show_tip_back_ll:
                // Closing the tips also removes any open tooltip and forgets which icon opened it,
                // so the next tap on any icon shows a fresh tooltip.
                mToolTipFrameLayout.setVisibility(View.GONE);
                if (mToolTipView != null) {
                    mToolTipView.remove();
                    mToolTipView = null;
                }
                currentTip = null;
                showTipLayout1.setVisibility(View.VISIBLE);
                showTipLayout2.setVisibility(View.GONE);
                break;
            // Click each item -> Display tooltip
            // If a tooltip is already displayed -> remove it, and show the new tip unless the same item was clicked
            case R.id.photo_spot_show_tip_tripod_iv:
                // The first tap shows this icon's tooltip. Tapping the same icon again only
                // removes it, and tapping it while another icon's tooltip is open replaces that
                // one. The seven other tip icons below follow the same pattern.
                if (mToolTipView == null) {
                    addTripodToolTipView();
                    currentTip = ivTripod;
                } else {
                    mToolTipView.remove();
                    mToolTipView = null;
                    if (currentTip != ivTripod) {
                        addTripodToolTipView();
                        currentTip = ivTripod;
                    }
                }
                break;
            case R.id.photo_spot_show_tip_crowded_iv:
                if (mToolTipView == null) {
                    addCrowdedToolTipView();
                    currentTip = ivCrowded;
                } else {
                    mToolTipView.remove();
                    mToolTipView = null;
                    if (currentTip != ivCrowded) {
                        addCrowdedToolTipView();
                        currentTip = ivCrowded;
                    }
                }
                break;
            case R.id.photo_spot_show_tip_parking_iv:
                if (mToolTipView == null) {
                    addParkingToolTipView();
                    currentTip = ivParking;
                } else {
                    mToolTipView.remove();
                    mToolTipView = null;
                    if (currentTip != ivParking) {
                        addParkingToolTipView();
                        currentTip = ivParking;
                    }
                }
                break;
            case R.id.photo_spot_show_tip_dangerous_iv:
                if (mToolTipView == null) {
                    addDangerousToolTipView();
                    currentTip = ivDangerous;
                } else {
                    mToolTipView.remove();
                    mToolTipView = null;
                    if (currentTip != ivDangerous) {
                        addDangerousToolTipView();
                        currentTip = ivDangerous;
                    }
                }
                break;
            case R.id.photo_spot_show_tip_indoor_iv:
                if (mToolTipView == null) {
                    addIndoorToolTipView();
                    currentTip = ivIndoor;
                } else {
                    mToolTipView.remove();
                    mToolTipView = null;
                    if (currentTip != ivIndoor) {
                        addIndoorToolTipView();
                        currentTip = ivIndoor;
                    }
                }
                break;
            case R.id.photo_spot_show_tip_permission_iv:
                if (mToolTipView == null) {
                    addPermissionToolTipView();
                    currentTip = ivPermission;
                } else {
                    mToolTipView.remove();
                    mToolTipView = null;
                    if (currentTip != ivPermission) {
                        addPermissionToolTipView();
                        currentTip = ivPermission;
                    }
                }
                break;
            case R.id.photo_spot_show_tip_paid_iv:
                if (mToolTipView == null) {
                    addPaidToolTipView();
                    currentTip = ivPaid;
                } else {
                    mToolTipView.remove();
                    mToolTipView = null;
                    if (currentTip != ivPaid) {
                        addPaidToolTipView();
                        currentTip = ivPaid;
                    }
                }
                break;
            case R.id.photo_spot_show_tip_difficulty_iv:
                if (mToolTipView == null) {
                    addDifficultyToolTipView();
                    currentTip = ivDifficulty;
                } else {
                    mToolTipView.remove();
                    mToolTipView = null;
                    if (currentTip != ivDifficulty) {
                        addDifficultyToolTipView();
                        currentTip = ivDifficulty;
                    }
                }
                break;
            // Show Landmark info
            case R.id.layout_landmark_info:
                // Opens the landmark detail with type 'landmarks' and the landmark object stored
                // under the ListLandMarks class string key.
                if (photo.getLandmark() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_location_type", "landmarks");
                    bundle.putSerializable(ListLandMarks.class.toString(), photo.getLandmark());
                    LandMarksDetail landMarksDetail = new LandMarksDetail();
                    landMarksDetail.setArguments(bundle);
                    showFragment(landMarksDetail);
                }
                break;
            // move to Comment fragment
            case R.id.layout_comment:
                    // Opens the full comment screen. Any change there reloads this photo, and
                    // onSuccess rebinds the screen with the result.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Photo.class.getName(), photo);
                    CommentScreen commentScreen = new CommentScreen();
                    commentScreen.setOnCommentChange(new CommentScreen.CommentChangeListener() {
                        @Override
                        public void onChange() {
                            if (photoSpotService == null) {
                                photoSpotService = new PhotoSpotService(mActivity, PhotoSpot.this);
                            }
                            photoSpotService.getPhoto(photo);

                        }
                    });
                    commentScreen.setArguments(bundle);
                    showFragment(commentScreen);
                break;
            case R.id.layout_explore:
                // Passes the stored toggle state, so each accepted tap alternates between opening
                // and closing the list.
                setOpenExplore(stateExplore);
                break;
        }
    }

    /**
     * Line count of the description, measured after layout in readMore.
     */
    float maxLineOfDescription;
    /**
     * Collapsed height in lines. With a 40 px line height the collapsed block is 4.5 × 40 = 180
     * px.
     */
    float minLineOfDescription = 4.5f;
    /**
     * Pixel height of the collapsed description, shared by readMore and the read-more click
     * handler.
     */
    private int minHeightDesc;

    /**
     * Decides whether the description needs a read-more control. Short texts are expanded fully,
     * and longer ones collapse to 4.5 lines with a down chevron.
     */
    private void readMore(Photo photo) {
        if (photo.getDescription() != null && photo.getDescription().length() > 0) {
            btnReadMore.setVisibility(View.VISIBLE);
            txtComment.setText(photo.getDescription());
            // Posted so the measurement runs after layout; before that, getLineCount does not
            // reflect the new text.
            txtComment.post(new Runnable() {
                @Override
                public void run() {
                    maxLineOfDescription = txtComment.getLineCount();

                    minHeightDesc = (int) (txtComment.getLineHeight() * minLineOfDescription);
                    // Up to four lines fit within 4.5, so the button is hidden and the block
                    // expanded. For 3 lines of 40 px, expand receives 140 and 120.
                    if (maxLineOfDescription <= minLineOfDescription) {
                        btnReadMore.setVisibility(View.GONE);
                        Animations.expand(layoutPhotoDesc,
                                txtComment.getLineHeight() * txtComment.getLineCount()
                                        + txtComment.getLineHeight() / 2,
                                txtComment.getLineHeight() * txtComment.getLineCount()
                        );
                    } else {
                        // Longer texts show the button with the down chevron, which onClick reads
                        // to choose expand or collapse.
                        btnReadMore.setVisibility(View.VISIBLE);
                        btnReadMore.setText(mActivity.getResources().getString(R.string.fa_chevron_down));

                        Animations.collapse(layoutPhotoDesc, txtComment, minHeightDesc);
                    }
                }
            });
        } else {
            // With no description the button is hidden, and the text view keeps whatever
            // bindPhotoBasic set.
            btnReadMore.setVisibility(View.GONE);
        }
    }



//region Edit&Delete&Reply handle

    @Override
    public void edit(Comment comment) {
    }

    @Override
    public void delete(Comment commentId) {
    }

    @Override
    public void reply(Comment comment) {
        editComment.clearFocus();
        editComment.setText("@" + comment.getUsername() + " ");
        editComment.requestFocus();
        // Moves the cursor past the prefilled mention, so typing continues after it.
        editComment.setSelection(editComment.getText().length());
        mActivity.showKeyboard(editComment);
    }

    @Override
    public void onChange(ArrayList<Comment> listComments, int numberComment) {
    }
//endregion

    // Handle add tooltip for show tips in photo spot screen
    private void addTripodToolTipView() {
        // Builds a black tooltip with white text in myTypeface, anchors it to the icon and stores
        // it in mToolTipView. The click listener clears the field only if it still holds this
        // tooltip, so a newer one is not lost. The other seven add*ToolTipView methods differ only
        // in their text and anchor.
        ToolTip toolTip = new ToolTip();
        toolTip.withText(mTextTripod);
        toolTip.withColor(getResources().getColor(R.color.black));
        toolTip.withTextColor(getResources().getColor(R.color.white));
        toolTip.withShadow();
        toolTip.withTypeface(myTypeface);
        mToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip,
                ivTripod);
        mToolTipView
                .setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
                    @Override
                    public void onToolTipViewClicked(ToolTipView toolTipView) {
                        // Tapping the tooltip clears the field, while currentTip keeps the icon. A
                        // later tap on that icon finds no tooltip open and shows it again.
                        if (mToolTipView == toolTipView) {
                            mToolTipView = null;
                        }
                    }
                });
    }

    private void addCrowdedToolTipView() {
        ToolTip toolTip = new ToolTip();
        toolTip.withText(mTextCrowded);
        toolTip.withColor(getResources().getColor(R.color.black));
        toolTip.withTextColor(getResources().getColor(R.color.white));
        toolTip.withShadow();
        toolTip.withTypeface(myTypeface);
        mToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip,
                ivCrowded);
        mToolTipView
                .setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
                    @Override
                    public void onToolTipViewClicked(ToolTipView toolTipView) {
                        if (mToolTipView == toolTipView) {
                            mToolTipView = null;
                        }
                    }
                });
    }

    private void addDifficultyToolTipView() {
        ToolTip toolTip = new ToolTip();
        toolTip.withText(mTextDifficulty);
        toolTip.withColor(getResources().getColor(R.color.black));
        toolTip.withTextColor(getResources().getColor(R.color.white));
        toolTip.withShadow();
        toolTip.withTypeface(myTypeface);
        mToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip,
                ivDifficulty);
        mToolTipView
                .setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
                    @Override
                    public void onToolTipViewClicked(ToolTipView toolTipView) {
                        if (mToolTipView == toolTipView) {
                            mToolTipView = null;
                        }
                    }
                });
    }

    private void addDangerousToolTipView() {
        ToolTip toolTip = new ToolTip();
        toolTip.withText(mTextDangerous);
        toolTip.withColor(getResources().getColor(R.color.black));
        toolTip.withTextColor(getResources().getColor(R.color.white));
        toolTip.withShadow();
        toolTip.withTypeface(myTypeface);
        mToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip,
                ivDangerous);
        mToolTipView
                .setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
                    @Override
                    public void onToolTipViewClicked(ToolTipView toolTipView) {
                        if (mToolTipView == toolTipView) {
                            mToolTipView = null;
                        }
                    }
                });
    }

    private void addIndoorToolTipView() {
        ToolTip toolTip = new ToolTip();
        toolTip.withText(mTextIndoor);
        toolTip.withColor(getResources().getColor(R.color.black));
        toolTip.withTextColor(getResources().getColor(R.color.white));
        toolTip.withShadow();
        toolTip.withTypeface(myTypeface);
        mToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip,
                ivIndoor);
        mToolTipView
                .setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
                    @Override
                    public void onToolTipViewClicked(ToolTipView toolTipView) {
                        if (mToolTipView == toolTipView) {
                            mToolTipView = null;
                        }
                    }
                });
    }

    private void addParkingToolTipView() {
        ToolTip toolTip = new ToolTip();
        toolTip.withText(mTextParking);
        toolTip.withColor(getResources().getColor(R.color.black));
        toolTip.withTextColor(getResources().getColor(R.color.white));
        toolTip.withShadow();
        toolTip.withTypeface(myTypeface);
        mToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip,
                ivParking);
        mToolTipView
                .setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
                    @Override
                    public void onToolTipViewClicked(ToolTipView toolTipView) {
                        if (mToolTipView == toolTipView) {
                            mToolTipView = null;
                        }
                    }
                });
    }

    private void addPaidToolTipView() {
        ToolTip toolTip = new ToolTip();
        toolTip.withText(mTextPaid);
        toolTip.withColor(getResources().getColor(R.color.black));
        toolTip.withTextColor(getResources().getColor(R.color.white));
        toolTip.withShadow();
        toolTip.withTypeface(myTypeface);
        mToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip, ivPaid);
        mToolTipView
                .setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
                    @Override
                    public void onToolTipViewClicked(ToolTipView toolTipView) {
                        if (mToolTipView == toolTipView) {
                            mToolTipView = null;
                        }
                    }
                });
    }

    private void addPermissionToolTipView() {
        ToolTip toolTip = new ToolTip();
        toolTip.withText(mTextPermission);
        toolTip.withColor(getResources().getColor(R.color.black));
        toolTip.withTextColor(getResources().getColor(R.color.white));
        toolTip.withShadow();
        toolTip.withTypeface(myTypeface);
        mToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip,
                ivPermission);
        mToolTipView
                .setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
                    @Override
                    public void onToolTipViewClicked(ToolTipView toolTipView) {
                        if (mToolTipView == toolTipView) {
                            mToolTipView = null;
                        }
                    }
                });
    }

    /**
     * The icon whose tooltip was opened last. onClick compares it to tell a repeat tap from a tap
     * on a different icon.
     */
    private ImageView currentTip = null;

    /**
     * Hides all eight tip icons, then shows only those whose value is not null, choosing the
     * drawable and tooltip text from true or false. It also registers the click listeners, so it
     * must run before any tip can be tapped.
     */
    private void addItemShowTip() {
        ivTripod.setVisibility(View.GONE);
        ivCrowded.setVisibility(View.GONE);
        ivDangerous.setVisibility(View.GONE);
        ivPermission.setVisibility(View.GONE);
        ivIndoor.setVisibility(View.GONE);
        ivParking.setVisibility(View.GONE);
        ivPaid.setVisibility(View.GONE);
        ivDifficulty.setVisibility(View.GONE);
        ivTripod.setOnClickListener(this);
        ivCrowded.setOnClickListener(this);
        ivDangerous.setOnClickListener(this);
        ivPermission.setOnClickListener(this);
        ivIndoor.setOnClickListener(this);
        ivParking.setOnClickListener(this);
        ivPaid.setOnClickListener(this);
        ivDifficulty.setOnClickListener(this);
        // Each tip is a nullable Boolean. Null keeps the icon hidden, and a value selects one of
        // two drawables and texts.
        if (photo.getTripod() != null) {
            // Only the tripod text is cleared before its value is checked.
            mTextTripod = null;
            ivTripod.setVisibility(View.VISIBLE);
            if (photo.getTripod()) {    //already : true
                ivTripod.setImageResource(R.drawable.icon_tripod);
                mTextTripod = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_tripod_true);
            } else {                    //already : false
                ivTripod.setImageResource(R.drawable.icon_no_tripod);
                mTextTripod = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_tripod_false);
            }
        }
        if (photo.getIs_crowded() != null) {
            ivCrowded.setVisibility(View.VISIBLE);
            if (photo.getIs_crowded()) {
                ivCrowded.setImageResource(R.drawable.icon_crowded);
                mTextCrowded = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_is_crowded_true);
            } else {
                ivCrowded.setImageResource(R.drawable.icon_no_cowded);
                mTextCrowded = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_is_crowded_false);
            }
        }
        if (photo.getIs_parking() != null) {
            ivParking.setVisibility(View.VISIBLE);
            if (photo.getIs_parking()) {
                ivParking.setImageResource(R.drawable.icon_parking);
                mTextParking = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_is_parking_true);
            } else {
                ivParking.setImageResource(R.drawable.icon_no_parking);
                mTextParking = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_is_parking_false);
            }
        }
        if (photo.getIs_dangerous() != null) {
            ivDangerous.setVisibility(View.VISIBLE);
            if (photo.getIs_dangerous()) {
                ivDangerous.setImageResource(R.drawable.icon_caution);
                mTextDangerous = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_is_dangerous_true);
            } else {
                ivDangerous.setImageResource(R.drawable.icon_no_caution);
                mTextDangerous = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_is_dangerous_false);
            }
        }
        if (photo.getIndoor() != null) {
            ivIndoor.setVisibility(View.VISIBLE);
            if (photo.getIndoor()) {
                ivIndoor.setImageResource(R.drawable.icon_indoor);
                mTextIndoor = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_indoor_true);
            } else {
                ivIndoor.setImageResource(R.drawable.icon_outdoor);
                mTextIndoor = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_indoor_false);
            }
        }
        if (photo.getIs_permission() != null) {
            ivPermission.setVisibility(View.VISIBLE);
            if (photo.getIs_permission()) {
                ivPermission.setImageResource(R.drawable.icon_permission);
                mTextPermission = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_is_permission_true);
            } else {
                ivPermission.setImageResource(R.drawable.icon_no_permission);
                mTextPermission = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_is_permission_false);
            }
        }
        if (photo.getIs_paid() != null) {
            ivPaid.setVisibility(View.VISIBLE);
            if (photo.getIs_paid()) {
                ivPaid.setImageResource(R.drawable.icon_free);
                mTextPaid = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_is_paid_true);
            } else {
                ivPaid.setImageResource(R.drawable.icon_no_free);
                mTextPaid = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_is_paid_false);
            }
        }
        if (photo.getDifficulty() != null) {
            ivDifficulty.setVisibility(View.VISIBLE);
            // Difficulty 3 shows easy, 2 medium and 1 hard. Any other number hides the icon again,
            // even though it was made visible just above.
            if (photo.getDifficulty() == 3) {
                ivDifficulty.setImageResource(R.drawable.icon_easy);
                mTextDifficulty = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_difficulty_easy);
            } else if (photo.getDifficulty() == 2) {
                ivDifficulty.setImageResource(R.drawable.icon_medium);
                mTextDifficulty = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_difficulty_medium);
            } else if (photo.getDifficulty() == 1) {
                ivDifficulty.setImageResource(R.drawable.icon_hard);
                mTextDifficulty = mActivity
                        .getResources()
                        .getString(
                                R.string.photospot_show_tip_difficulty_hard);
            } else {
                ivDifficulty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called through PostCommentListener. A posted comment raises the count by one and a deleted
     * one lowers it; both take the adapter's new list and rebind all sections. A reload of the
     * photo follows in every case, including when neither flag is set.
     */
    @Override
    public void onPost(boolean haveErrorResponse, boolean isDeleteComment, boolean isPostComment, ArrayList<Comment> listNewComment) {
        if(isPostComment) {
            photo.setComments_count(photo.getComments_count() + 1);
            photo.setComments(listNewComment);
            bindPhotoInfo(photo);
        }
        if (isDeleteComment) {
            photo.setComments_count(photo.getComments_count()-1);
            photo.setComments(listNewComment);
            bindPhotoInfo(photo);
        }
        // The reload always runs, so the server's counts and comments replace the local
        // adjustments once onSuccess handles the response.
        if (photoSpotService == null) {
            photoSpotService = new PhotoSpotService(mActivity, PhotoSpot.this);
        }
        photoSpotService.getPhoto(photo);

    }

    /**
     * A comment edited elsewhere triggers a full reload, and the rebind follows in onSuccess.
     */
    @Override
    public void onEdited(Comment comment) {
        if (photoSpotService == null) {
            photoSpotService = new PhotoSpotService(mActivity, PhotoSpot.this);
        }
        photoSpotService.getPhoto(photo);
    }


    /**
     * Calls cancelAll on the photo reload service before the view is torn down. The other services
     * are not cancelled here.
     */
    @Override
    public void onDestroyView() {
        if (photoSpotService != null) {
            photoSpotService.cancelAll();
        }
        super.onDestroyView();
    }


    /**
     * Implemented by the owner to learn which position was shown when the main image was tapped.
     */
    public interface OnImageClickListener {
        void onClick(int currentPosition);
    }

    /**
     * onChange receives each successfully reloaded photo before the screen rebinds; onDelete
     * receives the photo after a successful delete, just before the screen is closed.
     */
    public interface OnPhotoPhotoSpotListener {
        void onChange(Photo photo);

        void onDelete(Photo photo);
    }
}
