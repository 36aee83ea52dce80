/*
 * Shows a detail screen for a place, given an id and a location type in the fragment arguments. On
 * first creation it inflates the layout and keeps it. Each resume asks LandmarkDetailService for
 * data while the scroll view is still hidden. The service calls back onSuccess, which stores the
 * parsed place and its photo, landmark and photographer lists. setDataView then fills the counts,
 * up to three thumbnails per section and the photo pager with dot indicators, and finally shows
 * the scroll view. Leaving sets isBack, which stops the filling part way; pull-down refresh
 * repeats the request with clicks off until onFinish turns them back on.
 */
package com.ixveto.screen;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBaseOriginal;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixveto.adapter.ViewPagerPhotoLandMarkAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.PTextView;
import com.ixveto.common.SubImageViewSquare;
import com.ixveto.object.ContentChild1;
import com.ixveto.object.Landmark;
import com.ixveto.object.Location;
import com.ixveto.object.Photo;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.service.LandmarkDetailService;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts in three roles: click listener for the section layouts and the map, pull-down listener for
 * the scroll view, and response listener for the detail service, so every network callback arrives
 * here.
 */
public class LandMarksDetail extends IxvetoFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>, ResponseListener {

    /**
     * Argument key for the id of the place to load; the same key carries that id to the screens
     * opened from here.
     */
    public static final String ID_LANDMARKS_DETAIL = "id_landmarks_detail";

    /**
     * Argument key for the location type. The values "countries", "states" and "cities" select the
     * landmarks section; any other value selects the map section.
     */
    public static final String KEY_LOCATION_TYPE = "key_location_type";

    private Button mBtnViewMap;

    private LinearLayout mDotsLayout;

    private ViewPager mPager;

    private PTextView mCountPhotospots, mCountPhotographers, mSeeAllLandmarks, mSeeAllPhotospots, mSeeAllPhotographers;

    private RelativeLayout mLayoutMaps, mLayoutLandmarks, mLayoutPhotoSpots, mLayoutPhotographers;

    private ImageView mImgMap;

    private LinearLayout mLlLayoutImgLandmarks, mLlLayoutImgPhotospots, mLlLayoutImgPhotographer;
    
    /**
     * Row holding the friends count text; setDataSnappedFriendsCount hides it when the count is
     * zero.
     */
    private LinearLayout mLlSnappedFriendsCount;

    /**
     * Number of pager pages, taken from the adapter count; it also sizes mDotsText, so the two
     * must stay equal.
     */
    private int mDotsCount;

    private PTextView mSnappedFriendsCount;

    /**
     * Shown when a request starts; hidden after a response that parses, or after a failure.
     */
    private ContentChild1 mProgressBar;

    /**
     * Id sent with every detail request and copied into the bundles of the screens this one opens.
     */
    private String idLandmarksDetail;

    /**
     * Location type from the arguments; it is compared against the three area names in several
     * places, so it must be set before any response arrives.
     */
    private String mode;

    private LandmarkDetailService mLandmarkDetailService;

    private Bundle bundle;

    private PTextView mCountLandmarks;

    /**
     * Replaced by the parsed place's popular photos on each success; it feeds both the photospot
     * thumbnails and the pager adapter.
     */
    private List<Photo> mPopularPhotos = new ArrayList<Photo>();

    /**
     * Replaced only when the mode is one of the three area types; otherwise it keeps its earlier
     * contents and is not shown.
     */
    private List<Photo> mPopularLandmarks = new ArrayList<Photo>();

    private List<Photo> mPhotographers = new ArrayList<Photo>();

    /**
     * One dot view per pager page, indexed by page position.
     */
    private TextView[] mDotsText;

    private ViewPagerPhotoLandMarkAdapter mAdapterViewpager;

    /**
     * Three thumbnail slots per section; the fill loops always run over indexes 0 to 2.
     */
    private SubImageViewSquare mImgLandmark[] = new SubImageViewSquare[3], mImgPhotospots[] = new SubImageViewSquare[3];

    private ImageView mImgPhotographers[] = new ImageView[3];

    /**
     * Read from the arguments only when no id string is given; its id then becomes
     * idLandmarksDetail.
     */
    private Landmark landmark;

    FragmentManager mFragmentManager;

    /**
     * Place parsed from the last successful response. It stays null until the first success, so
     * until then the action bar title is left unchanged.
     */
    private Location mCountry;
    
    PullToRefreshScrollView mScrollView;

    /**
     * Set in onBackPress and never set back to false for this instance. Every fill step checks it,
     * so a response that arrives after leaving does not touch the views.
     */
    private boolean isBack = false;

    /**
     * isShowFragment blocks further clicks while a delayed navigation is pending. isGetData turns
     * true after the first parsed response and decides whether the info button is shown when the
     * action bar is rebuilt.
     */
    private boolean isShowFragment, isGetData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The inflated view is kept across recreation of this instance, so the arguments are read
        // and the layout is built only the first time.
        if (containerView == null) {

            bundle = getArguments();

            if (bundle != null) {

                if (bundle.getString(ID_LANDMARKS_DETAIL) != null) {
                    idLandmarksDetail = bundle.getString(ID_LANDMARKS_DETAIL);

                } else {
                    // Without an id string, the arguments must carry a serialized Landmark under
                    // the ListLandMarks class name as key.
                    landmark = (Landmark) bundle.getSerializable(ListLandMarks.class.toString());
                    idLandmarksDetail = landmark.getId();
                }

                mode = bundle.getString(KEY_LOCATION_TYPE);
            }

            // Inflated with no parent; onCreateView hands back this same view, so the views bound
            // in initLayout are the ones on screen.
            containerView = inflater.inflate(R.layout.landmarks_detail, null);

            initLayout(containerView);
        }
        
        // Set outside the check above, so the refresh listener is attached again even when the
        // kept view is reused.
        mScrollView.setOnRefreshListener(this);
    }

    /**
     * Initialize Layout
     */

    private void initLayout(View containerView) {
        
        mScrollView = (PullToRefreshScrollView)containerView.findViewById(R.id.pull_refresh_scrollview);
        // Stays invisible until setDataView finishes; onResume treats invisibility as "not loaded
        // yet".
        mScrollView.setVisibility(View.INVISIBLE);
        mProgressBar = (ContentChild1) containerView.findViewById(R.id.content_processbar);

        // numbers
        mSnappedFriendsCount = (PTextView) containerView.findViewById(R.id.snapped_friends_count);
        mCountLandmarks = (PTextView) containerView.findViewById(R.id.num_landmarks);
        mCountPhotospots = (PTextView) containerView.findViewById(R.id.num_photospots);
        mCountPhotographers = (PTextView) containerView.findViewById(R.id.num_photographers);

        // images

        mImgLandmark[0] = (SubImageViewSquare) containerView.findViewById(R.id.img0_landmark);
        mImgLandmark[1] = (SubImageViewSquare) containerView.findViewById(R.id.img1_landmark);
        mImgLandmark[2] = (SubImageViewSquare) containerView.findViewById(R.id.img2_landmark);

        mImgPhotospots[0] = (SubImageViewSquare) containerView.findViewById(R.id.img0_photospots);
        mImgPhotospots[1] = (SubImageViewSquare) containerView.findViewById(R.id.img1_photospots);
        mImgPhotospots[2] = (SubImageViewSquare) containerView.findViewById(R.id.img2_photospots);

        mImgPhotographers[0] = (ImageView) containerView.findViewById(R.id.img0_photographer);
        mImgPhotographers[1] = (ImageView) containerView.findViewById(R.id.img1_photographer);
        mImgPhotographers[2] = (ImageView) containerView.findViewById(R.id.img2_photographer);

        mDotsLayout = (LinearLayout) containerView.findViewById(R.id.dots_layout);
        mLlSnappedFriendsCount = (LinearLayout) containerView.findViewById(R.id.layout_num_collected_photo_spots);
        mLlLayoutImgLandmarks = (LinearLayout) containerView.findViewById(R.id.layout_img_landmarks);
        mLlLayoutImgPhotospots = (LinearLayout) containerView.findViewById(R.id.layout_img_photospots);
        mLlLayoutImgPhotographer = (LinearLayout) containerView.findViewById(R.id.layout_img_photographer);

        mSeeAllLandmarks = (PTextView) containerView.findViewById(R.id.see_all_landmarks);
        mSeeAllPhotospots = (PTextView) containerView.findViewById(R.id.see_all_photospots);
        mSeeAllPhotographers = (PTextView) containerView.findViewById(R.id.see_all_photographers);

        mLayoutMaps = (RelativeLayout) containerView.findViewById(R.id.layout_maps);
        mLayoutLandmarks = (RelativeLayout) containerView.findViewById(R.id.layout_landmarks);
        mLayoutPhotoSpots = (RelativeLayout) containerView.findViewById(R.id.layout_photospots);
        mLayoutPhotographers = (RelativeLayout) containerView.findViewById(R.id.layout_photographers);

        mImgMap = (ImageView) containerView.findViewById(R.id.img_map);
        mBtnViewMap = (Button) containerView.findViewById(R.id.btn_view_map);

        mPager = (ViewPager) containerView.findViewById(R.id.view_pager_photo_lm_detail);

        // The service reports back to this fragment, so its callbacks come to onSuccess, onFailure
        // and onFinish below.
        mLandmarkDetailService = new LandmarkDetailService(mActivity, this);

        setEnableOnClickView(true);

    }

    /**
     * Attaches this fragment as click listener to the five clickable views, or removes it from all
     * five. Pull-down refresh removes it, and onFinish restores it when the request ends.
     */
    private void setEnableOnClickView(boolean isEnable) {
        if (isEnable) {
            mLayoutLandmarks.setOnClickListener(this);
            mLayoutPhotographers.setOnClickListener(this);
            mLayoutPhotoSpots.setOnClickListener(this);
            mImgMap.setOnClickListener(this);
            mBtnViewMap.setOnClickListener(this);
        } else {
            mLayoutLandmarks.setOnClickListener(null);
            mLayoutPhotographers.setOnClickListener(null);
            mLayoutPhotoSpots.setOnClickListener(null);
            mImgMap.setOnClickListener(null);
            mBtnViewMap.setOnClickListener(null);
        }
    }

    /**
     * Inflates a new layout but returns the kept containerView whenever one exists; the new view
     * is used only when nothing was kept.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.landmarks_detail, container, false);

        if (containerView != null) {
            view = containerView;
        }
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // set data for action bar fragment
        setDataActionBar();
        // Requests data only before the first successful fill, so coming back from a child screen
        // after loading does not fetch again.
        if (mScrollView.getVisibility() == View.INVISIBLE) {
            requestApiGetLmDetail(idLandmarksDetail, mode);
        }

    }

    /**
     * Rebuilds the action bar on each resume. The info button stays hidden until data has arrived,
     * and its listener is set again each time to open LandmarkInfo with the same id and mode.
     */
    private void setDataActionBar() {

        getCustomActionBar().getActionBar().show();
        getCustomActionBar().getTitleActionBar().setVisibility(View.VISIBLE);

        if (!isGetData) {
            getCustomActionBar().getRightBtnInfo().setVisibility(View.INVISIBLE);
        } else {
            getCustomActionBar().getRightBtnInfo().setVisibility(View.VISIBLE);
        }

        getCustomActionBar().getRightBtnInfo().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundInfo = new Bundle();
                bundInfo.putString(ID_LANDMARKS_DETAIL, idLandmarksDetail);
                bundInfo.putString(KEY_LOCATION_TYPE, mode);
                LandmarkInfo info = new LandmarkInfo();
                info.setArguments(bundInfo);
                showFragment(info);

            }
        });

        // After data is loaded, for example when coming back from a child screen, the title is
        // restored from the place name.
        if (mCountry != null) {
            getCustomActionBar().getTitleActionBar().setText(mCountry.getName().toUpperCase());
        }
    }

    /**
     * The progress bar shows before the call; on success it is hidden only if the response parses.
     */
    private void requestApiGetLmDetail(String idData, String locationType) {
        mProgressBar.setVisibility(View.VISIBLE);
        mLandmarkDetailService.getLandmarkDetail(idData, locationType);
    }

    /**
     * Area modes fill the landmark count and thumbnails. Other modes load a static map image built
     * from the place's coordinates.
     */
    private void setViewCaseLandmarkAndLocation() {

        String tempString = "";
        if (!isBack) {

            // Check view case landmark and location

            if (mode.equals("countries")
                    || mode.equals("states")
                    || mode.equals("cities")) {

                // Both branches format the count into R.string.num_landmarks; the zero branch
                // passes a literal 0.
                if (mCountry.getLandmarks_count() != 0) {

                    mCountLandmarks.setText(getResources()
                            .getString(R.string.num_landmarks, mCountry.getLandmarks_count()).toString());
                } else {
                    mCountLandmarks.setText(getResources().getString(R.string.num_landmarks, 0).toString());
                }

                /**
                 * set data for images landmarks
                 */
                if (mPopularLandmarks.size() > 0) {
                    mLlLayoutImgLandmarks.setVisibility(View.VISIBLE);

                    // Fixed at three slots, and the index check skips slots past the list end.
                    // With two landmarks, slots 0 and 1 are filled and slot 2 keeps its earlier
                    // image.
                    for (int i = 0; i < 3; i++) {
                        if (i < mPopularLandmarks.size()) {
                            if (mPopularLandmarks.get(i).getAvatar_tile_url() != null) {
                                PicassoHelper.loadImage(mActivity,
                                        mPopularLandmarks.get(i).getAvatar_tile_url(),
                                        mImgLandmark[i], null);
                            } else {
                                mImgLandmark[i].setImageResource(R.drawable.empty_photo);
                            }

                        }

                    }

                    mSeeAllLandmarks.setVisibility(View.VISIBLE);
                    tempString = mActivity.getString(R.string.see_all);
                    mSeeAllLandmarks.setText(tempString);
                    mSeeAllLandmarks.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

                } else {
                    mLlLayoutImgLandmarks.setVisibility(View.GONE);
                    mSeeAllLandmarks.setVisibility(View.INVISIBLE);
                }

            } else {

                // The map is requested only when the latitude is non-empty. Util.mapStaticUrl
                // takes longitude before latitude.
                if (!"".equals(mCountry.getLatitude())) {

                    PicassoHelper.loadImage(mActivity,
                            Util.mapStaticUrl(mActivity,
                                    mCountry.getLongitude(),
                                    mCountry.getLatitude())
                            , mImgMap, null
                    );
                }
            }
        }
    }

    /**
     * Runs the fill steps in a set order and checks isBack again between them, so leaving mid-fill
     * stops at the next step. The scroll view is shown at the end, even when no place is stored.
     */
    private void setDataView() {

        String tempString = "";
        if (!isBack) {

            if (mCountry != null) {
                setViewCaseLandmarkAndLocation();

                if (isBack) {
                    return;
                }

                // The "See all" label, shared by the photo and photographer sections below.
                tempString = mActivity.getString(R.string.see_all);

                if (isBack) {
                    return;
                }

                // Set data for Photo

                setDataForPhotos(tempString);

                if (isBack) {
                    return;
                }

                // Set data for Photographers

                setDataForPhotographers(tempString);

                if (isBack) {
                    return;
                }

                setDataSnappedFriendsCount();

                if (isBack) {
                    return;
                }

                setDataForViewpagerPhotos();

            }
            
            mScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same three-slot pattern as the landmarks, using each photo's image tile URL; a null URL
     * shows the empty placeholder.
     */
    private void setDataForPhotos(String tempString) {
        if (!isBack) {

            if (mPopularPhotos.size() > 0) {
                mLlLayoutImgPhotospots.setVisibility(View.VISIBLE);

                for (int i = 0; i < 3; i++) {
                    if (i < mPopularPhotos.size()) {
                        if (mPopularPhotos.get(i).getImage_tile_url() != null) {
                            PicassoHelper.loadImage(mActivity,
                                    mPopularPhotos.get(i).getImage_tile_url(),
                                    mImgPhotospots[i], null);

                        } else {
                            mImgPhotospots[i].setImageResource(R.drawable.empty_photo);
                        }

                    }

                }

                mSeeAllPhotospots.setVisibility(View.VISIBLE);
                mSeeAllPhotospots.setText(tempString);
                mSeeAllPhotospots.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            } else {
                mLlLayoutImgPhotospots.setVisibility(View.GONE);
                mSeeAllPhotospots.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Fills photographer avatars in the same three-slot way, then also writes the photospot count
     * from the place.
     */
    private void setDataForPhotographers(String tempString) {
        if (!isBack) {

            if (mPhotographers.size() > 0) {
                mLlLayoutImgPhotographer.setVisibility(View.VISIBLE);

                for (int i = 0; i < 3; i++) {
                    if (i < mPhotographers.size()) {
                        if (mPhotographers.get(i).getAvatar_url() != null) {
                            PicassoHelper.loadImage(mActivity,
                                    mPhotographers.get(i).getAvatar_url(),
                                    mImgPhotographers[i], null

                            );

                        } else {
                            mImgPhotographers[i]
                                    .setImageResource(R.drawable.empty_photo);
                        }

                    }

                }
                mSeeAllPhotographers.setVisibility(View.VISIBLE);
                mSeeAllPhotographers.setText(tempString);
                mSeeAllPhotographers.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            } else {
                mLlLayoutImgPhotographer.setVisibility(View.GONE);
                mSeeAllPhotographers.setVisibility(View.INVISIBLE);
            }

            // The photospot count is set here instead of in setDataForPhotos; zero is passed as a
            // literal 0.
            if (mCountry.getPhotos_count() != 0) {
                mCountPhotospots.setText(getResources().getString(
                        R.string.num_photospots, mCountry.getPhotos_count()).toString());
            } else {
                mCountPhotospots.setText(getResources().getString(
                        R.string.num_photospots, 0).toString());
            }
        }
    }

    /**
     * The friends row shows only for a non-zero count; its text is formatted from both the count
     * and the place name.
     */
    private void setDataSnappedFriendsCount() {
        if (!isBack) {

            if (mCountry.getSnapped_friends_count() != 0) {
                mLlSnappedFriendsCount.setVisibility(View.VISIBLE);
                mSnappedFriendsCount.setText(getResources()
                        .getString(R.string.snapped_friends_count, mCountry.getSnapped_friends_count(), mCountry.getName()));
            } else {
                mLlSnappedFriendsCount.setVisibility(View.GONE);
            }

            if (mCountry.getPhotographers_count() != 0) {
                mCountPhotographers.setText(getResources().getString(
                        R.string.num_photographers, mCountry.getPhotographers_count()).toString());

            } else {
                mCountPhotographers.setText(getResources().getString(
                        R.string.num_photographers, 0).toString());
            }
        }
    }

    /**
     * Runs only with a named place. It sets the title, then builds the pager from mPopularPhotos,
     * but only when the place's popular photo list is non-null and non-empty.
     */
    private void setDataForViewpagerPhotos() {
        if (!isBack && mCountry.getName() != null) {
            // set data for action bar
            getCustomActionBar().getTitleActionBar().setText(mCountry.getName().toUpperCase());

            if ((mCountry.getPopular_photos() != null) && (mCountry.getPopular_photos().size() > 0)) {
                if (!isBack) {
                    mFragmentManager = this.getFragmentManager();
                    if (!isBack) {
                        if (mFragmentManager != null) {

                            mAdapterViewpager = new ViewPagerPhotoLandMarkAdapter(
                                    mFragmentManager, mPopularPhotos);
                        }

                        // Resets to the first page so the white dot starts on page 0.
                        mPager.setAdapter(mAdapterViewpager);
                        mPager.setCurrentItem(0);
                        mDotsCount = mAdapterViewpager.getCount();
                        mDotsText = new TextView[mDotsCount];

                        // Old dots are removed first, so a refresh does not add a second row of
                        // dots.
                        if (mDotsLayout.getChildCount() > 0) {
                            mDotsLayout.removeAllViews();
                        }

                        // Each dot is a bold grey "." at text size 60, added in page order.
                        for (int i = 0; i < mDotsCount; i++) {
                            mDotsText[i] = new TextView(mActivity);
                            mDotsText[i].setText(".");
                            mDotsText[i].setTextSize(60);
                            mDotsText[i].setTypeface(null, Typeface.BOLD);
                            mDotsText[i].setTextColor(Color.GRAY);
                            mDotsLayout.addView(mDotsText[i]);
                        }

                        // On every scroll callback all dots turn grey and the dot at position
                        // turns white. Position is the leftmost visible page, so while swiping
                        // from page 0 to 1, dot 0 stays white until page 1 settles.
                        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageSelected(int position) {

                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                mDotsCount = mAdapterViewpager.getCount();
                                for (int i = 0; i < mDotsCount; i++) {
                                    mDotsText[i].setTextColor(Color.GRAY);
                                }

                                mDotsText[position].setTextColor(Color.WHITE);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                    }
                }
            }
        }

    }

    /**
     * Cancels pending requests and sets isBack before the base handling, so late callbacks skip
     * the view filling.
     */
    @Override
    public void onBackPress() {

        if (mLandmarkDetailService != null) {
            mLandmarkDetailService.cancelAll();
        }

        isBack = true;
        super.onBackPress();
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        // Only one navigation can be pending; clicks during the delay are ignored until the
        // runnable clears the flag.
        if (!isShowFragment) {
            isShowFragment = true;

            // The Handler posts on the current thread's looper and runs the switch after 100 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    switch (id) {
                        case R.id.img_map:
                        case R.id.btn_view_map:
                            Photo photo = new Photo();
                            // landmark is only set when opened from a landmark list
                            if (landmark != null) {
                                photo.setAvatar_list_url(landmark.getAvatar_list_url());
                                photo.setAvatar_tile_url(landmark.getAvatar_tile_url());
                                photo.setAvatar_mobile_url(landmark.getAvatar_mobile_url());
                            }

                            // Each axis is chosen on its own: the landmark's value when present
                            // and non-null, else the place's. A landmark with only a latitude gets
                            // the place's longitude.
                            if(landmark != null && landmark.getLatitude() != null)
                                photo.setLat(landmark.getLatitude());
                            else
                                photo.setLat(mCountry.getLatitude());

                            if(landmark != null && landmark.getLongitude() != null)
                                photo.setLon(landmark.getLongitude());
                            else
                                photo.setLon(mCountry.getLongitude());

                            showFragment(PhotoSpotMap.newInstance(photo));

                            break;

                        case R.id.layout_landmarks:
                            // Opens the landmark list only when its thumbnails are showing and the
                            // place has a popular landmark list.
                            if ((mLlLayoutImgLandmarks.getVisibility() == View.VISIBLE)
                                    && mCountry.getPopular_landmarks() != null) {
                                Bundle bund = new Bundle();
                                bund.putString(ID_LANDMARKS_DETAIL, idLandmarksDetail);
                                bund.putString(KEY_LOCATION_TYPE, mode);
                                ListLandMarks listLandMarks = new ListLandMarks();
                                listLandMarks.setArguments(bund);
                                showFragment(listLandMarks);
                            }
                            break;

                        case R.id.layout_photospots:
                            // Same condition as for landmarks, using the photospot thumbnails and
                            // the popular photos list.
                            if ((mLlLayoutImgPhotospots.getVisibility() == View.VISIBLE)
                                    && mCountry.getPopular_photos() != null) {
                                Bundle bund = new Bundle();
                                bund.putString(ID_LANDMARKS_DETAIL, idLandmarksDetail);
                                bund.putString(KEY_LOCATION_TYPE, mode);
                                PhotoSpots photos = new PhotoSpots();
                                photos.setArguments(bund);
                                showFragment(photos);
                            }

                            break;
                        case R.id.layout_photographers:
                            // Unlike the other two sections, only the thumbnail row's visibility
                            // is checked here.
                            if (mLlLayoutImgPhotographer.getVisibility() == View.VISIBLE) {
                                Bundle bundle = new Bundle();
                                bundle.putString(KEY_LOCATION_TYPE, mode);
                                bundle.putString(ID_LANDMARKS_DETAIL, idLandmarksDetail);
                                Follows followers = new Follows();
                                followers.setArguments(bundle);
                                showFragment(followers);

                            }
                            break;
                        default:
                            break;
                    }

                    // Cleared after handling any id, including unmatched ones, so later clicks
                    // work again.
                    isShowFragment = false;
                }
            }, 100);
        }

    }

    @Override
    public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
        // The cast assumes every success comes from a LandmarkDetailService. If parseJson returns
        // false, nothing changes and the progress bar stays visible.
        LandmarkDetailService landmarkDetailService = (LandmarkDetailService) client;
        if (landmarkDetailService.parseJson(jsonObject)) {
            mProgressBar.setVisibility(View.GONE);
            mCountry = landmarkDetailService.country;
            mPopularPhotos = mCountry.getPopular_photos();
            // The mode picks which section shows: landmarks for the area types, the map for all
            // others.
            if (mode.equals("countries")
                    || mode.equals("states")
                    || mode.equals("cities")) {
                mLayoutLandmarks.setVisibility(View.VISIBLE);
                mLayoutMaps.setVisibility(View.GONE);
                mPopularLandmarks = mCountry.getPopular_landmarks();
            } else {
                mLayoutMaps.setVisibility(View.VISIBLE);
                mLayoutLandmarks.setVisibility(View.GONE);
            }
            mPhotographers = mCountry.getPhotographers();

            // Shown now, and isGetData keeps it shown when setDataActionBar runs on later resumes.
            getCustomActionBar().getRightBtnInfo().setVisibility(View.VISIBLE);

            isGetData = true;

            setDataView();

        }

    }

    @Override
    public void onProcess(float percent) {

    }

    @Override
    public void onStart(IxvetoClient client) {

    }

    /**
     * Turns clicks back on after any request, but completes the pull-down animation only for this
     * screen's own service.
     */
    @Override
    public void onFinish(IxvetoClient client) {
        setEnableOnClickView(true);

        if(client == mLandmarkDetailService){
            mScrollView.onRefreshComplete();
        }
    }

    /**
     * The scroll view stays hidden after a failure, so the next onResume tries the request again.
     */
    @Override
    public void onFailure(IxvetoClient client, JSONObject message) {
        Util.showErrorMessage(mActivity, message);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Clicks stay off until onFinish, so no screen opens with a half-refreshed place.
        setEnableOnClickView(false);

        // Remove all data of view page when refresh
        mPager.removeAllViews();
        // Same request as the first load; its response fills the views again through onSuccess.
        requestApiGetLmDetail(idLandmarksDetail, mode);
    }

    /**
     * Pull-up does nothing; only pull-down reloads.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    /**
     * Callbacks for the PullToRefreshBaseOriginal type do nothing here; refreshing goes through
     * the PullToRefreshBase overloads above.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBaseOriginal<ScrollView> refreshView) {
        
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBaseOriginal<ScrollView> refreshView) {
        
    }

}
