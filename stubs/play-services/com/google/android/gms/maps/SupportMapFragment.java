// Stand-in for com.google.android.gms.maps.SupportMapFragment of Google Play services maps (not served here).
// A support-v4 Fragment whose view is a stand-in MapView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private MapView mMapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMapView = new MapView(getActivity());
		return mMapView;
	}

	/** The map, once the fragment's view exists; null before. */
	public GoogleMap getMap() {
		return mMapView == null ? null : mMapView.getMap();
	}
}
