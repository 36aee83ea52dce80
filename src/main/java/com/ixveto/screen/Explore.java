/*
 * Runs the explore screen: it settles on a place (from GPS, the search dialog or the map), then
 * shows photos for that place, a query and a Filter in a child ExplorePhotos fragment or in a
 * ClusteringMap pushed on top. The fields hold the search state: place, query, location
 * description, hint flag, filter and list mode. Each change to that state either calls viewResult,
 * which builds a fresh ExplorePhotos from it, or sets mNeedRefresh so that onResume rebuilds the
 * list. A null place means "use the device location": viewResult first asks GPSTracker for a
 * position and is called again once it arrives.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.PButton;
import com.ixveto.common.PTextView;
import com.ixveto.network.GPSTracker;
import com.ixveto.object.Filter;
import com.ixveto.object.Photo;
import com.ixveto.object.PlaceLocation;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.PhotoSpotsService;
import com.ixveto.service.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Explore extends IxvetoFragment implements View.OnClickListener,
		ExploreFilter.FilterListener, ResponseListener {

	/*
	 * ===========================================================================
	 * ===========================================================================
	 * ================================= FIELDS ==================================
	 * ===========================================================================
	 * ===========================================================================
	 */

	PButton mMapButton;

	/**
	 * Recreated for each search; onSuccess compares the answering client with this field by
	 * identity, so only the newest request's response reaches the list.
	 */
	PhotoSpotsService mPhotoSpotsService;
	List<Photo> mPhotos;

	ExploreFilter mExploreFilter;

	Filter mFilter;
	/**
	 * Null until the map button is first tapped; each tap replaces it with a new ClusteringMap.
	 */
	ClusteringMap mExploreMaps;
	GPSTracker mGpsTracker;
	private PTextView mFilterButton;
	private PTextView mSearchTextView;
	/**
	 * Tells a new ExplorePhotos which mode to start in; it is read back from the current
	 * ExplorePhotos before that one is replaced, so the mode survives a rebuild.
	 */
	boolean mIsListMode = true;
	/**
	 * Set by onFilterChange and by the map's onConfirm, consumed by onResume, and cleared again in
	 * onPause and onDestroy.
	 */
	boolean mNeedRefresh = false;

	ExplorePhotos mExplorePhotos;
	ExploreDialog mExploreDialog;
	final String EXPLORE_DIALOG = "exploreDialog";

	String mQueryString = "";
	String mLocationDescription = "";
	/**
	 * True while neither a query nor a place has been chosen; passed on as NEED_ADD_HEADER and as
	 * the map's needShowHint.
	 */
	boolean mNeedShowHint = true;
	/**
	 * Null means the device position is wanted; viewResult fetches it before it shows anything.
	 */
	PlaceLocation mPlaceLocation;
	
	/**
	 * Separates the first onResume, which has no ExplorePhotos to resume yet, from later ones.
	 */
	private boolean firstCreate = false;

	/*
	 * ===========================================================================
	 * ===========================================================================
	 * ================================= CALLBACK FUNCTIONs
	 * ======================
	 * ===========================================================================
	 * ===========================================================================
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// containerView and inflater come from IxvetoFragment; the views, the filter screen and
		// the first location lookup are set up only while containerView is still unset.
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.explore, null);

			mMapButton = (PButton) containerView
					.findViewById(R.id.explore_btn_mapview);
			mMapButton.setOnClickListener(this);

			mExploreFilter = new ExploreFilter();
			mExploreFilter.setFilterListener(this);

			mFilter = new Filter();

			// No results appear until the GPS callback sets mPlaceLocation and calls viewResult.
			getCurrentLocation();
		}


	}

	@Override
	public void onProcess(float percent) {

	}

	@Override
	public void onStart(IxvetoClient client) {

	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
		// Only the latest PhotoSpotsService is answered, and only once a result list exists to
		// receive the photos.
		if (client == mPhotoSpotsService && mExplorePhotos != null) {
			if (mPhotoSpotsService.parseJson(jsonObject)) {
				// A new list for each response, filled from the service's photos, so ExplorePhotos
				// does not hold the service's own list.
				mPhotos = new ArrayList<Photo>();
				mPhotos.addAll(mPhotoSpotsService.photos);
				mExplorePhotos.setListPhoto(mPhotos);
				mExplorePhotos.setNewQuery(mQueryString, mPlaceLocation);
				mExplorePhotos.notifyDatasetChange();
			}
		}
	}

	@Override
	public void onFailure(IxvetoClient client, JSONObject jsonObject) {
		// getResources() throws IllegalStateException when the fragment is no longer attached; the
		// catch keeps a late failure from crashing the app.
		try {
			mActivity
					.showPopUp(getResources().getString(R.string.connect_error));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish(IxvetoClient client) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mNeedRefresh = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		mNeedRefresh = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		setDataActionBar();
		// On the first resume the ExplorePhotos, if any, was just created, so only later resumes
		// are forwarded to it.
		if(firstCreate && mExplorePhotos != null ){
			mExplorePhotos.onResume();
		}else {
			firstCreate = true;
		}
		
		// A filter or map query changed while another screen covered this one; the rebuilt list
		// uses the new filter, query and place.
		if (mNeedRefresh) {
			viewResult();
		}
		// Undoes the disabling done when the map button was tapped, so after returning from the
		// map it can be tapped again.
		mMapButton.setEnabled(true);
	}

	/*
	 * ===========================================================================
	 * ===========================================================================
	 * ================================= PRIVATE METHODs
	 * =========================
	 * ===========================================================================
	 * ===========================================================================
	 */

	private void getCurrentLocation() {
		// Each call makes a new tracker; when isOk is false nothing is stored and no results are
		// shown. Coordinates are kept as strings because PlaceLocation takes them that way.
		mGpsTracker = new GPSTracker(mActivity, new GPSTracker.GPSDialogListener() {

			@Override
			public void isOK(boolean isOk, GPSTracker gpsTracker,
					boolean isGPSShowDialog) {
				if (isOk) {
					mPlaceLocation = new PlaceLocation();
					mPlaceLocation.setLat(String.valueOf(gpsTracker
							.getLatitude()));
					mPlaceLocation.setLng(String.valueOf(gpsTracker
							.getLongitude()));

					// mPlaceLocation is now set, so viewResult builds the list instead of asking
					// for a location again.
					viewResult();
				}
			}
		});
	}
	
	/**
	 * Used when the map confirms a search without a place: takes the GPS position, then loads page
	 * 1 of photos and refreshes the map with it. Relies on mExploreMaps, which
	 * navigateToClusteringMap sets before this can run.
	 */
	private void getLocationAndSearch() {
		mGpsTracker = new GPSTracker(mActivity, new GPSTracker.GPSDialogListener() {

			@Override
			public void isOK(boolean isOk, GPSTracker gpsTracker,
					boolean isGPSShowDialog) {
				if (isOk) {
					mPlaceLocation = new PlaceLocation();
					mPlaceLocation.setLat(String.valueOf(gpsTracker
							.getLatitude()));
					mPlaceLocation.setLng(String.valueOf(gpsTracker
							.getLongitude()));

					mPhotoSpotsService = new PhotoSpotsService(mActivity,
							Explore.this);
					mPhotoSpotsService.getExplorePhotos(1, mQueryString,
							mPlaceLocation.getLat(), mPlaceLocation.getLng(),
							mFilter);
					mExploreMaps.setData(mPlaceLocation, mQueryString,
							mLocationDescription, mNeedShowHint,
							mFilter);
					mExploreMaps.getDataToDisplay();
				}
			}
		});
	}

	private void viewResult() {
		// Does nothing unless this fragment is the activity's top one, so no child fragment is
		// replaced while another screen is in front.
		if (mActivity.getLastFragment() == this) {
			// No place yet: getCurrentLocation's callback sets one and calls this method again.
			if (mPlaceLocation == null) {
				getCurrentLocation();
			}else {
				Bundle bundle = new Bundle();
				bundle.putString(ExplorePhotos.QUERY, mQueryString);
				bundle.putBoolean(ExplorePhotos.NEED_ADD_HEADER, mNeedShowHint);
				bundle.putSerializable(PlaceLocation.class.getName(),
						mPlaceLocation);
				bundle.putSerializable(Filter.class.getName(), mFilter);
				
				// Each search gets a new ExplorePhotos built from the bundled state above, which
				// replaces the previous one in explore_content.
				mExplorePhotos = new ExplorePhotos();
				mExplorePhotos.viewListViewFirst(mIsListMode);
				mExplorePhotos.setArguments(bundle);
				getFragmentManager()
				.beginTransaction()
				.replace(R.id.explore_content, mExplorePhotos)
				.commit();
			}
			
		}
	}

	private void openDialogSearch() {

		// Reuses a dialog the fragment manager still holds under EXPLORE_DIALOG, so no second copy
		// is added.
		mExploreDialog = (ExploreDialog) getFragmentManager()
				.findFragmentByTag(EXPLORE_DIALOG);
		mActivity.getMenu().hideMenu();

		if (mExploreDialog == null) {
			mExploreDialog = new ExploreDialog();
			Bundle bundle = new Bundle();
			// mSearchTextView is set by setDataActionBar's runnable; it exists here because this
			// method only runs from a click on it.
			bundle.putString(ExploreDialog.QUERY, mSearchTextView.getText().toString());
			bundle.putSerializable(PlaceLocation.class.getName(),
					mPlaceLocation);
			bundle.putString(ExploreDialog.DESCRIPTION, mLocationDescription);
			mExploreDialog.setArguments(bundle);
			mExploreDialog.show(getFragmentManager(), EXPLORE_DIALOG);
		} else {
			getFragmentManager().beginTransaction().show(mExploreDialog)
					.commit();
		}

		// Set on every opening, replacing the callback left on a reused dialog.
		mExploreDialog.setOnLocationSelected(new ExploreDialog.OnLocationSelected() {

			@Override
			public void onSelected(PlaceLocation placeLocation,
					String queryString, String locationDescription) {
				mNeedShowHint = false;
				mQueryString = queryString;
				mLocationDescription = locationDescription;
				mPlaceLocation = placeLocation;
				mSearchTextView.setText(queryString);

				if (mExplorePhotos != null) {
					// Keeps the current display mode across the rebuild that follows.
					mIsListMode = mExplorePhotos.isListMode();
				}

				// A null place means the current location: with query "" the hint header comes
				// back, with query "cafe" it does not, and viewResult fetches GPS before searching
				// in both cases.
				if (placeLocation != null) {
					mPlaceLocation = placeLocation;
				} else if (queryString.isEmpty()) {
					mNeedShowHint = true;
				}

			
				
				setDataActionBar();
				viewResult();
			}

		});
	}

	/**
	 * The filter screen reports back through onFilterChange.
	 */
	void openFilterScreen() {
		mExploreFilter.setLocation(mLocationDescription);
		mActivity.showFragment(mExploreFilter);
	}

	private void navigateToClusteringMap() {
		mActivity.getMenu().hideMenu();
		// A fresh map each time, seeded with the current search state.
		mExploreMaps = new ClusteringMap();
		mExploreMaps.setData(mPlaceLocation, mQueryString,
				mLocationDescription, mNeedShowHint, mFilter);
		mExploreMaps.setOnConfirmQuery(new ClusteringMap.OnConfirmQuery() {

			@Override
			public void onConfirm(PlaceLocation location, String queryString,
					String locationDescription, boolean needShowHint) {
				// The list is rebuilt from the new state when Explore resumes, via onResume.
				mNeedRefresh = true;
				mQueryString = queryString;
				mLocationDescription = locationDescription;
				mNeedShowHint = needShowHint;
				// A chosen place is searched at once; without one, getLocationAndSearch takes the
				// GPS position first.
				if (location != null) {
					mPlaceLocation = location;
					mPhotoSpotsService = new PhotoSpotsService(mActivity,
							Explore.this);
					mPhotoSpotsService.getExplorePhotos(1, queryString,
							location.getLat(), location.getLng(), mFilter);
					mExploreMaps.setData(mPlaceLocation, mQueryString,
							mLocationDescription, mNeedShowHint, mFilter);
					mExploreMaps.getDataToDisplay();	
				}else {
					getLocationAndSearch();
				}
			}

		});
		showFragment(mExploreMaps);
	}

	private void setDataActionBar() {
		// Looks up the action bar's search field and filter button and routes their clicks to
		// onClick.
		Runnable mPendingRunnable = new Runnable() {
			public void run() {
				
				mSearchTextView = (PTextView) mActivity
						.getSupportActionBar().getCustomView()
						.findViewById(R.id.explore_search_tv);
				
				mFilterButton = (PTextView) mActivity.getSupportActionBar()
						.getCustomView().findViewById(R.id.explore_filter);
				
				getCustomActionBar().getActionBar().show();
				getCustomActionBar().getExploreLayout().setVisibility(View.VISIBLE);
				mSearchTextView.setOnClickListener(Explore.this);
				mFilterButton.setOnClickListener(Explore.this);
			}
		};
		
		if (mActivity.getLastFragment() == this) {
			// Runs 20 ms later on the main thread, and only while this fragment is on top, so a
			// covered Explore does not take over the action bar.
			new Handler().postDelayed(mPendingRunnable, 20) ; 
		}
	}

	
	/*
	 * ===========================================================================
	 * ===========================================================================
	 * ================================= INTERFACE CALLBACK FUNCTIONs
	 * ======================
	 * ===========================================================================
	 * ===========================================================================
	 */

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.explore_search_tv:
			openDialogSearch();
			break;
		case R.id.explore_filter:
			openFilterScreen();
			break;
		case R.id.explore_btn_mapview:
			// Stays disabled until onResume, so a second tap cannot push a second map.
			mMapButton.setEnabled(false);
			navigateToClusteringMap();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFilterChange(Filter filter) {
		// The list picks this up on the next onResume through mNeedRefresh; an existing map gets
		// the new filter at once.
		mFilter = filter;
		mNeedRefresh = true;
		if (mExplorePhotos != null) {
			mIsListMode = mExplorePhotos.isListMode();
		}
		if (mExploreMaps != null) {
			mExploreMaps.setData(mPlaceLocation, mQueryString,
					mLocationDescription, mNeedShowHint, filter);
			// A map that is not visible only stores the new data here.
			if (mExploreMaps.isVisible) {
				mExploreMaps.getDataToDisplay();
			}
		}

	}

}
