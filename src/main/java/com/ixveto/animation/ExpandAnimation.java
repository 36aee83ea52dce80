package com.ixveto.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view in or out below its neighbours by animating its bottom margin: a hidden view
 * (negative margin) opens to margin 0, an open view closes to minus its height and is hidden.
 */
public class ExpandAnimation extends Animation {

	private final View mAnimatedView;
	private final ViewGroup.MarginLayoutParams mLayoutParams;
	private final int mMarginStart;
	private final int mMarginEnd;
	private final boolean mIsVisibleAfter;
	private boolean mWasEndedAlready = false;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		mAnimatedView = view;
		mLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// an open view closes
		mIsVisibleAfter = (view.getVisibility() == View.VISIBLE);
		mMarginStart = mLayoutParams.bottomMargin;
		mMarginEnd = (mMarginStart == 0 ? (0 - view.getHeight()) : 0);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			mLayoutParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
			mAnimatedView.requestLayout();
		} else if (!mWasEndedAlready) {
			mLayoutParams.bottomMargin = mMarginEnd;
			mAnimatedView.requestLayout();
			if (mIsVisibleAfter) {
				mAnimatedView.setVisibility(View.GONE);
			}
			mWasEndedAlready = true;
		}
	}
}
