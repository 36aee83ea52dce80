/*
 * Animates a view's layout height between two pixel values over 220 ms, rewriting the height in
 * its layout params on every frame and asking for a new layout.
 */
package com.ixveto.tech;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Animations {

	public static void collapse(final View v, final View vButton, final int collapsedHeight) {
		// Starts from the view's current height, so the view must already be laid out or the
		// animation begins at zero.
		ExpandAnimation expandAni = new ExpandAnimation(v, v.getHeight(), collapsedHeight);
		v.startAnimation(expandAni);
	}

	public static void expand(final View v, final int offsetTop, final int top) {
		ExpandAnimation expandAni = new ExpandAnimation(v, top, offsetTop);
		v.startAnimation(expandAni);
	}

	static class ExpandAnimation extends Animation {
		private final int _startHeight;
		private final int _finishHeight;
		private final View _view;

		public ExpandAnimation(View v, int startHeight, int finishHeight) {
			_view = v;
			_startHeight = startHeight;
			_finishHeight = finishHeight;
			setDuration(220);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Moves linearly between the two heights: start 100, finish 300, at time 0.5 gives
			// 200; the cast drops any fraction.
			int newHeight = (int) (_startHeight + (_finishHeight - _startHeight) * interpolatedTime);
			_view.getLayoutParams().height = newHeight;
			_view.requestLayout();
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}
}
