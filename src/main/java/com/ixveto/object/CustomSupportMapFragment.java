package com.ixveto.object;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;
import com.ixveto.common.TouchableWrapper;

/**
 * Map fragment whose map view is wrapped in a {@link TouchableWrapper}, so that the screen
 * hears when the user touches the map and lets it go.
 */
public class CustomSupportMapFragment extends SupportMapFragment {

	/**
	 * Null until onCreateView has run. Each new view gets a new wrapper.
	 */
	public TouchableWrapper mTouchView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View mapView = super.onCreateView(inflater, parent, savedInstanceState);
		mTouchView = new TouchableWrapper(getActivity());
		// The map view goes inside the wrapper and the wrapper is returned, so getView() gives the
		// wrapper.
		mTouchView.addView(mapView);
		return mTouchView;
	}
}
