// Stand-in for com.google.android.gms.maps.Projection of Google Play services maps (not served here).
// A plain Web-Mercator projection of the camera (target, zoom) onto the map view's size.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

	private final int mWidth;
	private final int mHeight;
	private final double mWorldSize;
	private final double mCenterX;
	private final double mCenterY;

	Projection(CameraPosition camera, int width, int height, float density) {
		mWidth = width;
		mHeight = height;
		mWorldSize = worldSize(camera.zoom, density);
		mCenterX = x(camera.target.longitude) * mWorldSize;
		mCenterY = y(camera.target.latitude) * mWorldSize;
	}

	public Point toScreenLocation(LatLng location) {
		double px = x(location.longitude) * mWorldSize - mCenterX + mWidth / 2.0;
		double py = y(location.latitude) * mWorldSize - mCenterY + mHeight / 2.0;
		return new Point((int) Math.round(px), (int) Math.round(py));
	}

	public LatLng fromScreenLocation(Point point) {
		return fromScreen(point.x, point.y);
	}

	LatLng fromScreen(double px, double py) {
		double wx = (mCenterX + px - mWidth / 2.0) / mWorldSize;
		double wy = (mCenterY + py - mHeight / 2.0) / mWorldSize;
		return new LatLng(latitude(wy), longitude(wx));
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(new LatLngBounds(fromScreen(0, mHeight), fromScreen(mWidth, 0)));
	}

	/** Size of the whole world in pixels at a zoom level (256 dp at zoom 0). */
	static double worldSize(float zoom, float density) {
		return 256.0 * density * Math.pow(2, zoom);
	}

	/** Longitude to the world's x, 0..1. */
	static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Latitude to the world's y, 0 at the top, 1 at the bottom. */
	static double y(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double longitude(double x) {
		return x * 360 - 180;
	}

	static double latitude(double y) {
		return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
	}
}
