/*
 * Shows a saved plan on a Google map with lines toward where the sun and moon rise and set as seen
 * from its location, plus rise and set times, a moon image, and share and route buttons. The plan
 * must arrive through setPlanDataForMap, or from the saved state, before onCreate derives the sun
 * and moon event times; onCreateView then builds the map and fills the views. When the camera
 * settles above zoom 4, a handler runnable redraws every overlay, turning pixel offsets around the
 * marker into LatLngs through the current projection. The position helpers share the fields p,
 * size and res, so they work only inside that redraw.
 */
package com.ixveto.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.PTextView;
import com.ixveto.network.GPSTracker;
import com.ixveto.object.Plan;
import com.ixveto.object.WeatherListItem;
import com.ixveto.sunmoon.MoonCalc;
import com.ixveto.sunmoon.MoonDrawer;
import com.ixveto.sunmoon.MoonEntity;
import com.ixveto.sunmoon.SunCalc;
import com.ixveto.tech.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to its own map's camera so the sun and moon overlays follow pans, zooms and rotations.
 */
public class PlanMap extends IxvetoFragment implements GoogleMap.OnCameraChangeListener
{
	/**
	 * The state handed to onCreate, kept so the MapView created later in onCreateView can restore
	 * from it.
	 */
	private Bundle mBundle;
	private GoogleMap mMap;
    private MapView mMapView;

    private PTextView mLocation;
    private PTextView mSunRiseTime;
    private PTextView mSunSetTime;
    private PTextView mMoonRiseTime;
    private PTextView mMoonSetTime;
    private ImageView mSunImage;
    private ImageView mMoonImage;

    /**
     * Receives the fragment's lifecycle calls so a share dialog started in postToFacebook can be
     * tracked across the fragment's life.
     */
    UiLifecycleHelper mUIHelper;
    private Plan mPlan;

    /**
     * Overlays from the previous redraw; each is removed before its replacement is added, so
     * repeated camera changes do not stack copies.
     */
    Polyline mSunRiseLine;
    Polyline mSunSetLine;
    Polyline mMoonSetLine;
    Polyline mMoonRiseLine;
    Circle circle;
    Polyline sunArc;
    /**
     * Moonrise and moonset data for the plan's date and location, set once in getSunMoonPos.
     */
    private MoonEntity moon_entity;
    Date mPlanDate;

    Calendar cal;
    WeatherListItem mWeatherListItem;

    /**
     * Sun event times for the plan's date; their span also bounds the sampled sun arc.
     */
    private Date sunrise;
    private Date sunset;
    /**
     * Last result of SunCalc.getPosition; getPositionMoonWithTime reads its altitude too, so a sun
     * position must be computed before any moon position.
     */
    private Map<String, Double> res;

    private final int RADIUS = 1000;
    private AlertDialog alertDialog = null;

    /**
     * Scratch values overwritten on every position call.
     */
    private double azimuth;
    private double altitude;
    private double angle;

    /**
     * Screen pixel of the plan's marker, refreshed at the start of each redraw and used as the
     * centre of every computed point; size holds the display size in pixels from onCreate.
     */
    Point p;
	Point size;

    /**
     * Redraws the overlays; posted by onResume and onCameraChange and cancelled in onDestroyView
     * so it cannot run after the map is released.
     */
    Runnable r = new Runnable(){
        @Override
        public void run() {
            onUpdateDay(mPlanedLocation);
        }};

	private LatLng mPlanedLocation;
    /**
     * Bound to the looper of the thread that builds the fragment; r is posted here rather than run
     * inside callbacks.
     */
    Handler h = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must exist before onResume, onPause, onSaveInstanceState and the share code, which all
		// call into it.
		mUIHelper = new UiLifecycleHelper(mActivity, null);
	    mUIHelper.onCreate(savedInstanceState);

		mBundle = savedInstanceState;
		if (mPlan == null) {
			// shown again by the system (the screen turned): the plan kept in onSaveInstanceState
			setPlanDataForMap((Plan) savedInstanceState.getSerializable(Plan.class.getName()));
		}

        // Only the width of size is used, as the budget for the length of the sun and moon lines.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);

        // Needs mPlan and mPlanedLocation, so it runs after the plan is set or restored.
        getSunMoonPos();
	}

    private void getSunMoonPos() {
        // The plan's date string is parsed again here; it is the same value setPlanDataForMap
        // parsed into cal.
        mPlanDate = Util.convertStringToCalendar(mPlan.getPlaned_at()).getTime();

        // Each call runs SunCalc.getTimes afresh; only the sunrise and sunset keys are read.
        sunrise = getDayInfo(mPlanDate, mPlanedLocation).get("sunrise");
        sunset = getDayInfo(mPlanDate, mPlanedLocation).get("sunset");

        moon_entity = getDayInfoMoon(mPlanDate, mPlanedLocation);
        Log.d("SunMoon", "Moon rise:" + new SimpleDateFormat("HH:mm").format(moon_entity.getMoonRiseTime()));
        Log.d("SunMoon", "Moon set:" + new SimpleDateFormat("HH:mm").format(moon_entity.getMoonSetTime()));
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with attachToRoot false; the fragment manager adds the returned view to
		// container.
		containerView = inflater.inflate(R.layout.plan_map, container, false);

		// Views must be found before setDataToView writes to them.
		initializeView();
		setDataToView();
		return containerView;
	}

	private void initializeView()
	{
		// The Maps API must be initialized before descriptors such as the marker icon in setUpMap
		// can be built.
		MapsInitializer.initialize(getActivity());
		mMapView = (MapView) containerView.findViewById(R.id.plan_map);
        // MapView requires its onCreate before use; it receives the state saved with the fragment.
        mMapView.onCreate(mBundle);

        // If the map cannot be obtained, mMap stays null and no overlays are ever drawn, since the
        // camera listener is only set in setUpMap and onResume checks mMap.
        setUpMapIfNeeded(containerView);

        mLocation = (PTextView) containerView.findViewById(R.id.plan_map_location);
        mSunRiseTime = (PTextView) containerView.findViewById(R.id.plan_sun_rise_time);
        mSunSetTime = (PTextView) containerView.findViewById(R.id.plan_sun_set_time);
        mMoonRiseTime = (PTextView) containerView.findViewById(R.id.plan_moon_rise_time);
        mMoonSetTime = (PTextView) containerView.findViewById(R.id.plan_moon_set_time);
        mSunImage = (ImageView) containerView.findViewById(R.id.plan_sun_image);
        mMoonImage = (ImageView) containerView.findViewById(R.id.plan_moon_image);
	}

	/**
     * Obtains the map from the {@link com.google.android.gms.maps.MapView MapView} if it has not
     * already been instantiated, disables zoom controls and tilt gestures, and calls
     * {@link #setUpMap()} when {@link #mMap} is not null.
     */
    private void setUpMapIfNeeded(View inflatedView) {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the MapView.
            mMap = ((MapView) inflatedView.findViewById(R.id.plan_map)).getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                mMap.getUiSettings().setZoomControlsEnabled(false);
                mMap.getUiSettings().setTiltGesturesEnabled(false);
                setUpMap();
            }
        }
    }

    /**
     * Moves the camera to the planned location, adds a marker there and listens for camera changes.
     * <p/>
     * This should only be called when {@link #mMap} is not null.
     */
    private void setUpMap() {
        MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.plan_map_maker));
        CameraUpdate center=
                CameraUpdateFactory.newLatLngZoom(mPlanedLocation, 13);
        // A 1 ms duration makes the move to zoom 13 effectively instant, and zoom 13 is above the
        // zoom 4 threshold for redraws.
        mMap.animateCamera(center, 1, null);
        mMap.addMarker(markerOptions.position(mPlanedLocation));
        mMap.setOnCameraChangeListener(this);

    }

	private void setDataToView()
	{
        drawMoonFraction();
        setSunMoonRiseSet();
        setLocationDisplay();
	}

    private void drawMoonFraction(){
        // A 300 px square bitmap; the three 150 values passed below are half that size.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        MoonDrawer.drawMoon(canvas, mWeatherListItem.getFraction(),
                mWeatherListItem.isTheLaterHalf(), 150, 150, 150);
        mMoonImage.setImageBitmap(bitmap);
    }

    /**
     * HH:mm gives 24-hour time such as 18:05 in the device's default time zone. The sunrise list
     * needs at least one entry and the sunset list at least two, or get throws.
     */
    private void setSunMoonRiseSet(){
        //sun-moon rise-set
        SimpleDateFormat dayFormat = new SimpleDateFormat("HH:mm");
        mSunRiseTime.setText(dayFormat.format(mWeatherListItem.getSunRise().get(0).getTime()));
        mSunSetTime.setText(dayFormat.format(mWeatherListItem.getSunSet().get(1).getTime()));
        mMoonRiseTime.setText(dayFormat.format(mWeatherListItem.getMoonRise()));
        mMoonSetTime.setText(dayFormat.format(mWeatherListItem.getMoonSet()));
    }

    private void setLocationDisplay() {
        StringBuilder sb = new StringBuilder();
        // Each coordinate is rounded to two decimals in the default locale, e.g. latitude 35.6895
        // becomes " 35.69 " between the two labels.
        sb.append(getResources().getString(R.string.latitude))
                .append(String.format(" %.2f ", mPlan.getLatitude()))
                .append(getResources().getString(R.string.longitude))
                .append(String.format(" %.2f", mPlan.getLongitude()));
        mLocation.setText(sb.toString());
    }

	public void setPlanDataForMap(Plan plan)
	{
		// Must be called before the fragment's first onCreate; it fills every field that
		// getSunMoonPos, the map setup and the views read.
		mPlan = plan;
        cal = Util.convertStringToCalendar(plan.getPlaned_at());
        mWeatherListItem = new WeatherListItem(cal, "", plan.getLatitude(), plan.getLongitude());
        mPlanedLocation = new LatLng(plan.getLatitude(), plan.getLongitude());
	}

    private HashMap<String,Date> getDayInfo(Date date, LatLng lnglat) {
        // Returns the map from SunCalc unchanged; callers pick entries by key such as sunrise and
        // sunset.
        HashMap<String,Date> time = SunCalc.getTimes(date, lnglat.latitude, lnglat.longitude);
        return time;
    }

    private MoonEntity getDayInfoMoon(Date date, LatLng lnglat){
        MoonEntity moonEntity = MoonCalc.getMoonTimesRiseSet(date, lnglat.latitude, lnglat.longitude);
        return moonEntity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is shared, so its buttons are shown and rewired on every resume.
        setDataActionBar();
        // MapView needs its own lifecycle calls forwarded.
        mMapView.onResume();
        mUIHelper.onResume();

        // Redraws once on return to the screen, half a second later, since onCameraChange fires
        // only when the camera moves; at zoom 4 or less the overlays are left as they are.
        if (mMap != null && mMap.getCameraPosition().zoom > 4) h.postDelayed(r, 500);
    }

    /**
     * Rebuilds all six overlays from the current camera. Every end point is a fixed pixel distance
     * from the marker, so the lines keep the same on-screen length at any zoom but cover a
     * different ground length.
     */
    private void onUpdateDay(LatLng mLnLat){

        // One projection snapshot serves all these conversions, so the end points agree with the
        // same camera; the sun arc fetches its own.
        Projection projection = mMap.getProjection();

        // Must be set before any position helper runs, since they all measure from p.
        p = projection.toScreenLocation(mPlanedLocation);

        // ---------------------------Sun Rise-----------------------------------------------------------

        if(mSunRiseLine != null)
            mSunRiseLine.remove();

        // The bearing is passed so directions stay tied to the compass when the map is rotated.
        Point posSunRise = getPositionSun(sunrise,mPlanedLocation,mMap.getCameraPosition().bearing);
        LatLng riseLatLng = projection.fromScreenLocation(posSunRise);

        PolylineOptions line = new PolylineOptions().add(mPlanedLocation)
                .add(riseLatLng).width(5).color(Color.RED);
        mSunRiseLine = mMap.addPolyline(line);

        // ----------------------------Sun Set-----------------------------------------------------------

        if(mSunSetLine != null)
            mSunSetLine.remove();

        Point posSunSet = getPositionSun(sunset,mPlanedLocation,mMap.getCameraPosition().bearing);
        LatLng setLatLng = projection.fromScreenLocation(posSunSet);

        PolylineOptions line2 = new PolylineOptions().add(mPlanedLocation)
                .add(setLatLng).width(5).color(Color.RED);
        mSunSetLine = mMap.addPolyline(line2);

        //----------------------------Moon Rise----------------------------------------------------------

        if(mMoonRiseLine != null)
            mMoonRiseLine.remove();

        // The moon azimuth is converted from degrees inside the helper, while the sun azimuth is
        // used in radians as given.
        Point posMoonRise = getPositionMoonWithTime(moon_entity.getMoonrise_az(),mMap.getCameraPosition().bearing);
        LatLng moonRiseLatLng = projection.fromScreenLocation(posMoonRise);

        PolylineOptions moonRise= new PolylineOptions().add(mPlanedLocation)
                .add(moonRiseLatLng).width(5).color(Color.BLUE);
        mMoonRiseLine = mMap.addPolyline(moonRise);

        //----------------------------------Moon Set------------------------------------------------------
        if(mMoonSetLine != null)
            mMoonSetLine.remove();

        Point posMoonSet = getPositionMoonWithTime(moon_entity.getMoonset_az(),mMap.getCameraPosition().bearing);
        LatLng moonSetLatLng = projection.fromScreenLocation(posMoonSet);

        PolylineOptions moonSet= new PolylineOptions().add(mPlanedLocation)
                .add(moonSetLatLng).width(5).color(Color.BLUE);
        mMoonSetLine = mMap.addPolyline(moonSet);


        //------------------------------Draw circle-------------------------------------------------------
        if(circle != null)
            circle.remove();

        // The radius is the ground distance in metres to the sunrise end point, so the grey circle
        // passes through the end of the sunrise line and, as all lines share one pixel radius,
        // near the ends of the others.
        CircleOptions circleOptions = new CircleOptions()
                .center(mPlanedLocation)
                .radius(SphericalUtil.computeDistanceBetween(riseLatLng,mPlanedLocation))
                .strokeWidth(10)
                .strokeColor(Color.GRAY);

        circle = mMap.addCircle(circleOptions);

        //-------------------------Draw path of Sun----------------------------------------------------

        if(sunArc != null)
            sunArc.remove();

        // geodesic draws each segment along the great circle between consecutive samples.
        PolylineOptions pLineOp = new PolylineOptions().addAll(getPositionSunArc(mMap.getCameraPosition().bearing))
                .geodesic(true).color(Color.YELLOW).width(5);

        sunArc = mMap.addPolyline(pLineOp);
    }

    /**
     * Returns the pixel at distance radius from p toward the sun at date. radius is (size.x - 100)
     * / 2 in int, so a 1080 px screen gives 490. angle = azimuth + π/2 − bearing in radians, and
     * since screen y grows downward it turns clockwise: azimuth 0, bearing 0 gives π/2, and p =
     * (540, 900) yields (540, 1390), straight below the marker.
     */
    private Point getPositionSun(Date date, LatLng lnglat, float bearing) {
        int deltaX = 100;
        float radius = (size.x - deltaX) / 2;

        res = SunCalc.getPosition(date, lnglat.latitude, lnglat.longitude);

        // 2*bearing*π/360 is the bearing in degrees converted to radians; subtracting it rotates
        // the point along with the map.
        azimuth = res.get("azimuth") + Math.PI/2 - 2*bearing*Math.PI/360;

        altitude = res.get("altitude");
        Log.d("SunMoon", "Sun Azimuth: " + String.valueOf(res.get("azimuth")));

        angle = azimuth;

        double x = p.x + radius * Math.cos(angle);
        double y = p.y + radius * Math.sin(angle);

        return new Point((int)x, (int)y);
    }

    /**
     * Same computation as getPositionSun, used for the arc samples; it also overwrites res,
     * azimuth, altitude and angle.
     */
    private Point getPositionSunWithTime(Date date, LatLng lnglat, float bearing) {
        int deltaX = 100;
        float radius = (size.x - deltaX) / 2;

        res = SunCalc.getPosition(date, lnglat.latitude, lnglat.longitude);

        azimuth = res.get("azimuth") + Math.PI/2 - 2*bearing*Math.PI/360;

        altitude = res.get("altitude");
        Log.d("SunMoon", "Sun Azimuth: " + String.valueOf(res.get("azimuth")));

        angle = azimuth;

        double x = p.x + radius * Math.cos(angle);
        double y = p.y + radius * Math.sin(angle);

        return new Point((int)x, (int)y);
    }

    /**
     * moon_azimuth is in degrees: angle = (az − 90 − bearing)·π/180. For az 90 and bearing 0 the
     * angle is 0, so the point lies radius pixels right of p; az 180 gives π/2, straight below.
     */
    private Point getPositionMoonWithTime(double moon_azimuth, float bearing){
        int deltaX = 100;
        float radius = (size.x - deltaX) / 2;

        azimuth = (moon_azimuth - 90 - bearing)*2*Math.PI/360;

        // Reads res from the most recent sun computation; in onUpdateDay the sun lines run first,
        // so res is set.
        altitude = res.get("altitude");

        angle = azimuth;

        double x = p.x + radius * Math.cos(angle);
        double y = p.y + radius * Math.sin(angle);

        return new Point((int)x, (int)y);
    }

    /**
     * Samples the sun every 10 minutes from sunrise until before sunset, converting each sample
     * through the current projection. A 12-hour day gives 72 points; if sunset is not after
     * sunrise the list is empty.
     */
    private List<LatLng> getPositionSunArc(float bearing){

        List<LatLng> points = new ArrayList<LatLng>();
        // 1000 * 60 * 10 = 600000 ms, ten minutes.
        long time_difference = 1000 * 60 * 10;

        for (long i = sunrise.getTime(); i < sunset.getTime(); i = i +time_difference)
        {
            Log.d("SunMoon", "Time: " + i);
            // This local p only holds the result; getPositionSunWithTime still measures from the
            // field p.
            Point p = getPositionSunWithTime(new Date(i), mPlanedLocation,bearing);
            points.add(mMap.getProjection().fromScreenLocation(p));
        }
        return points;
    }

    private void setDataActionBar() {
        // Makes the shared action bar and its route button visible for this screen.
        getCustomActionBar().getActionBarLayout().setVisibility(View.VISIBLE);
        getCustomActionBar().getRightBtnRoute().setVisibility(View.VISIBLE);

        RelativeLayout btnShare = getCustomActionBar().getLeftBtnShare();
        btnShare.setVisibility(View.VISIBLE);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String items[] = mActivity.getResources().getStringArray(R.array.sharing_items);

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                // Items are matched by position: index 0 shares to Facebook, index 1 to Twitter,
                // and any other index does nothing.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0)
                            postToFacebook(mPlan);
                        if (item == 1)
                            postToTwitter(mPlan);
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
		
		Button btnRoute = getCustomActionBar().getRightBtnRoute();
		
		getCustomActionBar().getRightBtnRoute().setVisibility(View.VISIBLE);
		
		btnRoute.setEnabled(true);
		btnRoute.setBackgroundResource(R.drawable.btn_route_bg);
		btnRoute.setTextColor(getResources().getColor(R.color.white));
		btnRoute.setText(getString(R.string.photospot_map_route));
		btnRoute.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new GPSTracker(mActivity, new GPSTracker.GPSDialogListener() {
					
					@Override
					public void isOK(boolean isOk, final GPSTracker gpsTracker, boolean isGpsEnable) {
						if (isOk) {
							// A coordinate of exactly 0 on either axis counts as no position, both
							// for the device here and for the plan below.
							if (gpsTracker.getLongitude() == 0 || gpsTracker.getLatitude() == 0) {
								mActivity.showPopUp(getString(R.string.photospot_map_can_not_location));
							}
							else {
								if (mPlanedLocation.longitude != 0 && mPlanedLocation.latitude != 0) {
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
									alertDialogBuilder.setMessage(getString(R.string.photospot_map_open_map))
													    .setCancelable(true)
													    .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
													    	public void onClick(DialogInterface dialog,int id) {
													    		// Opens a maps directions URL from the device
													    		// position (saddr) to the plan (daddr); ACTION_VIEW
													    		// lets the system pick the handler.
													    		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
													    						                Uri.parse("http://maps.google.com/maps?saddr=" + gpsTracker.getLatitude() + "," + gpsTracker.getLongitude() + "&daddr=" + mPlanedLocation.latitude + "," + mPlanedLocation.longitude));
													    		startActivity(intent);	
													    }
													  })
													  .setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
													    	public void onClick(DialogInterface dialog,int id){
													    		dialog.cancel();
													    }
													   });
									// A new dialog is created only when none exists or the
									// previous one has closed, so repeated taps or GPS callbacks
									// never stack a second one.
									if (alertDialog == null) {
										alertDialog = alertDialogBuilder.create();
										alertDialog.show();
									}else if (!alertDialog.isShowing()) {
										alertDialog = alertDialogBuilder.create();
										alertDialog.show();
									}
								}
								else {
									mActivity.showPopUp(getString(R.string.photospot_map_can_not_location));
								}
							}
						}
						else {
							mActivity.showPopUp(getString(R.string.photospot_map_can_not_location));
						}
					}
				});
			}
		});
    }

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cancels a pending redraw before the map is dropped; clearing mMap makes setUpMapIfNeeded
		// fetch the map again for the next view.
		h.removeCallbacks(r);
		containerView = null;
		mMap = null;
	}

	@Override
	public void onPause() {
		super.onPause();
        mUIHelper.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    mUIHelper.onSaveInstanceState(outState);
	    // Stored under the class-name key that onCreate reads back after recreation.
	    outState.putSerializable(Plan.class.getName(), mPlan);
	}

	@Override
	public void onDestroy()
	{
		// The MapView is destroyed here rather than in onDestroyView, and nulled so a second call
		// does nothing.
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	    mUIHelper.onDestroy();
	}
	
	public void postToFacebook(Plan plan){
		try {
			// Throws NameNotFoundException when the Facebook app is absent; any exception in this
			// block, including from building the dialog, ends in the same install prompt.
			mActivity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            // Uses the plan's first photo, so a plan with no photos throws here and also shows the
            // install prompt.
            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(mActivity)
                                          .setLink(mActivity.getResources().getString(R.string.url_plan) + plan.getId())
                                          .setPicture(plan.getPhotos().get(0).getImage_list_url())
                                          .setName(plan.getName())
                                          .setDescription(plan.getDescription())
                                          .build();
            // The pending call is handed to the helper so its result can be matched later.
            mUIHelper.trackPendingDialogCall(shareDialog.present());
		} catch (Exception e) {
			e.printStackTrace();
            mActivity.showPopUp(mActivity.getResources().getString(R.string.please_install_facebook));
		}
	}
	
	private void postToTwitter(Plan plan){
		boolean checkTwitter = false;
        try{
            String link = mActivity.getResources().getString(R.string.url_plan) + plan.getId();
            // Both parameters are URL-encoded so the link's own ? and & do not break the query
            // string.
            String url = String.format("https://twitter.com/intent/tweet?text=%s&url=%s", Util.urlEncode( "Share photo" ), 
						 Util.urlEncode(link));
			Intent tweet = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			
			// Lists every activity that can view the URL; only a package whose name starts with
			// com.twitter counts, and when several match, the last one wins.
			List<ResolveInfo> matches = mActivity.getPackageManager().queryIntentActivities(tweet, 0 );

			for (ResolveInfo info : matches) {
				if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
					tweet.setPackage(info.activityInfo.packageName);
					checkTwitter = true;
				}
			}
			
			// Without a matching app the URL is not opened at all; the user is asked to install
			// the app instead.
			if(checkTwitter) startActivity(tweet);
			else mActivity.showPopUp(mActivity.getResources().getString(R.string.please_install_twitter));
			
        }catch (Exception e) {
        	// Failures are only logged; the user sees nothing.
        	e.printStackTrace();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Camera changes at zoom 4 or below leave the overlays unchanged; otherwise the redraw is
        // queued on the handler rather than run inside the callback.
        if (cameraPosition.zoom > 4) {
            h.post(r);
        }
    }
}
