// Stand-in for com.google.android.gms.maps.MapView of Google Play services maps (not served here).
// An empty view holding the stand-in GoogleMap; a tap clicks a marker or the map, a drag pans the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private GoogleMap mMap;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private float mLastY;
	private boolean mDragging;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoogleMap getMap() {
		if (mMap == null) {
			mMap = new GoogleMap(this);
		}
		return mMap;
	}

	/**
	 * Empty in this stub, whose map needs no lifecycle calls, while the Play services view needs
	 * onCreate and the others forwarded from its activity or fragment.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onLowMemory() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				mDragging = true;
			}
			if (mDragging) {
				getMap().pan(x - mLastX, y - mLastY);
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				getMap().tap(x, y);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
