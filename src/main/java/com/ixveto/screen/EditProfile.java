/*
 * Lets the signed-in user edit their profile form and change their avatar, sending each change to
 * the server as a queued RequestUI job. onCreate inflates and wires the layout once. When
 * setGetData(true) was called first, it also queues RequestProf, whose finishedThread fills the
 * form and the photo-level and sex codes. Tapping the country or state label opens
 * SelectCountryAndState with an EditProfileInterface callback that updates mCountryId, mStateId
 * and the labels, and Finish queues PutProfile with every current field value. Avatar changes run
 * through selectImage, ImageChooserManager, onActivityResult and onImageChosen to ChangeAvatar,
 * which uploads the file and then reloads the whole profile.
 */
package com.ixveto.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.CheckObject;
import com.ixveto.common.JsonPaser;
import com.ixveto.common.PButton;
import com.ixveto.common.PEditText;
import com.ixveto.common.PTextView;
import com.ixveto.googleanalytics.GAUtil;
import com.ixveto.imagechooser.ChooserType;
import com.ixveto.imagechooser.ChosenImage;
import com.ixveto.imagechooser.ImageChooserListener;
import com.ixveto.imagechooser.ImageChooserManager;
import com.ixveto.multithread.RequestUI;
import com.ixveto.network.ApiManager;
import com.ixveto.object.PSDLUser;
import com.ixveto.object.SelectCountryAndState;
import com.ixveto.picasso.PicassoHelper;

/**
 * The Class EditProfile.
 */
public class EditProfile extends IxvetoFragment implements View.OnClickListener, ImageChooserListener {

	/** The m user id. */
	private String mUserId;

	/** The m et last name. */
	private PEditText mEtFirstName, mEtLastName, mEtDescriptionMySelf, mEtInterests;

	/** The m btn professional. */
	private PButton mBtnProfessional, mBtnAmateur, mBtnHobbyist;

	/** The m photo level. */
	private String mPhotoLevel;

	/** The m iv avatar. */
	private ImageView mIvAvatar;

	/** The m tv avatar info. */
	private PTextView mTvAvatarInfo;

	/** The m et phone. */
	private PEditText mEtPhone;

	/** The m tv country gotted. */
	private PTextView mTvCountryGotted, mTvStateGotted;

	/** The m et city. */
	private PEditText mEtCity;

	/** The m sex. */
	private String mSex;

	/** The m btn male. */
	private PButton mBtnMale, mBtnFemale, mBtnFinish;

	/**
	 * Built anew for each camera or gallery pick. It can be null when a result arrives, and
	 * onActivityResult then rebuilds it from chooserType and mFilePath.
	 */
	private ImageChooserManager mImageChooserManager;
	/**
	 * Path returned by choose(), kept so reinitializeImageChooser can hand it to a rebuilt
	 * manager.
	 */
	private String mFilePath;

	/**
	 * Static, so the pick type outlives this fragment instance. It is set to a ChooserType before
	 * the chooser launches and reset to 0 once an image or an error comes back.
	 */
	public static int chooserType;

	/**
	 * Read only in onCreate, so setGetData(true) must be called before the fragment is created for
	 * the profile to be fetched.
	 */
	private boolean mIsGetData;

	/**
	 * mCountryId and mStateId are the ids PutProfile sends. mTmpCity holds the city text across a
	 * visit to the picker screen. mTmpStateName is what onChangeState compares against to tell
	 * whether the state really changed.
	 */
	private String mCountryId, mStateId, mTmpCity, mTmpStateName;

	private EditProfileInterface mEditProfileInterface;

	/**
	 * Handed to SelectCountryAndState. The implementation built in setEventEditProfileInterface
	 * writes straight into this fragment's fields and labels.
	 */
	public interface EditProfileInterface {
		public void onChangeCountry(String id, String name);

		public void onChangeState(String id, String name);
	}

	public void setGetData(boolean isGetData) {
		mIsGetData = isGetData;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_RESIZE shrinks the window when the soft keyboard opens, so fields lower in the
		// layout can still be scrolled into view.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// send track view google analytics
		GAUtil.sendTrackerView(mActivity, "Edit My Profile");

		// The stored user's id is used by all three requests below: loading the profile, saving it
		// and uploading the avatar.
		mUserId = PSDLUser.get(mActivity).getId();
		// Views and listeners are created only once per instance, and onCreateView hands back this
		// same tree, so typed text survives when the view is rebuilt.
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.edit_profile, null);
			setControls();
			setEvents();
			if (mIsGetData)
				getProfUser();
		}
	}

	/**
	 * Sets the controls.
	 */
	private void setControls() {
		mEtFirstName = (PEditText) containerView.findViewById(R.id.edit_profile_et_first_name);
		mEtLastName = (PEditText) containerView.findViewById(R.id.edit_profile_et_last_name);
		mEtDescriptionMySelf = (PEditText) containerView.findViewById(R.id.edit_profile_et_bio);
		mEtInterests = (PEditText) containerView.findViewById(R.id.edit_profile_et_interest);
		mBtnProfessional = (PButton) containerView.findViewById(R.id.edit_profile_btn_pro);
		mBtnAmateur = (PButton) containerView.findViewById(R.id.edit_profile_btn_amateur);
		mBtnHobbyist = (PButton) containerView.findViewById(R.id.edit_profile_btn_hobby);
		mIvAvatar = (ImageView) containerView.findViewById(R.id.edit_profile_avatar);
		mTvAvatarInfo = (PTextView) containerView.findViewById(R.id.edit_profile_avatar_info);
		mEtPhone = (PEditText) containerView.findViewById(R.id.edit_profile_et_phone);
		mTvCountryGotted = (PTextView) containerView.findViewById(R.id.edit_profile_tv_get_country);
		mTvStateGotted = (PTextView) containerView.findViewById(R.id.edit_profile_tv_get_state);
		mEtCity = (PEditText) containerView.findViewById(R.id.edit_profile_et_city);
		mBtnMale = (PButton) containerView.findViewById(R.id.edit_profile_btn_male);
		mBtnFemale = (PButton) containerView.findViewById(R.id.edit_profile_btn_female);
		mBtnFinish = (PButton) containerView.findViewById(R.id.edit_profile_btn_finish);
	}

	/**
	 * Sets the events.
	 */
	private void setEvents() {
		mIvAvatar.setOnClickListener(this);
		mBtnProfessional.setOnClickListener(this);
		mBtnAmateur.setOnClickListener(this);
		mBtnHobbyist.setOnClickListener(this);
		mTvCountryGotted.setOnClickListener(this);
		mTvStateGotted.setOnClickListener(this);
		mBtnMale.setOnClickListener(this);
		mBtnFemale.setOnClickListener(this);
		mBtnFinish.setOnClickListener(this);

		// scroll multiline ==========================================
		mEtDescriptionMySelf.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.edit_profile_et_bio) {
					EditText edittext = (EditText) v;
					// Once the bio holds more than five lines, the parent is told not to intercept
					// touches, so a drag scrolls the text instead of the outer layout.
					// Interception is given back on ACTION_UP.
					if (edittext.getLineCount() > 5) {
						v.setVerticalScrollBarEnabled(true);
						v.getParent().requestDisallowInterceptTouchEvent(true);
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
						}
					}
				}
				// Returning false leaves the EditText's own touch handling in place, such as
				// cursor placement and the keyboard.
				v.setVerticalScrollBarEnabled(false);
				v.performClick();
				return false;
			}
		});

		mEtInterests.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.edit_profile_et_interest) {
					EditText edittext = (EditText) v;
					// Same scroll handling as the bio field, but it starts at more than three
					// lines.
					if (edittext.getLineCount() > 3) {
						v.setVerticalScrollBarEnabled(true);
						v.getParent().requestDisallowInterceptTouchEvent(true);
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
						}
					}
				}
				v.setVerticalScrollBarEnabled(false);
				v.performClick();
				return false;
			}
		});
		// end scroll multiline ====================================
		setEventEditProfileInterface();
	}

	private void setEventEditProfileInterface() {
		mEditProfileInterface = new EditProfileInterface() {
			@Override
			public void onChangeCountry(String id, String name) {
				// Only a different country id resets the dependent state. The state id is cleared,
				// the state label is blanked, and mTmpCity becomes "" so that onResume empties the
				// city field on return. A null name keeps the old country label.
				if (!id.equals(mCountryId)) {
					mCountryId = id;
					mStateId = null;
					if (name != null) {
						mTvCountryGotted.setText(name);
					}
					mTvStateGotted.setText("");
					mTmpCity = "";
				}
			}

			@Override
			public void onChangeState(String id, String name) {
				// A change is detected by state name, not id, so the first pick (mTmpStateName
				// still null) always applies. The city is cleared the same way as for a country
				// change.
				if (mTmpStateName == null || !mTmpStateName.equals(name)) {
					mStateId = id;
					mTmpStateName = name;
					if (name != null) {
						mTvStateGotted.setText(name);
					}
					mTmpCity = "";
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh view is inflated, but once containerView exists (built in onCreate) that tree is
		// returned instead, keeping the same widgets and their contents.
		View v = inflater.inflate(R.layout.edit_profile, container, false);
		if (containerView != null)
			v = containerView;
		super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}

	/**
	 * Gets the prof user.
	 */
	private void getProfUser() {
		// The RequestProf constructor opens the progress dialog, and its finishedThread closes it.
		RequestProf requestProf = new RequestProf(mActivity);
		mActivity.getRequestQueue().addRequest(requestProf);
	}

	/**
	 * Sets the background male.
	 */
	private void setBackgroundBtnMale() {
		// Each selector below sets the pressed background for its group and stores the code sent
		// to the server. Sex uses "1" here and "0" for the female button. setBackgroundBtn also
		// calls these to show loaded values.
		mBtnMale.setBackgroundResource(R.drawable.ic_edit_bg_photo_level_hobby_pressed);
		mBtnFemale.setBackgroundResource(R.drawable.ic_edit_bg_photo_level_pro_not_rightbar);
		mSex = "1";
	}

	/**
	 * Sets the background female.
	 */
	private void setBackgroundBtnFemale() {
		mBtnMale.setBackgroundResource(R.drawable.ic_edit_bg_photo_level_hobbyist);
		mBtnFemale.setBackgroundResource(R.drawable.ic_edit_bg_photo_level_pro_pressed_not_rightbar);
		mSex = "0";
	}

	/**
	 * Sets the background btn hobby.
	 */
	private void setBackgroundBtnHobby() {
		mBtnProfessional.setBackgroundResource(R.drawable.ic_edit_bg_photo_level_pro);
		mBtnAmateur.setBackgroundResource(R.drawable.ic_edit_bg_photo_level_amateur);
		mBtnHobbyist.setBackgroundResource(R.drawable.ic_edit_bg_photo_level_hobby_pressed);
		// Photo-level codes are "1" for professional, "2" for amateur and "3" for hobbyist,
		// matching the checks in setBackgroundBtn.
		mPhotoLevel = "3";
	}

	/**
	 * Sets the background btn amateur.
	 */
	private void setBackgroundBtnAmateur() {
		mBtnProfessional.setBackgroundResource(R.drawable.ic_edit_bg_photo_level_pro);
		mBtnAmateur.setBackgroundResource(R.drawable.ic_edit_bg_photo_level_amateur_pressed);
		mBtnHobbyist.setBackgroundResource(R.drawable.ic_edit_bg_photo_level_hobbyist);
		mPhotoLevel = "2";
	}

	/**
	 * Sets the background btn pro.
	 */
	private void setBackgroundBtnPro() {
		mBtnProfessional.setBackgroundResource(R.drawable.ic_edit_bg_photo_level_pro_pressed);
		mBtnAmateur.setBackgroundResource(R.drawable.ic_edit_bg_photo_level_amateur);
		mBtnHobbyist.setBackgroundResource(R.drawable.ic_edit_bg_photo_level_hobbyist);
		mPhotoLevel = "1";
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleActionBar(getResources().getString(R.string.capslock_edit_profile));
		// Only when mTmpCity is exactly "", the value the country and state callbacks leave, is
		// the city field rewritten. For example, after a new country is picked the city field
		// empties, while any other value leaves the field as typed.
		if (mTmpCity != null && mTmpCity.equals(""))
			mEtCity.setText(mTmpCity);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v == mBtnProfessional) {
			setBackgroundBtnPro();
		} else if (v == mBtnAmateur) {
			setBackgroundBtnAmateur();
		} else if (v == mBtnHobbyist) {
			setBackgroundBtnHobby();
		} else if (v == mBtnMale) {
			setBackgroundBtnMale();
		} else if (v == mBtnFemale) {
			setBackgroundBtnFemale();
		} else if (v == mBtnFinish) {
			// send event google analytics
			GAUtil.sendEvent(mActivity, "Edit My Profile", "Edit My Profile", "Change account info (when click finish)");
			putEdittedProfToServer();
		} else if (v == mTvCountryGotted) {
			// The city text is saved before leaving for the picker so it can be compared on
			// return.
			mTmpCity = mEtCity.getText().toString();
			// The mode byte is 1 from the country label and 2 from the state label. The current
			// ids are passed so the picker can mark the current choice.
			showFragment(SelectCountryAndState.newInstance((byte) 1, mCountryId, mStateId, mEditProfileInterface));
		} else if (v == mTvStateGotted) {
			mTmpCity = mEtCity.getText().toString();
			// The string "null" counts as no country, as well as a real null, because
			// setProfileData copies the server's country id without filtering.
			if (mCountryId == null || mCountryId.equals("null")) {
				mActivity.showPopUp(mActivity.getString(R.string.please_select_country));
			} else {
				showFragment(SelectCountryAndState.newInstance((byte) 2, mCountryId, mStateId, mEditProfileInterface));
			}
		} else if (v == mIvAvatar) {
			selectImage();
		}
	}

	private void selectImage() {
		// Item 0 starts the camera and any other item opens the gallery. An
		// ActivityNotFoundException thrown from the chosen path is only logged.
		final String[] items = new String[] { getString(R.string.take_from_camera), getString(R.string.select_from_gallery) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.select_image));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				try {
					if (item == 0) {
						takePicture();
					} else {
						chooseImage();
					}
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void chooseImage() {
		// The progress dialog opened here stays up during the external pick. It is closed on
		// failure below, on a cancelled result in onActivityResult, in onError, or when
		// ChangeAvatar finishes.
		chooserType = ChooserType.PICK_FROM_FILE;
		mImageChooserManager = new ImageChooserManager(this, ChooserType.PICK_FROM_FILE, "Ixveto", true);
		mImageChooserManager.setImageChooserListener(this);
		try {
			mActivity.showProgressDialog(mActivity.getResources().getString(R.string.loading));
			mFilePath = mImageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			mActivity.dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
			mActivity.dismissProgressDialog();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results carrying one of the two chooser request codes are submitted,
		// together with the open progress dialog. Any other result, including a cancelled pick,
		// only closes the dialog.
		if (resultCode == Activity.RESULT_OK && (requestCode == ChooserType.PICK_FROM_FILE || requestCode == ChooserType.PICK_FROM_CAMERA)) {
			if (mImageChooserManager == null) {
				reinitializeImageChooser();
			}
			mImageChooserManager.submit(requestCode, data, mActivity.getProgressDialog());
		} else {
			mActivity.dismissProgressDialog();
		}
	}

	private void reinitializeImageChooser() {
		// Uses the static chooserType because the manager that started the pick may be gone.
		// reinitialize restores the path that choose() returned.
		mImageChooserManager = new ImageChooserManager(this, chooserType, "Ixveto", false);
		mImageChooserManager.setImageChooserListener(this);
		mImageChooserManager.reinitialize(mFilePath);
	}

	private void takePicture() {
		chooserType = ChooserType.PICK_FROM_CAMERA;
		mImageChooserManager = new ImageChooserManager(this, ChooserType.PICK_FROM_CAMERA, "Ixveto", false);
		mImageChooserManager.setImageChooserListener(this);
		try {
			mActivity.showProgressDialog(mActivity.getResources().getString(R.string.loading));
			mFilePath = mImageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			mActivity.dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
			mActivity.dismissProgressDialog();
		}
	}

	private void putEdittedProfToServer() {
		PutProfile putProfile = new PutProfile(mActivity);
		mActivity.getRequestQueue().addRequest(putProfile);
	}

	/**
	 * The Class PutProfile.
	 */
	private class PutProfile extends RequestUI {

		/** The m response. */
		String mResponse = "";

		/** The m api manager. */
		ApiManager mApiManager;

		/** The m check object. */
		CheckObject mCheckObject;

		/**
		 * Instantiates a new put profile.
		 * 
		 * @param activity
		 *            the activity
		 */
		public PutProfile(Activity activity) {
			super(activity);
			mActivity.showProgressDialog(mActivity.getResources().getString(R.string.loading));
			mApiManager = new ApiManager(mActivity);
			mCheckObject = new CheckObject();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ixveto.multithread.RequestUI#doBackground()
		 */
		@Override
		public void doBackground() throws Exception {
			// Sends every current value as it stands. mSex and mPhotoLevel stay null if they were
			// neither loaded nor tapped, and the second argument is always null.
			mResponse = mApiManager.putProfileInfo(mUserId, null, mEtFirstName.getText().toString(), mEtLastName.getText().toString(),
					mEtDescriptionMySelf.getText().toString(), mEtPhone.getText().toString(), mSex, mCountryId, mStateId,
					mEtCity.getText().toString(), mPhotoLevel, mEtInterests.getText().toString());
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ixveto.multithread.RequestUI#finishedThread(java.lang.Exception)
		 */
		@Override
		public void finishedThread(Exception ex) {
			mActivity.dismissProgressDialog();
			// checkResponseMustHaveData decides success. On success the user sees a confirmation
			// and the screen goes back; otherwise the raw response text is shown.
			if (mCheckObject.checkResponseMustHaveData(mResponse)) {
				mActivity.showPopUp(mActivity.getResources().getString(R.string.info_was_updated));
				mActivity.onBackPressed();
			} else {
				mActivity.showPopUp(mResponse);
			}

		}

	}

	/**
	 * The Class RequestProf.
	 */
	private class RequestProf extends RequestUI {

		/** The m response. */
		String mResponse = "";

		/** The m api manager. */
		ApiManager mApiManager;

		/** The m check obj. */
		CheckObject mCheckObj;

		/**
		 * Instantiates a new request prof.
		 * 
		 * @param activity
		 *            the activity
		 */
		public RequestProf(Activity activity) {
			super(activity);
			mApiManager = new ApiManager(mActivity);
			mActivity.showProgressDialog(mActivity.getResources().getString(R.string.loading));
			mCheckObj = new CheckObject();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ixveto.multithread.RequestUI#doBackground()
		 */
		@Override
		public void doBackground() throws Exception {
			mResponse = mApiManager.getProfileOfUser(mUserId);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ixveto.multithread.RequestUI#finishedThread(java.lang.Exception)
		 */
		@Override
		public void finishedThread(Exception ex) {
			mActivity.dismissProgressDialog();
			JsonPaser jsonParser = new JsonPaser(mActivity);
			// On success, only the avatar is copied into the stored PSDLUser and the side menu
			// before the form is filled.
			if (mCheckObj.checkResponseMustHaveData(mResponse)) {
				/** Lấy dữ liệu */
				PSDLUser user = jsonParser.getUserInfo(mResponse);
				PSDLUser psdlUser = PSDLUser.get(mActivity);
				psdlUser.setAvatar(user.getAvatar());
				PSDLUser.save(mActivity, psdlUser);
				mActivity.getMenu().setUserOfAvatar(user.getAvatar());
				setProfileData(user);
			} else {
				mActivity.showPopUp(mResponse);
			}
		}

		private void setProfileData(PSDLUser user) {
			// The literal string "null" is treated as a missing value throughout. A field with no
			// value keeps its current text.
			if (!user.getAvatar().equals("null"))
				PicassoHelper.loadImage(mActivity, user.getAvatar(), mIvAvatar, null);
			if (user.getEmail() != null && !user.getEmail().equals("null"))
				mTvAvatarInfo.setText(mActivity.getResources().getString(R.string.click_on_the, user.getUsername(), user.getEmail()));
			if (user.getFirst_name() != null && !user.getFirst_name().equals("null"))
				mEtFirstName.setText(user.getFirst_name());
			if (user.getLast_name() != null && !user.getLast_name().equals("null"))
				mEtLastName.setText(user.getLast_name());
			if (user.getDescription() != null && !user.getDescription().equals("null"))
				mEtDescriptionMySelf.setText(user.getDescription());
			if (user.getInterests() != null && !user.getInterests().equals("null"))
				mEtInterests.setText(user.getInterests());
			// The codes are assigned even when they are null or unknown. setBackgroundBtn then
			// changes no button, so neither the previous highlight nor a new one is set for such
			// values.
			mPhotoLevel = user.getPhoto_level();
			mSex = user.getSex();
			setBackgroundBtn(mPhotoLevel, mSex);
			if (user.getPhone() != null && !user.getPhone().equals("null"))
				mEtPhone.setText(user.getPhone());
			if (user.getState_name() != null && !user.getState_name().equals("null")) {
				mTvStateGotted.setText(user.getState_name());
				mTmpStateName = user.getState_name();
			}
			if (user.getCountry_name() != null && !user.getCountry_name().equals("null"))
				mTvCountryGotted.setText(user.getCountry_name());
			if (user.getLocation() != null && !user.getLocation().equals("null")) {
				mTmpCity = user.getLocation();
				mEtCity.setText(mTmpCity);
			}
			// Ids are copied unchanged and may be the string "null", which is why the state tap in
			// onClick checks for it.
			mCountryId = user.getCountry_id();
			mStateId = user.getState_id();
		}

		private void setBackgroundBtn(String photoLevel, String sex) {
			if (photoLevel != null && photoLevel.equals("1"))
				setBackgroundBtnPro();
			else if (photoLevel != null && photoLevel.equals("2"))
				setBackgroundBtnAmateur();
			else if (photoLevel != null && photoLevel.equals("3"))
				setBackgroundBtnHobby();
			if (sex != null && sex.equals("0"))
				setBackgroundBtnFemale();
			else if (sex != null && sex.equals("1"))
				setBackgroundBtnMale();
		}
	}

	@Override
	public void onImageChosen(final ChosenImage image) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Posted to the UI thread because the queue and fragment state are touched here.
				// The upload uses the original file path, and the progress dialog from the pick
				// stays open until ChangeAvatar finishes.
				chooserType = 0;
				mActivity.getRequestQueue().addRequest(new ChangeAvatar(mActivity, image.getFilePathOriginal()));
			}
		});
	}

	@Override
	public void onError(final String reason) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				mActivity.dismissProgressDialog();
				Toast.makeText(getActivity(), reason, Toast.LENGTH_LONG).show();
				chooserType = 0;
			}
		});
	}

	private class ChangeAvatar extends RequestUI {

		String path;
		String mResponse;

		public ChangeAvatar(Activity activity, String path) {
			super(activity);
			this.path = path;
		}

		@Override
		public void doBackground() throws Exception {
			ApiManager apiManager = new ApiManager(mActivity);
			// A new ApiManager is built for each upload. The stored user id and the chosen file
			// path are sent to uploadAvatar.
			mResponse = apiManager.uploadAvatar(mUserId, path);
		}

		@Override
		public void finishedThread(Exception ex) {
			mActivity.dismissProgressDialog();
			// On success the new avatar is stored, logged and shown in the menu. getProfUser then
			// reloads the profile, which rewrites every form field that has a server value and so
			// replaces unsaved edits.
			if (new CheckObject().checkResponseMustHaveData(mResponse)) {
				// Lấy dữ liệu
				JsonPaser jp = new JsonPaser(mActivity);
				PSDLUser user = jp.getUserInfo(mResponse);
				PSDLUser psdlUser = PSDLUser.get(mActivity);
				psdlUser.setAvatar(user.getAvatar());
				PSDLUser.save(mActivity, psdlUser);
				Log.i("avatar url", PSDLUser.get(mActivity).getAvatar());
				mActivity.getMenu().setUserOfAvatar(user.getAvatar());
				// end lấy dữ liệu
				mActivity.showPopUp(getResources().getString(R.string.new_avatar_was_uploaded));
				getProfUser();
			} else {
				mActivity.showPopUp(mResponse);
			}
		}

	}

}
