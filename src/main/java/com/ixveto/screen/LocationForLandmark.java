/*
 * Lets the user pin a landmark's position on a map before the landmark is saved. The photo from
 * the arguments, or from saved state, sets the landmark's starting coordinates and a draggable
 * marker. A map tap replaces that marker, and search results delivered through the activity's
 * location listener replace all markers. The byte count tracks how many candidate positions are
 * shown, and Add acts only when there is exactly one. It then either hands the photo back through
 * OnLocatedLandmark or calls the create service, whose success opens Uploadnew.
 */
package com.ixveto.screen;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.PTextView;
import com.ixveto.googleanalytics.GAUtil;
import com.ixveto.object.Landmark;
import com.ixveto.object.Photo;
import com.ixveto.service.CreateLandmarkService;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;

import org.json.JSONObject;

public class LocationForLandmark extends IxvetoFragment implements View.OnClickListener, ResponseListener{

	private MapView mMapView;
	private Bundle mBundle;
	private GoogleMap mMap;
	/**
	 * Number of candidate positions on the map: 0 for none, 1 for exactly one, 2 for more than
	 * one; onClick proceeds only on 1.
	 */
	private byte count=0;
	CreateLandmarkService createLandmarkService;
	Photo photo;
	Landmark landmark;
	private Marker marker;
	private LatLng latlon;
	private SelectLandmark.OnBackToCamera onBackToCamera;
	private OnLocatedLandmark onLocatedLandmark;
	/**
	 * True once the user has tapped the map since the last search, so onClick reads the tapped
	 * marker rather than latlon.
	 */
	private boolean hasClickOnMap =false;
	
	public void setOnBackToCamera(SelectLandmark.OnBackToCamera onBackToCamera) {
		this.onBackToCamera = onBackToCamera;
	}
	
	public void setOnLocatedLandmark(OnLocatedLandmark onLocatedLandmark) {
		this.onLocatedLandmark = onLocatedLandmark;
	}
	
	public interface OnLocatedLandmark{
		void onLocated(Photo photo);
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so onCreateView can pass the saved state to MapView.onCreate.
		mBundle=savedInstanceState;
		GAUtil.sendTrackerView(mActivity, "Photo Location Select");
		Bundle bundle=getArguments();
		// A fresh start reads the photo from the arguments; after recreation it comes from the
		// copy stored by onSaveInstanceState under the same key.
		if(mBundle == null)
			photo=(Photo) bundle.getSerializable(Photo.class.getName());
		if(mBundle != null){
			photo=(Photo) mBundle.getSerializable(Photo.class.getName());
		}
		// The landmark starts at the photo's coordinates and one marker is placed there, which is
		// why count starts at 1.
		landmark=photo.getLandmark();
		landmark.setLongitude(photo.getLon());
		landmark.setLatitude(photo.getLat());
		count =1;
		latlon = new LatLng(landmark.getLatitude(), landmark.getLongitude());
		createLandmarkService=new CreateLandmarkService(getActivity(), this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflatedView =inflater.inflate(R.layout.create_landmark_map, container,false);
		MapsInitializer.initialize(mActivity);
		mMapView=(MapView) inflatedView.findViewById(R.id.map);
		PTextView txtLandmarkName = (PTextView) inflatedView.findViewById(R.id.txt_landmark_name);
		txtLandmarkName.setText(landmark.getName());
		mMapView.onCreate(mBundle);
		setUpMapIfNeeded(inflatedView);
		return inflatedView;
	}
	private void setUpMapIfNeeded(View inflatedView) {
		 // onDestroyView nulls mMap, so a recreated view fetches its own map here; setup is
		 // skipped entirely if getMap returns null.
		 if (mMap == null) {
		        mMap = ((MapView) inflatedView.findViewById(R.id.map)).getMap();
		        if (mMap != null) {
		            setUpMap();
		        }
		    }
	}
	
	private void setUpMap() {
		marker = mMap.addMarker(new MarkerOptions()
	        .position(latlon)
	        .draggable(true));
		
		// A known position gets zoom 13; if either coordinate is exactly 0 the camera shows the
		// whole world at zoom 1. The 1 ms duration makes the move almost instant.
		if(latlon !=null && latlon.latitude!=0&&latlon.longitude!=0)
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlon, 13), 1, null);
		else 
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlon, 1f), 1, null);
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng latLng) {
				hasClickOnMap =true;
				// A tap always leaves exactly one marker, wiping any search results, so count
				// returns to 1.
				mMap.clear();
				marker = mMap.addMarker(new MarkerOptions()
				        .position(latLng)
				        .draggable(true));
				count =1;
			}
		});
		setListenerForLocation();
	}

	private void setListenerForLocation() {
		mActivity.setShowLocationListenr(new IxvetoActivity.ShowLocation() {
			
			@Override
			public void showLocations(Cursor c) {
				// Cursor columns are read as 0 title, 1 latitude text, 2 longitude text. count is
				// capped at 2, so three rows give 1, 2, 2; no rows leave count 0 and latlon null,
				// and the camera stays put.
				count =0;
				hasClickOnMap =false;
				latlon=null;
				mMap.clear();
				MapsInitializer.initialize(mActivity);
				while (c.moveToNext()) {
					MarkerOptions markerOptions = new MarkerOptions();
			 		latlon = new LatLng(Double.parseDouble(c.getString(1)), Double.parseDouble(c.getString(2)));
			        markerOptions.position(latlon);
			        markerOptions.title(c.getString(0));
			        mMap.addMarker(markerOptions);
			        count++;
			        if(count>1){
			        	count=2;
			        }
				}
				// The camera centres on the last row's position and keeps the current zoom.
				if(latlon !=null && latlon.latitude!=0&&latlon.longitude!=0)
				{
					CameraUpdate cameraPosition=CameraUpdateFactory.newLatLng(latlon);
					mMap.animateCamera(cameraPosition,1,null);
				}
			}
		});
	}

	 @Override
    public void onResume() {
        super.onResume();
        if(mMapView!=null)
        mMapView.onResume();
        setDataActionBar();
    }
     
     private void setDataActionBar() {
    	 setTitleActionBar(getString(R.string.create_landmark));
    	 getCustomActionBar().getRightBtnHaveText().setVisibility(View.VISIBLE);
		 getCustomActionBar().getRightBtnHaveText().setBackgroundResource(R.drawable.round_red_conner_button);
		 getCustomActionBar().getRightBtnHaveText().setText(R.string.add);
		 getCustomActionBar().getRightBtnHaveText().setTextColor(Color.WHITE);
		 getCustomActionBar().getRightBtnHaveText().setOnClickListener(this);
		 getCustomActionBar().getBtnSearch().setVisibility(View.VISIBLE);
		 getCustomActionBar().getBtnSearch().setOnClickListener(this);
     }
     
	@Override
    public void onPause() {
        super.onPause();
        if(mMapView!=null)
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
    	// The MapView is torn down before the fragment's own onDestroy runs.
    	if(mMapView!=null)
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
    	if(mMap!=null)
    	mMap.clear();
    	mMap=null;
        super.onDestroyView();
    }
    
    
	@Override
	public void onClick(View v) {
		if(v == getCustomActionBar().getRightBtnHaveText()){
			// Zero or several candidates only raise a dialog asking for one location; nothing is
			// saved.
			switch (count) {
			case 0:
				mActivity.showAccurateLocationDialog(null, getResources().getString(R.string.ok), null, getResources().getString(R.string.required_location_landmark));
				break;
			case 1:
				// Without a tap, latlon holds either the starting photo position or the single
				// search result.
				if(hasClickOnMap){
					landmark.setLatitude(marker.getPosition().latitude);
					landmark.setLongitude(marker.getPosition().longitude);
				}
				else{
					landmark.setLatitude(latlon.latitude);
					landmark.setLongitude(latlon.longitude);
				}
				// With a callback, the caller receives the photo carrying the located landmark and
				// this screen closes. Without one, the landmark is sent to the server and the
				// reply arrives in onSuccess.
				if(onLocatedLandmark!=null){
					photo.setLandmark(landmark);
					onLocatedLandmark.onLocated(photo);
					mActivity.onBackPressed();
				}
				else
					createLandmarkService.createLandmark(landmark);
				
				break;
			case 2:
				mActivity.showAccurateLocationDialog(null, getResources().getString(R.string.ok), null, getResources().getString(R.string.required_location_landmark));
				break;

			default:
				break;
			}
		}
		// Search results come back through the listener set in setListenerForLocation.
		if(v == getCustomActionBar().getBtnSearch()){
			mActivity.onSearchRequested();
		}else if(v == getCustomActionBar().getLeftBtnHaveText())
			mActivity.onBackPressed();
	}
	
	@Override
	public void onBackPress() {
		// The camera callback runs before the fragment's normal back handling.
		if(onBackToCamera!=null){
			onBackToCamera.onBack();
		}
		super.onBackPress();
	}

	@Override
	public void onStart(IxvetoClient client) {
		// The progress dialog spans the create request: it is shown here and dismissed in
		// onFinish.
		mActivity.showProgressDialog(mActivity.getResources().getString(R.string.loading));
	}

	@Override
	public void onProcess(float percent) {
	}

	@Override
	public void onFinish(IxvetoClient client) {
		mActivity.dismissProgressDialog();
	}
	@Override
	public void onFailure(IxvetoClient client, JSONObject message) {
	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
		// Acts only on this screen's create request and only when its response parses. The
		// server's landmark then replaces the local one, and the photo is passed on to Uploadnew.
		if(client ==createLandmarkService)
			if(createLandmarkService.parseJson(jsonObject)){
				landmark =createLandmarkService.landmark;
				photo.setLandmark(landmark);
				Bundle b = new Bundle();
				b.putSerializable(Photo.class.getName(), photo);
				Uploadnew uploadnew = new Uploadnew();
				uploadnew.setArguments(b);
				showFragment(uploadnew);
			}
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onCreate reads back after recreation.
        outState.putSerializable(Photo.class.getName(), photo);
        super.onSaveInstanceState(outState);
    }

}
