/*
 * Shows a frameless, top-anchored dialog presenting the photo returned by Photo.getTodayPhoto,
 * with the owner's avatar, name, follow label and like and collect buttons over a full-screen
 * background. onCreateView picks and binds a landscape, portrait or no-data layout, then onResume
 * fills the views through setDataView. The background is loaded with Picasso, and the info panel
 * fades in only when that load completes or fails. When the fade ends, the access layout is
 * revealed after a delay; tapping its button records today's date, unlocks the menu, reposts a
 * cached upload, may show the rate dialog, and dismisses. Network results return through
 * ResponseListener, where only the follow result changes state.
 */
package com.ixveto.screen;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.FeedbackDialog;
import com.ixveto.common.PTextView;
import com.ixveto.common.RateDialog;
import com.ixveto.object.Collection;
import com.ixveto.object.Owner;
import com.ixveto.object.Photo;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.service.CollectPhotoService;
import com.ixveto.service.CreateCollectService;
import com.ixveto.service.FollowUnfollowService;
import com.ixveto.service.LikeService;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.PreferenceUtil;
import com.ixveto.tech.Util;
import com.ixveto.tech.ViewUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Date;

import org.json.JSONObject;

/**
 * The fragment is its own click, animation and response listener, so every service created in
 * onCreateView reports to onSuccess and onFailure here, and those handlers tell the services apart
 * by reference.
 */
public class TodayPhoto extends DialogFragment implements View.OnClickListener,
		Animation.AnimationListener, ResponseListener {
	public static final String DIALOG_TODAY_PHOTO = "dialog_today";
	private ImageView mAvatarUser;
	private PTextView mTxtFollow;
	private PTextView mTxtNameUser;
	private ImageButton mBtnLike;
	private ImageButton mBtnCollecters;
	private RelativeLayout mRlTodayPhoto;
	private RelativeLayout mLayoutAccessHomePage;
	private Animation mAnimFadeIn;
	private PTextView mTxtByName;
	private RelativeLayout mProccessBar;
	private ImageView mBtnAccessHomePage;
	private ImageView mScaleBtnAccessHomePage;
	private View mRootView;
	private Activity mActivity;
	private Photo mPhoto;
	private IxvetoActivity mPslActivity;
	private LinearLayout mLlTodayPhoto;
	private ImageView mImgBackground;
	private LikeService mLikeUnLikePhotoService;
	private FollowUnfollowService mFollowUnfollowService;
	private CollectPhotoService mCollectPhotoService;
	private CreateCollectService mCreateCollectService;
	/**
	 * Stops a second CollectionDialog from opening while one is up; it is set before the dialog is
	 * shown and cleared by each of the dialog's three callbacks.
	 */
	private boolean isClickBtnCollect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		setStyle(DialogFragment.STYLE_NO_FRAME,
				android.R.style.Theme_Translucent_NoTitleBar);
		// The hosting activity must be an IxvetoActivity, or this cast throws ClassCastException.
		mPslActivity = (IxvetoActivity) mActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// make the dialog window background transparent
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// request remove title dialog
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		// set gravity dialog
		getDialog().getWindow().getAttributes().gravity = Gravity.TOP;
		
		// Each service gets this fragment as its listener, and onSuccess compares the client
		// against these fields, so they must stay the same instances that send the requests.
		mLikeUnLikePhotoService = new LikeService(mActivity, this);
		mFollowUnfollowService = new FollowUnfollowService(mActivity, this);
		mCollectPhotoService = new CollectPhotoService(mActivity, this);
		mCreateCollectService = new CreateCollectService(getActivity(), this);

		// get data action
		mPhoto = Photo.getTodayPhoto(mPslActivity);

		// init layout
		if (mPhoto != null) {
			initLayoutCaseServerHasData(inflater, container, mPhoto);
		} else {
			initLayoutCaseServerNoData(inflater, container);
		}

		// set animation view for btn access welcome page
		Animation animation = AnimationUtils.loadAnimation(mActivity,
				R.anim.anim_scale_alpha);
		// Both layout methods assign these two views, so this must run after one of them has set
		// mRootView.
		mScaleBtnAccessHomePage.startAnimation(animation);
		mBtnAccessHomePage.setOnClickListener(this);

		// background image view
		mImgBackground = (ImageView) mRootView
				.findViewById(R.id.img_background_today_photo);
		// Back finishes the whole hosting activity instead of only closing the dialog. Returning
		// true consumes the key so the default dismiss does not also run, and other keys return
		// false and keep their default handling.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean isConsume = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mPslActivity.finish();
					isConsume = true;
				}
				return isConsume;
			}

		});

		return mRootView;
	}

	/**
	 * instance view for case data photo from server is null
	 * 
	 * @param inflater
	 * @param container
	 * */
	private void initLayoutCaseServerNoData(LayoutInflater inflater,
			ViewGroup container) {
		// set transaction animation open dialog
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTranslateTop;
		// Binds the same views as the has-data path except the name text and the content
		// LinearLayout, and attaches no listeners.
		mRootView = inflater.inflate(R.layout.portrait_today_photo, container,
				false);
		mAvatarUser = (ImageView) mRootView.findViewById(R.id.img_avatar_user);
		mTxtFollow = (PTextView) mRootView.findViewById(R.id.follow_following);
		mBtnLike = (ImageButton) mRootView.findViewById(R.id.btn_like_photo);
		mBtnCollecters = (ImageButton) mRootView
				.findViewById(R.id.btn_collect_photo);
		mRlTodayPhoto = (RelativeLayout) mRootView
				.findViewById(R.id.rl_layout_today_photo);
		mLayoutAccessHomePage = (RelativeLayout) mRootView
				.findViewById(R.id.layout_access_home_page);
		mTxtByName = (PTextView) mRootView.findViewById(R.id.txt_by_name);
		mProccessBar = (RelativeLayout) mRootView
				.findViewById(R.id.content_processbar);
		mBtnAccessHomePage = (ImageView) mRootView
				.findViewById(R.id.btn_access_home_page);
		mScaleBtnAccessHomePage = (ImageView) mRootView
				.findViewById(R.id.scale_btn_access_home_page);
	}

	/**
	 * instance view for case data server cached and data server
	 * 
	 * @param inflater
	 * @param container
	 * @param photo
	 * */
	private void initLayoutCaseServerHasData(LayoutInflater inflater,
			ViewGroup container, Photo photo) {
		// check size photo to init view properties
		if (photo.getWidth() > photo.getHeight()) {
			// set transaction animation open dialog
			getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTranslateRight;
			// Only a photo wider than tall takes the landscape layout; a square photo, with width
			// equal to height, goes to the portrait branch.
			mRootView = inflater.inflate(R.layout.landscape_today_photo,
					container, false);
			mLlTodayPhoto = (LinearLayout) mRootView
					.findViewById(R.id.ll_layout_today_photo);
			// The content is turned a quarter turn and given swapped screen sizes so that, after
			// rotation, it covers the screen. For example, on a 1080x1920 screen the layout is
			// made 1920 wide and 1080 high, which after rotation spans 1080x1920.
			mLlTodayPhoto.setRotation(90);
			RelativeLayout.LayoutParams lpLayout = (RelativeLayout.LayoutParams) mLlTodayPhoto
					.getLayoutParams();
			lpLayout.height = mPslActivity.getWidthScreen();
			lpLayout.width = mPslActivity.getHeightScreen();
		} else {
			// set transaction animation open dialog
			getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTranslateTop;
			mRootView = inflater.inflate(R.layout.portrait_today_photo,
					container, false);
			mLlTodayPhoto = (LinearLayout) mRootView
					.findViewById(R.id.ll_layout_today_photo);
		}

		mAvatarUser = (ImageView) mRootView.findViewById(R.id.img_avatar_user);
		mTxtFollow = (PTextView) mRootView.findViewById(R.id.follow_following);
		mTxtNameUser = (PTextView) mRootView.findViewById(R.id.txt_name_user);
		mBtnLike = (ImageButton) mRootView.findViewById(R.id.btn_like_photo);
		mBtnCollecters = (ImageButton) mRootView
				.findViewById(R.id.btn_collect_photo);
		// Listeners are attached only in this has-data path.
		mTxtNameUser.setOnClickListener(this);
		mTxtFollow.setOnClickListener(this);
		mAvatarUser.setOnClickListener(this);
		mBtnLike.setOnClickListener(this);
		mBtnCollecters.setOnClickListener(this);
		mRlTodayPhoto = (RelativeLayout) mRootView
				.findViewById(R.id.rl_layout_today_photo);
		mLayoutAccessHomePage = (RelativeLayout) mRootView
				.findViewById(R.id.layout_access_home_page);
		mTxtByName = (PTextView) mRootView.findViewById(R.id.txt_by_name);
		mProccessBar = (RelativeLayout) mRootView
				.findViewById(R.id.content_processbar);
		mBtnAccessHomePage = (ImageView) mRootView
				.findViewById(R.id.btn_access_home_page);
		mScaleBtnAccessHomePage = (ImageView) mRootView
				.findViewById(R.id.scale_btn_access_home_page);
	}

	/**
	 * set data for view
	 */
	private void setDataView() {
		// Without a photo, the else branch hides follow, like and collect, shows the default
		// avatar and background, hides the progress bar at once and starts the fade without
		// waiting for any image load.
		if (mPhoto != null && !"".equals(mPhoto)) {
			// set string by
			mTxtByName.setText(R.string.by);
			// When the owner id is null, the follow, like and collect controls keep whatever state
			// the layout gives them.
			if (mPhoto.getOwner_id() != null) {
				// check user who is me or other user
				if (!Util.isMe(mPslActivity, mPhoto.getOwner_id())) {
					mTxtFollow.setVisibility(View.VISIBLE);
					mBtnLike.setEnabled(true);
					mBtnCollecters.setEnabled(true);
					updateStatusFollow(true);
					updateStatusBtnLike(true);
					updateStatusCollecters(mPhoto, true);
				} else {
					mBtnLike.setEnabled(false);
					mBtnCollecters.setEnabled(false);
					updateStatusBtnLike(false);
					updateStatusCollecters(null, false);
					updateStatusFollow(false);
				}
			}
			// load image user
			if (mPhoto.getOwner_avatar_url() != null
					&& mPhoto.getOwner_avatar_url().length() > 0) {
				// The avatar is loaded only for a non-empty URL; otherwise the layout's default
				// image stays.
				PicassoHelper.loadImage(mPslActivity,
						mPhoto.getOwner_avatar_url(), mAvatarUser, null);
			}

			// load photo background
			loadPhotoBackground(mPhoto);
		} else {
			// change view with data null
			updateStatusFollow(false);
			updateStatusBtnLike(false);
			updateStatusCollecters(null, false);
			mAvatarUser.setImageResource(R.drawable.item_listview_of_mtl_avatar);
			mProccessBar.setVisibility(View.GONE);
			mImgBackground
					.setImageResource(R.drawable.bg_today_photo_defuil);
			// set animation for rl layout
			mAnimFadeIn = AnimationUtils.loadAnimation(mActivity,
					R.anim.anim_fade_in);
			mAnimFadeIn.setAnimationListener(this);
			mRlTodayPhoto.startAnimation(mAnimFadeIn);
		}
	}

	/**
	 * In both branches the Picasso callback sets the owner name, hides the progress bar and starts
	 * the fade, so the panel appears only after the background load ends. onError calls onSuccess,
	 * so a failed load still reveals the panel.
	 */
	private void loadPhotoBackground(final Photo photo) {
		if (photo.getWidth() > photo.getHeight()) {
			// Landscape photos are rotated 90 degrees and center-cropped to screen width by screen
			// height so they fill the portrait screen, matching the rotated landscape layout.
			Picasso.with(mPslActivity)
					.load(photo.getImage_mobile_url())
					.rotate(90)
					.centerCrop()
					.resize(mPslActivity.getWidthScreen(),
							mPslActivity.getHeightScreen())
					.into(mImgBackground, new Callback.EmptyCallback() {
						@Override
						public void onSuccess() {
							super.onSuccess();
							
							// Any exception from setting the name or loading the animation is
							// printed and ignored, and in that case the fade does not start.
							try {
								mTxtNameUser.setText(photo.getOwner_username());
								 
								mAnimFadeIn = AnimationUtils.loadAnimation(
										mActivity, R.anim.anim_fade_in);
								// With this fragment as listener, the end of the fade runs
								// onAnimationEnd, which shows the panel and schedules the access
								// layout.
								mAnimFadeIn.setAnimationListener(TodayPhoto.this);
								// set animation for rl layout
								mProccessBar.setVisibility(View.GONE);
								mRlTodayPhoto.startAnimation(mAnimFadeIn);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError() {
							onSuccess();
						}
					});
		} else {
			// Portrait photos load with neither rotation nor resizing.
			Picasso.with(mPslActivity)
					.load(photo.getImage_mobile_url())
					.into(mImgBackground, new Callback.EmptyCallback() {
						@Override
						public void onSuccess() {
							super.onSuccess();
							mProccessBar.setVisibility(View.GONE);
							mTxtNameUser.setText(photo.getOwner_username());
							mAnimFadeIn = AnimationUtils.loadAnimation(
									mActivity, R.anim.anim_fade_in);
							mAnimFadeIn.setAnimationListener(TodayPhoto.this);
							// set animation for rl layout
							mProccessBar.setVisibility(View.GONE);
							mRlTodayPhoto.startAnimation(mAnimFadeIn);
						}

						@Override
						public void onError() {
							onSuccess();
						}
					});
		}
	}

	/**
	 * action update for button btn like status
	 * 
	 * @param isData
	 */
	private void updateStatusBtnLike(boolean isData) {
		// With true, the button and its label are shown and the selected state mirrors
		// like_status; with false, both are set INVISIBLE, which keeps their space in the layout.
		if (isData) {
			mBtnLike.setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.txt_like_photo).setVisibility(View.VISIBLE);
			mBtnLike.setBackgroundResource(R.drawable.bg_img_like_on_off_today_photo);
			if (mPhoto != null) {
				if (mPhoto.isLike_status()) {
					mBtnLike.setSelected(true);
				} else {
					mBtnLike.setSelected(false);
				}
			}
		} else {
			mBtnLike.setVisibility(View.INVISIBLE);
			mRootView.findViewById(R.id.txt_like_photo).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * action update for text view follow status
	 * 
	 * @param isData
	 */
	private void updateStatusFollow(boolean isData) {
		// The label reads "following" when already following, or "+" plus the follow string
		// otherwise. It reads mPhoto, so it must be called with true only when mPhoto is non-null.
		if (!isData) {
			mTxtFollow.setVisibility(View.INVISIBLE);
		} else {
			mTxtFollow.setVisibility(View.VISIBLE);
			mTxtFollow.setTextColor(getResources().getColor(R.color.white));
			if (mPhoto.isFollow_status()) {
				mTxtFollow.setText(getResources().getString(R.string.following));
			} else {
				mTxtFollow.setText("+"
						+ getResources().getString(R.string.follow));
			}
		}
	}

	/**
	 * action update for button btn collecters status
	 * 
	 */
	private void updateStatusCollecters(Photo photo, boolean isData) {
		// pin_status comes from the photo argument, while ownership is checked against mPhoto, so
		// with isData true the argument must be non-null for a non-owner; callers pass null only
		// together with false.
		if (isData) {
			mBtnCollecters.setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.txt_collect_photo).setVisibility(View.VISIBLE);
			mBtnCollecters
					.setBackgroundResource(R.drawable.bg_img_collect_on_off_today_photo);
			if (!Util.isMe(mPslActivity, mPhoto.getOwner_id())) {
				mBtnCollecters.setEnabled(true);
				if (photo.isPin_status()) {
					mBtnCollecters.setSelected(true);
				} else {
					mBtnCollecters.setSelected(false);
				}
			} else {
				mBtnCollecters.setEnabled(false);
			}
		} else {
			mBtnCollecters.setVisibility(View.INVISIBLE);
			mRootView.findViewById(R.id.txt_collect_photo).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStart(IxvetoClient client) {

	}

	@Override
	public void onFinish(IxvetoClient client) {

	}

	/**
	 * This only shows the error; like and pin flags already flipped locally before the request are
	 * left as they are.
	 */
	@Override
	public void onFailure(IxvetoClient client, JSONObject message) {
		Util.showErrorMessage(mPslActivity, message);
	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
		// Follow state flips only after the server confirms, unlike like and collect, which flip
		// before sending. Responses from the like, collect and create services fall through and
		// change nothing here.
		if (client == mFollowUnfollowService) {
			if (mPhoto.isFollow_status()) {
				mPhoto.setFollow_status(false);
			} else {
				mPhoto.setFollow_status(true);
			}
			updateStatusFollow(true);
		}
	}

	@Override
	public void onProcess(float percent) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Binding runs on every resume, so the images reload and the fade replays each time the
		// fragment resumes, not just once.
		setDataView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The saved date goes into shared preferences, and the photo cached under the key "upload"
		// is reposted through the activity if present.
		case R.id.btn_access_home_page: {
			// save only current date
			String currentDate = Util.convertToString(new Date());
			// save current date to preference
			PreferenceUtil.putStringDateSharedPreference(mPslActivity,
					currentDate);

			// unlock menu
			mPslActivity.getMenu().setUnlockedMenu();
			// post cached upload photo
			Photo photoStored = Photo
					.getPhotoCachedWithKey(
							mPslActivity,
							"upload");
			if (photoStored != null) {
				mPslActivity.postPhoto(photoStored, false);
			}
			RateDialog rateDialogShow = (RateDialog) getFragmentManager()
					.findFragmentByTag(
							"show_dialog_rate_app");
			FeedbackDialog feedbackDialogShow = (FeedbackDialog) getFragmentManager()
					.findFragmentByTag(
							"show_dialog_feedback");
			// show rate dialog app
			if (rateDialogShow == null && feedbackDialogShow == null) {
				RateDialog rateDialog = new RateDialog();
				mPslActivity.getmAppRate().showRateDialog(mPslActivity,
						getFragmentManager(), rateDialog);
			}
			// remove view
			dismiss();
			break;
		}
		// The avatar and the name share one handler.
		case R.id.img_avatar_user:
		case R.id.txt_name_user: {
			gotoUserScreen();
			break;
		}

		case R.id.follow_following: {
			// The label does not change here; onSuccess flips follow_status and redraws it once
			// the server responds.
			mFollowUnfollowService.postFollowUnfollow(mPhoto.getOwner_id());
			break;
		}
		case R.id.btn_like_photo: {
			// like or un-like photo

			if (mPhoto.isLike_status()) {
				mPhoto.setLike_status(false);
			} else {
				mPhoto.setLike_status(true);
			}
			// change status view
			updateStatusBtnLike(true);
			mLikeUnLikePhotoService.like(mPhoto);
			break;
		}
		case R.id.btn_collect_photo: {
			eventClickBtnCollect();
			break;
		}
		default:

			break;
		}
	}

	/**
	 * set bundle for user screen
	 */
	private void gotoUserScreen() {
		// Builds an Owner from the photo's owner fields, reusing the username as the full name,
		// and passes it, serialized under the Owner class name, to a new Users fragment.
		Owner owner = new Owner();
		owner.setId(mPhoto.getOwner_id());
		owner.setUsername(mPhoto.getOwner_username());
		owner.setAvatar_url(mPhoto.getOwner_avatar_url());
		owner.setAvatar(mPhoto.getAvatar());
		owner.setFullname(mPhoto.getOwner_username());
		owner.setPhoto(mPhoto);
		Bundle bundleUser = new Bundle();
		bundleUser.putSerializable(Owner.class.getName(), owner);
		Users user = new Users();
		user.setArguments(bundleUser);
		mPslActivity.showFragment(user);
		// hide dialog today photo
		Handler handler = new Handler();
		// Dismissal is deferred by 300 ms, so the dialog stays on top while the Users fragment is
		// being shown.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// remove view
				dismiss();
			}
		}, 300);
	}

	/**
	 * event click collect photo
	 */
	private void eventClickBtnCollect() {
		// Uncollecting is immediate: the pin flag is cleared, the request is sent and the button
		// is redrawn. Collecting opens CollectionDialog instead, and the pin flag is set only when
		// the user picks or creates a collection, not when the dialog is closed.
		if (mPhoto.isPin_status()) {
			mPhoto.setPin_status(false);
			mCollectPhotoService.unCollectPhoto(mPhoto);
			updateStatusCollecters(mPhoto, true);
		} else {
			if (!isClickBtnCollect) {

				isClickBtnCollect = true;
				CollectionDialog collectionDialog = new CollectionDialog();
				Bundle bundle = new Bundle();
				bundle.putSerializable(Photo.class.getName(), mPhoto);
				collectionDialog.setArguments(bundle);
				collectionDialog
						.setCollectionPhotoListener(new CollectionDialog.CollectionPhotoListener() {

							@Override
							public void onCreateCollection(
									Collection collection, Photo photo) {
								// Creating the collection and adding the photo go out as one
								// request through the create service.
								mCreateCollectService.create(collection, photo);
								mPhoto.setPin_status(true);
								updateStatusCollecters(photo, true);
								isClickBtnCollect = false;
							}

							@Override
							public void onCollection(Collection collection,
									Photo photo) {
								mCollectPhotoService.collectPhoto(photo,
										collection);
								mPhoto.setPin_status(true);
								updateStatusCollecters(photo, true);
								isClickBtnCollect = false;
							}

							@Override
							public void onCloseCollection() {
								isClickBtnCollect = false;
							}
						});
				collectionDialog.show(getFragmentManager(),
						CollectionDialog.class.getName());
			}

		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// when animatino end set visible view
		mRlTodayPhoto.setVisibility(View.VISIBLE);
		// The check stops a second reveal from being scheduled once the access layout is visible,
		// even though each resume replays the fade. A background thread waits 900 ms and then
		// calls ViewUtils.showViewTranslaseAlpha with the arguments 20 and 1000.
		if (mLayoutAccessHomePage.getVisibility() != View.VISIBLE) {
			// run thread to show the access layout after a delay
			Thread threadAnimation = new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(900);
						ViewUtils
								.showViewTranslaseAlpha(mPslActivity,
										mLayoutAccessHomePage, 20, 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			threadAnimation.start();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
