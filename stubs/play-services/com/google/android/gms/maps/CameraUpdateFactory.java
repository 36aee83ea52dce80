// Stand-in for com.google.android.gms.maps.CameraUpdateFactory of Google Play services maps (not served here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Usable at any time in this stub, unlike Play services, where its methods throw until the maps
 * library is initialized, as by MapsInitializer.initialize.
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(final CameraPosition camera) {
		return new CameraUpdate(new CameraUpdate.Move() {
			@Override
			public CameraPosition apply(CameraPosition current, int width, int height, float density) {
				return camera;
			}
		});
	}

	public static CameraUpdate newLatLng(final LatLng target) {
		return new CameraUpdate(new CameraUpdate.Move() {
			@Override
			public CameraPosition apply(CameraPosition current, int width, int height, float density) {
				return new CameraPosition(target, current.zoom, current.bearing);
			}
		});
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate(new CameraUpdate.Move() {
			@Override
			public CameraPosition apply(CameraPosition current, int width, int height, float density) {
				return new CameraPosition(target, zoom, current.bearing);
			}
		});
	}

	public static CameraUpdate zoomOut() {
		return new CameraUpdate(new CameraUpdate.Move() {
			@Override
			public CameraPosition apply(CameraPosition current, int width, int height, float density) {
				return new CameraPosition(current.target, current.zoom - 1, current.bearing);
			}
		});
	}

	/** Fits the bounds in the map view, {@code padding} pixels inside each edge. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		// Before layout this stub fits the bounds to the screen size that GoogleMap falls back to,
		// while Play services throws IllegalStateException then.
		return new CameraUpdate(new CameraUpdate.Move() {
			@Override
			public CameraPosition apply(CameraPosition current, int width, int height, float density) {
				return fit(bounds, width, height, padding, density);
			}
		});
	}

	/** Fits the bounds in an area of {@code width} x {@code height} pixels, {@code padding} pixels inside each edge. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
		return new CameraUpdate(new CameraUpdate.Move() {
			@Override
			public CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight, float density) {
				return fit(bounds, width, height, padding, density);
			}
		});
	}

	private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
		double west = Projection.x(bounds.southwest.longitude);
		double east = Projection.x(bounds.northeast.longitude);
		if (east < west) {
			east += 1;
		}
		double top = Projection.y(bounds.northeast.latitude);
		double bottom = Projection.y(bounds.southwest.latitude);
		double spanX = (east - west) * Projection.worldSize(0, density);
		double spanY = (bottom - top) * Projection.worldSize(0, density);
		double scale = Double.MAX_VALUE;
		if (spanX > 0) {
			scale = Math.min(scale, Math.max(1, width - 2 * padding) / spanX);
		}
		if (spanY > 0) {
			scale = Math.min(scale, Math.max(1, height - 2 * padding) / spanY);
		}
		float zoom = (float) (Math.log(scale) / Math.log(2));
		LatLng target = new LatLng(Projection.latitude((top + bottom) / 2), Projection.longitude((west + east) / 2));
		return new CameraPosition(target, zoom, 0);
	}
}
