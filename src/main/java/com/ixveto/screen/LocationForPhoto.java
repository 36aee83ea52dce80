/*
 * Lets the user confirm or change where a photo was taken. A draggable marker starts at the
 * photo's coordinates, a map tap moves it, and search results from the activity's location
 * listener replace it with one marker per row. The byte count tracks how many candidates are
 * shown. Next acts only when there is exactly one: after the user confirms, the position is
 * written to the photo. The photo is then either returned through OnLocatedPhoto with its landmark
 * cleared or passed on to SelectLandmark.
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
import com.ixveto.googleanalytics.GAUtil;
import com.ixveto.object.Photo;

public class LocationForPhoto extends IxvetoFragment implements View.OnClickListener{

	private MapView mMapView;
	private Bundle mBundle;
	private GoogleMap mMap;
	/**
	 * 0 means no candidate, 1 exactly one, 2 more than one; only 1 lets Next continue.
	 */
	private byte count=0;
	Photo photo;
	private Marker marker;
	private LatLng latlon;
	private SelectLandmark.OnBackToCamera onBackToCamera;
	private OnLocatedPhoto onLocatedPhoto;
	/**
	 * Chooses the source of the position in onClick: the tapped marker when true, latlon
	 * otherwise.
	 */
	private boolean hasClickOnMap =false;
	
	public void setOnBackToCamera(SelectLandmark.OnBackToCamera onBackToCamera) {
		this.onBackToCamera = onBackToCamera;
	}
	
	public void setOnLocatedPhoto(OnLocatedPhoto onLocatedPhoto) {
		this.onLocatedPhoto = onLocatedPhoto;
	}
	
	public interface OnLocatedPhoto{
		public void onLocated(Photo photo);
	}
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle=savedInstanceState;
		GAUtil.sendTrackerView(mActivity, "Photo Location Select");
		Bundle bundle=getArguments();
		// Unlike the landmark screen, the photo is read only from the arguments, never from saved
		// state.
		photo=(Photo) bundle.getSerializable(Photo.class.getName());
		count =1;
		// One marker is placed at the photo's coordinates, hence count 1.
		latlon = new LatLng(photo.getLat(), photo.getLon());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflatedView =inflater.inflate(R.layout.explore_map, container,false);
		MapsInitializer.initialize(mActivity);
		mMapView=(MapView) inflatedView.findViewById(R.id.explore_map);
		mMapView.onCreate(mBundle);
		setUpMapIfNeeded(inflatedView);
		return inflatedView;
	}
	private void setUpMapIfNeeded(View inflatedView) {
		 if (mMap == null) {
		        // mMap is nulled in onDestroyView, so each new view looks its map up again; a null
		        // map skips all setup.
		        mMap = ((MapView) inflatedView.findViewById(R.id.explore_map)).getMap();
		        if (mMap != null) {
		            setUpMap();
		        }
		    }
	}
	
	private void setUpMap() {
		marker = mMap.addMarker(new MarkerOptions()
	        .position(latlon)
	        .draggable(true));
		
		// If either coordinate is 0 the photo is treated as unlocated and the world is shown at
		// zoom 1; otherwise zoom 13.
		if(latlon !=null && latlon.latitude!=0&&latlon.longitude!=0)
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlon, 13), 1, null);
		else 
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlon, 1f), 1, null);
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng latLng) {
				hasClickOnMap =true;
				// Clearing first guarantees a single marker, matching count 1.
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
				// Each row gives a title from column 0 and a position parsed from columns 1 and 2.
				// Two or more rows set count to 2, and an empty cursor leaves count 0 and latlon
				// null.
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
				// Only a nonzero final position moves the camera; the zoom is unchanged.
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
    	 setTitleActionBar(getString(R.string.location_capslock));
    	 getCustomActionBar().getRightBtnHaveText().setVisibility(View.VISIBLE);
		 getCustomActionBar().getRightBtnHaveText().setBackgroundResource(R.drawable.round_red_conner_button);
		 getCustomActionBar().getRightBtnHaveText().setText(R.string.next);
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
			// Zero or several candidates only raise an informational dialog.
			switch (count) {
			case 0:
				mActivity.showAccurateLocationDialog(null, getResources().getString(R.string.ok), null,getResources().getString(R.string.please_choose_one_location));
				break;
			case 1:
				// The position is applied only after the user answers OK in the confirmation
				// dialog; Cancel leaves the photo unchanged.
				mActivity.showAccurateLocationDialog(new IxvetoActivity.OnOKLocationListener() {
					
					@Override
					public void onOK(boolean isOk) {
						if(isOk){
							if(hasClickOnMap){
								photo.setLat(marker.getPosition().latitude);
					        	photo.setLon(marker.getPosition().longitude);	
							}else{
								photo.setLat(latlon.latitude);
					        	photo.setLon(latlon.longitude);	
							}
							if(onLocatedPhoto!=null){
								// A photo returned through the callback carries no landmark, since
								// its position was chosen by hand.
								photo.setLandmark(null);
								onLocatedPhoto.onLocated(photo);
								mActivity.onBackPressed();
							}else{
								// Without a callback, the next step is picking a landmark for the
								// photo at its new position.
								Bundle b = new Bundle();
								b.putSerializable(Photo.class.getName(), photo);
								SelectLandmark selectLandmark = new SelectLandmark();
								selectLandmark.setArguments(b);
								showFragment(selectLandmark);
							}
						}
					}
				}, getResources().getString(R.string.ok), getResources().getString(R.string.cancel), getResources().getString(R.string.is_the_location_you_pinned));
				break;
			case 2:
				mActivity.showAccurateLocationDialog(null, getResources().getString(R.string.ok), null, getResources().getString(R.string.please_choose_one_location));
				break;

			default:
				break;
			}
		}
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
}
