/*
 * Single callback, onFinish, that is handed a GoogleMap together with a CameraUpdate.
 */
package com.ixveto.map.api.v2;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;

public interface OnAnimateCamera {
	public void onFinish(GoogleMap aMap, final CameraUpdate aUpdate);
}
