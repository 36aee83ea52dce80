/*
 * Draws a sun-and-moon planning view on a Google Map around an observer location: sunrise and
 * sunset lines, moonrise and moonset lines, the current sun with its line, the sun's day arc, a
 * compass circle and an optional object marker. The date is held in mCurrentDateTime and split
 * into year, day-of-year, hour and minute fields; the seek bar, the forward and backward buttons
 * and the date-time dialog edit those fields, rebuild mCurrentDateTime and call setDataDateTime,
 * which reloads sun and moon data and redraws. Each overlay point is computed in screen pixels on
 * a circle around the observer's screen point and converted back to LatLng through the map
 * projection, so overlays are redrawn through mRunnableDrawMap after the camera changes. The
 * observer comes from GPS or the location dialog, or follows the map center until the camera is
 * locked, and the object lock requires the camera lock first.
 */
package com.ixveto.screen;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.DateTime;
import com.ixveto.common.PTextView;
import com.ixveto.common.ToastAlert;
import com.ixveto.common.TouchableWrapper;
import com.ixveto.network.GPSTracker;
import com.ixveto.object.CustomSupportMapFragment;
import com.ixveto.object.PlaceLocation;
import com.ixveto.sunmoon.MoonCalc;
import com.ixveto.sunmoon.MoonEntity;
import com.ixveto.sunmoon.SunCalc;
import com.ixveto.tooltip.ToolTip;
import com.ixveto.tooltip.ToolTipRelativeLayout;
import com.ixveto.tooltip.ToolTipView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapTool extends IxvetoFragment implements TouchableWrapper.OnTouchUpListener,
		View.OnClickListener, GoogleMap.OnCameraChangeListener {
	// View in Layout map tool
	private LinearLayout mCameraPositionLayout;
	/**
	 * Each control row pairs a clickable LinearLayout with a FontAwesomeText icon and a PTextView
	 * label; isSelected() on the camera and object layouts is the lock state that the drawing
	 * methods and camera callbacks read.
	 */
	private LinearLayout mObjectPositionLayout;
	private LinearLayout mSatelliteMapLayout;
	private LinearLayout mSettingLayout;

	private FontAwesomeText mCameraPositionFat;
	private FontAwesomeText mObjectPositionFat;
	private FontAwesomeText mSatelliteMapFat;
	private FontAwesomeText mSettingFat;

	private PTextView mCameraPositionPtv;
	private PTextView mObjectPositionPtv;
	private PTextView mSatelliteMapPtv;

	private LinearLayout mChooseDateTimeLayout;
	private PTextView mChooseDateTimePtv;
	private PTextView mAdjustLocationPtv;
	private PTextView mAdjustDateTimePtv;

	private FontAwesomeText mBtnForward;
	private FontAwesomeText mBtnBackward;
	private FontAwesomeText mCrosshairs;

	private SeekBar mSeekBar;
	private GoogleMap mMap;
	CustomSupportMapFragment mMapFragment;

	private LinearLayout mLayoutBeforeSliding;
	private RelativeLayout mLayoutWhileSliding;
	private PTextView mPtvWhileSliding1;
	private PTextView mPtvWhileSliding2;
	private ToolTipRelativeLayout mToolTipFrameLayout;
	private ToolTipView mToolTipView;
	// Animation
	private Animation mAnimationLeftToRight1;
	private Animation mAnimationLeftToRight2;
	private Animation mAnimationRightToLeft1;
	private Animation mAnimationRightToLeft2;

	private ToolTip mToolTip;

	// some define keys / values, type map, date time
	private final int KEY_365_DAYS = 0;
	/**
	 * Values of mCurrentModeDateTime. The mode sets what the seek bar spans and what one forward
	 * or backward tap changes: days of the year and one day, minutes of a day and one hour, or
	 * minutes of an hour and one minute.
	 */
	private final int KEY_1_DAY = 1;
	private final int KEY_1_HOUR = 2;

	/**
	 * Values of mTypeMap, cycled in this order by the map-type button and turned into GoogleMap
	 * map types by changeToMapType.
	 */
	private final int NORMAL_MAP = 0;
	private final int SATELLITE_MAP = 1;
	private final int HYBRID_MAP = 2;

	/**
	 * Starts at 0, so the screen opens in KEY_365_DAYS mode; mTypeMap likewise starts at
	 * NORMAL_MAP.
	 */
	private int mCurrentModeDateTime;
	private int mTypeMap;
	// current datetime
	private int mCurrentYear;
	/**
	 * Split copy of mCurrentDateTime. setDataDateTime refreshes these four fields from it, and the
	 * seek bar and step methods edit them and rebuild mCurrentDateTime from them.
	 */
	private int mCurrentDayOfYear;
	private int mCurrentHour;
	private int mCurrentMinute;

	// handle event move seekbar
	private boolean mIsChangingMode;

	/**
	 * Last result map of SunCalc.getPosition, overwritten by getPositionSunWithTime and
	 * getSunAzimuth; its "altitude" entry is also read by getPositionMoonWithTime.
	 */
	private Map<String, Double> res;

	// display screen info
	private Point size;
	/**
	 * Screen pixel position of the observer, set by drawOnMap before any overlay is built; every
	 * circle-position helper measures from it. size holds the display size read in onCreate, and
	 * its width sets the circle radius.
	 */
	private Point point;

	// store data of circle
	private Circle circle;
	private Marker mN;
	private Marker mE;
	private Marker mW;
	private Marker mS;

	// store data of sun
	private Polyline sunArc;
	private Polyline mSunRiseLine;
	private Polyline mCurrentSunLine;
	private Polyline mSunSetLine;
	private Marker mSun;

	private Polyline mObjectLine;
	private Marker mObject;
	/**
	 * Screen point of sunset, kept so addDayArc can end the arc exactly at the end of the sunset
	 * line.
	 */
	private Point posSunSet;
	/**
	 * Screen-angle azimuths in radians, with the bearing already applied, for sunrise and sunset.
	 * addSunRiseSunSet sets them; they bound the day arc and decide whether addCurrentSun shows
	 * the sun.
	 */
	private double sunRiseAzimuth;
	private double sunSetAzimuth;
	/**
	 * End point of the sunrise line; its ground distance from the observer gives the compass
	 * circle's radius in addCircle.
	 */
	LatLng sunRiseLocation;

	private Date currentDate;
	private Date sunrise;
	private Date sunset;

	// store data of moon
	private Polyline mMoonRiseLine;
	private Polyline mMoonSetLine;
	private MoonEntity moon_entity;

	private double azimuth;
	private double angle;
	private double altitude;
	/**
	 * Indexed directly by the month value of DateTime, so that value must be 0 to 11.
	 */
	private String[] mSMonth = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	private Marker mCameraLocation;

	// Handle
	private Handler mHandler = new Handler();
	/**
	 * mRunnableCompleteSliding swaps the sliding panel back 1500 ms after the last seek bar
	 * release; mRunnableChangeDateTime only returns the date-time text to gray.
	 */
	private Runnable mRunnableCompleteSliding;
	private Runnable mRunnableChangeDateTime;
	/**
	 * Redraws all overlays at the current camera. At zoom 4.5 or below it only removes the sun,
	 * camera and object markers, leaving lines and the circle as they are. It is posted when a
	 * camera animation ends, on touch release, after a dialog date change and on resume.
	 */
	private Runnable mRunnableDrawMap = new Runnable() {
		@Override
		public void run() {
			// if you change map but this map don't draw mask, check
			// level => remove mask
			if (mMap != null && mMap.getCameraPosition().zoom > 4.5f) {
				drawOnMap(mCurrentLocation);
			} else {
				// remove mask
				if (mSun != null)
					mSun.remove();
				if (mCameraLocation != null)
					mCameraLocation.remove();
				if (mObject != null)
					mObject.remove();
			}
		}
	};

	// get current info device

	LatLng mCurrentLocation;

	// view store location selected by user
	private PlaceLocation mPlaceLocation;
	/**
	 * Created in getCurrentLocation; its callback sets mCurrentLocation, loads sun and moon data
	 * and looks up the place name.
	 */
	GPSTracker mGpsTracker;

	private DateTime mCurrentDateTime;
	/**
	 * Zoom level recorded each time addDayArc adds the arc.
	 */
	float tmpZoomLevel;

	private ExploreDialog.OnLocationSelected mLocationSelectedListener;
	private AdjustDateTimeDialog.OnDateTimeSetListener mOnDateTimeSetListener;

	/**
	 * Reads the display size first, since every overlay radius depends on its width. The tooltip,
	 * animations and views are built only while containerView is null, so a kept view is reused on
	 * later creates, while a GPS request starts on every create.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get size of screen device
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		size = new Point();
		display.getSize(size);

		if (containerView == null) {
			Typeface mTypeface = Typeface.createFromAsset(mActivity.getAssets(),
					getResources().getString(R.string.font_regular));

			// initialize tooltip when you lock object
			mToolTip = new ToolTip();
			mToolTip.withText(mActivity.getString(R.string.locked_object_2));
			mToolTip.withColor(getResources().getColor(R.color.black));
			mToolTip.withTextColor(getResources().getColor(R.color.white));
			mToolTip.withShadow();
			mToolTip.withTypeface(mTypeface);

			// load animation left-right and right-left
			mAnimationLeftToRight1 = AnimationUtils.loadAnimation(mActivity,
					R.anim.add_slide_right_exit1);
			mAnimationLeftToRight2 = AnimationUtils.loadAnimation(mActivity,
					R.anim.add_slide_right_enter1);
			mAnimationRightToLeft1 = AnimationUtils.loadAnimation(mActivity,
					R.anim.add_slide_left_exit);
			mAnimationRightToLeft2 = AnimationUtils.loadAnimation(mActivity,
					R.anim.add_slide_left_enter);

			// initialize view, event of control view
			initView();
			setEvents();
		}

		// get current location of device
		getCurrentLocation();
	}

	private void initView() {
		// Views are looked up inside this inflated layout; the action bar views come from the
		// activity's custom action bar instead.
		containerView = inflater.inflate(R.layout.maptool, null, false);

		// initialize the bottom, top layout
		mCameraPositionLayout = (LinearLayout) containerView
				.findViewById(R.id.map_tool_camera_position_layout_ll);
		mObjectPositionLayout = (LinearLayout) containerView
				.findViewById(R.id.map_tool_object_position_layout_ll);
		mSatelliteMapLayout = (LinearLayout) containerView
				.findViewById(R.id.map_tool_satellite_map_layout_ll);
		mSettingLayout = (LinearLayout) containerView
				.findViewById(R.id.map_tool_setting_layout_ll);

		mCameraPositionFat = (FontAwesomeText) containerView
				.findViewById(R.id.map_tool_camera_position_fat);
		mObjectPositionFat = (FontAwesomeText) containerView
				.findViewById(R.id.map_tool_object_position_fat);
		mSatelliteMapFat = (FontAwesomeText) containerView
				.findViewById(R.id.map_tool_satellite_map_fat);
		mSettingFat = (FontAwesomeText) containerView
				.findViewById(R.id.map_tool_setting_fat);

		mCameraPositionPtv = (PTextView) containerView
				.findViewById(R.id.map_tool_camera_position_ptv);
		mObjectPositionPtv = (PTextView) containerView
				.findViewById(R.id.map_tool_object_position_ptv);
		mSatelliteMapPtv = (PTextView) containerView
				.findViewById(R.id.map_tool_satellite_map_ptv);

		// Both locks start released, so the map center drives mCurrentLocation until the user
		// locks the camera.
		mCameraPositionLayout.setSelected(false);
		mObjectPositionLayout.setSelected(false);

		mChooseDateTimeLayout = (LinearLayout) containerView
				.findViewById(R.id.map_tool_slider_365_layout_rl);
		mChooseDateTimePtv = (PTextView) containerView
				.findViewById(R.id.map_tool_slider_365_ptv);

		mBtnForward = (FontAwesomeText) containerView
				.findViewById(R.id.map_tool_slider_forward_ic);
		mBtnBackward = (FontAwesomeText) containerView
				.findViewById(R.id.map_tool_slider_backward_ic);
		mCrosshairs = (FontAwesomeText) containerView
				.findViewById(R.id.map_tool_crosshairs);
		mSeekBar = (SeekBar) containerView
				.findViewById(R.id.map_tool_slider_seek_bar);
		mSeekBar.setSelected(false);

		mLayoutBeforeSliding = (LinearLayout) containerView
				.findViewById(R.id.map_tool_control_layout_rl_before_sliding);

		mLayoutWhileSliding = (RelativeLayout) containerView
				.findViewById(R.id.map_tool_control_layout_rl_while_sliding);
		mPtvWhileSliding1 = (PTextView) containerView
				.findViewById(R.id.map_tool_control_layout_rl_while_sliding_ptv_1);
		mPtvWhileSliding2 = (PTextView) containerView
				.findViewById(R.id.map_tool_control_layout_rl_while_sliding_ptv_2);

		mToolTipFrameLayout = (ToolTipRelativeLayout) containerView
				.findViewById(R.id.map_tool_tooltip_framelayout);

		// show action bar
		mActivity.getCustomActionBar().getActionBar().show();
		getCustomActionBar().getMapToolLayout().setVisibility(View.VISIBLE);

		mAdjustDateTimePtv = getCustomActionBar().getTvAdjustDateTime();
		mAdjustLocationPtv = getCustomActionBar().getTvAdjustLocation();
		// Starts at the device's current date and time. setDataDateTime then fills the split
		// fields and the seek bar, skipping drawing while mCurrentLocation is still null.
		mCurrentDateTime = new DateTime(new Date());

		// set data for view(layout)
		setDataDateTime();
	}

	/**
	 * Wires the click targets to onClick and builds the dialog listeners and delayed runnables;
	 * action bar clicks are wired separately in setDataActionBar on each resume.
	 */
	private void setEvents() {
		mCameraPositionLayout.setOnClickListener(this);
		mObjectPositionLayout.setOnClickListener(this);
		mSatelliteMapLayout.setOnClickListener(this);
		mSettingLayout.setOnClickListener(this);
		mChooseDateTimeLayout.setOnClickListener(this);

		mBtnForward.setOnClickListener(this);
		mBtnBackward.setOnClickListener(this);

		// set event when user choose location
		mLocationSelectedListener = new ExploreDialog.OnLocationSelected() {

			// A chosen place releases both locks so the new location becomes the observer, reloads
			// sun and moon data for it, and moves the camera there over 1000 ms. Overlays are
			// redrawn only when the animation finishes, since onCancel does nothing.
			@Override
			public void onSelected(final PlaceLocation location, String title,
					String description) {
				// unlock, set view to normal
				unlockView(mCameraPositionLayout, mCameraPositionFat,
						mCameraPositionPtv);
				unlockView(mObjectPositionLayout, mObjectPositionFat,
						mObjectPositionPtv);

				mCurrentLocation = location.getLatLng();
				getSunMoonPos();
				mMap.animateCamera(
						CameraUpdateFactory.newLatLng(mCurrentLocation), 1000,
						new GoogleMap.CancelableCallback() {

							@Override
							public void onFinish() {
								mHandler.post(mRunnableDrawMap);
							}

							@Override
							public void onCancel() {

							}
						});

				// The stored place and the action bar label change 100 ms later, after the camera
				// animation has started.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mPlaceLocation = location;
						mAdjustLocationPtv.setText(location.getLocationName());
					}
				}, 100);

			}
		};

		mOnDateTimeSetListener = new AdjustDateTimeDialog.OnDateTimeSetListener() {

			@Override
			public void DateTimeSet(DateTime mDateTime) {
				// A date from the dialog replaces mCurrentDateTime; setDataDateTime resyncs the
				// split fields and seek bar, then a full redraw is posted.
				mCurrentDateTime = mDateTime;
				setDataDateTime();
				mHandler.post(mRunnableDrawMap);
			}
		};

		mRunnableCompleteSliding = new Runnable() {

			@Override
			public void run() {
				// Slides the while-sliding panel out and the normal panel back in, and clears the
				// seek bar's selected flag that marks an open sliding session.
				mLayoutWhileSliding.startAnimation(mAnimationRightToLeft1);
				mLayoutBeforeSliding.startAnimation(mAnimationRightToLeft2);
				mLayoutWhileSliding.setVisibility(View.GONE);
				mLayoutBeforeSliding.setVisibility(View.VISIBLE);
				mAdjustDateTimePtv.setTextColor(mActivity.getResources()
						.getColor(R.color.gray_dark_level3));
				mSeekBar.setSelected(false);
			}
		};

		mRunnableChangeDateTime = new Runnable() {

			@Override
			public void run() {
				mAdjustDateTimePtv.setTextColor(mActivity.getResources()
						.getColor(R.color.gray_dark_level3));
			}
		};

		setEventChangeSeekBar();
	}

	/**
	 * The seek bar edits the split date fields directly. mIsChangingMode is true while
	 * setDataSeekBar sets range and progress, so those programmatic changes do not feed back into
	 * the date.
	 */
	private void setEventChangeSeekBar() {
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				if (!mIsChangingMode) {
					switch (mCurrentModeDateTime) {
					// Progress is the day of the year; 0 is clamped to day 1, so the range is 1 to
					// 365 or 366.
					case KEY_365_DAYS:
						if (progress > 0) {
							mCurrentDayOfYear = progress;
						} else
							mCurrentDayOfYear = 1;

						break;
					case KEY_1_DAY:
						// Progress counts minutes from midnight: 754 gives 754 / 60 = 12 hours and
						// 754 % 60 = 34 minutes, so 12:34.
						mCurrentHour = progress / 60;
						mCurrentMinute = progress % 60;
						break;
					case KEY_1_HOUR:
						mCurrentMinute = progress;
						break;
					default:
						break;
					}

					// Every user change rebuilds mCurrentDateTime and turns the date-time text
					// red; it goes back to gray through mRunnableCompleteSliding.
					mCurrentDateTime = new DateTime(mCurrentYear,
							mCurrentDayOfYear, mCurrentHour, mCurrentMinute);
					mAdjustDateTimePtv.setTextColor(Color.RED);
					setDataDateTime();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {

				// The selected flag marks an open session. The first touch swaps in the sliding
				// panel, while a touch within 1500 ms of the last release only cancels the pending
				// swap back.
				if (!mSeekBar.isSelected()) {
					mLayoutBeforeSliding.startAnimation(mAnimationLeftToRight1);
					mLayoutWhileSliding.startAnimation(mAnimationLeftToRight2);
					mLayoutWhileSliding.setVisibility(View.VISIBLE);
					mLayoutBeforeSliding.setVisibility(View.GONE);
					mSeekBar.setSelected(true);
				} else {
					// still sliding: cancel the pending end of sliding
					mHandler.removeCallbacks(mRunnableCompleteSliding);
				}

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {

				if (mSeekBar.isSelected()) {
					// Hides the sliding panel after 1500 ms unless another touch starts first.
					mHandler.postDelayed(mRunnableCompleteSliding, 1500);
				}
			}

		});
	}

	/**
	 * Central refresh after any date-time change. It splits mCurrentDateTime into the four fields
	 * and, when a location is known, reloads sun and moon data and redraws the date-dependent
	 * overlays. It then updates the labels and the seek bar.
	 */
	private void setDataDateTime() {
		/**
		 * get info(year, hour, minute, date of year) of current date time
		 * */
		mCurrentYear = mCurrentDateTime.getYear();
		mCurrentHour = mCurrentDateTime.getHourOfDay();
		mCurrentMinute = mCurrentDateTime.getMinuteOfHour();
		mCurrentDayOfYear = mCurrentDateTime.getDayOfYear();

		if (mCurrentLocation != null) {
			getSunMoonPos();
			// In 365-day mode a new day moves sunrise, sunset, moonrise, moonset and the arc, so
			// all are redrawn. In the finer modes only the current sun is redrawn and the rise and
			// set lines stay as drawn.
			switch (mCurrentModeDateTime) {
			case KEY_365_DAYS:
				addSunRiseSunSet();
				addMoonRiseSet();
				addCurrentSun();
				addDayArc();
				break;
			case KEY_1_DAY:
			case KEY_1_HOUR:
				addCurrentSun();
				break;
			default:
				break;
			}
		}

		// The label text is set 50 ms later through the handler rather than at once.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setTextDateTime();
			}
		}, 50);

		setDataSeekBar();
	}

	private void setDataSeekBar() {
		// Set so that setMax and setProgress below, which fire onProgressChanged, do not rewrite
		// the date fields; it is reset to false at the end.
		mIsChangingMode = true;
		switch (mCurrentModeDateTime) {
		case KEY_365_DAYS:
			if (checkLeapYear())
				mSeekBar.setMax(366);
			else
				mSeekBar.setMax(365);

			mSeekBar.setProgress(mCurrentDayOfYear);

			break;
		case KEY_1_DAY:

			// 1439 is 24 * 60 - 1, the last minute of the day; progress is hours * 60 + minutes,
			// so 18:05 gives 1085.
			mSeekBar.setMax(1439);

			mSeekBar.setProgress(mCurrentHour * 60 + mCurrentMinute);
			break;
		case KEY_1_HOUR:

			mSeekBar.setMax(59);

			mSeekBar.setProgress(mCurrentMinute);
			break;
		default:
			break;
		}

		mIsChangingMode = false;
	}

	private void setTextDateTime() {
		String date = getDate(mCurrentDateTime);
		String time = getTime(mCurrentDateTime);
		mAdjustDateTimePtv.setText(date + "\n" + time);

		// In 365-day mode the sliding panel shows only the date; in the other modes it shows the
		// date and the time on two labels.
		if (mCurrentModeDateTime == KEY_365_DAYS) {
			mPtvWhileSliding1.setVisibility(View.GONE);
			mPtvWhileSliding2.setText(date);
		} else {
			mPtvWhileSliding1.setVisibility(View.VISIBLE);
			mPtvWhileSliding1.setText(date);
			mPtvWhileSliding2.setText(time);
		}
	}

	/*
	 * get date for text date, time for text time of TextView
	 */
	private String getDate(DateTime datetime) {
		// The day of month is zero-padded to two digits, so the 5th gives "05" and a result such
		// as "Mar 05, 2024" when the month value is 2.
		int tmp = datetime.getDayOfMonth();
		String day = String.valueOf(tmp);
		if (tmp < 10) {
			day = "0" + String.valueOf(tmp);
		}

		return mSMonth[datetime.getMonthOfYear()] + " " + day + ", "
				+ datetime.getYear();
	}

	/**
	 * 12-hour format: hour 0 becomes 12 AM, 12 stays 12 with PM, and 13 becomes 1 PM. Minutes
	 * under 10 get a leading zero, so 13:07 gives "1:07 PM".
	 */
	@SuppressWarnings("deprecation")
	private String getTime(DateTime datetime) {
		int tmpHour = datetime.getHourOfDay();
		int minute = datetime.getMinuteOfHour();
		String mzd = " AM";
		if (tmpHour >= 12) {
			mzd = " PM";
		}

		if (tmpHour > 12) {
			tmpHour = tmpHour % 12;
		} else if (tmpHour == 0) {
			tmpHour = 12;
		}

		String s = ":";
		if (minute < 10)
			s = ":0";

		String hour = tmpHour + s + minute + mzd;

		return hour;

	}

	/**
	 * Runs on every resume so the activity's action bar shows the map tool section and sends its
	 * adjust-location, adjust-date-time and share clicks to this fragment.
	 */
	private void setDataActionBar() {
		mActivity.getCustomActionBar().getActionBar().show();
		getCustomActionBar().getMapToolLayout().setVisibility(View.VISIBLE);
		getCustomActionBar().getAdjustLocationLayout()
				.setOnClickListener(MapTool.this);
		getCustomActionBar().getAdjustDateTimeLayout()
				.setOnClickListener(MapTool.this);
		getCustomActionBar().getShareMapToolLayout()
				.setOnClickListener(MapTool.this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		setDataActionBar();
		setUpMapIfNeeded();
		mHandler.post(mRunnableDrawMap);
	}

	/**
	 * lockView and unlockView set the layout's selected flag and restyle its icon and label to
	 * match. That flag is the lock state read by onClick, the camera callbacks and the drawing
	 * methods.
	 */
	private void lockView(LinearLayout layout, FontAwesomeText fat,
			PTextView ptv) {
		layout.setSelected(true);
		layout.setBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.rounded_shape_2));

		fat.setTextColor(Color.WHITE);

		ptv.setTextColor(Color.WHITE);
		ptv.setText(mActivity.getString(R.string.locked));
	}

	@SuppressWarnings("deprecation")
	private void unlockView(LinearLayout layout, FontAwesomeText fat,
			PTextView ptv) {
		layout.setSelected(false);
		layout.setBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.rounded_shape_1));

		fat.setTextColor(Color.BLACK);

		ptv.setTextColor(Color.BLACK);
		ptv.setText(mActivity.getString(R.string.unlocked));
	}

	@Override
	public void onClick(View view) {
		if (view == mCameraPositionLayout) {
			// if camera layout selected => unlock
			if (mCameraPositionLayout.isSelected()) {
				// Releasing the camera also releases the object, since the object lock needs the
				// camera lock, and removes the object marker and line.
				unlockView(mCameraPositionLayout, mCameraPositionFat,
						mCameraPositionPtv);
				unlockView(mObjectPositionLayout, mObjectPositionFat,
						mObjectPositionPtv);

				ToastAlert
						.make(mActivity, "fa-camera", "fa-unlock",
								getString(R.string.unlocked_camera)).show();

				if (mObject != null)
					mObject.remove();
				if (mObjectLine != null)
					mObjectLine.remove();
			} else {
				// if camera layout no selected => lock
				lockView(mCameraPositionLayout, mCameraPositionFat,
						mCameraPositionPtv);

				ToastAlert
						.make(mActivity, "fa-camera", "fa-lock",
								getString(R.string.locked_camera)).show();

				// Locking the camera closes the hint tooltip if it is shown, since the object can
				// now be locked.
				if (mToolTipView != null) {
					mToolTipView.remove();
					mToolTipView = null;
				}
			}

		} else if (view == mObjectPositionLayout) {
			// if object layout selected => unlock
			if (mObjectPositionLayout.isSelected()) {
				// The object can be locked only while the camera is locked; otherwise the click
				// toggles the tooltip that explains this.
				unlockView(mObjectPositionLayout, mObjectPositionFat,
						mObjectPositionPtv);

				ToastAlert
						.make(mActivity, "fa-dot-circle-o", "fa-unlock",
								getString(R.string.unlocked_object)).show();

			} else {
				// check if camera layout selected or not
				if (!mCameraPositionLayout.isSelected()) {
					// if camera layout no selected
					// show tooltip view
					showToolTipView();
				} else {
					// if camera layout selected
					lockView(mObjectPositionLayout, mObjectPositionFat,
							mObjectPositionPtv);

					ToastAlert
							.make(mActivity, "fa-dot-circle-o", "fa-lock",
									getString(R.string.locked_object)).show();
				}
			}
		} else if (view == mSatelliteMapLayout) {
			// change view of map (normal view, satellite view, hybrid view)
			// each click on this icon change map (loop)
			switch (mTypeMap) {
			// Cycles normal, satellite, hybrid and back to normal, updating the label and showing
			// a toast before the type is applied below.
			case NORMAL_MAP:
				mTypeMap = SATELLITE_MAP;
				mSatelliteMapPtv.setText(mActivity
						.getString(R.string.satellite_map));
				ToastAlert.make(mActivity, "fa-picture-o", null,
						getString(R.string.satellite_map)).show();
				break;
			case SATELLITE_MAP:
				mTypeMap = HYBRID_MAP;
				mSatelliteMapPtv
						.setText(mActivity.getString(R.string.hybrid_map));
				ToastAlert
						.make(mActivity, "fa-picture-o", null,
								getString(R.string.hybrid_map)).show();
				break;
			case HYBRID_MAP:
				mTypeMap = NORMAL_MAP;
				mSatelliteMapPtv
						.setText(mActivity.getString(R.string.normal_map));
				ToastAlert
						.make(mActivity, "fa-picture-o", null,
								getString(R.string.normal_map)).show();
				break;
			default:
				break;
			}
			changeToMapType(mTypeMap);
		} else if (view == mSettingLayout) {
			// currently, not coding this layout
		} else if (view == mChooseDateTimeLayout) {
			// change mode date time
			changeModeDateTime();
		}

		// if you click forward this datetime, calculate position of moon, sun
		// again. (day, hour, minute :)), after some delay, you set normal color
		// for textview adjust datetime
		else if (view == mBtnBackward) {
			// Removing the pending color reset before posting it again makes it run 1500 ms after
			// the last tap.
			backwardDateTime();
			mHandler.removeCallbacks(mRunnableChangeDateTime);
			mHandler.postDelayed(mRunnableChangeDateTime, 1500);
		} else if (view == mBtnForward) {
			forwardDateTime();
			mHandler.removeCallbacks(mRunnableChangeDateTime);
			mHandler.postDelayed(mRunnableChangeDateTime, 1500);
		}

		// if you choose adjust location, open dialog
		else if (view == getCustomActionBar().getAdjustLocationLayout()) {
			openAdjustLocationDialog();
		}

		// if you choose adjust date time, open dialog
		else if (view == getCustomActionBar().getAdjustDateTimeLayout()) {
			openAdjustDateTimeDialog();
		}

		// not coding
		else if (view == getCustomActionBar().getShareMapToolLayout()) {
		}

	}

	private void showToolTipView() {
		// The same click shows the tooltip when none is open and removes it when one is. A tap on
		// the tooltip clears the reference, so the next click shows a fresh one.
		if (mToolTipView == null) {
			// show tooltip, when user tries to lock object before camera
			mToolTipView = mToolTipFrameLayout.showToolTipForView(mToolTip,
					mCameraPositionLayout);
			mToolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {

				@Override
				public void onToolTipViewClicked(ToolTipView toolTipView) {
					// when user touch this tooltip,
					if (mToolTipView == toolTipView) {
						mToolTipView = null;
					}
				}
			});
		} else {
			mToolTipView.remove();
			mToolTipView = null;
		}
	}

	private void openAdjustLocationDialog() {
		// Reuses a dialog already held under its class-name tag. Only a new dialog gets the
		// selection listener and the current place; the place is created empty when none is set
		// yet.
		AdjustLocationDialog mAdjustLocationDialog = (AdjustLocationDialog) getFragmentManager()
				.findFragmentByTag(AdjustLocationDialog.class.getName());

		// hide sliding menu
		mActivity.getMenu().hideMenu();
		if (mAdjustLocationDialog == null) {
			mAdjustLocationDialog = new AdjustLocationDialog();
			// set event when selected a place
			mAdjustLocationDialog
					.setOnLocationSelected(mLocationSelectedListener);
			// set place location for dialog
			if (mPlaceLocation == null)
				mPlaceLocation = new PlaceLocation();
			mAdjustLocationDialog.setPlaceLocation(mPlaceLocation);
			mAdjustLocationDialog.show(getFragmentManager(),
					AdjustLocationDialog.class.getName());
		} else
			getFragmentManager().beginTransaction().show(mAdjustLocationDialog)
					.commit();

	}

	private void openAdjustDateTimeDialog() {
		// Uses the same reuse by tag as the location dialog; a new dialog starts at
		// mCurrentDateTime and reports back through mOnDateTimeSetListener.
		AdjustDateTimeDialog mAdjustDateTimeDialog = (AdjustDateTimeDialog) getFragmentManager()
				.findFragmentByTag(AdjustDateTimeDialog.class.getName());

		// hide sliding menu
		mActivity.getMenu().hideMenu();
		if (mAdjustDateTimeDialog == null) {
			mAdjustDateTimeDialog = new AdjustDateTimeDialog();
			// set event when user selected a datetime
			mAdjustDateTimeDialog.OnDateTimeSetListener(mOnDateTimeSetListener);
			// set datetime for dialog
			mAdjustDateTimeDialog.setDateTime(mCurrentDateTime);
			mAdjustDateTimeDialog.show(getFragmentManager(),
					AdjustDateTimeDialog.class.getName());

		} else
			getFragmentManager()
					.beginTransaction()
					.show(mAdjustDateTimeDialog).commit();
	}

	@SuppressWarnings("deprecation")
	private void setUpMapIfNeeded() {
		// Runs only until a map is obtained; if getMap returns null, mMap stays null and the next
		// onResume tries again. The map fragment's touch wrapper reports touch down and touch up
		// to this fragment.
		if (mMap == null) {
			mMapFragment = ((CustomSupportMapFragment) getFragmentManager()
					.findFragmentById(R.id.map_tool_map));

			mMapFragment.mTouchView.setOnTouchUpListener(this);

			mMap = mMapFragment.getMap();

			if (mMap != null) {
				// Zoom buttons and tilt gestures are turned off, and camera changes are routed to
				// onCameraChange.
				mMap.getUiSettings().setZoomControlsEnabled(false);
				mMap.getUiSettings().setTiltGesturesEnabled(false);
				mMap.setOnCameraChangeListener(MapTool.this);
				setUpMap();
			}
		}
	}

	private void setUpMap() {

		MarkerOptions mCameraOptions = new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_maptool_marker)).anchor(
						0.5f, 0.5f);

		// Centers on mCurrentLocation at zoom 18 and adds the camera marker only if none exists
		// yet; the crosshairs icon is hidden 2000 ms later.
		CameraUpdate center = CameraUpdateFactory.newLatLngZoom(mCurrentLocation,
				18);
		mMap.moveCamera(center);

		if (mCameraLocation == null) {
			mCameraLocation = mMap.addMarker(mCameraOptions
					.position(mCurrentLocation));
		}

		// remove icon crosshairs after 2s
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mCrosshairs.setVisibility(View.GONE);
			}
		}, 2000);

	}

	/**
	 * Converts the observer to a screen point first, because the position helpers all measure from
	 * point. Order matters: addSunRiseSunSet sets the azimuths, sunRiseLocation and posSunSet that
	 * addCurrentSun, addCircle and addDayArc read.
	 */
	private void drawOnMap(LatLng pos) {

		point = mMap.getProjection().toScreenLocation(pos);

		addCameraMarker();
		addSunRiseSunSet();
		addMoonRiseSet();
		addCurrentSun();
		addCurrentObject();
		addCircle();
		addDayArc();
	}

	/*
	 * get data of sun to draw on map
	 */
	private void getSunMoonPos() {

		// Sunrise and sunset come from the "sunrise" and "sunset" entries of SunCalc.getTimes for
		// the stored date and location; moonrise and moonset azimuths come from MoonCalc.
		currentDate = mCurrentDateTime.getDate();

		sunrise = (Date) getDayInfo(currentDate, mCurrentLocation).get(
				"sunrise");
		sunset = (Date) getDayInfo(currentDate, mCurrentLocation).get(
				"sunset");

		moon_entity = getDayInfoMoon(currentDate, mCurrentLocation);
	}

	/*
	 * get position of sun, with change of map bearing
	 */
	private Point getPositionSunWithTime(Date time, LatLng pos, float bearing,
			boolean onSphere) {
		// radius of my circle in screen
		float R = (size.x - 100) / 2;

		// Gives the sun's point on the screen circle at a given time. R is (size.x - 100) / 2 in
		// integer math, so a 1080-pixel-wide screen gives 490. The SunCalc azimuth is turned by PI
		// / 2 and by the bearing in radians (2 * bearing * PI / 360, so bearing 90 subtracts PI /
		// 2), then used as a screen angle where y grows downward.
		res = SunCalc.getPosition(time, pos.latitude, pos.longitude);

		azimuth = res.get("azimuth") + Math.PI / 2 - 2 * bearing * Math.PI
				/ 360;
		altitude = res.get("altitude");
		Log.d("SunMoon","Sun Azimuth: "+ String.valueOf(res.get("azimuth")));

		angle = azimuth;

		// draw a sun on a sphere
		double x;
		double y;

		// On the sphere the radius shrinks by cos(altitude), so at 60 degrees altitude the sun
		// sits at half the radius, 245 pixels for R 490; on the flat circle it sits on the rim.
		if (onSphere) {
			x = point.x + R * Math.cos(angle) * Math.cos(altitude);
			y = point.y + R * Math.sin(angle) * Math.cos(altitude);
		} else {
			x = point.x + R * Math.cos(angle);
			y = point.y + R * Math.sin(angle);
		}

		// Adding or subtracting 0.5 before the int cast rounds half away from zero, so 10.5
		// becomes 11 and -10.5 becomes -11.
		if (x > 0) {
			x += 0.5;
		} else {
			x -= 0.5;
		}

		if (y > 0) {
			y += 0.5;
		} else {
			y -= 0.5;
		}

		return new Point((int) x, (int) y);
	}

	private double getSunAzimuth(Date time, LatLng pos, float bearing) {
		res = SunCalc.getPosition(time, pos.latitude, pos.longitude);


		// Gives the same angle as getPositionSunWithTime without the screen point, so these values
		// can be compared with each other and with the arc angles under the same bearing.
		return res.get("azimuth") + Math.PI / 2 - 2 * bearing * Math.PI
				/ 360;
	}

	/*
	 * get position of moon, with change of map bearing
	 */
	private Point getPositionMoonWithTime(double moon_position, float bearing) {
		// radius of my circle in screen
		float R = (size.x - 100) / 2;

		// The moon azimuth arrives in degrees. Subtracting 90 and the bearing and converting to
		// radians puts 0 degrees at the top of the circle and 90 at the right when the bearing is
		// 0. Unlike the sun point, the result is truncated without rounding.
		azimuth = (moon_position - 90 - bearing) * 2 * Math.PI / 360;
		altitude = res.get("altitude");

		angle = azimuth;

		double x = point.x + R * Math.cos(angle);
		double y = point.y + R * Math.sin(angle);

		return new Point((int) x, (int) y);
	}

	/**
	 * Builds the day arc from the sunrise angle to the sunset angle in steps of 0.1 radian,
	 * converting each screen point to LatLng. A span of 2.5 radians gives 25 points; if the sunset
	 * angle is not larger than the sunrise angle, the list is empty.
	 */
	private List<LatLng> getPositionSunArc(float bearing) {
		// radius of my circle in screen
		float R = (size.x - 100) / 2;
		double x, y;
		Point p;
		List<LatLng> latLngs = new ArrayList<LatLng>();

		for (double i = sunRiseAzimuth; i < sunSetAzimuth; i += 0.1) {
			Log.d("SunMoon","Azimuth: " +i);
			x = point.x + R * Math.cos(i);
			y = point.y + R * Math.sin(i);

			if (x > 0) {
				x += 0.5;
			} else {
				x -= 0.5;
			}

			if (y > 0) {
				y += 0.5;
			} else {
				y -= 0.5;
			}

			p = new Point((int) x, (int) y);
			latLngs.add(mMap.getProjection().fromScreenLocation(p));
		}

		return latLngs;
	}

	/**
	 * Places compass points in degrees on the rim with the same conversion as the moon. With
	 * bearing 0, 0 gives the top (x = point.x, y = point.y - R), 90 the right, 180 the bottom and
	 * 270 the left.
	 */
	private Point getPosOnCircle(double a, float bearing) {
		// radius of my circle in screen
		float R = (size.x - 100) / 2;
		azimuth = (a - 90 - bearing) * 2 * Math.PI / 360;

		angle = azimuth;

		double x = point.x + R * Math.cos(angle);
		double y = point.y + R * Math.sin(angle);

		return new Point((int) x, (int) y);
	}

	private void getCurrentLocation() {
		mGpsTracker = new GPSTracker(mActivity, new GPSTracker.GPSDialogListener() {

			@Override
			public void isOK(boolean isOK, GPSTracker gps, boolean isGPSEnable) {
				// Only a successful fix sets the observer; otherwise mCurrentLocation keeps its
				// earlier value.
				if (isOK) {
					mCurrentLocation = new LatLng(gps.getLatitude(), gps
							.getLongitude());

					getSunMoonPos();
					getPlace();
				}
			}
		});
	}

	private HashMap<String, Date> getDayInfo(Date date, LatLng pos) {
		return SunCalc.getTimes(date, pos.latitude, pos.longitude);
	}

	private MoonEntity getDayInfoMoon(Date date, LatLng pos) {
		return MoonCalc.getMoonTimesRiseSet(date, pos.latitude, pos.longitude);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Each touch release posts its own redraw; earlier pending redraws are not removed.
	 */
	@Override
	public void onTouchUp() {
		// delay redraw of the map until the camera has settled
		mHandler.postDelayed(mRunnableDrawMap, 500);
	}

	@Override
	public void onTouchDown() {
		// The crosshairs show while touching unless both the camera and the object are locked.
		if (!mCameraPositionLayout.isSelected()
				|| !mObjectPositionLayout.isSelected())
			mCrosshairs.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		if (!mCameraPositionLayout.isSelected()
				|| !mObjectPositionLayout.isSelected())
			mCrosshairs.setVisibility(View.VISIBLE);

		// While the camera is unlocked, the observer follows the visible center, so panning moves
		// the observer. Once the camera is locked, the center is where addCurrentObject puts the
		// object instead.
		if (!mCameraPositionLayout.isSelected())
			mCurrentLocation = mMap.getProjection().getVisibleRegion().latLngBounds
					.getCenter();
	}

	private void getPlace() {

		String lat = String.valueOf(mCurrentLocation.latitude);
		String lon = String.valueOf(mCurrentLocation.longitude);
		// Looks up the address from the coordinates passed as strings; the result fills both the
		// stored place and the action bar label.
		String locationName = AdjustLocationDialog.getAddressFromLatLng(
				mActivity, lat, lon);

		mPlaceLocation = new PlaceLocation(lat, lon, locationName);
		mAdjustLocationPtv.setText(locationName);
	}

	/**
	 * Takes one backward step in the current mode: a day, an hour or a minute. The check methods
	 * handle wrap-around themselves and return false once they have set the new value, so the
	 * decrement here runs only when no wrap was needed.
	 */
	private void backwardDateTime() {
		switch (mCurrentModeDateTime) {
		case KEY_365_DAYS:

			if (checkDayWhenBackward())
				mCurrentDayOfYear--;

			break;
		case KEY_1_DAY:
			if (checkHourWhenBackward())
				mCurrentHour--;
			break;
		case KEY_1_HOUR:
			if (checkMinuteWhenBackward())
				mCurrentMinute--;
			break;
		default:
			break;
		}

		// The four fields are rebuilt into a DateTime, and setDataDateTime then redraws and
		// resyncs the seek bar.
		mCurrentDateTime = new DateTime(mCurrentYear, mCurrentDayOfYear,
				mCurrentHour, mCurrentMinute);
		setDataDateTime();
	}

	private void forwardDateTime() {
		switch (mCurrentModeDateTime) {
		case KEY_365_DAYS:

			if (checkDayWhenForward())
				mCurrentDayOfYear++;

			break;
		case KEY_1_DAY:
			if (checkHourWhenForward())
				mCurrentHour++;

			break;
		case KEY_1_HOUR:
			if (checkMinuteWhenForward())
				mCurrentMinute++;
			break;
		default:
			break;
		}

		mCurrentDateTime = new DateTime(mCurrentYear, mCurrentDayOfYear,
				mCurrentHour, mCurrentMinute);
		setDataDateTime();
	}

	/**
	 * Returns true when the day can simply be decremented. On day 1 it moves to the previous
	 * year's last day itself; the leap test runs after mCurrentYear is decremented, so stepping
	 * back from day 1 of 2025 gives day 366 of 2024.
	 */
	private boolean checkDayWhenBackward() {
		boolean b = true;
		if (mCurrentDayOfYear > 1) {
		} else
		// move to previous year
		{
			mCurrentYear--;
			mCurrentDayOfYear = checkLeapYear() ? 366 : 365;
			b = false;
		}

		return b;
	}

	private boolean checkHourWhenBackward() {
		boolean b;
		if (mCurrentHour > 0) {
			b = true;
		} else
		// move to previous day
		{
			// Stepping back from hour 0 goes to hour 23 of the previous day, which may cross into
			// the previous year through checkDayWhenBackward.
			if (checkDayWhenBackward())
				mCurrentDayOfYear--;
			mCurrentHour = 23;

			b = false;
		}

		return b;
	}

	private boolean checkMinuteWhenBackward() {
		boolean b;
		if (mCurrentMinute > 0) {
			b = true;
		} else
		// move to previous hour
		{
			// Example: 2024 day 1 at 00:00 in 1-hour mode gives minute 59, then hour 23, then 2023
			// day 365, so the result is the last minute of 2023.
			mCurrentMinute = 59;
			if (checkHourWhenBackward())
				mCurrentHour--;

			b = false;
		}

		return b;
	}

	private boolean checkDayWhenForward() {
		boolean b = true;
		// The year length is tested before mCurrentYear changes: day 366 of 2024 wraps to day 1 of
		// 2025, while day 365 of 2023 wraps to day 1 of 2024.
		if (mCurrentDayOfYear < (checkLeapYear() ? 366 : 365)) {

		} else
		// move to next year
		{
			mCurrentYear++;
			mCurrentDayOfYear = 1;
			b = false;
		}

		return b;
	}

	private boolean checkHourWhenForward() {
		boolean b = false;
		if (mCurrentHour < 23) {
			b = true;
		} else
		// move to next day
		{
			// Hour 23 wraps to hour 0 of the next day; the method then returns false, so the
			// caller adds no hour.
			if (checkDayWhenForward())
				mCurrentDayOfYear++;
			mCurrentHour = 0;
		}

		return b;
	}

	private boolean checkMinuteWhenForward() {
		boolean b = false;
		if (mCurrentMinute < 59) {
			b = true;
		} else
		// move to next hour
		{
			// Example: day 366 of 2024 at 23:59 in 1-hour mode gives minute 0, hour 0 and day 1 of
			// 2025.
			mCurrentMinute = 0;
			if (checkHourWhenForward())
				mCurrentHour++;
		}

		return b;
	}

	/**
	 * Applies the Gregorian leap rule to mCurrentYear: 2024 and 2000 are leap years, while 1900
	 * and 2023 are not.
	 */
	private boolean checkLeapYear() {
		return (mCurrentYear % 4 == 0 && mCurrentYear % 100 != 0)
				|| (mCurrentYear % 400 == 0);
	}

	private void changeModeDateTime() {
		// Cycles 365 days, 1 day, 1 hour and back to 365 days. mIsChangingMode is cleared again by
		// setDataSeekBar inside setDataDateTime, which sets the new seek bar range and progress.
		mIsChangingMode = true;
		switch (mCurrentModeDateTime) {
		case KEY_365_DAYS:
			mCurrentModeDateTime = KEY_1_DAY;
			mChooseDateTimePtv.setText(mActivity
					.getString(R.string.map_tool_1day));

			ToastAlert
					.make(mActivity, "fa-calendar", null,
							mActivity.getString(R.string.map_tool_1day)).show();
			break;
		case KEY_1_DAY:
			mCurrentModeDateTime = KEY_1_HOUR;
			mChooseDateTimePtv.setText(mActivity
					.getString(R.string.map_tool_1hour));

			ToastAlert
					.make(mActivity, "fa-calendar", null,
							mActivity.getString(R.string.map_tool_1hour))
					.show();
			break;
		case KEY_1_HOUR:
			mCurrentModeDateTime = KEY_365_DAYS;
			mChooseDateTimePtv.setText(mActivity
					.getString(R.string.map_tool_365days));

			ToastAlert
					.make(mActivity, "fa-calendar", null,
							mActivity.getString(R.string.map_tool_365days))
					.show();
			break;
		default:
			break;
		}

		setDataDateTime();
	}

	/**
	 * Unknown values leave the map type unchanged.
	 */
	private void changeToMapType(int mapType) {
		switch (mapType) {
		case NORMAL_MAP:
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		case SATELLITE_MAP:
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			break;
		case HYBRID_MAP:
			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			break;
		default:
			break;
		}
	}

	private void addCameraMarker() {
		// While the camera is unlocked, the camera marker moves to mCurrentLocation and the object
		// marker and line are cleared. While it is locked, the existing marker stays where it was
		// locked.
		if (!mCameraPositionLayout.isSelected()) {
			if (mCameraLocation != null)
				mCameraLocation.remove();

			if (mObjectLine != null)
				mObjectLine.remove();

			if (mObject != null)
				mObject.remove();

			// add marker for main view // current last
			MarkerOptions mCameraOptions = new MarkerOptions()
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_maptool_marker))
					.anchor(0.5f, 0.5f);

			mCameraLocation = mMap.addMarker(mCameraOptions
					.position(mCurrentLocation));
		}
	}

	private void addSunRiseSunSet() {
		// draw sunrise line
		// remove previous polyline of this line
		if (mSunRiseLine != null) {
			mSunRiseLine.remove();
		}

		// Both lines run from the observer to the rim point for sunrise or sunset at the current
		// bearing; the azimuths are stored for the arc and for the current-sun test.
		sunRiseAzimuth = getSunAzimuth(sunrise, mCurrentLocation, mMap
				.getCameraPosition().bearing);

		// get screen point of sunrise
		Point posSunRise = getPositionSunWithTime(sunrise, mCurrentLocation,
				mMap.getCameraPosition().bearing, false);

		// Screen points are turned back into LatLng, so each line end lies R pixels from the
		// observer at the current zoom and must be redrawn after zooming.
		sunRiseLocation = mMap.getProjection().fromScreenLocation(posSunRise);

		// setup data for polyline sunrise
		PolylineOptions sunRiseOpt = new PolylineOptions().add(mCurrentLocation)
				.add(sunRiseLocation).width(5f)
				.color(mActivity.getResources().getColor(R.color.orange_level0));

		// add polyline for sunrise line
		mSunRiseLine = mMap.addPolyline(sunRiseOpt);

		// remove previous polyline of this line
		if (mSunSetLine != null) {
			mSunSetLine.remove();
		}

		// show line sunset
		sunSetAzimuth = getSunAzimuth(sunset, mCurrentLocation, mMap
				.getCameraPosition().bearing);
		posSunSet = getPositionSunWithTime(sunset, mCurrentLocation, mMap
				.getCameraPosition().bearing, false);
		LatLng sunSetLocation = mMap.getProjection().fromScreenLocation(
				posSunSet);
		PolylineOptions sunSetOpt = new PolylineOptions().add(mCurrentLocation)
				.add(sunSetLocation).width(5f)
				.color(mActivity.getResources().getColor(R.color.orange_level3));
		mSunSetLine = mMap.addPolyline(sunSetOpt);
	}

	private void addMoonRiseSet() {
		// remove previous polyline of this line
		if (mMoonRiseLine != null) {
			mMoonRiseLine.remove();
		}

		// The moonrise and moonset lines use the azimuths in moon_entity, which getSunMoonPos
		// sets, so getSunMoonPos must run first.
		Point posMoonRise = getPositionMoonWithTime(
				moon_entity.getMoonrise_az(), mMap.getCameraPosition().bearing);
		LatLng moonRiseLocation = mMap.getProjection().fromScreenLocation(
				posMoonRise);
		PolylineOptions moonRiseOpt = new PolylineOptions()
				.add(mCurrentLocation).add(moonRiseLocation).width(5f)
				.color(mActivity.getResources().getColor(R.color.purple_level0));
		mMoonRiseLine = mMap.addPolyline(moonRiseOpt);

		// remove previous polyline of this line
		if (mMoonSetLine != null) {
			mMoonSetLine.remove();
		}

		// show line moon set
		Point posMoonSet = getPositionMoonWithTime(moon_entity.getMoonset_az(),
				mMap.getCameraPosition().bearing);
		LatLng moonSetLocation = mMap.getProjection().fromScreenLocation(
				posMoonSet);
		PolylineOptions moonSetOpt = new PolylineOptions().add(mCurrentLocation)
				.add(moonSetLocation).width(5f)
				.color(mActivity.getResources().getColor(R.color.purple_level1));

		mMoonSetLine = mMap.addPolyline(moonSetOpt);
	}

	private void addCurrentSun() {
		// set data to draw line from current location to current sun

		// remove previous polyline and marker
		if (mCurrentSunLine != null)
			mCurrentSunLine.remove();

		if (mSun != null)
			mSun.remove();

		double tmpSunAz = getSunAzimuth(mCurrentDateTime.getDate(),
				mCurrentLocation, mMap.getCameraPosition().bearing);
		// The sun and its line are shown only when the sun's angle lies strictly between the
		// sunrise and sunset angles from the last addSunRiseSunSet call; otherwise both are only
		// removed.
		if (tmpSunAz < sunSetAzimuth && tmpSunAz > sunRiseAzimuth) {

			// add marker sun
			MarkerOptions tmpSunOptions = new MarkerOptions()
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_maptool_sun)).anchor(
							0.5f, 0.5f);

			// Drawn on the sphere, so the sun moves toward the observer as its altitude rises.
			Point posCurSun = getPositionSunWithTime(mCurrentDateTime.getDate(),
					mCurrentLocation, mMap.getCameraPosition().bearing, true);
			LatLng curSunLocation = mMap.getProjection().fromScreenLocation(
					posCurSun);
			mSun = mMap.addMarker(tmpSunOptions.position(curSunLocation));

			// draw line from current location to current sun
			PolylineOptions curSunOpt = new PolylineOptions()
					.add(mCurrentLocation).add(curSunLocation).width(5f)
					.color(mActivity.getResources().getColor(R.color.orange_level2));
			mCurrentSunLine = mMap.addPolyline(curSunOpt);
		}
	}

	private void addDayArc() {
		// draw arc day
		if (sunArc != null)
			sunArc.remove();

		// Copies the visible center before building the arc, whose points are converted through
		// the current projection.
		LatLngBounds latLngBounds = mMap.getProjection().getVisibleRegion().latLngBounds;
		LatLng tmp = new LatLng(latLngBounds.getCenter().latitude,
				latLngBounds.getCenter().longitude);

		// The arc points are followed by the sunset point, so the arc ends exactly at the end of
		// the sunset line.
		PolylineOptions sunArcOpts = new PolylineOptions()
				.addAll(getPositionSunArc(mMap.getCameraPosition().bearing))
				.add(mMap.getProjection().fromScreenLocation(posSunSet))
				.geodesic(true).color(mActivity.getResources().getColor(R.color.orange_level1))
				.width(8f);

		// The arc is added only if the visible center is unchanged after building. If the camera
		// moved in the meantime, the method calls itself and rebuilds from the new projection.
		if (tmp.equals(mMap.getProjection().getVisibleRegion().latLngBounds
				.getCenter())) {
			sunArc = mMap.addPolyline(sunArcOpts);
			tmpZoomLevel = mMap.getCameraPosition().zoom;
			mCrosshairs.setVisibility(View.GONE);
		} else
			addDayArc();
	}

	private void addCircle() {
		// remove previous circle
		if (circle != null) {
			circle.remove();
		}

		// The radius is the ground distance to the end of the sunrise line, so the circle matches
		// the R-pixel screen circle on which the lines end.
		CircleOptions circleOptions = new CircleOptions()
				.center(mCurrentLocation)
				.radius(SphericalUtil.computeDistanceBetween(sunRiseLocation,
						mCurrentLocation)).strokeWidth(10f)
				.strokeColor(Color.GRAY);

		circle = mMap.addCircle(circleOptions);

		// draw a cross
		// draw North
		if (mN != null) {
			mN.remove();
		}
		// The North marker keeps the default bottom-center anchor, so it sits above its point. The
		// other anchors also place each icon outside the rim: South hangs below its point, West
		// sits to its left and East to its right.
		Point posN = getPosOnCircle(0, mMap.getCameraPosition().bearing);
		MarkerOptions mNOptions = new MarkerOptions().icon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_maptool_north));
		LatLng Nlgtlng = mMap.getProjection().fromScreenLocation(posN);
		mN = mMap.addMarker(mNOptions.position(Nlgtlng));

		// draw South
		if (mS != null) {
			mS.remove();
		}
		Point posS = getPosOnCircle(180, mMap.getCameraPosition().bearing);
		MarkerOptions mSOptions = new MarkerOptions().icon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_maptool_south)).anchor(0.5f, 0f);
		LatLng Slgtlng = mMap.getProjection().fromScreenLocation(posS);
		mS = mMap.addMarker(mSOptions.position(Slgtlng));

		// draw West
		if (mW != null) {
			mW.remove();
		}
		Point posW = getPosOnCircle(270, mMap.getCameraPosition().bearing);
		MarkerOptions mWOptions = new MarkerOptions().icon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_maptool_west)).anchor(1f, 0.5f);
		LatLng Wlgtlng = mMap.getProjection().fromScreenLocation(posW);
		mW = mMap.addMarker(mWOptions.position(Wlgtlng));

		// draw East
		if (mE != null) {
			mE.remove();
		}
		Point posE = getPosOnCircle(90, mMap.getCameraPosition().bearing);
		MarkerOptions mEOptions = new MarkerOptions().icon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_maptool_east)).anchor(0.0f, 0.5f);
		LatLng Elgtlng = mMap.getProjection().fromScreenLocation(posE);
		mE = mMap.addMarker(mEOptions.position(Elgtlng));
	}

	private void addCurrentObject() {
		// The object marker goes to the visible center only while the camera is locked and the
		// object is not. Once the object is locked, the last marker and line stay where they were.
		if (mCameraPositionLayout.isSelected()
				&& !mObjectPositionLayout.isSelected()) {
			if (mObjectLine != null)
				mObjectLine.remove();

			if (mObject != null)
				mObject.remove();

			// add marker object
			MarkerOptions objectOpt = new MarkerOptions()
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_maptool_object_icon))
					.anchor(0.5f, 0.5f);

			LatLng curObjectPos = mMap.getProjection().getVisibleRegion().latLngBounds
					.getCenter();
			mObject = mMap.addMarker(objectOpt.position(curObjectPos));

			// draw line from current location to current object
			PolylineOptions curSunOpt = new PolylineOptions()
					.add(mCurrentLocation).add(curObjectPos).width(5f)
					.color(mActivity.getResources().getColor(R.color.green_level0));
			mObjectLine = mMap.addPolyline(curSunOpt);
		}
	}
}
