/*
 * A third intro page that inflates its layout and keeps its background image and content layout,
 * so the host can swap between them through setAnimation. It handles no input itself.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixveto.app.R;

public class Intro3 extends Fragment {
	private ImageView mFillBackground;
	private LinearLayout mLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.intro3, container, false);
		mFillBackground = (ImageView) v.findViewById(R.id.intro_fill_background_iv);
		mLayout = (LinearLayout) v.findViewById(R.id.intro_layout_ll);
		return v;
	}

	/**
	 * Works only once onCreateView has set both views. True shows the fill background alone, and
	 * false shows the content alone with the animation attached.
	 */
	public void setAnimation(Animation animation, boolean isShowSignUpLoginScreen) {
		mLayout.setAnimation(animation);
		if(isShowSignUpLoginScreen){
			mFillBackground.setVisibility(View.VISIBLE);
			mLayout.setVisibility(View.GONE);
		}
		else{
			mFillBackground.setVisibility(View.GONE);
			mLayout.setVisibility(View.VISIBLE);
		}
	}

}
