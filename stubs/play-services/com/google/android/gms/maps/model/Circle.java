// Stand-in for com.google.android.gms.maps.model.Circle of Google Play services maps (not served here).
// A circle kept by the stand-in GoogleMap; it is drawn nowhere.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

	private final List<Circle> mCircles;

	/** Made by the stand-in GoogleMap, which keeps the circle in {@code circles}. */
	public Circle(List<Circle> circles, CircleOptions options) {
		mCircles = circles;
	}

	public void remove() {
		mCircles.remove(this);
	}
}
