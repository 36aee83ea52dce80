/*
 * The last intro page, offering sign-up and login. It inflates its layout, underlines the login
 * label and forwards each button's tap to the callback given to newInstance. Like the other intro
 * pages, the host switches between content and a fill background through setAnimation, which
 * relies on views set in onCreateView.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveto.app.R;

public class Intro5 extends Fragment {
	private ImageView mFillBackground;
	private LinearLayout mLayout;
	private NewSignUpLogin.SignUpOrLoginInterface mSignUpOrLoginInterface;
	/**
	 * Only this factory sets the callback that both click handlers call.
	 */
	public static Intro5 newInstance(NewSignUpLogin.SignUpOrLoginInterface i){
		Intro5 f = new Intro5();
		f.mSignUpOrLoginInterface = i;
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.intro5_signup_login, container, false);
		Button mBtnSignUp = (Button) v.findViewById(R.id.intro_5_btn_sign_up);
		TextView mTxtLogin = (TextView) v.findViewById(R.id.intro_5_btn_login);
		String mystring=getString(R.string.login);
		// The span covers the whole string, from 0 to its length, so the label looks like a link.
		SpannableString content = new SpannableString(mystring);
		content.setSpan(new UnderlineSpan(), 0, mystring.length(), 0);
		mTxtLogin.setText(content);
		mFillBackground = (ImageView) v.findViewById(R.id.intro_fill_background_iv);
		mLayout = (LinearLayout) v.findViewById(R.id.intro_layout_ll);
		mBtnSignUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A sign-up tap is passed straight to the host callback; the page changes nothing
				// itself.
				mSignUpOrLoginInterface.onSignUp();
			}
		});

		mTxtLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A login tap is likewise handed to the host callback.
				mSignUpOrLoginInterface.onLogin();
			}
		});
		return v;
	}

	/**
	 * True shows only the fill background, and false shows the content with the animation
	 * attached. It depends on onCreateView having run.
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
