// Stand-in for com.google.android.gms.maps.model.Marker of Google Play services maps (not served here).
// A marker kept by the stand-in GoogleMap; it is drawn nowhere.
package com.google.android.gms.maps.model;

import java.util.List;
import java.util.function.Consumer;

public final class Marker {

	private final List<Marker> mMarkers;
	private final Consumer<Marker> mInfoWindow;
	private LatLng mPosition;
	private final String mTitle;
	private BitmapDescriptor mIcon;

	/** Made by the stand-in GoogleMap: it keeps the marker in {@code markers} and shows info windows through {@code infoWindow}. */
	public Marker(List<Marker> markers, Consumer<Marker> infoWindow, MarkerOptions options) {
		mMarkers = markers;
		mInfoWindow = infoWindow;
		// Null is kept here; Play services rejects markers without a position.
		mPosition = options.position;
		mTitle = options.title;
		mIcon = options.icon;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
	}

	public void showInfoWindow() {
		mInfoWindow.accept(this);
	}

	public void remove() {
		mMarkers.remove(this);
	}
}
