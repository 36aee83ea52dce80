// Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services maps (not served here).
// Plain: it keeps the markers, lines and circles added, moves the camera (at once, also for animateCamera),
// fires the listeners on the main thread as the SDK does, and draws nothing. Taps and drags on its MapView
// click markers (OnMarkerClickListener, then the info window), click the map (OnMapClickListener) and pan it.
// Test hooks: getMarkers(), getPolylines(), getCircles() give what is on the map now.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;

	private static final float MIN_ZOOM = 2;
	private static final float MAX_ZOOM = 21;
	/** A tap this close to a marker's position (in dp) clicks the marker. */
	private static final float MARKER_TOUCH_RADIUS_DP = 24;

	private final View mView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private final List<Circle> mCircles = new ArrayList<Circle>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0);
	private boolean mCameraChangePending;
	private int mMapType = MAP_TYPE_NORMAL;
	private boolean mMyLocationEnabled;
	private OnCameraChangeListener mOnCameraChangeListener;
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnMapClickListener mOnMapClickListener;
	private InfoWindowAdapter mInfoWindowAdapter;

	GoogleMap(View view) {
		mView = view;
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	/** Named by android-maps-utils' MarkerManager. */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/** Named by android-maps-utils' MarkerManager. */
	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface InfoWindowAdapter {
		android.view.View getInfoWindow(Marker marker);

		android.view.View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(mMarkers, this::showInfoWindow, options);
		mMarkers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(mPolylines, options);
		mPolylines.add(polyline);
		return polyline;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(mCircles, options);
		mCircles.add(circle);
		return circle;
	}

	/** Test hook: the markers on the map. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(mMarkers);
	}

	/** Test hook: the lines on the map. */
	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(mPolylines);
	}

	/** Test hook: the circles on the map. */
	public List<Circle> getCircles() {
		return new ArrayList<Circle>(mCircles);
	}

	public void clear() {
		mMarkers.clear();
		mPolylines.clear();
		mCircles.clear();
	}

	public void moveCamera(CameraUpdate update) {
		DisplayMetrics metrics = mView.getResources().getDisplayMetrics();
		setCamera(update.move.apply(mCamera, width(), height(), metrics.density));
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	/** Moves the camera at once; the callback's onFinish follows on the main thread. */
	public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFinish();
				}
			});
		}
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public Projection getProjection() {
		return new Projection(mCamera, width(), height(), mView.getResources().getDisplayMetrics().density);
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public void setMapType(int type) {
		mMapType = type;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mOnCameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	/** A tap on the map view at (x, y): clicks the topmost marker there, or else the map. */
	void tap(float x, float y) {
		Projection projection = getProjection();
		float radius = MARKER_TOUCH_RADIUS_DP * mView.getResources().getDisplayMetrics().density;
		for (int i = mMarkers.size() - 1; i >= 0; i--) {
			Marker marker = mMarkers.get(i);
			Point p = projection.toScreenLocation(marker.getPosition());
			if (Math.hypot(p.x - x, p.y - y) <= radius) {
				if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
					// The SDK's default: centre the marker and show its info window.
					animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
					marker.showInfoWindow();
				}
				return;
			}
		}
		if (mOnMapClickListener != null) {
			mOnMapClickListener.onMapClick(projection.fromScreen(x, y));
		}
	}

	/** A drag on the map view by (dx, dy) pixels pans the map with the finger. */
	void pan(float dx, float dy) {
		LatLng target = getProjection().fromScreen(width() / 2.0 - dx, height() / 2.0 - dy);
		setCamera(new CameraPosition(target, mCamera.zoom, mCamera.bearing));
	}

	private void showInfoWindow(Marker marker) {
		if (mInfoWindowAdapter != null && mInfoWindowAdapter.getInfoWindow(marker) == null) {
			mInfoWindowAdapter.getInfoContents(marker);
		}
	}

	private void setCamera(CameraPosition camera) {
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, camera.zoom));
		mCamera = new CameraPosition(camera.target, zoom, camera.bearing);
		if (!mCameraChangePending) {
			mCameraChangePending = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mCameraChangePending = false;
					if (mOnCameraChangeListener != null) {
						mOnCameraChangeListener.onCameraChange(mCamera);
					}
				}
			});
		}
	}

	/** The map view's size; before the view is laid out, the screen's. */
	private int width() {
		int width = mView.getWidth();
		return width > 0 ? width : mView.getResources().getDisplayMetrics().widthPixels;
	}

	private int height() {
		int height = mView.getHeight();
		return height > 0 ? height : mView.getResources().getDisplayMetrics().heightPixels;
	}
}
