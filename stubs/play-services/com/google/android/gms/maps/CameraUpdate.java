// Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services maps (not served here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	interface Move {
		/** The camera after the move, from the current camera and the map's size in pixels. */
		CameraPosition apply(CameraPosition current, int width, int height, float density);
	}

	final Move move;

	CameraUpdate(Move move) {
		this.move = move;
	}
}
