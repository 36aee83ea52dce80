/*
 * A sign-up form built as a RelativeLayout that checks a user id, email and password and then
 * registers the user, either by email or through a Facebook token. The constructor only inflates
 * and wires clicks, and initialize must run next because the listeners and request classes use the
 * activity, ApiManager and preferences editor it sets. Typed values and per-field check results
 * are kept in a SharedPreferences file so the form can be refilled, with flag "0" meaning
 * unchecked, "1" accepted and "2" rejected. Server checks run as RequestUI jobs on the activity's
 * request queue. Each job fills a response string in doBackground, and finishedThread then updates
 * the icons, the flags and the preferences.
 */
package com.ixveto.object;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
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

/**
 * This layout is used for the signup page
 * 
 */
public class SignUp extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    /**
     * Callback into the hosting sign-up/login screen, used for back navigation, opening a Facebook
     * session and showing today's photo; it is null until initialize runs.
     */
    private NewSignUpLogin.SignUpOrLoginInterface mSignUpOrLoginInterface;
    private IxvetoActivity mActivity;
    private ImageView mBtnBack;
    private Button mBtnSignUpWithFb, mBtnSignUpWithEmail;
    private EditText mEtUserId, mEtEmail, mEtPassword;
    private TextView mTvAgreeTermOfService;
    private CheckObject mCheckObject = new CheckObject();
    /**
     * Results of CheckObject.checkEditTextEmpty. validateData recomputes the user id and password
     * values itself, but it reads the email value as last set by initialize or afterTextChanged.
     */
    private boolean mIsUserIdEmpty = true, mIsEmailEmpty = true, mIsPasswordEmpty = true;
    /**
     * True when the server rejected the value. The user id one is also set for a format error, and
     * it counts in validateData only while mIsCheckUserId is true.
     */
    private boolean mIsUserIdExist = false, mIsEmailExist = false;
    private boolean mIsEmailHaveAtcharacterNotBeginAndNotEnd = false, mIsPwHave6Character = false;
    /**
     * True once a server answer for the current text is known or was restored from preferences.
     * Editing resets it so the next focus loss asks again, and SignUpWithEmailRequest skips its
     * pre-check while it is true.
     */
    private boolean mIsCheckUserId = false, mIsCheckEmail = false;
    /**
     * Tells a format error apart from a taken id when mIsUserIdExist is true, which picks the
     * popup validateData shows.
     */
    private boolean mIsUserHaveSpecialCharacters = false;

    private ApiManager mApiManager;
    /**
     * Flags are stored as strings: "0" is unchecked, "1" accepted and "2" rejected; initialize
     * maps "1" and "2" back to icons.
     */
    private static final String KEY_UID_FLAG = "user id flag";
    private static final String KEY_MAIL_FLAG = "email flag";
	private static final String KEY_PW = "password";
	private static final String KEY_MAIL = "email";
    private static final String KEY_UID = "user id";
    /**
     * Name of the preferences file; its entries stay until a successful email sign-up clears them.
     */
    private static final String INPUTED_SIGNUP_INFO = "inputed signup info";
    /**
     * One editor shared by every handler. A putString stays pending until the next commit on this
     * editor, so a value put without a commit is written by whichever handler commits next.
     */
    private SharedPreferences.Editor mPreferencesEditorForSignUP;

    /**
     * Only inflates the layout and wires click listeners; focus and text listeners are added later
     * by initialize through setEvents.
     */
    public SignUp(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot set to true, the inflated children are added under this layout, so
        // findViewById on the returned view finds them.
        View view = LayoutInflater.from(context).inflate(R.layout.intro_signup_layout, this, true);

        // initialize widgets
        mBtnSignUpWithFb = (Button) view.findViewById(R.id.intro_sign_up_with_fb_btn);
        mBtnSignUpWithEmail = (Button) view.findViewById(R.id.intro_sign_up_btn);
        mBtnBack = (ImageView) view.findViewById(R.id.intro_sign_up_back);
        mEtUserId = (EditText) view.findViewById(R.id.intro_sign_up_user_id_et);
        mEtEmail = (EditText) view.findViewById(R.id.intro_sign_up_email_et);
        mEtPassword = (EditText) view.findViewById(R.id.intro_sign_up_password_et);
        mTvAgreeTermOfService = (TextView) view.findViewById(R.id.intro_sign_up_text1_txt);

        mBtnBack.setOnClickListener(this);
        mBtnSignUpWithFb.setOnClickListener(this);
        mBtnSignUpWithEmail.setOnClickListener(this);
        mTvAgreeTermOfService.setOnClickListener(this);
        mEtUserId.setHintTextColor(getResources().getColor(R.color.white));
        mEtEmail.setHintTextColor(getResources().getColor(R.color.white));
        mEtPassword.setHintTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Initialize SignUp object
     * 
     * 
     * @param mIxvetoActivity
     *            parent activity
     * @param mSignUpOrLoginInterface
     *            callback of the signup/login screen
     */
    public void initialize(IxvetoActivity mIxvetoActivity, NewSignUpLogin.SignUpOrLoginInterface mSignUpOrLoginInterface) {
        // Must be called before the user interacts, since every click and request path uses the
        // fields set here.
        this.mSignUpOrLoginInterface = mSignUpOrLoginInterface;
        mActivity = mIxvetoActivity;
        mApiManager = new ApiManager(mIxvetoActivity);
        GAUtil.sendTrackerView(mIxvetoActivity, "Signup");

        // Private-mode preferences that keep the typed user id and email plus their check flags
        // between visits to this screen.
        final SharedPreferences mPreferencesForSignUp = mIxvetoActivity.getSharedPreferences(INPUTED_SIGNUP_INFO, Context.MODE_PRIVATE);
        mPreferencesEditorForSignUP = mPreferencesForSignUp.edit();
        // check the data in shareperference and show it
        mEtUserId.setText(mPreferencesForSignUp.getString(KEY_UID, ""));
        // A restored "1" or "2" only sets the icon and mIsCheckUserId, so focus loss will not
        // query again. mIsUserIdExist stays false, so validateData does not block on a restored
        // "2".
        if ("1".equals(mPreferencesForSignUp.getString(KEY_UID_FLAG, "0"))) {
            mEtUserId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_username, 0, R.drawable.ic_check_ok, 0);
            this.mIsCheckUserId = true;
        } else if ("2".equals(mPreferencesForSignUp.getString(KEY_UID_FLAG, "0"))) {
            mEtUserId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_username, 0, R.drawable.ic_check_not_ok, 0);
            this.mIsCheckUserId = true;
        }
        // the password is not kept on the device (drop one that an older version kept)
        mPreferencesEditorForSignUP.remove(KEY_PW).commit();
        mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEtEmail.setText(mPreferencesForSignUp.getString(KEY_MAIL, ""));
        // The email state flags are computed from the restored text here because the text watcher
        // is not attached yet and would not fire.
        mIsEmailEmpty = mCheckObject.checkEditTextEmpty(mEtEmail);
        mIsEmailHaveAtcharacterNotBeginAndNotEnd = mCheckObject.checkEmailHaveAtCharacterNotBeginAndNotEnd(mEtEmail);
        if ("1".equals(mPreferencesForSignUp.getString(KEY_MAIL_FLAG, "0"))) {
            mEtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_email, 0, R.drawable.ic_check_ok, 0);
            this.mIsCheckEmail = true;
        } else if ("2".equals(mPreferencesForSignUp.getString(KEY_MAIL_FLAG, "0"))) {
            mEtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_email, 0, R.drawable.ic_check_not_ok, 0);
            this.mIsCheckEmail = true;
        }
        // set events
        setEvents();
    }

    /**
     * Set events when created signup screen.
     */
    private void setEvents() {
        // The password field gets a text watcher but no focus listener. Its Editable matches
        // neither branch in afterTextChanged, so its text is never written to preferences.
        mEtUserId.setOnFocusChangeListener(this);
        mEtUserId.addTextChangedListener(this);
        mEtPassword.addTextChangedListener(this);
        mEtEmail.setOnFocusChangeListener(this);
        mEtEmail.addTextChangedListener(this);
        // The keyboard action on the password field submits the form the same way the email button
        // does, without disabling the button first.
        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (v == mEtPassword) {
                    // check for either the Enter key or the Done button
                    if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)){
                        signupWithEmail();
                        handled = true;
                    }            
                }
                return handled;
            }
        });
    }

    /**
     * Request server to check UserId
     */
    private void checkUserIdExist() {
        // Enqueues a silent server check whose result only changes the user id icon, flags and
        // preferences; no popup is shown.
        CheckUserIdRequest mCheckUserIdRequest = new CheckUserIdRequest(mActivity);
        mActivity.getRequestQueue().addRequest(mCheckUserIdRequest);
    }

    /**
     * Request server to check Email
     */
    private void checkEmailExist() {
        // Same as the user id check but for the email field; onFocusChange calls it only for
        // non-empty, well-formed, unchecked input.
        CheckEmailRequest mCheckEmailRequest = new CheckEmailRequest(mActivity);
        mActivity.getRequestQueue().addRequest(mCheckEmailRequest);
    }

    /**
     * Event when user clicked on back button
     */
    public void onBack() {
        // Controls are disabled first so taps during the hide animation do nothing. The animation
        // is set before GONE so the disappearance plays it, then the host is told through the
        // callback.
        this.setEnableLayout(false);
        Animation mAnimationHide = AnimationUtils.loadAnimation(mActivity, R.anim.intro_signup_login_bottom_to_top);
        this.setAnimation(mAnimationHide);
        this.setVisibility(View.GONE);
        mActivity.hidenKeyboard(SignUp.this);
        mSignUpOrLoginInterface.onBack();
    }

    /**
     * Set enable to all button and layout
     */
    public void setEnableLayout(boolean isEnable) {
        // Toggles every interactive child together; onBack passes false, and nothing here
        // re-enables the layout afterwards.
        mBtnBack.setEnabled(isEnable);
        mBtnSignUpWithEmail.setEnabled(isEnable);
        mBtnSignUpWithFb.setEnabled(isEnable);
        mEtEmail.setEnabled(isEnable);
        mEtUserId.setEnabled(isEnable);
        mEtPassword.setEnabled(isEnable);
        mTvAgreeTermOfService.setEnabled(isEnable);
    }

    @Override
    public void onClick(View mView) {
        // Dispatches by comparing the clicked view to each field by identity, so only the four
        // views registered in the constructor do anything.
        if (mView == mBtnBack) {
            onBack();
        } else if (mView == mTvAgreeTermOfService) {
            // Opens the terms-of-use page with ACTION_VIEW, so whichever app handles web links
            // shows it outside this screen.
            Intent goUrlTermOfUse = new Intent(Intent.ACTION_VIEW);
            final String URL_LINK_TO_PASHA_TERMS = "http://api.photo-service.example/pages/term_of_use";
            goUrlTermOfUse.setData(Uri.parse(URL_LINK_TO_PASHA_TERMS));
            mActivity.startActivity(goUrlTermOfUse);
        } else if (mView == mBtnSignUpWithFb) {
            // Every input is locked while the host opens a Facebook session. finishSignUpWithFb
            // unlocks them when the Facebook request fails or finishes by going home.
            mBtnSignUpWithFb.setEnabled(false);
            mBtnSignUpWithEmail.setEnabled(false);
            mEtUserId.setEnabled(false);
            mEtEmail.setEnabled(false);
            mEtPassword.setEnabled(false);
            mTvAgreeTermOfService.setEnabled(false);
            GAUtil.sendEvent(mActivity, "Signup", "Signup", "Login with Facebook (Sign up with Facebook)");
            mSignUpOrLoginInterface.ensureOpenSession();    
        } else if (mView == mBtnSignUpWithEmail) {
            // The button stays disabled until signupWithEmail rejects the input or
            // SignUpWithEmailRequest.finishedThread runs.
            mBtnSignUpWithEmail.setEnabled(false);
            GAUtil.sendEvent(mActivity, "Signup", "Signup", "Signup with email");
            signupWithEmail();
        }
    }

    /**
     * Undoes the locking done by the Facebook branch of onClick; it is public so the hosting
     * screen can call it as well as the request callback.
     */
    public void finishSignUpWithFb() {
        mBtnSignUpWithFb.setEnabled(true);
        mBtnSignUpWithEmail.setEnabled(true);
        mEtUserId.setEnabled(true);
        mEtEmail.setEnabled(true);
        mEtPassword.setEnabled(true);
        mTvAgreeTermOfService.setEnabled(true);
    }

    /**
     * Request server to signup with email and pasword
     */
    private void signupWithEmail() {
        // Reached from the email button and from the keyboard Done/Enter action. Invalid input
        // re-enables the button and sends no request; valid input enqueues the registration and
        // hides the keyboard.
        if (!validateData()) {
            mBtnSignUpWithEmail.setEnabled(true);
        } else {
            GAUtil.sendEvent(mActivity, "Login", "Login", "Signup with email");
            SignUpWithEmailRequest mSignUpWithEmailRequest = new SignUpWithEmailRequest(mActivity);
            mActivity.getRequestQueue().addRequest(mSignUpWithEmailRequest);
            mActivity.hidenKeyboard(mBtnSignUpWithEmail);
        }
    }

    /**
     * Validate data before request server.
     * 
     * @return true if all data is validated. The data is not validated if return false
     */
    private boolean validateData() {
        // Checks run in a fixed order and only the first failure shows a popup. For example, an
        // empty email with an accepted user id shows the email prompt and never looks at the
        // password.
        boolean isValid = false;
        final Resources res = mActivity.getResources();

        // Empty state is recomputed for the user id here because afterTextChanged does not track
        // it.
        mIsUserIdEmpty = mCheckObject.checkEditTextEmpty(mEtUserId);
        if (mIsUserIdEmpty) {
            mActivity.showPopUp(res.getString(R.string.please_enter_user_id));
        } else if (mIsCheckUserId && mIsUserIdExist) {
            if (mIsUserHaveSpecialCharacters) {
                mActivity.showPopUp(res.getString(R.string.user_id_format_error));
            } else {
                mActivity.showPopUp(res.getString(R.string.user_id_existed));
            }
        } else {
            // The email checks use the cached flags rather than re-reading the field, so they
            // reflect the last text change.
            if (mIsEmailEmpty) {
                mActivity.showPopUp(res.getString(R.string.please_enter_mail_address));
            } else if (!mIsEmailHaveAtcharacterNotBeginAndNotEnd) {
                mActivity.showPopUp(res.getString(R.string.email_is_invalid));
            } else if (mIsCheckEmail && mIsEmailExist) {
                mActivity.showPopUp(res.getString(R.string.email_existed));
            } else {
                mIsPasswordEmpty = mCheckObject.checkEditTextEmpty(mEtPassword);
                if (mIsPasswordEmpty) {
                    mActivity.showPopUp(res.getString(R.string.please_enter_password));
                } else {
                    // Password length is checked only after the empty check, so an empty field
                    // gets the enter-password prompt rather than the length one.
                    mIsPwHave6Character = mCheckObject.checkPwHave6character(mEtPassword);
                    if (!mIsPwHave6Character) {
                        mActivity.showPopUp(res.getString(R.string.password_has_at_least_6_characters));
                    } else {
                        isValid = true;
                    }
                }
            }
        }

        return isValid;
    }

    /**
     * Request signup with facebook when user clicked on facebook button
     * 
     * @param psdlUser
     *            user holding the facebook authentication token and location
     */
    public void requestSignupUsingFb(PSDLUser psdlUser) {
        // Called with a user holding the Facebook token and location. It enqueues the combined
        // login-or-signup call and hides the keyboard.
        SignupWithFbRequest mSignupWithFbRequest = new SignupWithFbRequest(mActivity, psdlUser);
        mActivity.getRequestQueue().addRequest(mSignupWithFbRequest);
        mActivity.hidenKeyboard(mBtnSignUpWithFb);
    }

    /**
     * Class to request signup with facebook account
     * 
     * 
     */
    private class SignupWithFbRequest extends RequestUI {

        /**
         * Raw server reply filled in doBackground and read in finishedThread.
         */
        private String response;
        private PSDLUser psdlUser;

        public SignupWithFbRequest(Activity activity, PSDLUser psdlUser) {
            super(activity);
            this.psdlUser = psdlUser;
        }

        @Override
        public void doBackground() throws Exception {
            // Sends only the Facebook auth token; the location is kept aside and used in
            // finishedThread once a session exists.
            response = mApiManager.loginOrSignUpWithFB(psdlUser.getFbAuthToken());

        }

        @Override
        public void finishedThread(Exception ex) {
            // A reply that fails checkResponse is shown to the user as-is in the popup, then the
            // inputs are unlocked.
            if (mCheckObject.checkResponse(response)) {
                JsonPaser js = new JsonPaser(mActivity);
                // sessionsData parses the reply into a session; when it returns false,
                // errorDescriptions holds the text to show.
                boolean checkSessions = js.sessionsData(response);
                if (checkSessions) {
                    // The location from the Facebook user is stored in a static field of
                    // FbUserInfo only after the session succeeds.
                    FbUserInfo.location = psdlUser.getLocation();
                    // In the today-photo branch the progress dialog and the locked inputs are left
                    // to that callback; the other branch goes home, dismisses the dialog and
                    // unlocks.
                    if (Util.checkShowTodayPhoto(mActivity)) {
                    	mSignUpOrLoginInterface.onGetTodayPhoto();
                    }
                    else {
                    	mActivity.getMenu().onMenuSelected(Menu.BTN_HOME);
                    	mActivity.dismissProgressDialog();
                    	finishSignUpWithFb();
                    }
                } else {
                    mActivity.dismissProgressDialog();
                    mActivity.showPopUp(js.errorDescriptions);
                    finishSignUpWithFb();
                }
            } else {
                mActivity.dismissProgressDialog();
                mActivity.showPopUp(response);
                finishSignUpWithFb();
            }

        }
    }

    /**
     * Class to request signup with email and password
     * 
     * 
     */
    private class SignUpWithEmailRequest extends RequestUI {
        /**
         * Replies from the username check, the email check and the registration call. The first
         * two stay null when the matching field was already checked.
         */
        private String mSignUpResponse, mRespondMessageAboutMailAddr, mResponseMessageAboutUserName;
        /**
         * Server messages are matched with exact equals, so any change in wording makes a reply
         * fall through to the generic branches.
         */
        private static final String USERNAME_EXIST = "The username is already taken";
        private static final String USERNAME_MISSING = "username translation missing: en.validation.format_error";
        private static final String MAIL_ADD_EXIST = "The email is already taken";
        private static final String MAIL_ADD_EXIST_2 = "email has already been taken";
        private static final String MAIL_ADD_EXIST_3 = "email is invalid";
        /**
         * Combined messages that report both an email problem and a username format error;
         * checkUserIdWhenSignUp treats them as a username format error.
         */
        private static final String USER_MISSING_MAIL_ADD_EXIST = "email has already been taken, username translation missing: en.validation.format_error";
        private static final String USER_MISSING_MAIL_ADD_EXIST_2 = "email is invalid, username translation missing: en.validation.format_error";

        public SignUpWithEmailRequest(Activity activity) {
            super(activity);
            // The progress dialog opens when the request is built and is dismissed first thing in
            // finishedThread.
            mActivity.showProgressDialog(mActivity.getResources().getString(R.string.loading));
        }

        @Override
        public void doBackground() throws Exception {
            // Pre-checks run only for fields with no known answer. The checkUserIdWhenSignUp and
            // checkEmailWhenSignUp helpers read their replies under the same flags.
            if (!mIsCheckUserId) {
                mResponseMessageAboutUserName = mApiManager.checkUsername(mEtUserId.getText().toString());
            }
            if (!mIsCheckEmail) {
                mRespondMessageAboutMailAddr = mApiManager.checkEmail(mEtEmail.getText().toString());
            }

			String username = mEtUserId.getText().toString();
			String email = mEtEmail.getText().toString();
			String password = mEtPassword.getText().toString();
			// api registerUserWithEmail
            mSignUpResponse = mApiManager.registerUserWithEmail(username, email, password, password, "");

        }

        /**
         * Check user id when signup with email and password. 
         * 
         * @return true if the user id can be used. False if it exists, has an invalid format or the signup failed on the email.
         */
        private boolean checkUserIdWhenSignUp(){
            // Returns true only when the user id is accepted. For example, an unchecked id whose
            // pre-check reply passes checkResponse, with a registration reply matching none of the
            // known errors, gets the ok icon, flag "1" and returns true.
            boolean isValid = false;
            if (!mIsCheckUserId) {
                // An unchecked id counts as taken if either the pre-check or the registration
                // reply says so.
                if (mResponseMessageAboutUserName.equals(USERNAME_EXIST) || mSignUpResponse.equals(USERNAME_EXIST)) {
                    mIsUserIdExist = true;
                    mEtUserId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_username, 0, R.drawable.ic_check_not_ok, 0);
                    mActivity.showPopUp(mActivity.getResources().getString(R.string.user_id_existed));
                    mIsCheckUserId = true;
                    mIsUserHaveSpecialCharacters = false;
                    mPreferencesEditorForSignUP.putString(KEY_UID_FLAG, "2");
                    mPreferencesEditorForSignUP.commit();
                } else if (mSignUpResponse.equals(USERNAME_MISSING) || mSignUpResponse.equals(USER_MISSING_MAIL_ADD_EXIST)
                        || mSignUpResponse.equals(USER_MISSING_MAIL_ADD_EXIST_2)) {
                    // A format error is shown with its own popup and also marks the id as
                    // existing, with mIsUserHaveSpecialCharacters set so validateData later shows
                    // the format popup instead.
                    mActivity.showPopUp(mActivity.getResources().getString(R.string.user_id_format_error));
                    mIsUserIdExist = true;
                    mEtUserId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_username, 0, R.drawable.ic_check_not_ok, 0);
                    mIsCheckUserId = true;
                    mIsUserHaveSpecialCharacters = true;
                    mPreferencesEditorForSignUP.putString(KEY_UID_FLAG, "2");
                    mPreferencesEditorForSignUP.commit();
                } else if (mSignUpResponse.equals(MAIL_ADD_EXIST_2)) {
                    // An email-taken reply from registration is handled here, and returning false
                    // keeps the email helper from running and showing a second popup.
                    mIsEmailExist = true;
                    mEtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_email, 0, R.drawable.ic_check_not_ok, 0);
                    mActivity.showPopUp(mActivity.getResources().getString(R.string.email_existed));
                    mIsCheckEmail = true;
                    mPreferencesEditorForSignUP.putString(KEY_MAIL_FLAG, "2");
                } else {
                    // The pre-check reply decides here: a passing reply accepts the id, otherwise
                    // its text is shown and the id returns to unchecked so it is checked again.
                    mIsUserIdExist = false;
                    if (mCheckObject.checkResponse(mResponseMessageAboutUserName)) {
                        mEtUserId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_username, 0, R.drawable.ic_check_ok, 0);
                        mIsCheckUserId = true;
                        mIsUserHaveSpecialCharacters = false;
                        mPreferencesEditorForSignUP.putString(KEY_UID_FLAG, "1");
                        mPreferencesEditorForSignUP.commit();
                        isValid = true;
                    } else {
                        mEtUserId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_username, 0, 0, 0);
                        mActivity.showPopUp(mResponseMessageAboutUserName);
                        mIsCheckUserId = false;
                        mIsUserHaveSpecialCharacters = false;
                        mPreferencesEditorForSignUP.putString(KEY_UID_FLAG, "0");
                        mPreferencesEditorForSignUP.commit();
                    }
                }
            } else {
                // For an already checked id only the registration reply matters; any reply not
                // listed above is accepted.
                if (mSignUpResponse.equals(USERNAME_EXIST)) {
                    mIsUserIdExist = true;
                    mEtUserId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_username, 0, R.drawable.ic_check_not_ok, 0);
                    mActivity.showPopUp(mActivity.getResources().getString(R.string.user_id_existed));
                    mIsCheckUserId = true;
                    mIsUserHaveSpecialCharacters = false;
                    mPreferencesEditorForSignUP.putString(KEY_UID_FLAG, "2");
                    mPreferencesEditorForSignUP.commit();
                } else if (mSignUpResponse.equals(USERNAME_MISSING) || mSignUpResponse.equals(USER_MISSING_MAIL_ADD_EXIST)
                        || mSignUpResponse.equals(USER_MISSING_MAIL_ADD_EXIST_2)) {
                    mActivity.showPopUp(mActivity.getResources().getString(R.string.user_id_format_error));
                    mIsUserIdExist = true;
                    mEtUserId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_username, 0, R.drawable.ic_check_not_ok, 0);
                    mIsCheckUserId = true;
                    mIsUserHaveSpecialCharacters = true;
                    mPreferencesEditorForSignUP.putString(KEY_UID_FLAG, "2");
                    mPreferencesEditorForSignUP.commit();
                } else if (mSignUpResponse.equals(MAIL_ADD_EXIST_2)) {
                    mIsEmailExist = true;
                    mEtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_email, 0, R.drawable.ic_check_not_ok, 0);
                    mActivity.showPopUp(mActivity.getResources().getString(R.string.email_existed));
                    mIsCheckEmail = true;
                    mIsUserHaveSpecialCharacters = false;
                    mPreferencesEditorForSignUP.putString(KEY_MAIL_FLAG, "2");
                } else {
                    isValid = true;
                }
            }

            return isValid;
            
        }
        
        /**
         * check email addess when user has signup.
         * 
         * @return true if email addess has not existed in the system. Return false if email addess is exist in the system.
         */
        private boolean checkEmailWhenSignUp(){
            // Returns true for an email already checked and otherwise judges it from the pre-check
            // reply. Because of the && in finishedThread, it runs only after the user id passed.
            boolean isValid = false;
            if (!mIsCheckEmail) {
                // The check endpoint says the email is taken with a different wording than the
                // registration reply matched in checkUserIdWhenSignUp.
                if (mRespondMessageAboutMailAddr.equals(MAIL_ADD_EXIST)) {
                    mIsEmailExist = true;
                    mEtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_email, 0, R.drawable.ic_check_not_ok, 0);
                    mActivity.showPopUp(mActivity.getResources().getString(R.string.email_existed));
                    mIsCheckEmail = true;
                    mPreferencesEditorForSignUP.putString(KEY_MAIL_FLAG, "2");
                } else {
                    if (mCheckObject.checkResponse(mRespondMessageAboutMailAddr)) {
                        mIsEmailExist = false;
                        mEtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_email, 0, R.drawable.ic_check_ok, 0);
                        mIsCheckEmail = true;
                        mPreferencesEditorForSignUP.putString(KEY_MAIL_FLAG, "1");
                        mPreferencesEditorForSignUP.commit();
                        isValid = true;
                    } else {
                        // A reply that is neither "taken" nor passing shows the server text,
                        // clears the icon and stores flag "0".
                        mEtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_email, 0, 0, 0);
                        mActivity.showPopUp(mRespondMessageAboutMailAddr);
                        mIsEmailExist = false;
                        mPreferencesEditorForSignUP.putString(KEY_MAIL_FLAG, "0");
                        mPreferencesEditorForSignUP.commit();
                    }
                }
            } else {
                // A previously checked email is accepted here without looking at the reply; a
                // rejected one was already blocked by validateData.
                isValid = true;
            }
            
            return isValid;
            
        }
        
        /**
         * Check password when user signup to the system.
         * 
         * @return true if password has at least 6 characters. False otherwise.
         */
        private boolean checkPasswordWhenSignUp(){
            // Repeats the password checks of validateData on the current field text at the time
            // the request finishes.
            boolean isValid = false;
            mIsPasswordEmpty = mCheckObject.checkEditTextEmpty(mEtPassword);
            if (mIsPasswordEmpty) {
                mActivity.showPopUp(mActivity.getResources().getString(R.string.please_enter_password));
            } else {
                mIsPwHave6Character = mCheckObject.checkPwHave6character(mEtPassword);
                if (!mIsPwHave6Character) {
                    mActivity.showPopUp(mActivity.getResources().getString(R.string.password_has_at_least_6_characters));
                } else {
                    isValid = true;
                }
            }
            return isValid;
        }

        @Override
        public void finishedThread(Exception ex) {
            // The dialog is dismissed and the button re-enabled before any check, so every
            // outcome, including popups, leaves the form usable.
            mActivity.dismissProgressDialog();
            mBtnSignUpWithEmail.setEnabled(true);
            
            
            // The && short-circuits, so at most one field popup is shown. Only when all three pass
            // is the registration reply parsed as a session.
            if (checkUserIdWhenSignUp() && checkEmailWhenSignUp() && checkPasswordWhenSignUp()) {
                if (mCheckObject.checkResponse(mSignUpResponse)) {
                    JsonPaser js = new JsonPaser(mActivity);
                    boolean checkSessions = js.sessionsData(mSignUpResponse);
                    if (checkSessions) {
                        // The drawer is marked on the home entry before navigating, so it shows
                        // home even when the today-photo path is taken.
                        mActivity.getMenu().getDrawerList().setItemChecked(Menu.BTN_HOME, true);
                        mActivity.getMenu().getDrawerList().setSelection(Menu.BTN_HOME);
                        // After a successful sign-up every stored value and flag is cleared, so
                        // the next visit starts with an empty form.
                        mPreferencesEditorForSignUP.clear().commit();
                        if (Util.checkShowTodayPhoto(mActivity)) {
                        	mSignUpOrLoginInterface.onGetTodayPhoto();
                        }
                        else {
                        	mActivity.getMenu().onMenuSelected(Menu.BTN_HOME);
                        }
                    } else {
                        mActivity.showPopUp(js.errorDescriptions);
                    }
                } else {
                	// Two known failure texts map to localized messages; any other reply is shown
                	// as received.
                	if (mSignUpResponse.equals(USERNAME_MISSING)) {
                		mActivity.showPopUp(mActivity.getResources().getString(R.string.user_id_format_error));
                	}
                	else if (mSignUpResponse.equals(MAIL_ADD_EXIST_3)) {
                		mActivity.showPopUp(mActivity.getResources().getString(R.string.email_is_invalid));
                	}
                	else {
                		mActivity.showPopUp(mSignUpResponse);
                	}
                }
            }
        }
    }

    /**
     * Class to request check email
     * 
     * 
     */
    private class CheckEmailRequest extends RequestUI {
        /**
         * Reply from the email check endpoint, set in doBackground and compared in finishedThread.
         */
        private String respondMessageAboutMailAddr;
        private static final String MAIL_ADD_EXIST = "The email is already taken";

        public CheckEmailRequest(Activity activity) {
            super(activity);
        }

        @Override
        public void doBackground() throws Exception {

            respondMessageAboutMailAddr = mApiManager.checkEmail(mEtEmail.getText().toString());
        }

        @Override
        public void finishedThread(Exception ex) {
            // Sets icon, flags and preference silently and commits once at the end. Only an exact
            // "taken" match marks the email as existing; a passing reply accepts it, and anything
            // else returns it to unchecked.
            if (respondMessageAboutMailAddr.equals(MAIL_ADD_EXIST)) {
                mIsEmailExist = true;
                mEtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_email, 0, R.drawable.ic_check_not_ok, 0);
                mIsCheckEmail = true;
                mPreferencesEditorForSignUP.putString(KEY_MAIL_FLAG, "2");
            } else {
                if (mCheckObject.checkResponse(respondMessageAboutMailAddr)) {
                    mIsEmailExist = false;
                    mEtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_email, 0, R.drawable.ic_check_ok, 0);
                    mIsCheckEmail = true;
                    mPreferencesEditorForSignUP.putString(KEY_MAIL_FLAG, "1");
                } else {
                    mEtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_email, 0, 0, 0);
                    mIsCheckEmail = false;
                    mPreferencesEditorForSignUP.putString(KEY_MAIL_FLAG, "0");
                }
            }
            mPreferencesEditorForSignUP.commit();

        }
    }

    /**
     * Class to request check user id
     * 
     * 
     */
    private class CheckUserIdRequest extends RequestUI {
        /**
         * Reply from the username check endpoint, set in doBackground and compared in
         * finishedThread.
         */
        private String responseMessageAboutUserName;
        private static final String USERNAME_EXIST = "The username is already taken";

        public CheckUserIdRequest(Activity activity) {
            super(activity);
        }

        @Override
        public void doBackground() throws Exception {
            responseMessageAboutUserName = mApiManager.checkUsername(mEtUserId.getText().toString());
        }

        @Override
        public void finishedThread(Exception ex) {
            // Mirrors CheckEmailRequest for the user id: a taken match stores "2", a passing reply
            // stores "1", and any other reply clears the icon and stores "0". A single commit
            // follows.
            if (responseMessageAboutUserName.equals(USERNAME_EXIST)) {
                mIsCheckUserId = true;
                mIsUserIdExist = true;
                mEtUserId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_username, 0, R.drawable.ic_check_not_ok, 0);
                mPreferencesEditorForSignUP.putString(KEY_UID_FLAG, "2");
            } else {
                mIsUserIdExist = false;
                if (mCheckObject.checkResponse(responseMessageAboutUserName)) {
                    mEtUserId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_username, 0, R.drawable.ic_check_ok, 0);
                    mIsCheckUserId = true;
                    mPreferencesEditorForSignUP.putString(KEY_UID_FLAG, "1");
                } else {
                    mEtUserId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_username, 0, 0, 0);
                    mIsCheckUserId = false;
                    mPreferencesEditorForSignUP.putString(KEY_UID_FLAG, "0");
                }
            }
            mPreferencesEditorForSignUP.commit();

        }
    }

    @Override
    public void onFocusChange(View mView, boolean hasFocus) {
        // A check starts only when focus leaves a field. The user id must be unchecked and
        // non-empty; the email must also be well formed, judged from flags set while typing.
        if (mView == mEtUserId) {
            if (!hasFocus) {
                if(!this.mIsCheckUserId){
                    this.mIsUserIdEmpty = mCheckObject.checkEditTextEmpty(mEtUserId);
                    if (!this.mIsUserIdEmpty) {
                        checkUserIdExist();
                    }
                }
            }
        } else if (mView == mEtEmail) {
            if (!hasFocus) {
                if (!this.mIsCheckEmail && !this.mIsEmailEmpty && mIsEmailHaveAtcharacterNotBeginAndNotEnd) {
                    checkEmailExist();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable mEditable) {        
        // The Editable is matched against each field's buffer by identity, because this one
        // watcher serves three fields.
        if (mEditable == mEtUserId.getText()) {
            mEtUserId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_username, 0, 0, 0);
            // Any edit to the user id drops the earlier result, clears the icon and stores the new
            // text with flag "0", so the next focus loss checks it again.
            mIsCheckUserId = false;
            mPreferencesEditorForSignUP.putString(KEY_UID, mEtUserId.getText().toString());
            mPreferencesEditorForSignUP.putString(KEY_UID_FLAG, "0");
            mPreferencesEditorForSignUP.commit();
        }
        else if (mEditable == mEtEmail.getText()) {
            mIsCheckEmail = false;
            // Email edits drop the earlier check and re-run the local tests. For example, "@ab"
            // gets the not-ok icon and flag "2" without a server call, while "a@b" clears the icon
            // and stores "0" until focus leaves.
            this.mIsEmailEmpty = mCheckObject.checkEditTextEmpty(mEtEmail);
            if (this.mIsEmailEmpty) {
                mEtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_email, 0, 0, 0);
                mPreferencesEditorForSignUP.putString(KEY_MAIL_FLAG, "0");
            } else {
                this.mIsEmailHaveAtcharacterNotBeginAndNotEnd = mCheckObject.checkEmailHaveAtCharacterNotBeginAndNotEnd(mEtEmail);
                if (!this.mIsEmailHaveAtcharacterNotBeginAndNotEnd) {
                    mEtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_email, 0, R.drawable.ic_check_not_ok, 0);
                    mPreferencesEditorForSignUP.putString(KEY_MAIL_FLAG, "2");
                } else {
                    mEtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro5_ic_email, 0, 0, 0);
                    mPreferencesEditorForSignUP.putString(KEY_MAIL_FLAG, "0");
                }
            }
            // The email text is stored on every change, and this commit also writes the flag put
            // just above.
            mPreferencesEditorForSignUP.putString(KEY_MAIL, mEtEmail.getText().toString());
            mPreferencesEditorForSignUP.commit();
        }        
    }

    /**
     * Required by TextWatcher; all reactions happen in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Required by TextWatcher; left empty for the same reason.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
