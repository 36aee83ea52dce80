package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The ListView of this fork's PullToRefreshListView: a ListView that reports touches and two-finger pinches.
 * <ul>
 * <li>onPinchDown: a finger touches the list; onPinchUp: the last finger leaves it;</li>
 * <li>onPinchOut / onPinchIn: a two-finger gesture ended with the fingers clearly further apart / closer
 * together than they started.</li>
 * </ul>
 */
public class ListViewBase extends ListView {

	/** How much the distance between the fingers must change for a pinch. */
	private static final float PINCH_SCALE = 1.25f;

	private onPinchListener mOnPinchListener;
	private float mPinchStartDistance;
	private float mPinchDistance;

	public interface onPinchListener {
		void onPinchOut();

		void onPinchIn();

		void onPinchDown();

		void onPinchUp();
	}

	public ListViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPinchListener(onPinchListener listener) {
		mOnPinchListener = listener;
	}

	// every touch on the list, also those its rows (clickable images) take
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mOnPinchListener != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mPinchStartDistance = 0;
				mOnPinchListener.onPinchDown();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (ev.getPointerCount() == 2) {
					mPinchStartDistance = mPinchDistance = distance(ev);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (ev.getPointerCount() >= 2 && mPinchStartDistance > 0) {
					mPinchDistance = distance(ev);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if (ev.getPointerCount() == 2 && mPinchStartDistance > 0) {
					if (mPinchDistance > mPinchStartDistance * PINCH_SCALE) {
						mOnPinchListener.onPinchOut();
					} else if (mPinchDistance * PINCH_SCALE < mPinchStartDistance) {
						mOnPinchListener.onPinchIn();
					}
					mPinchStartDistance = 0;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mOnPinchListener.onPinchUp();
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Distance between the first two fingers. */
	private static float distance(MotionEvent ev) {
		return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
	}
}
