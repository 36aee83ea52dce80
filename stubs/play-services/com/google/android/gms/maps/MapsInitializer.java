// Stand-in for com.google.android.gms.maps.MapsInitializer of Google Play services maps (not served here).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	private MapsInitializer() {
	}

	/** Nothing to set up: the stand-in maps need no services. */
	public static void initialize(Context context) {
	}
}
