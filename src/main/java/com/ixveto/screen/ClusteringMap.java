/*
 * Shows photo spots returned by PhotoSpotsService on a Google Map, grouped into clusters that
 * display a photo thumbnail, for either an explore search around a place or one user's photos.
 * Setup runs in order: setData fixes the source and place, onCreate starts the request, and
 * onSuccess stores the photos, marks loading complete and calls redraw, which builds the camera
 * and cluster manager. Camera changes recompute a widened mCurrentBounds that the renderer uses to
 * decide which markers get a thumbnail. Thumbnail rendering runs as AsyncTasks tracked in
 * mCurrentTask so a zoom change can cancel them. Tapping a marker opens the photo, and tapping a
 * cluster zooms in or, near max zoom, lists its photos in a dialog.
 */
package com.ixveto.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.PTextView;
import com.ixveto.object.Filter;
import com.ixveto.object.Photo;
import com.ixveto.object.PlaceLocation;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.PhotoSpotsService;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Acts as the click listener for single photos and clusters, and as the response listener for the
 * photo request.
 */
public class ClusteringMap extends IxvetoFragment implements ClusterManager.OnClusterItemClickListener<Photo>, ClusterManager.OnClusterClickListener<Photo>, ResponseListener {

	private GoogleMap					mMap;
	Filter								mFilter;
	PlaceLocation						mPlaceLocation;
	private MapView						mMapView;
	private List<Photo>					mPhotos;
	private PhotoClusteringManager		mClusterManager;
	LatLngBounds						mCurrentBounds;
	Random								mRandom;
	CameraPosition						mCameraPosition;
	PhotoSpotsService					mPhotoSpotsService;
	PTextView							mTitle;
	PTextView							mRedoSearch;
	ClusteringImageGrid					mClusteringImageGrid;
	ExploreDialog						mExploreDialog;
	PTextView							mSearchTextView;
	LatLng								mLocation;
	private Bundle						mBundle;
	boolean								mFromUserPage	= false;
	String								mUserID;
	final String						EXPLORE_DIALOG	= "exploreDialog";
	final String						CLUSTERING_DIALOG	= "clusterDialog";
	/**
	 * Padding in pixels around the bounds when the camera is fitted to photos or to a tapped
	 * cluster.
	 */
	final int							PADDING			= 50;
	String								mQueryString	= "";
	String								mLocationDescription	= "";
	String								mUsername		= "";
	boolean								mNeedShowHint;
	/**
	 * Zoom seen at the last camera change, or saved in onPause; -1 until set, so the first change
	 * never counts as a pan.
	 */
	float								mTmpZoom		= -1;
	/**
	 * Zoom recorded after the previous zoom-in cluster tap; -1 until the first tap.
	 */
	float								mBeforeZoom		= -1;
	/**
	 * Set only by onSuccess; setUpMapIfNeeded builds the map only once it is true, so mPhotos is
	 * already set when settingMapView walks it.
	 */
	boolean								mIsLoadingComplete	= false;
	/**
	 * Set when a photo was opened from the cluster grid, so onResume shows the grid again with
	 * mDialogPhotos.
	 */
	boolean								mNeedReshowDialog	= false;
	public boolean                      isVisible       = false;
	Cluster<Photo>						mDialogPhotos;
	/**
	 * Render tasks started for thumbnails; onCameraChange cancels the running ones and clears the
	 * list whenever the zoom changes.
	 */
	List<AsyncTask>						mCurrentTask;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
		mRandom = new Random();
		// The request is sent only on the first create; a recreated fragment keeps its service and
		// loaded photos.
		if (mPhotoSpotsService == null) {
			getDataToDisplay();
		}
		mCurrentTask = new ArrayList<AsyncTask>();
	}

	/**
	 * Sends one request for page 1 with up to 500 spots, either all spots of mUserID or an explore
	 * search around mPlaceLocation with the query and filter. In explore mode nothing is sent
	 * while mPlaceLocation is null, so setData must run before onCreate. The progress dialog and
	 * action bar are touched only while this fragment is the activity's last fragment.
	 */
	public void getDataToDisplay() {
		mIsLoadingComplete = false;
		if (mActivity.getLastFragment() == this) {
			mActivity.showProgressDialog(mActivity.getResources().getString(R.string.loading));
		}
		mPhotoSpotsService = new PhotoSpotsService(mActivity, this);
		if (mFromUserPage) {
			mPhotoSpotsService.getAllPhotoSpotOfUserPage(1, mUserID, 500);
		} else {
			if (mPlaceLocation != null) {
				mPhotoSpotsService.getExplorePhotos(1, mQueryString, mPlaceLocation.getLat(), mPlaceLocation.getLng(), 500, mFilter);
			}
		}
		// The action bar is set up 20 ms later through a Handler instead of inline.
		Runnable mPendingRunnable = new Runnable() {

			@Override
			public void run() {
				if(!mFromUserPage) {
					setDataActionBar();
				} else {
					setDataActionBarUsers();
				}

			}
		};
		if (mActivity.getLastFragment() == this) {
			new Handler().postDelayed(mPendingRunnable, 20);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The map is not built here unless the data has already arrived; otherwise onSuccess
		// builds it through redraw.
		containerView = inflater.inflate(R.layout.explore_map, container, false);
		isVisible = true;
		MapsInitializer.initialize(getActivity());
		mMapView = (MapView) containerView.findViewById(R.id.explore_map);
		mTitle = (PTextView) containerView.findViewById(R.id.clustering_map_title);
		mRedoSearch = (PTextView) containerView.findViewById(R.id.clustering_map_redo_search);
		mRedoSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the current camera target into mPlaceLocation as strings and hands it
				// back through onConfirmQuery, so the search reruns around what the user panned
				// to; mPlaceLocation must be non-null.
				mPlaceLocation.setLat(String.valueOf(mMapView.getMap().getCameraPosition().target.latitude));
				mPlaceLocation.setLng(String.valueOf(mMapView.getMap().getCameraPosition().target.longitude));
				if(onConfirmQuery != null) {
					onConfirmQuery.onConfirm(mPlaceLocation, mQueryString, mLocationDescription, mNeedShowHint);
				}
				mRedoSearch.setVisibility(View.GONE);

			}
		});
		// The saved state from onCreate is forwarded, since MapView needs its lifecycle calls from
		// the host.
		mMapView.onCreate(mBundle);
		setUpMapIfNeeded(containerView);
		return containerView;

	}

	/**
	 * Obtains the map only while mMap is null; onPause resets it to null, so each new view reads
	 * it again.
	 */
	private void setUpMapIfNeeded(View inflatedView) {
		if (mMap == null) {
			mMap =((MapView) inflatedView.findViewById(R.id.explore_map)).getMap();
			if (mMap != null && mIsLoadingComplete) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		settingMapView();
		settingClusterManager();
	}

	/**
	 * Chooses the camera. With a saved position the camera returns there and the redo button is
	 * hidden. Otherwise it fits a bounds built from mLocation and every photo, using the full
	 * display size less PADDING. With no photos it centres on mLocation instead; nextInt(200)
	 * gives 0 to 199, and integer division by 100 gives 0 or 1, so the zoom is 8 or 9.
	 */
	private void settingMapView() {
		mMap.setMyLocationEnabled(true);
		if (mCameraPosition != null) {
			mMap.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
			mRedoSearch.setVisibility(View.GONE);
			if (mCurrentBounds == null) {
				// Bounds are taken from the visible region only when none exist yet, so bounds
				// from onSuccess or onLowMemory are kept.
				mCurrentBounds = new LatLngBounds(mMapView.getMap().getProjection().getVisibleRegion().latLngBounds.southwest,
						mMapView.getMap().getProjection().getVisibleRegion().latLngBounds.northeast);
			}
		} else {
			mMap.animateCamera(CameraUpdateFactory.zoomOut());
			LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			if (mLocation != null) {
				bounds.include(mLocation);
			}
			// mPhotos must be non-null here; loading completes only after onSuccess sets it.
			for (Photo p : mPhotos) {
				bounds.include(p.getPosition());
			}
			// A LatLngBounds.Builder with no points cannot build, so the fit is skipped when there
			// are no photos.
			if (mPhotos.isEmpty()) {
				float zoom = mRandom.nextInt(200) / 100 + 8;
				if (mLocation != null) {
					mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(mLocation, zoom));
				}
			} else {
				mMapView.getMap().animateCamera(
						CameraUpdateFactory.newLatLngBounds(bounds.build(), getResources().getDisplayMetrics().widthPixels, getResources()
								.getDisplayMetrics().heightPixels, PADDING));
				if (mCurrentBounds == null) {
					mCurrentBounds = new LatLngBounds(mMapView.getMap().getProjection().getVisibleRegion().latLngBounds.southwest,
							mMapView.getMap().getProjection().getVisibleRegion().latLngBounds.northeast);
				}
				mRedoSearch.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A new manager is made on each setup, with the custom renderer and a distance-based algorithm
	 * wrapped in the pre-caching decorator. It is registered for both camera changes and marker
	 * clicks, so its onCameraChange override drives reclustering and the redo-search logic. The
	 * renderer's constructor reads mClusterManager, so the manager is assigned before the renderer
	 * is created.
	 */
	private void settingClusterManager() {
		mClusterManager = new PhotoClusteringManager(getActivity(), mMapView.getMap());
		mClusterManager.setRenderer(new CustomRenderer());
		NonHierarchicalDistanceBasedAlgorithm<Photo> algorithm = new NonHierarchicalDistanceBasedAlgorithm<Photo>();
		mClusterManager.setAlgorithm(new PreCachingAlgorithmDecorator<Photo>(algorithm));
		mMap.setOnCameraChangeListener(mClusterManager);
		mMap.setOnMarkerClickListener(mClusterManager);
		mClusterManager.setOnClusterItemClickListener(this);
		mClusterManager.setOnClusterClickListener(this);
		readItem();
	}

	/**
	 * Items are cleared first so a repeated setup does not add the same photos twice.
	 */
	private void readItem() {
		mClusterManager.clearItems();
		if (mPhotos != null) {
			mClusterManager.addItems(mPhotos);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the saved position means the next setUpMap fits the camera to the photos again
		// rather than restoring it.
		mCameraPosition = null;
		if (!mFromUserPage) {
			setDataActionBar();
		} else {
			setDataActionBarUsers();
		}
		// Reuses the grid dialog still registered under its tag if there is one; otherwise makes a
		// new one for the same cluster with the same listener as onClusterClick.
		if(mNeedReshowDialog && mDialogPhotos != null) {
			mClusteringImageGrid = (ClusteringImageGrid) getFragmentManager().findFragmentByTag(CLUSTERING_DIALOG);
			if(mClusteringImageGrid == null) {
				mClusteringImageGrid = new ClusteringImageGrid();
				mClusteringImageGrid.setListPhoto(mDialogPhotos);
				mClusteringImageGrid.setOnDismissListener(new ClusteringImageGrid.OnDismissListener() {

					@Override
					public void onSelectImage() {
						mNeedReshowDialog = true;
					}

					@Override
					public void onDismiss() {
						mNeedReshowDialog = false;
						mDialogPhotos = null;
					}
				});
				mClusteringImageGrid.show(getFragmentManager(), CLUSTERING_DIALOG);
			} else {
				getFragmentManager().beginTransaction().show(mClusteringImageGrid).commit();
			}
		}
		mMapView.onResume();
	}

	private void setDataActionBar() {
		getCustomActionBar().getActionBar().show();
		getCustomActionBar().getExploreLayout().setVisibility(View.VISIBLE);
		mSearchTextView = (PTextView) mActivity.getSupportActionBar().getCustomView().findViewById(R.id.explore_search_tv);
		mSearchTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});
	}

	/**
	 * Reuses the explore dialog found by its tag, or creates one prefilled with the search text,
	 * mLocation and the description; mLocation must be non-null, so setData must have run. The
	 * callback is set again on every call, including when the dialog is reused.
	 */
	private void showSearchDialog() {
		mExploreDialog = (ExploreDialog) getFragmentManager().findFragmentByTag(EXPLORE_DIALOG);
		mActivity.getMenu().hideMenu();
		if (mExploreDialog == null) {
			mExploreDialog = new ExploreDialog();
			Bundle bundle = new Bundle();
			bundle.putString(ExploreDialog.QUERY, mSearchTextView.getText().toString());
			PlaceLocation pl = new PlaceLocation();
			pl.setLat(String.valueOf(mLocation.latitude));
			pl.setLng(String.valueOf(mLocation.longitude));
			bundle.putSerializable(PlaceLocation.class.getName(), pl);
			bundle.putString(ExploreDialog.DESCRIPTION, mLocationDescription);
			mExploreDialog.setArguments(bundle);
			mExploreDialog.show(getFragmentManager(), EXPLORE_DIALOG);
		} else {
			getFragmentManager().beginTransaction().show(mExploreDialog).commit();
		}
		setCallbackForDialog();
	}

	private void setCallbackForDialog() {
		mExploreDialog.setOnLocationSelected(new ExploreDialog.OnLocationSelected() {

			@Override
			public void onSelected(PlaceLocation placeLocation, String queryString, String locationDescription) {
				// The hint flag ends up true only when no place was picked and the query is empty;
				// any place, or a non-empty query, leaves it false.
				mNeedShowHint = false;
				mQueryString = queryString;
				mLocationDescription = locationDescription;
				mPlaceLocation = placeLocation;
				mSearchTextView.setText(queryString);
				if (placeLocation != null) {
					mPlaceLocation = placeLocation;
				} else if (queryString.isEmpty()) {
					mNeedShowHint = true;
				}
				if (onConfirmQuery != null) {
					onConfirmQuery.onConfirm(placeLocation, queryString, locationDescription, mNeedShowHint);
				}
			}
		});
	};

	private void setDataActionBarUsers() {
		setTitleActionBar(mUsername);
		mTitle.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The camera position is saved to restore it; its zoom becomes the reference that
		// onCameraChange compares with.
		mCameraPosition = mMapView.getMap().getCameraPosition();
		mTmpZoom = mCameraPosition.zoom;
		mMap = null;
		mMapView.onPause();
	}

	@Override
	public void onDestroyView() {
		// Takes the visible bounds while the map still exists, before the view references below
		// are dropped.
		mCurrentBounds = new LatLngBounds(mMapView.getMap().getProjection().getVisibleRegion().latLngBounds.southwest,
				mMapView.getMap().getProjection().getVisibleRegion().latLngBounds.northeast);
		mTitle = null;
		mRedoSearch = null;
		mSearchTextView = null;

        if(mMap != null)
        {
            try {
                // Exceptions from clearing the map are printed and ignored, and mMap is reset
                // either way.
                mMap.clear();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mMap = null;
            }
        }
        mClusterManager = null;
        containerView = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
        if(mMapView != null)
        {
            mMapView.onDestroy();
            mMapView = null;
        }
		super.onDestroy();
	}

	/**
	 * With no location, fixed fallback coordinates are used. The strings are parsed into
	 * mLocation, so the place must hold numeric latitude and longitude text or parseDouble throws.
	 */
	public void setData(PlaceLocation location, String queryString, String locationDescription, boolean needShowHint, Filter filter) {
		if (location == null) {
			mPlaceLocation = new PlaceLocation();
			mPlaceLocation.setLat("37.775");
			mPlaceLocation.setLng("-122.4183333");
		} else {
			mPlaceLocation = location;
		}
		mLocation = new LatLng(Double.parseDouble(mPlaceLocation.getLat()), Double.parseDouble(mPlaceLocation.getLng()));
		mLocationDescription = locationDescription;
		mQueryString = queryString;
		mNeedShowHint = needShowHint;
		mFilter = filter;
	}

	/**
	 * Switches the fragment to user mode; getDataToDisplay and the camera listener branch on
	 * mFromUserPage.
	 */
	public void setData(String username, String userID, boolean fromUserPage) {
		mUsername = username;
		mFromUserPage = fromUserPage;
		mUserID = userID;
	}

	private class PhotoClusteringManager extends ClusterManager<Photo> {

		public PhotoClusteringManager(Context context, GoogleMap map) {
			super(context, map);
		}

		/**
		 * When not in user mode and the zoom equals the last one seen, the move was a pan, so the
		 * redo-search button is shown. Otherwise, or in user mode, every running render task is
		 * cancelled and the list cleared. The zoom is then recorded and the bounds are reset from
		 * the visible region and widened.
		 */
		public void onCameraChange(CameraPosition cameraPosition) {
			super.onCameraChange(cameraPosition);

			if (!mFromUserPage && cameraPosition.zoom == mTmpZoom) {
				mRedoSearch.setVisibility(View.VISIBLE);
			} else {
				for (AsyncTask task : mCurrentTask) {
					if (task.getStatus().equals(AsyncTask.Status.RUNNING)) {
						task.cancel(true);
					}
				}
				mCurrentTask.clear();
			}
			mTmpZoom = cameraPosition.zoom;
			mCurrentBounds = new LatLngBounds(mMapView.getMap().getProjection().getVisibleRegion().latLngBounds.southwest,
					mMapView.getMap().getProjection().getVisibleRegion().latLngBounds.northeast);
			calculateWiderBounds();
		}

		/**
		 * Widening happens only when zoomed more than 4 levels above the minimum; below that the
		 * visible region is kept. Each corner is pushed out by twice its distance from the centre.
		 * For example, with south 10, north 20 and centre 15, the new south is 10 - 5*2 = 0 and
		 * the new north is 20 + 5*2 = 30, so a span of 10 becomes 30, and longitudes are treated
		 * the same way.
		 */
		void calculateWiderBounds() {
			if (mMapView.getMap().getCameraPosition().zoom > (mMapView.getMap().getMinZoomLevel()+4)) {
				double lat = mCurrentBounds.southwest.latitude - Math.abs(mCurrentBounds.getCenter().latitude - mCurrentBounds.southwest.latitude) * 2;
				double lon = mCurrentBounds.southwest.longitude - Math.abs(mCurrentBounds.getCenter().longitude - mCurrentBounds.southwest.longitude) * 2;
				LatLng newSouthWestPoint = new LatLng(lat, lon);

				lat = mCurrentBounds.northeast.latitude + Math.abs(mCurrentBounds.getCenter().latitude - mCurrentBounds.northeast.latitude) * 2;
				lon = mCurrentBounds.northeast.longitude + Math.abs(mCurrentBounds.getCenter().longitude - mCurrentBounds.northeast.longitude) * 2;
				LatLng newNorthEastPoint = new LatLng(lat, lon);

				mCurrentBounds = mCurrentBounds.including(newSouthWestPoint);
				mCurrentBounds = mCurrentBounds.including(newNorthEastPoint);
			}
		}
	}

	/**
	 * Opens the paging screen with just this photo at index 0. Returning true consumes the click,
	 * so the map runs no default marker action.
	 */
	@Override
	public boolean onClusterItemClick(Photo item) {
		List<Photo> photos = new ArrayList<Photo>();
		photos.add(item);
		PhotoSpotsPaging photoSpotsPaging = new PhotoSpotsPaging();
		photoSpotsPaging.setPhotos(photos, 0);
		showFragment(photoSpotsPaging);
		return true;
	}

	/**
	 * Near the top zoom, within 2 levels of the maximum, further zooming cannot split the cluster.
	 * The photos are then listed in the grid dialog, and the cluster is kept in mDialogPhotos for
	 * onResume.
	 */
	@Override
	public boolean onClusterClick(Cluster<Photo> cluster) {
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (Photo p : cluster.getItems()) {
			bounds.include(p.getPosition());
		}
		if (mMapView.getMap().getCameraPosition().zoom >= (mMapView.getMap().getMaxZoomLevel() - 2)) {
			mDialogPhotos = cluster;
			mClusteringImageGrid = (ClusteringImageGrid) getFragmentManager().findFragmentByTag(CLUSTERING_DIALOG);
			if(mClusteringImageGrid == null) {
				mClusteringImageGrid = new ClusteringImageGrid();
				mClusteringImageGrid.setListPhoto(cluster);
				mClusteringImageGrid.setOnDismissListener(new ClusteringImageGrid.OnDismissListener() {

					@Override
					public void onSelectImage() {
						mNeedReshowDialog = true;
					}

					@Override
					public void onDismiss() {
						mNeedReshowDialog = false;
						mDialogPhotos = null;
					}
				});
				mClusteringImageGrid.show(getFragmentManager(), CLUSTERING_DIALOG);
			} else {
				getFragmentManager().beginTransaction().show(mClusteringImageGrid).commit();
			}
		} else {
			// Otherwise the camera is fitted to the cluster's photos with PADDING.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds.build(), PADDING);
			mMapView.getMap().animateCamera(cu);
			// If the zoom read now equals the one recorded after the previous tap, the camera
			// zooms to the cluster centre half a level deeper. For example, if both are 12, it
			// goes to 12.5.
			if (mBeforeZoom == mMapView.getMap().getCameraPosition().zoom) {
				mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), mBeforeZoom + 0.5f));
			}
			mBeforeZoom = mMapView.getMap().getCameraPosition().zoom;
		}

		return true;
	}

	@Override
	public void onProcess(float percent) {

	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject jsonObject) {

		// The client is cast to PhotoSpotsService, so this listener expects only that service's
		// responses.
		PhotoSpotsService photoSpotsService = (PhotoSpotsService) client;
		// Nothing below runs when parsing fails, so mPhotos and the loading flag stay as they
		// were; onFinish still closes the progress dialog.
		if (photoSpotsService.parseJson(jsonObject)) {
			// The parsed photos are copied into a new list, so later changes to the service's list
			// do not reach the clusters.
			mPhotos = new ArrayList<Photo>();
			mPhotos.addAll(photoSpotsService.photos);
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Photo photo : mPhotos) {
				builder.include(photo.getPosition());
			}
			// A builder without any included point cannot be built
			if (!mPhotos.isEmpty()) {
				mCurrentBounds = builder.build();
			}
			mActivity.dismissProgressDialog();
			mIsLoadingComplete = true;
			// With loading marked complete, redraw builds the camera and clusters from the new
			// photos.
			redraw();

		}

	}

	@Override
	public void onStart(IxvetoClient client) {

	}

	@Override
	public void onFinish(IxvetoClient client) {
		// also when the answer could not be read
		mActivity.dismissProgressDialog();
	}

	@Override
	public void onFailure(IxvetoClient client, JSONObject jsonObject) {
		Util.showErrorMessage(mActivity, jsonObject);
		mActivity.dismissProgressDialog();
		mActivity.showPopUp(getResources().getString(R.string.connect_error));
	}

	public void setOnConfirmQuery(OnConfirmQuery onConfirmQuery) {
		this.onConfirmQuery = onConfirmQuery;
	}

	/**
	 * Drops any saved camera position so the camera fits the photos, clears the map, takes the map
	 * from the view again and rebuilds the clusters. Exceptions from clear are printed and the
	 * rebuild continues.
	 */
	public void redraw() {
		mCameraPosition = null;
        if(mMapView != null)
        {
            try {
                mMapView.getMap().clear();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mMapView.invalidate();
            mMap = mMapView.getMap();
        }
		setUpMap();
	}

	/**
	 * Same rebuild as redraw, but it keeps the given camera position so settingMapView moves back
	 * to it instead of fitting the photos.
	 */
	public void redrawWhenMemoriesLow(CameraPosition cameraPosition) {
		mCameraPosition = cameraPosition;
		if(mMapView != null)
		{
            try {
                mMapView.getMap().clear();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mMapView.invalidate();
            mMap = mMapView.getMap();
		}
		setUpMap();
	}

	/**
	 * Gives markers and clusters a placeholder icon first, then replaces it with a snapshot of a
	 * layout holding the photo's thumbnail.
	 */
	public class CustomRenderer extends DefaultClusterRenderer<Photo> {

		View mClusterView = inflater.inflate(R.layout.custom_cluster, null);
		View mMarkerView = inflater.inflate(R.layout.custom_marker, null);
		ImageView mClusterImage = (ImageView) mClusterView.findViewById(R.id.cluster_image);
		PTextView mClusterNumber = (PTextView) mClusterView.findViewById(R.id.cluster_number);
		ImageView mMarkerImage = (ImageView) mMarkerView.findViewById(R.id.marker_image);

		Bitmap mBitmapMarkerDefault;
		Bitmap mBitmapClusterDefault;
		BitmapDescriptor mMarkerBD;
		BitmapDescriptor mClusterBD;

		/**
		 * Both default bitmaps are drawn once here. The cluster count is hidden while the default
		 * cluster icon is drawn, so the placeholder carries no number, and then shown again.
		 */
		public CustomRenderer() {
			super(getActivity().getApplicationContext(), mMapView.getMap(), mClusterManager);
			mMarkerImage.setImageResource(R.drawable.empty_photo);
			mClusterNumber.setVisibility(View.GONE);
			mBitmapMarkerDefault = getBitmapFromView(mActivity, mMarkerView);
			mBitmapClusterDefault = getBitmapFromView(mActivity, mClusterView);
			mMarkerBD = BitmapDescriptorFactory.fromBitmap(mBitmapMarkerDefault);
			mClusterBD = BitmapDescriptorFactory.fromBitmap(mBitmapClusterDefault);
			mClusterNumber.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onBeforeClusterItemRendered(Photo item, MarkerOptions markerOptions) {
			markerOptions.icon(mMarkerBD);
		}

		@Override
		protected void onBeforeClusterRendered(Cluster<Photo> cluster, MarkerOptions markerOptions) {
			markerOptions.icon(mClusterBD);
		}

		@Override
		protected void onClusterItemRendered(Photo clusterItem, final Marker marker) {
			final View marker_view = inflater.inflate(R.layout.custom_marker, null);
			ImageView markerImage = (ImageView) marker_view.findViewById(R.id.marker_image);
			if (mCurrentBounds.contains(marker.getPosition())) {
				Picasso.with(mActivity).load(clusterItem.getImage_tile_url()).resize(64, 64).noFade().into(markerImage, new com.squareup.picasso.Callback.EmptyCallback() {
					public void onSuccess() {
						super.onSuccess();
						ProcessMarker processMarker = new ProcessMarker(marker, marker_view);
						mCurrentTask.add(processMarker);
						processMarker.execute();
					};
				});
			}

		}

		@Override
		protected void onClusterRendered(Cluster<Photo> cluster, final Marker marker) {

			// The first photo of the cluster is used as its cover; a cluster with no items keeps a
			// new empty Photo.
			Photo photo = new Photo();
			for (Photo p : cluster.getItems()) {
				photo = p;
				break;
			}
			final View cluster_view = inflater.inflate(R.layout.custom_cluster, null);
			ImageView clusterImage = (ImageView) cluster_view.findViewById(R.id.cluster_image);
			PTextView clusterNumber = (PTextView) cluster_view.findViewById(R.id.cluster_number);
			clusterNumber.setText(String.valueOf(cluster.getSize()));

			// Same flow as single markers, with the cluster size written in the count, and skipped
			// while mCurrentBounds is null.
			if (mCurrentBounds != null && mCurrentBounds.contains(marker.getPosition())) {
				Picasso.with(mActivity).load(photo.getImage_tile_url()).resize(64, 64).noFade().into(clusterImage, new com.squareup.picasso.Callback.EmptyCallback() {
					public void onSuccess() {
						super.onSuccess();
						ProcessCluster processCluster = new ProcessCluster(marker, cluster_view);
						mCurrentTask.add(processCluster);
						processCluster.execute();
					};
				});
			}

		}

	}

	/**
	 * Snapshots a filled cluster layout in doInBackground and sets the result as the marker icon
	 * in onPostExecute; the icon is null if no bitmap was made. Exceptions from setting the icon
	 * are printed and ignored.
	 */
	private class ProcessCluster extends AsyncTask<String, Void, BitmapDescriptor> {

		Bitmap				bitmap;
		BitmapDescriptor	bitmapDescriptor;
		Marker				marker;
		View cluster_view;

		private ProcessCluster(Marker marker, View cluster_view) {
			this.marker = marker;
			this.cluster_view = cluster_view;
		}

		@Override
		protected BitmapDescriptor doInBackground(String... url) {
			bitmap = getBitmapFromView(mActivity, cluster_view);
			if (bitmap != null) {
				bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
			}
			return bitmapDescriptor;
		}

		protected void onPostExecute(BitmapDescriptor bitmapDescriptor) {
			super.onPostExecute(bitmapDescriptor);
			try{
				marker.setIcon(bitmapDescriptor);
				cluster_view.destroyDrawingCache();
				cluster_view = null;
			} catch(Exception e){
				e.printStackTrace();
			}
		};
	}

	/**
	 * Same as ProcessCluster for single photo markers, except that drawing exceptions are also
	 * printed, leaving a null descriptor.
	 */
	private class ProcessMarker extends AsyncTask<String, Void, BitmapDescriptor> {

		Bitmap				bitmap;
		BitmapDescriptor	bitmapDescriptor;
		Marker				marker;
		View				marker_view;

		private ProcessMarker(Marker marker, View marker_view) {
			this.marker = marker;
			this.marker_view = marker_view;
		}

		@Override
		protected BitmapDescriptor doInBackground(String... url) {
			try{
				bitmap = getBitmapFromView(mActivity, marker_view);
				if (bitmap != null) {
					bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
				}
			} catch(Exception  e){
				e.printStackTrace();
			}
			return bitmapDescriptor;
		}

		protected void onPostExecute(BitmapDescriptor bitmapDescriptor) {
			super.onPostExecute(bitmapDescriptor);
			try{
				marker.setIcon(bitmapDescriptor);
				marker_view = null;
			} catch(Exception e){
				e.printStackTrace();
			}
		};
	}

	/**
	 * The context must be an Activity, because of the cast. The view is measured and laid out
	 * against the display size, drawn onto an ARGB_8888 bitmap of its measured size, and that
	 * bitmap is returned.
	 */
	public Bitmap getBitmapFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}

	/**
	 * Receives the place and query chosen in the search dialog or by the redo-search button; it
	 * may be null, in which case nothing is forwarded.
	 */
	OnConfirmQuery	onConfirmQuery;

	public interface OnConfirmQuery {
		public void onConfirm(PlaceLocation placeLocation, String queryString, String locationDescription, boolean needShowHint);
	}

	/**
	 * Keeps the current camera and visible bounds, then rebuilds the map and clusters at the same
	 * position.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mCameraPosition = mMapView.getMap().getCameraPosition();
		mCurrentBounds = new LatLngBounds(mMapView.getMap().getProjection().getVisibleRegion().latLngBounds.southwest, mMapView.getMap().getProjection()
				.getVisibleRegion().latLngBounds.northeast);
		redrawWhenMemoriesLow(mCameraPosition);
	}

	@Override
	public void onBackPress() {
		super.onBackPress();
        isVisible = false;
	}
}
