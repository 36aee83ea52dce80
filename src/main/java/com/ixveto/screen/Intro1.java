/*
 * A first intro page that inflates its layout, fills the learn-more text from a string resource
 * and forwards taps on it to the callback given to newInstance. The host swaps the page between
 * its content and a plain fill background through setAnimation.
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
import android.widget.TextView;

import com.ixveto.app.R;

public class Intro1 extends Fragment {
	private ImageView mFillBackground;
	private LinearLayout mLayout;
	private NewSignUpLogin.SignUpOrLoginInterface mInterface;
	/**
	 * The callback is set only through this factory, so a fragment built another way has no one to
	 * notify on taps.
	 */
	public static Intro1 newInstance(NewSignUpLogin.SignUpOrLoginInterface i){
		Intro1 f = new Intro1();
		f.mInterface = i;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.intro1, container, false);
		TextView mTxtLearnMore = (TextView) v.findViewById(R.id.intro_1_learn_more_txt);
		mTxtLearnMore.setText(getString(R.string.intro_1_text_3));
		mTxtLearnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mInterface.learnMore();;
			}
		});
		mFillBackground = (ImageView) v.findViewById(R.id.intro_fill_background_iv);
		mLayout = (LinearLayout) v.findViewById(R.id.intro_layout_ll);

		return v;
	}

	/**
	 * Both views are assigned in onCreateView, so this must run after it. True shows only the
	 * background and hides the content, and false does the reverse. The animation is attached to
	 * the content layout in both cases.
	 */
	public void setAnimation(Animation animation, boolean isShowSignUpLoginScreen) {
		mLayout.setAnimation(animation);
		if(isShowSignUpLoginScreen){
			mFillBackground.setVisibility(View.VISIBLE);
			mLayout.setVisibility(View.GONE);
		}
		else {
			mFillBackground.setVisibility(View.GONE);
			mLayout.setVisibility(View.VISIBLE);
		}
	}
}
