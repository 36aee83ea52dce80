// Stand-in for com.google.android.gms.maps.model.LatLngBounds of Google Play services maps (not served here).
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	/**
	 * Takes any corners in this stub, while Play services throws IllegalArgumentException when the
	 * southwest latitude is above the northeast one.
	 */
	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public boolean contains(LatLng point) {
		return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
				&& containsLongitude(point.longitude);
	}

	private boolean containsLongitude(double lng) {
		if (southwest.longitude <= northeast.longitude) {
			return southwest.longitude <= lng && lng <= northeast.longitude;
		}
		return southwest.longitude <= lng || lng <= northeast.longitude;
	}

	public LatLngBounds including(LatLng point) {
		double south = Math.min(southwest.latitude, point.latitude);
		double north = Math.max(northeast.latitude, point.latitude);
		double west = southwest.longitude;
		double east = northeast.longitude;
		double lng = point.longitude;
		if (!containsLongitude(lng)) {
			// Grow on the side that needs the smaller extension.
			if (((west - lng) + 360) % 360 < ((lng - east) + 360) % 360) {
				west = lng;
			} else {
				east = lng;
			}
		}
		return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
	}

	public LatLng getCenter() {
		double lat = (southwest.latitude + northeast.latitude) / 2;
		double west = southwest.longitude;
		double east = northeast.longitude;
		if (west > east) {
			east += 360;
		}
		return new LatLng(lat, (west + east) / 2);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LatLngBounds)) {
			return false;
		}
		LatLngBounds other = (LatLngBounds) o;
		return southwest.equals(other.southwest) && northeast.equals(other.northeast);
	}

	@Override
	public int hashCode() {
		return southwest.hashCode() * 31 + northeast.hashCode();
	}

	public static final class Builder {

		private LatLngBounds mBounds;

		public Builder include(LatLng point) {
			mBounds = mBounds == null ? new LatLngBounds(point, point) : mBounds.including(point);
			return this;
		}

		public LatLngBounds build() {
			if (mBounds == null) {
				throw new IllegalStateException("no included points");
			}
			return mBounds;
		}
	}
}
