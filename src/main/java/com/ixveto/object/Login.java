/*
 * Login form view with user-ID and password fields, a Facebook button, a back arrow and a
 * forgot-password link. After inflation, initialize must be called before any click, because the
 * activity, API manager and callback interface stay null until then. Email login runs
 * validateData, then queues a LoginRequest. Facebook login disables the controls and asks the
 * callback interface to open a session; requestLoginUsingFb then queues a LoginWithFbRequest. Both
 * requests, once the session data parses, queue CheckUnreadNew, which stores the unread count,
 * updates the menu and re-enables the login buttons.
 */
package com.ixveto.object;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.CheckObject;
import com.ixveto.common.JsonPaser;
import com.ixveto.common.Menu;
import com.ixveto.googleanalytics.GAUtil;
import com.ixveto.multithread.RequestUI;
import com.ixveto.network.ApiManager;
import com.ixveto.screen.NewSignUpLogin;
import com.ixveto.tech.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends RelativeLayout implements View.OnClickListener {

	private IxvetoActivity mActivity;
	private ImageView mBtnBack;
	private ApiManager mApiManager;
	/**
	 * Shared by LoginRequest and LoginWithFbRequest to check whether a server response is usable
	 * before it is parsed.
	 */
	private CheckObject mCheckObject = new CheckObject();
	private EditText mEtUserId;
	private EditText mEtPassword;
	private Button mBtnLoginWithFb;
	private Button mBtnLoginWithEmail;
	private TextView mTvForgotPassword;
	/**
	 * Set in initialize; it receives the Facebook session request, the back navigation and the
	 * today-photo hand-off.
	 */
	private NewSignUpLogin.SignUpOrLoginInterface mSignUpOrLoginInterface;

	public Login(Context context, AttributeSet attrs) {
		super(context, attrs);
		View v = LayoutInflater.from(context).inflate(R.layout.intro_login_layout, this, true);
		mBtnLoginWithFb = (Button) v.findViewById(R.id.intro_login_with_fb_btn);
		mBtnLoginWithEmail = (Button) v.findViewById(R.id.intro_login_btn);
		mBtnBack = (ImageView) v.findViewById(R.id.intro_login_back);
		mEtUserId = (EditText) v.findViewById(R.id.intro_login_id_or_email_et);
		mEtPassword = (EditText) v.findViewById(R.id.intro_login_password_et);
		mTvForgotPassword = (TextView) v.findViewById(R.id.intro_login_forgot_password);
		mEtUserId.setHintTextColor(getResources().getColor(R.color.white));
		mEtPassword.setHintTextColor(getResources().getColor(R.color.white));
		mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either a hardware Enter key (event is non-null) or the keyboard's Done action
				// submits the form; returning true consumes the action, while any other action
				// falls through to the default handling.
				if (v == mEtPassword && ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) ) {
					login();
					return true;
				}
				return false;
			}
		});
		
		mBtnBack.setOnClickListener(this);
		mBtnLoginWithFb.setOnClickListener(this);
		mBtnLoginWithEmail.setOnClickListener(this);
		mTvForgotPassword.setOnClickListener(this);
		
	}
	
	/**
	 * Must run before the user can click, since onClick and login dereference mActivity and
	 * mSignUpOrLoginInterface. The underline spans the whole forgot-password string, from index 0
	 * to its length, so the full link text is underlined.
	 */
	public void initialize(IxvetoActivity activity, NewSignUpLogin.SignUpOrLoginInterface signUpOrLoginInterface){
		
		mSignUpOrLoginInterface = signUpOrLoginInterface;
		mActivity = activity;
		mApiManager = new ApiManager(activity);
		
		String myString = activity.getString(R.string.intro_login_forgot_password);
		SpannableString content = new SpannableString(myString);
		content.setSpan(new UnderlineSpan(), 0, myString.length(), 0);
		mTvForgotPassword.setText(content);
		
		GAUtil.sendTrackerView(activity, "Login");
		
	}

	@Override
	public void onClick(View v) {
		if(v == mBtnBack){
			
			onBack();
			
		} else if(v == mBtnLoginWithEmail){
			
			// Disabled to block a second submit while one is pending; it is enabled again by login
			// on failed validation, by LoginRequest on a failed response, or by CheckUnreadNew
			// when the chain ends.
			mBtnLoginWithEmail.setEnabled(false);
			login();
			
		}else if(v == mBtnLoginWithFb){
			
			// Every input is locked while the Facebook session opens. finishLoginWithFb or
			// setEnableLayout(true) unlock them all, but a failed LoginWithFbRequest re-enables
			// only the Facebook button.
			mBtnLoginWithFb.setEnabled(false);
			mBtnLoginWithEmail.setEnabled(false);
			mEtUserId.setEnabled(false);
			mEtPassword.setEnabled(false);
			mBtnBack.setEnabled(false);
			GAUtil.sendEvent(mActivity, "Login", "Login", "Login with Facebook");
			
			mSignUpOrLoginInterface.ensureOpenSession();

			
		}else if(v == mTvForgotPassword){
			
			// Opens the forgot-password address from the string resources in whichever app handles
			// ACTION_VIEW for it.
			Intent goUrlForgotPassword = new Intent(Intent.ACTION_VIEW);
			goUrlForgotPassword.setData(Uri.parse(mActivity.getString(R.string.intro_login_link_forgot_password)));
			mActivity.startActivity(goUrlForgotPassword);
		}
	}
	
	/**
	 * Checks in a fixed order and shows at most one popup: both fields empty gives
	 * please_enter_login, an empty ID gives please_enter_user_id, and an empty password gives
	 * please_enter_password. For example, ID "abc" with an empty password shows the password popup
	 * and returns false. No trimming is done, so a field holding only spaces counts as filled.
	 */
	private boolean validateData(){
		
		boolean flag = false;
		if ((mEtUserId.getText() != null && mEtUserId.getText().toString().length() > 0) || (mEtPassword.getText() != null && mEtPassword.getText().toString().length() > 0)) {
			if (mEtUserId.getText() != null && mEtUserId.getText().toString().length() > 0) {
				if (mEtPassword.getText() != null && mEtPassword.getText().toString().length() > 0) {
					flag = true;
				} else {
					mActivity.showPopUp(mActivity.getResources().getString(R.string.please_enter_password));
				}
			} else {
				mActivity.showPopUp(mActivity.getResources().getString(R.string.please_enter_user_id));
			}
		} else {
			mActivity.showPopUp(mActivity.getResources().getString(R.string.please_enter_login));
		}
		
		return flag;
		
	}
	
	private void login(){
		
		if(!validateData()){
			
			mBtnLoginWithEmail.setEnabled(true);
			
		}else{
			
			GAUtil.sendEvent(mActivity, "Login", "Login", "Login with username and password");
			// Creating the request already shows the loading dialog. Its failure branches dismiss
			// it, and on success it stays up for CheckUnreadNew.
			LoginRequest loginRequest = new LoginRequest(mActivity);
			mActivity.getRequestQueue().addRequest(loginRequest);
			mActivity.hidenKeyboard(mBtnLoginWithEmail);
			
		}
		
	}
	
	/**
	 * Undoes the lock set by the Facebook click, for when the session step ends without a server
	 * login.
	 */
	public void finishLoginWithFb(){
		
		mBtnLoginWithFb.setEnabled(true);
		mBtnLoginWithEmail.setEnabled(true);
		mEtUserId.setEnabled(true);
		mEtPassword.setEnabled(true);
		mBtnBack.setEnabled(true);
		
	}
	
	/**
	 * Second half of Facebook login: sends the user's Facebook auth token to the server through
	 * the queue.
	 */
	public void requestLoginUsingFb(PSDLUser psdlUser){
		
		
		LoginWithFbRequest request = new LoginWithFbRequest(mActivity,psdlUser);
		mActivity.getRequestQueue().addRequest(request);
		mActivity.hidenKeyboard(mBtnLoginWithFb);
		
	}
	
	private class LoginWithFbRequest extends RequestUI{
		
		private String response;
		private PSDLUser psdlUser;

		public LoginWithFbRequest(Activity activity, PSDLUser psdlUser) {
			super(activity);
			this.psdlUser = psdlUser;
		}

		@Override
		public void doBackground() throws Exception {
			
			response = mApiManager.loginOrSignUpWithFB(psdlUser.getFbAuthToken());
			
		}

		@Override
		public void finishedThread(Exception ex) {
			
			// A response that fails the check is shown to the user as the popup text itself.
			if (mCheckObject.checkResponse(response)) {
				
				JsonPaser js = new JsonPaser(mActivity);
				// sessionsData reports whether the response carried session data; when it did not,
				// the parser's errorDescriptions is what the user sees.
				boolean checkSessions = js.sessionsData(response);
				if (checkSessions) {
					
					// The Facebook location is copied into the static FbUserInfo field before the
					// unread check is chained.
					FbUserInfo.location = psdlUser.getLocation();
					mActivity.getRequestQueue().addRequest(new CheckUnreadNew(mActivity));
					
				} else {
					mActivity.dismissProgressDialog();
					mActivity.showPopUp(js.errorDescriptions);
					mBtnLoginWithFb.setEnabled(true);
				}
				
			} else {
				mActivity.dismissProgressDialog();
				mActivity.showPopUp(response);
				mBtnLoginWithFb.setEnabled(true);
			}
			
		}
		
	}
	
	/**
	 * Fetches the unread notification count after a login and finishes the login UI. The count
	 * falls back to 0 when the response is null, lacks data, has no "count" key or is not valid
	 * JSON; for example, {"count":3} yields 3.
	 */
	private class CheckUnreadNew extends RequestUI {

		private int countUnRead;
		private String response;

		public CheckUnreadNew(Activity activity) {
			super(activity);
		}

		@Override
		public void doBackground() throws Exception {

			ApiManager apiManager = new ApiManager(mActivity);
			response = apiManager.checkNewNotificationUnRead();

		}

		@Override
		public void finishedThread(Exception ex) {

			if (response == null || !new CheckObject().checkResponseMustHaveData(response)) {
				
				countUnRead = 0;

			} else {
				
				try {
					JSONObject js = new JSONObject(response);
					// opt returns null for a missing key, and getInt throws JSONException for a
					// non-numeric value, which the catch below turns into 0.
					if (js.opt("count") != null) {
						countUnRead = js.getInt("count");
					} else {
						countUnRead = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					countUnRead = 0;
				}
				
			}
			
			// Moves the drawer selection to home and resets the menu before the count is applied,
			// so the fresh badge is not cleared.
			mActivity.getMenu().getDrawerList().setItemChecked(Menu.BTN_HOME, true);
			mActivity.getMenu().getDrawerList().setSelection(Menu.BTN_HOME);
			mActivity.getMenu().resetMenu();
			mActivity.getMenu().setCountUnRead(countUnRead);
			// Stored as text under "count unread", so a count of 3 is saved as "3"; commit writes
			// it out before returning.
			mActivity.getIxvetoPreference().getEditor().putString("count unread", countUnRead + "").commit();
			
			// When today's photo should be shown, control passes to the callback and the progress
			// dialog stays open here. Otherwise the home screen opens, any photo cached under
			// "upload" is posted, and the dialog is closed.
			if (Util.checkShowTodayPhoto(mActivity)) {
				mSignUpOrLoginInterface.onGetTodayPhoto();
			} else {
				
				mActivity.getMenu().onMenuSelected(Menu.BTN_HOME);
				
				Photo photoStored = Photo.getPhotoCachedWithKey(mActivity, "upload");
				if (photoStored != null) {
					mActivity.postPhoto(photoStored, false);
				}
				
				mActivity.dismissProgressDialog();
				
			}
			
			// Runs in both branches, so the login buttons are usable again once the chain
			// finishes.
			mBtnLoginWithFb.setEnabled(true);
			mBtnLoginWithEmail.setEnabled(true);
			
		}
	}
	
	/**
	 * Locks the controls, hides the view with the bottom-to-top animation, closes the keyboard and
	 * lets the callback handle the navigation.
	 */
	public void onBack(){
		
		setEnableLayout(false);
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.intro_signup_login_bottom_to_top);
		setAnimation(animation);
		setVisibility(View.GONE);
		mActivity.hidenKeyboard(this);
		mSignUpOrLoginInterface.onBack();
		
	}
	
	public void setEnableLayout(boolean isEnable){
		
		mBtnBack.setEnabled(isEnable);
		mBtnLoginWithEmail.setEnabled(isEnable);
		mBtnLoginWithFb.setEnabled(isEnable);
		mEtUserId.setEnabled(isEnable);
		mEtPassword.setEnabled(isEnable);
		
	}
	
	/**
	 * The progress dialog opens in the constructor, when the request is built in login, rather
	 * than when it runs.
	 */
	private class LoginRequest extends RequestUI{
		
		private String response;

		public LoginRequest(Activity activity) {
			super(activity);
			mActivity.showProgressDialog(mActivity.getResources().getString(R.string.loading));
		}

		@Override
		public void doBackground() throws Exception {

			// Reads both fields when doBackground runs, not when the request is queued, so later
			// edits before it starts are included.
			response = mApiManager.loginWithUserNameAndPassword(mEtUserId.getText().toString(), mEtPassword.getText().toString());
			
		}

		@Override
		public void finishedThread(Exception ex) {

			// Each failure branch closes the dialog and re-enables the email button so the user
			// can retry.
			if (mCheckObject.checkResponse(response)) {
				JsonPaser js = new JsonPaser(mActivity);
				boolean checkSessions = js.sessionsData(response);
				if (checkSessions) {
					
					mActivity.getRequestQueue().addRequest(new CheckUnreadNew(mActivity));
					
				} else {
					mActivity.dismissProgressDialog();
					mBtnLoginWithEmail.setEnabled(true);
					mActivity.showPopUp(js.errorDescriptions);
				}
			} else {
				mActivity.dismissProgressDialog();
				mBtnLoginWithEmail.setEnabled(true);
				mActivity.showPopUp(response);
			}
			
		}
		
	}
}
