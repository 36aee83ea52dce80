/*
 * Shows country, state and city statistics for one landmark location fetched from a service, and
 * lets the user open a detail screen for any of the three. onCreate reads the id and location type
 * from the arguments, creates the service with this fragment as its listener, and builds the view
 * once with the info layout hidden. onResume sends a request only while that layout is still
 * invisible, so data already on screen is not fetched again. onSuccess parses the reply into
 * mInfo, then fills the three sections and an optional chart. onBackPress cancels pending requests
 * and sets a flag that keeps the chart from being added afterwards.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.object.ContentChild1;
import com.ixveto.object.LandmarksInfo;
import com.ixveto.object.Location;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.service.LandmarksInfoService;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.Util;

import org.json.JSONObject;

public class LandmarkInfo extends IxvetoFragment implements View.OnClickListener, ResponseListener {
    public static final String KEY_INFO_DETAIL = "key_info_detail";
    /**
     * Child fragment holding the monthly photo chart; it is only created in initLayoutChart.
     */
    ChartFragment mChartFragment;
    private LandmarksInfo mInfo;
    /**
     * Default id used when the fragment has no arguments bundle; a bundle without the key
     * overwrites it with null, since Bundle.getString returns null for a missing key.
     */
    private String mIdData = "1233";
    /**
     * Location type passed through to the service; it stays null when there are no arguments.
     */
    private String mMode;
    private ContentChild1 mProgressBar;
    private LinearLayout mLayoutInfo;
    private RelativeLayout mLayoutCity, mLayoutContry, mLayoutState;
    private ImageView mImgContry, mImgState, mImgCity;
    private TextView mTxtNameCountry, mTxtNameState, mTxtNameCity, mCountPhotosCountry, mCountPhotosState,
            mCountPhotosCity;
    private TextView mCountLandmarksCountry, mCountLandmarksState, mCountLandmarksCity;
    private TextView mCountUsersCountry, mCountUsersState, mCountUsersCity;
    private LandmarksInfoService mLandmarksInfoService;
    /**
     * Set by onBackPress and checked by initLayoutChart, so a reply that arrives after leaving
     * adds no chart fragment.
     */
    boolean isBack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get arguments
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIdData = bundle.getString("id_landmarks_detail");
            mMode = bundle.getString("key_location_type");
        }
        mLandmarksInfoService = new LandmarksInfoService(mActivity, this);
        // The view is built and the click listeners are attached only when no view exists yet; a
        // recreated fragment that keeps its containerView skips this block.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.landmarks_info, null, false);
            initLayout(containerView);
            // INVISIBLE also serves as the "not loaded yet" marker that onResume checks before it
            // requests data.
            mLayoutInfo.setVisibility(View.INVISIBLE);
            mLayoutContry.setOnClickListener(this);
            mLayoutCity.setOnClickListener(this);
            mLayoutState.setOnClickListener(this);
        }
    }

    private void initLayout(View containerView) {
        mLayoutInfo = (LinearLayout) containerView.findViewById(R.id.layout_info);
        mLayoutCity = (RelativeLayout) containerView.findViewById(R.id.layout_city);
        mLayoutContry = (RelativeLayout) containerView.findViewById(R.id.layout_country);
        mLayoutState = (RelativeLayout) containerView.findViewById(R.id.layout_state);
        mProgressBar = (ContentChild1) containerView.findViewById(R.id.content_processbar);
        mTxtNameCountry = (TextView) containerView.findViewById(R.id.name_country);
        mTxtNameState = (TextView) containerView.findViewById(R.id.name_state);
        mTxtNameCity = (TextView) containerView.findViewById(R.id.name_city);
        mCountPhotosCountry = (TextView) containerView.findViewById(R.id.num_photos_country);
        mCountPhotosState = (TextView) containerView.findViewById(R.id.num_photos_state);
        mCountPhotosCity = (TextView) containerView.findViewById(R.id.num_photos_city);
        mCountLandmarksCountry = (TextView) containerView.findViewById(R.id.num_landmarks_country);
        mCountLandmarksState = (TextView) containerView.findViewById(R.id.num_landmarks_state);
        mCountLandmarksCity = (TextView) containerView.findViewById(R.id.num_landmarks_city);
        mCountUsersCountry = (TextView) containerView.findViewById(R.id.num_users_country);
        mCountUsersState = (TextView) containerView.findViewById(R.id.num_users_state);
        mCountUsersCity = (TextView) containerView.findViewById(R.id.num_users_city);
        mImgContry = (ImageView) containerView.findViewById(R.id.img_country);
        mImgState = (ImageView) containerView.findViewById(R.id.img_state);
        mImgCity = (ImageView) containerView.findViewById(R.id.img_city);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleActionBar(getString(R.string.info).toUpperCase());
        // After a successful load setDataView makes the layout visible, so later resumes skip the
        // request; after a failure it stays invisible and the next resume retries.
        if (mLayoutInfo.getVisibility() == View.INVISIBLE) {
            loadData(mIdData, mMode);
        }
    }

    private void loadData(String idData, String mode) {
        // The progress view is shown before the request; onSuccess hides it again for both parse
        // outcomes.
        mProgressBar.setVisibility(View.VISIBLE);
        mLandmarksInfoService.getLandmarksInfo(idData, mode);
    }

    /**
     * When mInfo is null no section is filled, but the layout is still revealed so the progress
     * state ends.
     */
    private void setDataView() {
        if (mInfo != null) {
            setDataCountry();
            setDataState();
            setDataCity();
            initLayoutChart();
        }
        mLayoutInfo.setVisibility(View.VISIBLE);
    }

    private void setDataCountry() {
        if (mInfo.getCountry() != null) {
            mLayoutContry.setVisibility(View.VISIBLE);
            Location country = mInfo.getCountry();
            if (country.getName() != null) {
                // The name is shown with a colon prefix, e.g. a name X gives ": X"; when the name
                // is null the text view keeps its layout text.
                mTxtNameCountry.setText(": " + country.getName());
            }
            // Each count is passed as the format argument of a string resource, so the wording
            // comes from the resource and only the number comes from the location.
            mCountPhotosCountry.setText(getResources().getString(R.string.num_photospots, country.getPhotos_count()));
            mCountLandmarksCountry.setText(getResources().getString(R.string.num_landmarks,
                    country.getLandmarks_count()));
            mCountUsersCountry.setText(getResources().getString(R.string.num_users, country.getUsers_count()));
            // The avatar is loaded only for a non-empty URL; otherwise the image view keeps what
            // the layout set.
            if (country.getAvatar() != null && country.getAvatar().length() > 0) {
                PicassoHelper.loadImage(mActivity, country.getAvatar(), mImgContry, null);
            }
        } else {
            mLayoutContry.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as setDataCountry, applied to the state section; a missing state hides the whole
     * section with GONE.
     */
    private void setDataState() {
        if (mInfo.getState() != null) {
            mLayoutState.setVisibility(View.VISIBLE);
            Location states = mInfo.getState();
            if (states.getName() != null) {
                mTxtNameState.setText(": " + states.getName());
            }
            mCountPhotosState.setText(getResources().getString(R.string.num_photospots, states.getPhotos_count()));
            mCountLandmarksState.setText(getResources().getString(R.string.num_landmarks, states.getLandmarks_count()));
            mCountUsersState.setText(getResources().getString(R.string.num_users, states.getUsers_count()));
            if (states.getAvatar() != null && states.getAvatar().length() > 0) {
                PicassoHelper.loadImage(mActivity, states.getAvatar(), mImgState, null);
            }
        } else {
            mLayoutState.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as setDataCountry, applied to the city section.
     */
    private void setDataCity() {
        if (mInfo.getCity() != null) {
            mLayoutCity.setVisibility(View.VISIBLE);
            Location city = mInfo.getCity();
            if (city.getName() != null) {
                mTxtNameCity.setText(": " + city.getName());
            }
            mCountPhotosCity.setText(getResources().getString(R.string.num_photospots, city.getPhotos_count()));
            mCountLandmarksCity.setText(getResources().getString(R.string.num_landmarks, city.getLandmarks_count()));
            mCountUsersCity.setText(getResources().getString(R.string.num_users, city.getUsers_count()));
            if (city.getAvatar() != null && city.getAvatar().length() > 0) {
                PicassoHelper.loadImage(mActivity, city.getAvatar(), mImgCity, null);
            }
        } else {
            mLayoutCity.setVisibility(View.GONE);
        }
    }

    private void initLayoutChart() {
        // The chart is added only when a monthly photo count array exists and is non-empty and the
        // user has not pressed back; every successful load that passes this check adds another
        // ChartFragment into layout_chart.
        if (mInfo.getPhotos_count_each_month() != null && mInfo.getPhotos_count_each_month().length > 0 && !isBack) {

            Bundle bunDataChart = new Bundle();
            // The whole info object goes to the chart serialized under KEY_INFO_DETAIL, so
            // LandmarksInfo must stay Serializable.
            bunDataChart.putSerializable(KEY_INFO_DETAIL, mInfo);
            mChartFragment = new ChartFragment();
            mChartFragment.setArguments(bunDataChart);
            FragmentTransaction t = getFragmentManager().beginTransaction();
            t.add(R.id.layout_chart, mChartFragment);
            t.commit();
        }
    }

    @Override
    public void onStart(IxvetoClient client) {
    }

    @Override
    public void onFinish(IxvetoClient client) {
    }

    @Override
    public void onFailure(IxvetoClient client, JSONObject message) {
        // Only the message is shown here; mLayoutInfo stays invisible, which is what lets onResume
        // retry.
        Util.showErrorMessage(mActivity, message);
    }

    @Override
    public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
        // The cast requires the reporting client to be a LandmarksInfoService, like the one
        // created in onCreate with this fragment as listener.
        LandmarksInfoService clientTemp = (LandmarksInfoService) client;
        // On success, parseJson has filled the service's infos field, which is read right after.
        if (clientTemp.parseJson(jsonObject)) {
            mInfo = clientTemp.infos;
            setDataView();
            mProgressBar.setVisibility(View.GONE);
        } else {
            // A parse failure shows the error without a server message, since none is available
            // here.
            Util.showErrorMessage(mActivity, null);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProcess(float percent) {
    }

    @Override
    public void onClick(View v) {
        // Each section sends its own location type and the id of the matching location from mInfo.
        switch (v.getId()) {
        case R.id.layout_country:
            moveLandMarkDetail("countries", mInfo.getCountry().getId());
            break;
        case R.id.layout_state:
            moveLandMarkDetail("states", mInfo.getState().getId());
            break;
        case R.id.layout_city:
            moveLandMarkDetail("cities", mInfo.getCity().getId());
            break;
        default:
            break;
        }
    }

    /**
     * Builds the arguments with the same keys this screen reads in onCreate, so the detail screen
     * receives a type such as "countries" and the id as text, e.g. id 42 becomes "42".
     */
    private void moveLandMarkDetail(String locationType, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("key_location_type", locationType);
        bundle.putString("id_landmarks_detail", String.valueOf(id));
        LandMarksDetail landMarksDetail = new LandMarksDetail();
        landMarksDetail.setArguments(bundle);
        mActivity.showFragment(landMarksDetail);
    }

    @Override
    public void onBackPress() {
        if(mLandmarksInfoService != null){
            mLandmarksInfoService.cancelAll();
        }
        // The flag is set before the parent handles the back press, so any reply that arrives
        // later sees it.
        isBack = true;
        super.onBackPress();
    }

}
