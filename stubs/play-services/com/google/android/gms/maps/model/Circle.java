// Stand-in for com.google.android.gms.maps.model.Circle of Google Play services maps (not served here).
// A circle kept by the stand-in GoogleMap; it is drawn nowhere.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

	private final List<Circle> mCircles;
	private final LatLng mCenter;
	private final double mRadius;

	/** Made by the stand-in GoogleMap, which keeps the circle in {@code circles}. */
	public Circle(List<Circle> circles, CircleOptions options) {
		mCircles = circles;
		mCenter = options.center;
		mRadius = options.radius;
	}

	public LatLng getCenter() {
		return mCenter;
	}

	public double getRadius() {
		return mRadius;
	}

	public void remove() {
		mCircles.remove(this);
	}
}
