// Stand-in for com.google.android.gms.maps.model.VisibleRegion of Google Play services maps (not served here).
package com.google.android.gms.maps.model;

public final class VisibleRegion {

	/**
	 * Unlike Play services, no nearLeft, nearRight, farLeft or farRight corners.
	 */
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
