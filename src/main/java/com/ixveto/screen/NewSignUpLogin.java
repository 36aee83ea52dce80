/*
 * Intro and sign-up/login screen: a five-page ViewPager of intro fragments sits behind a
 * Login/Sign up button bar. Choosing either button, from the bar or from an intro page through
 * SignUpOrLoginInterface, shows the matching form, freezes paging and hides the bar until the form
 * calls onBack. Shared fields carry the state between these paths: mCurrentView is the selected
 * page, mIsLoginScreen and mIsSignUpScreen tell which form is open, and isShow whether one is. The
 * Facebook flow opens a session, fetches /me and passes a PSDLUser to the open form, and the
 * service callbacks handle today's photo and finish those forms.
 */
package com.ixveto.screen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.Constant;
import com.ixveto.common.Menu;
import com.ixveto.common.CustomViewPager;
import com.ixveto.common.ParallaxPagerTransformer;
import com.ixveto.fb.SessionForSettingPermissions;
import com.ixveto.object.Login;
import com.ixveto.object.PSDLUser;
import com.ixveto.object.Photo;
import com.ixveto.object.SignUp;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;
import com.ixveto.service.TodayPhotoService;
import com.ixveto.tech.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewSignUpLogin extends IxvetoFragment implements ResponseListener {
	
	private CustomViewPager mPager;
	private SignUpLoginFragmentAdapter mAdapter;
	private List<Fragment> mListFragments;
	private TextView mBtnSignUp;
	private TextView mBtnLogin;
	/**
	 * Index of the selected intro page, 0 to 4; it chooses which intro fragment setAnimationIntro
	 * animates and whether the bar may come back, and stays 0 until the first page change.
	 */
	private int mCurrentView = 0;
	private ImageView mImageView;
	/**
	 * Becomes true when page 4, the last, is selected; page 3 keeps the old value, so a move from
	 * 4 back to 3 can be told apart from a move from 2 to 3.
	 */
	private boolean mIsIntro5Screen = false;
	private LinearLayout mLayoutSignUpLogin;
	private SignUp mSignUpLayout;
	private Login mLoginLayout;
	private boolean mIsLoginScreen;
	private boolean mIsSignUpScreen;

	/**
	 * Preference key under which the Facebook access token is saved after a successful /me call.
	 */
	private final String fbToken = "fbToken";
	private SignUpOrLoginInterface mInterface;
	/**
	 * True while the sign-up or login form is on screen; onBackPress forwards to that form's
	 * onBack only when it is set.
	 */
	public boolean isShow;
	private TodayPhotoService mTodayPhotoService;
	private Photo mPhoto;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The side menu is hidden and locked so it cannot be opened over the intro.
		if(mActivity.getMenu() != null){
			mActivity.getMenu().hideMenu();
			mActivity.getMenu().setLockedMenu();
		}
		mActivity.onLowMemory();
		// Views, pager and the five intro fragments are built once; setEvents below runs on every
		// onCreate and re-attaches listeners to the existing buttons and pager.
		if(containerView == null){
			containerView = inflater.inflate(R.layout.new_signup_login, null, false);
			mBtnSignUp = (TextView)containerView.findViewById(R.id.new_signup_login_btn_signup);
			mBtnLogin = (TextView)containerView.findViewById(R.id.new_signup_login_btn_login);
			mPager = (CustomViewPager)containerView.findViewById(R.id.new_signup_login_viewpager);
			int widthScreen = mActivity.getWidthScreen();
			// Each button gets half the screen width, so the two fill the bar side by side.
			mBtnLogin.setWidth(widthScreen/2);
			mBtnSignUp.setWidth(widthScreen/2);
			mLoginLayout = (Login)containerView.findViewById(R.id.intro_login_object);
			mSignUpLayout= (SignUp)containerView.findViewById(R.id.intro_sign_up_object);
			mImageView = (ImageView)containerView.findViewById(R.id.intro_sign_up_login_imageview);
			mLayoutSignUpLogin = (LinearLayout)containerView.findViewById(R.id.intro_sign_up_login_layout);
			// setInterface has to run before the list is filled, because Intro1 and Intro5 receive
			// mInterface when they are created and would otherwise get null.
			setInterface();
			// List index equals pager position, and both onPageSelected and setAnimationIntro rely
			// on that order: 0 is Intro1 and 4 is Intro5.
			mListFragments = new ArrayList<Fragment>(5);
			mListFragments.add(Intro1.newInstance(mInterface));
			mListFragments.add(new Intro2());
			mListFragments.add(new Intro3());
			mListFragments.add(new Intro4());
			mListFragments.add(Intro5.newInstance(mInterface));

			// The child fragment manager is used because the intro pages are nested inside this
			// fragment.
			mAdapter = new SignUpLoginFragmentAdapter(getChildFragmentManager());
			mPager.setAdapter(mAdapter);
			ParallaxPagerTransformer parallaxPagerTransformer = new ParallaxPagerTransformer(R.id.intro_layout_ll);
			mPager.setPageTransformer(false, parallaxPagerTransformer);
		}
		setEvents();
		mActivity.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

	}

	private void setEvents(){
		mBtnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLogin();
			}
		});

		mBtnSignUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSignUp();

			}
		});
		setOnPageChangeListenerViewPager();
	}

	private void setOnPageChangeListenerViewPager(){
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentView = position;
				// Example: going from 3 to 4 sets mIsIntro5Screen and hides the bar with the
				// top-to-bottom animation. Going from 4 back to 3 leaves the flag true, so the
				// else branch plays the bottom-to-top animation before showing the bar. Going from
				// 2 to 3 with the flag false only shows the bar.
				switch (position) {
				case 0:
					mImageView.setImageResource(R.drawable.intro1_circle);
					mIsIntro5Screen = false;
					break;
				case 1:
					mImageView.setImageResource(R.drawable.intro2_circle);
					mIsIntro5Screen = false;
					break;
				case 2:
					mImageView.setImageResource(R.drawable.intro3_circle);
					mIsIntro5Screen = false;
					break;
				case 3:
					mImageView.setImageResource(R.drawable.intro4_circle);
					break;
				case 4:
					mImageView.setImageResource(R.drawable.intro5_circle);
					mIsIntro5Screen = true;
					break;

				default:
					break;
				}

				if(position == 4){
					Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_layout_sign_up_login_top_bottom);
					mLayoutSignUpLogin.startAnimation(anim);
					hintBtnSignUpLogin();
				}else{
					if(mIsIntro5Screen && position == 3){
						Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_layout_sign_up_login_bottom_top_1);
						mLayoutSignUpLogin.startAnimation(anim);
					}
					showBtnSignUpLogin();
				}
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.new_signup_login, container, false);
		if(containerView != null){
			contentView = containerView;
		}
		super.onCreateView(inflater, container, savedInstanceState);
		mActivity.setMarginActionBar(false);
		return contentView;
	}

	@Override
	public void onBackPress() {
		// With a form open, that form's onBack runs first; the base back handling runs in every
		// case.
		if(isShow){
			if(mIsLoginScreen){
				mLoginLayout.onBack();
			}else if(mIsSignUpScreen){
				mSignUpLayout.onBack();
			}
		}
		super.onBackPress();
	}

	/**
	 * The buttons are disabled as well as hidden.
	 */
	private void hintBtnSignUpLogin(){
		mLayoutSignUpLogin.setVisibility(View.GONE);
		mBtnLogin.setEnabled(false);
		mBtnSignUp.setEnabled(false);
	}

	private void showBtnSignUpLogin(){
		mLayoutSignUpLogin.setVisibility(View.VISIBLE);
		mBtnLogin.setEnabled(true);
		mBtnSignUp.setEnabled(true);
	}

	/**
	 * showSignUp and showLogin mirror each other: each initializes its form with the shared
	 * interface and sets the two screen flags so exactly one is true. Each shows its own form and
	 * hides the other, animates the current intro page and the bar, stops swiping and hides the
	 * page image. Those flags later route Facebook results to the right form.
	 */
	private void showSignUp(){
		isShow = true;
		mSignUpLayout.initialize(mActivity, mInterface);
		mIsSignUpScreen = true;
		mIsLoginScreen = false;
		mSignUpLayout.setVisibility(View.VISIBLE);
		mLoginLayout.setVisibility(View.GONE);
		mSignUpLayout.setEnableLayout(true);
		Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.intro_signup_login_top_to_bottom);
		mSignUpLayout.startAnimation(anim);
		setAnimationIntro(true, true);
		setAnimationSignUpLogin(true);
		mPager.setPagingEnabled(false);
		mImageView.setVisibility(View.GONE);
		hintBtnSignUpLogin();
	}

	private void showLogin(){
		isShow = true;
		mLoginLayout.initialize(mActivity, mInterface);
		mIsLoginScreen = true;
		mIsSignUpScreen = false;
		mSignUpLayout.setVisibility(View.GONE);
		mLoginLayout.setVisibility(View.VISIBLE);
		mLoginLayout.setEnableLayout(true);
		Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.intro_signup_login_top_to_bottom);
		mLoginLayout.startAnimation(anim);
		setAnimationIntro(true, true);
		setAnimationSignUpLogin(true);
		mPager.setPagingEnabled(false);
		mImageView.setVisibility(View.GONE);
		hintBtnSignUpLogin();
	}


	/**
	 * Callbacks given to the intro pages and the two forms: open either form, close it, start
	 * Facebook login, request today's photo, or jump to the second intro page.
	 */
	public interface SignUpOrLoginInterface{
		void onSignUp();
		void onLogin();
		void onBack();
		void ensureOpenSession();
		void onGetTodayPhoto();
		void learnMore();
	}

	private void setInterface(){
		mInterface = new SignUpOrLoginInterface() {

			@Override
			public void onSignUp() {
				showSignUp();
			}

			@Override
			public void onLogin() {
				showLogin();
			}

			@Override
			public void onBack() {
				// Undoes showSignUp and showLogin: it clears the flags, plays the opposite
				// animations and re-enables swiping. The bar is restored only when not on page 4,
				// which matches onPageSelected keeping it hidden there.
				isShow = false;
				mIsLoginScreen = false;
				mIsSignUpScreen = false;
				setAnimationIntro(false, false);
				setAnimationSignUpLogin(false);
				mPager.setPagingEnabled(true);
				if(mCurrentView != 4){
					showBtnSignUpLogin();
				}
				mImageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onGetTodayPhoto() {
				mTodayPhotoService = new TodayPhotoService(mActivity, NewSignUpLogin.this);
				// Today's date is passed as a string; the reply arrives in onSuccess, where the
				// client's identity marks it as the photo request.
				mTodayPhotoService.getTodayPhoto(Util.convertToString(new Date()));
			}

			@Override
			public void learnMore() {
				// Index 1 is the second intro page, Intro2.
				mPager.setCurrentItem(1);
			}

			@Override
			public void ensureOpenSession() {
				NewSignUpLogin.this.ensureOpenSession();
			}
		};

	}
	//set animation for intro fragments
	private void setAnimationIntro(boolean isTopBottomAnimation, boolean isShowSignUpLoginScreen){
		Animation anim;
		if(isTopBottomAnimation){
			anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_intro_top_bottom);			
		}else{
			anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_intro_bottom_top);	
		}

		// mCurrentView indexes mListFragments, so each cast below matches the order in which
		// onCreate filled the list.
		Fragment fragment = mListFragments.get(mCurrentView);
		switch (mCurrentView) {
		case 0:
			Intro1 intro1 = (Intro1) fragment;
			intro1.setAnimation(anim,isShowSignUpLoginScreen);
			break;
		case 1:
			Intro2 intro2 = (Intro2) fragment;
			intro2.setAnimation(anim,isShowSignUpLoginScreen);
			break;
		case 2:
			Intro3 intro3 = (Intro3) fragment;
			intro3.setAnimation(anim,isShowSignUpLoginScreen);
			break;
		case 3:
			Intro4 intro4 = (Intro4) fragment;
			intro4.setAnimation(anim,isShowSignUpLoginScreen);
			break;
		case 4:
			Intro5 intro5 = (Intro5) fragment;
			intro5.setAnimation(anim,isShowSignUpLoginScreen);
			break;

		default:
			break;
		}
	}
	// SetAnimation for SignUp Login button
	private void setAnimationSignUpLogin(boolean isTopBottomAnimation){
		Animation anim;
		if(isTopBottomAnimation){
			anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_layout_sign_up_login_top_bottom);			
		}else{
			anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_layout_sign_up_login_bottom_top);	
		}
		// setAnimation on the image only attaches the animation, while the bar's animation is
		// started explicitly, and only when off page 4, where the bar is already hidden.
		mImageView.setAnimation(anim);
		if(mCurrentView != 4){
			mLayoutSignUpLogin.startAnimation(anim);
		}
		// The bar always ends hidden here; onBack depends on calling showBtnSignUpLogin after this
		// to bring it back.
		hintBtnSignUpLogin();
	}

	@SuppressLint("NewApi")
	private class SignUpLoginFragmentAdapter extends FragmentPagerAdapter {

		public SignUpLoginFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// getItem hands out the fragments built in onCreate rather than new ones, so the
			// instances given mInterface are the ones the pager uses.
			return mListFragments.get(position);
		}

		@Override
		public int getCount() {
			return mListFragments.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}




	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the Facebook login activity's result to the active session, which lets its
		// status callback reach onSessionStateChanged.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
	
	}
	
	
	

	private void ensureOpenSession() {
		// Open a session with the Facebook app and make a call to the Graph API /me endpoint to get the user info.
		String[] permissionArray = new String[]{"email", "user_location"};

		// Any session that is already open is closed and its token cleared first, so every
		// Facebook login starts a fresh session requesting email and user_location.
		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened())
		{
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		Constant.flag = true;


		SessionForSettingPermissions.openActiveSession(getActivity(), this, true, new Session.StatusCallback() {

			// callback when session changes state
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				onSessionStateChanged(session, state, exception);
			}
		}, Arrays.asList(permissionArray));
	}

	private void onSessionStateChanged(final Session session, SessionState state, Exception exception)
	{
		// Only OPENED leads to the /me request; every other state ends the open form's Facebook
		// attempt at once.
		if (state == SessionState.OPENED)
		{
			mActivity.showProgressDialog(mActivity.getResources().getString(R.string.loading));
			// make request to the /me API
			Request.newMeRequest(session, new Request.GraphUserCallback() {

				// callback after Graph API response with user object
				@Override
				public void onCompleted(GraphUser user, Response response) {
					// With no user returned, the open form is told to finish its Facebook attempt,
					// the same as for a state other than OPENED.
					if (user != null)
					{

						JSONObject jsonObj = user.getInnerJSONObject();
						String email = getValue(jsonObj, "email");
						String location_name = getLocationName(jsonObj, "location");

						// The token is saved to preferences before the form's request starts, and
						// it is also sent in the PSDLUser along with the email.
						mActivity.getIxvetoPreference().getEditor().putString(fbToken, session.getAccessToken()).commit();

						PSDLUser psdlUser = new PSDLUser(email, session.getAccessToken());
						if(location_name != ""){
							psdlUser.setLocation(location_name);
						}
						// The two screen flags choose the recipient; when neither form is marked
						// open, the user data goes nowhere.
						if(mIsLoginScreen && !mIsSignUpScreen){
							mLoginLayout.requestLoginUsingFb(psdlUser);
						}else if(!mIsLoginScreen && mIsSignUpScreen){
							mSignUpLayout.requestSignupUsingFb(psdlUser);
						}
					}else{
						if(mIsLoginScreen && !mIsSignUpScreen){
							mLoginLayout.finishLoginWithFb();
						}else if(!mIsLoginScreen && mIsSignUpScreen){
							mSignUpLayout.finishSignUpWithFb();
						}
					}
				}

				private String getValue(JSONObject jsonObj, String key) {

					// optString returns an empty string rather than null for a missing key, so
					// email can be empty.
					return jsonObj.optString(key);
				}

				private String getLocationName(JSONObject jsonObj, String key) {
					String location_name = "";
					// location is an object in the /me reply; its name field is used, or an empty
					// string when location is absent.
					JSONObject jObj = jsonObj.optJSONObject(key);
					if (jObj != null)
					{
						location_name = getValue(jObj, "name");
					}
					return location_name;
				}


			}).executeAsync();
			} else {
				if(mIsLoginScreen && !mIsSignUpScreen){
					mLoginLayout.finishLoginWithFb();
				}else if(!mIsLoginScreen && mIsSignUpScreen){
					mSignUpLayout.finishSignUpWithFb();
				}
			}

	}

	/**********************Service callback************************/

	@Override
	public void onStart(IxvetoClient client) {

	}

	@Override
	public void onFinish(IxvetoClient client) {
	}

	@Override
	public void onFailure(IxvetoClient client, JSONObject message) {
		// Any client's failure, the photo request included, shows the error, switches the menu to
		// home and closes the dialog.
		Util.showErrorMessage(mActivity, message);
		mActivity.getMenu().onMenuSelected(Menu.BTN_HOME);
		mActivity.dismissProgressDialog();
	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
		// Client identity picks out the photo reply; the TodayPhoto dialog opens even when parsing
		// fails, and in that case mPhoto keeps its previous value.
		if(client == mTodayPhotoService){
			TodayPhotoService todayPhotoService = (TodayPhotoService) client;
			if(todayPhotoService.parseJson(jsonObject)){
				mPhoto = todayPhotoService.photo;
			}
			TodayPhoto dialoTodayPhoto = new TodayPhoto();
			dialoTodayPhoto.show(getFragmentManager(), "dialog_today");
			mActivity.getMenu().onMenuSelected(Menu.BTN_HOME);
		}else if(mIsLoginScreen && !mIsSignUpScreen){
			mLoginLayout.finishLoginWithFb();
		}else if(!mIsLoginScreen && mIsSignUpScreen){
			mSignUpLayout.finishSignUpWithFb();
		}
		mActivity.dismissProgressDialog();
	}

	@Override
	public void onProcess(float percent) {

	}

	@Override
	public void onDestroy() {
		// onCreate switched the window to ADJUST_PAN; this sets ADJUST_RESIZE again when the
		// screen is destroyed.
		mActivity.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onDestroy();
	}

}
