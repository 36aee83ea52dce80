// Stand-in for com.google.android.gms.maps.model.Polyline of Google Play services maps (not served here).
// A line kept by the stand-in GoogleMap with its points and colour; it is drawn nowhere.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<Polyline> mPolylines;
	private final List<LatLng> mPoints;
	private final int mColor;

	/** Made by the stand-in GoogleMap, which keeps the line in {@code polylines}. */
	public Polyline(List<Polyline> polylines, PolylineOptions options) {
		mPolylines = polylines;
		mPoints = new ArrayList<LatLng>(options.points);
		mColor = options.color;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(mPoints);
	}

	public int getColor() {
		return mColor;
	}

	public void remove() {
		mPolylines.remove(this);
	}
}
