package com.ixveto.common;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves the view with the given id of each page at half the speed of the page.
 */
public class ParallaxPagerTransformer implements ViewPager.PageTransformer {

	private static final float PARALLAX_SPEED = 0.5f;
	private final int mViewId;

	public ParallaxPagerTransformer(int viewId) {
		mViewId = viewId;
	}

	@Override
	public void transformPage(View page, float position) {
		View parallaxView = page.findViewById(mViewId);
		if (parallaxView == null) {
			return;
		}
		if (position > -1 && position < 1) {
			parallaxView.setTranslationX(-position * page.getWidth() * PARALLAX_SPEED);
		} else {
			parallaxView.setTranslationX(0);
		}
	}
}
