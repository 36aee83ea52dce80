/*
 * Shows one photo's location on an embedded map and offers a route to it from the device's
 * position. newInstance stores the photo in the arguments, and onCreate reads it back and derives
 * the coordinates. onCreateView creates the MapView with the bundle kept from onCreate; when the
 * map is first obtained, setUpMap places a marker, registers its popup model and moves the camera.
 * onResume wires the action bar's route button to a GPS check and a confirmation dialog that hands
 * both points to a maps view intent. The remaining lifecycle methods forward their calls to the
 * MapView.
 */
package com.ixveto.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixveto.adapter.WindowPopupForMapAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.googleanalytics.GAUtil;
import com.ixveto.map.api.v2.WindowPopupModel;
import com.ixveto.network.GPSTracker;
import com.ixveto.object.Photo;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class PhotoSpotMap extends IxvetoFragment {

	private GoogleMap mMap;
	private Marker marker;
	private LatLng latlon;
	private Photo photo;
	private Button btnRoute;
	private AlertDialog alertDialog = null;
	private Bundle mBundle;
	private MapView mMapView;
	/**
	 * Popup data keyed by photo id, the same string used as the marker title; the info window
	 * adapter built on a marker click receives this whole map.
	 */
	private HashMap<String, WindowPopupModel> windowPopupModels = new HashMap<String, WindowPopupModel>();

	public static PhotoSpotMap newInstance(Photo photo) {
		PhotoSpotMap fragment = new PhotoSpotMap();
		Bundle bundle = new Bundle();
		bundle.putSerializable(Photo.class.getName(), photo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved state is kept because the MapView is created later, in onCreateView, which
		// must pass it to mMapView.onCreate.
		mBundle = savedInstanceState;
		photo = (Photo) getArguments().getSerializable(Photo.class.getName());
		// With no photo, latlon stays null and setUpMapIfNeeded skips setUpMap, so the map is left
		// without a marker.
		if (photo != null) {
			latlon = new LatLng(photo.getLat(), photo.getLon());
		}
		GAUtil.sendTrackerView(mActivity, "Photo Map");
		// The route button belongs to the custom action bar that other screens also use; it is
		// configured in onResume and hidden again in onDestroy.
		btnRoute = getCustomActionBar().getRightBtnRoute();
	}

	private void setUpMap() {
		final MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory
				.fromResource(R.drawable.temp_ic_marker));
		CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(latlon, 13);
		mMap.animateCamera(camera, 1, null);
		String key = photo.getId();
		marker = mMap.addMarker(markerOptions.position(latlon).title(key));
		// The popup image falls back in two steps: the image tile URL if non-null, else the avatar
		// tile URL, and if that is null or empty, the avatar mobile URL. An empty image tile URL
		// therefore goes straight to the mobile URL, because it passes the null check and then
		// fails the empty check.
		String urlImg;
		if (photo.getImage_tile_url() == null) {
			urlImg = photo.getAvatar_tile_url();
		} else {
			urlImg = photo.getImage_tile_url();
		}
		if (urlImg == null || "".equals(urlImg)) {
			urlImg = photo.getAvatar_mobile_url();
		}
		WindowPopupModel model = new WindowPopupModel(key, urlImg,
				photo.getLikes_count(), photo.getPins_count(),
				photo.getTitle(), photo.getLon(), photo.getLat());
		windowPopupModels.put(key, model);
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The adapter is rebuilt for the tapped marker before returning false; false keeps
				// the map's default handling, which centres the marker and opens its info window
				// through this adapter.
				mMap.setInfoWindowAdapter(new WindowPopupForMapAdapter(mActivity
						.getLayoutInflater(), windowPopupModels, marker,
						mActivity));
				return false;
			}
		});

		// Zoom in on the spot when it has coordinates, otherwise zoom out fully.
		if (latlon != null && latlon.latitude != 0 && latlon.longitude != 0) {
			// A coordinate of exactly 0 counts as missing, so a photo at latitude 0 gets zoom 1
			// instead of zoom 13.
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlon, 13), 1,
					null);
		} else {
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlon, 1), 1,
					null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.explore_map, container, false);
		// Maps must be initialized before the MapView is created and before setUpMap uses
		// BitmapDescriptorFactory.
		MapsInitializer.initialize(mActivity);
		// Gets the MapView from the XML layout and creates it
		mMapView = (MapView) rootView.findViewById(R.id.explore_map);
		mMapView.onCreate(mBundle);
		setUpMapIfNeeded(rootView);
		return rootView;
	}

	/**
	 * set up map for google map
	 * 
	 * @param view
	 *            - current view
	 */
	private void setUpMapIfNeeded(View view) {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the MapView.
			mMap = ((MapView) view.findViewById(R.id.explore_map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null && photo != null) {
				setUpMap();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleActionBar(getString(R.string.capslock_photo_spot_map));
		getCustomActionBar().getActionBarLayout().setVisibility(View.VISIBLE);
		getCustomActionBar().getRightBtnRoute().setVisibility(View.VISIBLE);
		btnRoute.setEnabled(true);
		btnRoute.setText(getString(R.string.photospot_map_route));
		btnRoute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// GPSTracker reports through isOK. The dialog appears only when the lookup
				// succeeded and both the device and the photo have non-zero latitude and
				// longitude; every other case shows the same cannot-locate popup.
				new GPSTracker(mActivity, new GPSTracker.GPSDialogListener() {

					@Override
					public void isOK(boolean OK, final GPSTracker gpsTracker, boolean showSettingsAlert) {
						if (OK) {
							if (gpsTracker.getLongitude() != 0
									&& gpsTracker.getLatitude() != 0) {
								if (photo.getLon() != 0
										&& photo.getLat() != 0) {
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
											mActivity);
									// set dialog message
									alertDialogBuilder
											.setMessage(
													getString(R.string.photospot_map_open_map))
											.setCancelable(true)
											.setPositiveButton(
													getString(R.string.yes),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															// The query uses saddr for the device position and
															// daddr for the photo, each as latitude,longitude; a
															// device at 10.5,106.7 and a photo at 10.8,106.6
															// give saddr=10.5,106.7&daddr=10.8,106.6.
															Intent intent = new Intent(
																	Intent.ACTION_VIEW,
																	Uri.parse("http://maps.google.com/maps?"
																			+ "saddr="
																			+ gpsTracker
																					.getLatitude()
																			+ ","
																			+ gpsTracker
																					.getLongitude()
																			+ "&daddr="
																			+ photo.getLat()
																			+ ","
																			+ photo.getLon()));
															startActivity(intent);
														}

													})
											.setNegativeButton(
													getString(R.string.no),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.cancel();
														}
													});

									// create alert dialog
									if (alertDialog == null) {
										alertDialog = alertDialogBuilder
												.create();
										alertDialog.show();
									} else if (!alertDialog.isShowing()) {
										alertDialog = alertDialogBuilder
												.create();
										alertDialog.show();
									}

								} else {
									mActivity
											.showPopUp(getString(R.string.photospot_map_can_not_location));
								}
							} else {
								mActivity
										.showPopUp(getString(R.string.photospot_map_can_not_location));
							}

						} else {
							mActivity
									.showPopUp(getString(R.string.photospot_map_can_not_location));
						}

					}
				});
			}
		});
		
		// MapView needs its host's lifecycle calls forwarded; this line and the overrides below
		// pass on resume, pause, destroy, saved state and low memory.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mMapView != null){
			mMapView.onPause();
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The route button is hidden here because the action bar is shared with other screens,
		// which would otherwise still show it.
		if(getCustomActionBar().getRightBtnRoute() != null){
			getCustomActionBar().getRightBtnRoute()
			.setVisibility(View.GONE);
		}
		
		if(mMapView != null){
			mMapView.onDestroy();
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    if(mMapView != null){
	    	mMapView.onSaveInstanceState(outState);
	    }
	}

	@Override
	public void onLowMemory() {
	    super.onLowMemory();
	    if(mMapView != null){
	    	mMapView.onLowMemory();
	    }
	}

}
