// Stand-in for com.google.android.gms.maps.UiSettings of Google Play services maps (not served here).
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean mZoomControlsEnabled = true;
	private boolean mTiltGesturesEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		mTiltGesturesEnabled = enabled;
	}
}
