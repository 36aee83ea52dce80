/*
 * Hosts the app's screens as fragments in one frame container and keeps a separate Stack of
 * fragments per tab tag: showFragment pushes onto the current tab's stack and replaces the shown
 * fragment, while onBackPressed and the action bar button pop it, that button toggling the menu
 * instead when the stack holds one entry or none. It also drives the photo upload flow
 * (selectImage, the picker, onActivityResult, onImageChosen, LocationForPhoto, postPhoto, with
 * backBookmark returning to the start), turns search intents into a Geocoder lookup delivered to a
 * ShowLocation listener, and resets all user state on logout.
 */
package com.ixveto.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.facebook.Session;
import com.google.analytics.tracking.android.EasyTracker;
import com.ixveto.app.R;
import com.ixveto.apprate.AppRate;
import com.ixveto.common.Constant;
import com.ixveto.common.CustomActionBar;
import com.ixveto.common.Menu;
import com.ixveto.imagechooser.ChooserType;
import com.ixveto.imagechooser.ChosenImage;
import com.ixveto.imagechooser.ImageChooserListener;
import com.ixveto.imagechooser.ImageChooserManager;
import com.ixveto.multithread.RequestQueue;
import com.ixveto.multithread.RequestUI;
import com.ixveto.object.IxvetoPreference;
import com.ixveto.object.PSDLUser;
import com.ixveto.object.Photo;
import com.ixveto.screen.AnimationListGridView;
import com.ixveto.screen.LocationForPhoto;
import com.ixveto.screen.NewSignUpLogin;
import com.ixveto.screen.SelectLandmark;
import com.ixveto.screen.Splash;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.PostImageOperation;
import com.ixveto.service.ResponseListener;
import com.ixveto.service.UploadService;
import com.ixveto.tech.Util;
import com.urbanairship.push.PushManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

public class IxvetoActivity extends ActionBarActivity implements ImageChooserListener
{
	// true between onResume and onPause (IxvetoClient delivers answers only then)
	public static boolean							isResume;

	// stack of the start (splash) before any tab of the menu is chosen
	private static final String					TAB_START							= "start";

	private static final String					FOLDER_IMAGES						= "Ixveto";

	/**
	 * Upper bound passed to Geocoder.getFromLocationName, so a search yields at most ten cursor
	 * rows.
	 */
	private static final int						MAX_SEARCH_RESULTS				= 10;

	// rate dialog conditions
	private static final long						MIN_LAUNCHES_UNTIL_PROMPT		= 5;
	private static final long						MIN_DAYS_UNTIL_PROMPT			= 3;
	private static final long						MIN_DAYS_CANCEL_DIALOG			= 3;
	private static final long						MIN_ACTION_LIKE_PIN_COMMENT	= 5;

	private Menu										mMenu;
	private CustomActionBar							mCustomActionBar;
	private AppRate									mAppRate;
	private IxvetoPreference						mIxvetoPreference;
	private RequestQueue								mRequestQueue;
	private ProgressDialog							mProgressDialog;
	private AnimationListGridView					mAnimationListGridView;
	private View										mFrameContainer;

	// one fragment stack per tab tag
	private Map<String, Stack<Fragment>>		mFragmentStacks					= new HashMap<String, Stack<Fragment>>();
	/**
	 * Starts at TAB_START so the splash pushed in onCreate lands in its own stack, apart from any
	 * menu tab.
	 */
	private String										mCurrentTabTag						= TAB_START;

	// fragment on top when the upload flow began (selectImage)
	private Fragment									mBookmark;
	/**
	 * Tab whose stack backBookmark unwinds; it can differ from mCurrentTabTag if the user switched
	 * tabs during the upload flow.
	 */
	private String										mBookmarkTabTag;

	/**
	 * Replaced by every chooseImage call; onActivityResult hands picker results only to a non-null
	 * manager.
	 */
	private ImageChooserManager					mImageChooserManager;
	private Session									mSession;

	private ShowLocation								mShowLocation;

	/**
	 * Receives search results as a cursor with string columns title, latitude and longitude, one
	 * row per address.
	 */
	public interface ShowLocation
	{
		void showLocations(Cursor c);
	}

	/**
	 * onOK(true) for the positive button and onOK(false) for the negative one; a dialog dismissed
	 * without a button calls neither.
	 */
	public interface OnOKLocationListener
	{
		void onOK(boolean isOk);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// made first: screens the system shows again (the screen turned) are made in super.onCreate and use them
		mIxvetoPreference = new IxvetoPreference(this);
		mRequestQueue = new RequestQueue();
		mProgressDialog = new ProgressDialog(this);

		super.onCreate(savedInstanceState);

		View rootView = getLayoutInflater().inflate(R.layout.activity_main, null);
		setContentView(rootView);
		mFrameContainer = rootView.findViewById(R.id.frame_container);

		mMenu = new Menu(this, rootView);
		// Same depth rule as resetActionBar: with more than one fragment on the current stack the
		// button acts as Back, otherwise it opens or closes the side menu.
		getCustomActionBar().getMenuBackLayout().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (getCurrentStack().size() > 1)
				{
					onBackPressed();
				}
				else
				{
					mMenu.toggle();
				}
			}
		});

		mAppRate = new AppRate(this).setMinLaunchesUntilPrompt(MIN_LAUNCHES_UNTIL_PROMPT).setMinDaysUntilPrompt(MIN_DAYS_UNTIL_PROMPT)
				.setMinDaysCannelDialog(MIN_DAYS_CANCEL_DIALOG).setMinActionLikePinComment(MIN_ACTION_LIKE_PIN_COMMENT);
		// The launch counter is bumped and the first-use date stored on each onCreate of this
		// activity.
		AppRate.incrementLaunchCounter(this);
		AppRate.saveDateFirstUseApp(this);

		mAnimationListGridView = (AnimationListGridView) rootView.findViewById(R.id.animation_overlay);
		// The overlay is given the display size and two item spacings, all in pixels.
		mAnimationListGridView.setmWidthScr(getWidthScreen());
		mAnimationListGridView.setmHeightScr(getHeightScreen());
		mAnimationListGridView.setmDimensHeadItemListView(getResources().getDimensionPixelSize(R.dimen.animation_list_head_item));
		mAnimationListGridView.setmDimensBetween2ItemListView(getResources().getDimensionPixelSize(R.dimen.animation_list_between_items));

		// The splash becomes the first entry of the start stack, so resetActionBar shows the Menu
		// label.
		showFragment(new Splash());
		// at once: screens the system shows again (the screen turned) go before they make their views
		getSupportFragmentManager().executePendingTransactions();

		// Menu initialised Crittercism with delaySendingAppLoad in non-debuggable builds
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)
		{
			Crittercism.sendAppLoadData();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isResume = true;
		SharedPreferences preferences = getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
		// The unread count is stored as a string under Constant.countUnread; a missing entry reads
		// as 0, while a non-numeric one makes Integer.parseInt throw.
		mMenu.setCountUnRead(Integer.parseInt(preferences.getString(Constant.countUnread, "0")));
	}

	@Override
	protected void onPause()
	{
		isResume = false;
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			// The query runs as a SearchLocation request; its rows reach mShowLocation when it
			// finishes.
			mRequestQueue.addRequest(new SearchLocation(this, intent.getStringExtra(SearchManager.QUERY)));
		}
		else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
		{
			String authToken = PSDLUser.get(this).getAuth_token();
			// An opened push notification jumps to the notifications tab only when a non-empty
			// auth token shows a logged-in user.
			if (authToken != null && authToken.length() > 0)
			{
				mMenu.onMenuSelected(Menu.BTN_NOTIFICATIONS);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ChooserType.PICK_FROM_FILE || requestCode == ChooserType.PICK_FROM_CAMERA)
		{
			if (resultCode == Activity.RESULT_OK && mImageChooserManager != null)
			{
				// The progress dialog opened in chooseImage is passed along and stays up;
				// onImageChosen and onError dismiss it.
				mImageChooserManager.submit(requestCode, data, mProgressDialog);
			}
			else
			{
				// A cancelled pick, or a result with no manager, must close the dialog opened by
				// chooseImage.
				dismissProgressDialog();
			}
		}
	}

	// --------------------------------------------------------------- Fragments

	private Stack<Fragment> getCurrentStack()
	{
		// Stacks are created lazily per tag, so this never returns null, but a tab not yet visited
		// gives an empty stack.
		Stack<Fragment> stack = mFragmentStacks.get(mCurrentTabTag);
		if (stack == null)
		{
			stack = new Stack<Fragment>();
			mFragmentStacks.put(mCurrentTabTag, stack);
		}
		return stack;
	}

	private void replaceFragment(Fragment fragment)
	{
		resetActionBar();
		// commitAllowingStateLoss lets the swap run after the state was saved, e.g. from late
		// callbacks; such a change can be lost when the activity is restored.
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commitAllowingStateLoss();
	}

	// every screen sets up its own action bar views: clear those of the previous one
	private void resetActionBar()
	{
		// Runs before the new fragment's transaction, so the incoming screen sets its own action
		// bar views on a cleared bar.
		mCustomActionBar.goneAllViewActionBar();
		// selected = menu button, else back button
		boolean isMenu = getCurrentStack().size() <= 1;
		// isMenu is true for zero or one entry: after the splash alone the button reads Menu,
		// after a second push Back.
		mCustomActionBar.getBtnMenuBack().setSelected(isMenu);
		((TextView) mCustomActionBar.getMenuBackLayout().findViewById(R.id.txt_menu_back_actionbar)).setText(isMenu ? R.string.menu : R.string.back);
	}

	public void showFragment(Fragment fragment)
	{
		// Push comes before replace so resetActionBar sees the new depth, e.g. 1 grows to 2 and
		// the label turns to Back.
		getCurrentStack().push(fragment);
		replaceFragment(fragment);
	}

	public void showFragment(Fragment fragment, String tag)
	{
		setCurrentSelectedTabTag(tag);
		showFragment(fragment);
	}

	public Fragment getLastFragment()
	{
		Stack<Fragment> stack = getCurrentStack();
		return stack.isEmpty() ? null : stack.peek();
	}

	public void setCurrentSelectedTabTag(String tag)
	{
		// Only the tag changes; the frame keeps showing whatever fragment it had until a caller
		// shows one.
		mCurrentTabTag = tag;
		resetActionBar();
	}

	@Override
	public void onBackPressed()
	{
		Fragment top = getLastFragment();
		// The top fragment is notified before being popped, but cannot stop the pop.
		if (top instanceof IxvetoFragment)
		{
			((IxvetoFragment) top).onBackPress();
		}
		Stack<Fragment> stack = getCurrentStack();
		// With one entry or none the activity finishes instead of showing an empty frame;
		// super.onBackPressed is not called.
		if (stack.size() > 1)
		{
			stack.pop();
			// The fragment below is shown again as the same instance, not a fresh one.
			replaceFragment(stack.peek());
		}
		else
		{
			finish();
		}
	}

	/**
	 * Back from the upload flow to the fragment that was on top when selectImage() began
	 */
	public void backBookmark()
	{
		// Pops until mBookmark is on top, stopping at one entry if it is gone: for [A, B, C, D]
		// with bookmark B, D and C are popped. A null tag finds no stack.
		Stack<Fragment> stack = mFragmentStacks.get(mBookmarkTabTag);
		if (stack != null)
		{
			while (stack.size() > 1 && stack.peek() != mBookmark)
			{
				stack.pop();
			}
			// Only when that tab is on screen is its new top shown; otherwise the stack is trimmed
			// silently.
			if (mBookmarkTabTag.equals(mCurrentTabTag))
			{
				replaceFragment(stack.peek());
			}
		}
		// With mBookmark null, a later call unwinds the stack down to its bottom entry.
		mBookmark = null;
	}

	// --------------------------------------------------------------- Action bar, screen

	public void setMarginActionBar(boolean hasMargin)
	{
		int top = 0;
		TypedValue tv = new TypedValue();
		// Without the margin request, or if the theme lacks actionBarSize, the top margin is 0.
		if (hasMargin && getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			// Converts the attribute to pixels, e.g. 56dp at density 2 gives 112.
			top = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mFrameContainer.getLayoutParams();
		if (params.topMargin != top)
		{
			params.topMargin = top;
			mFrameContainer.setLayoutParams(params);
		}
	}

	public int getWidthScreen()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public int getHeightScreen()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	public void hidenKeyboard(View view)
	{
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showKeyboard(View view)
	{
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public void freeMemory()
	{
		System.gc();
	}

	// --------------------------------------------------------------- Dialogs

	public void showPopUp(String message)
	{
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).show();
	}

	public void showProgressDialog(String message)
	{
		// The message is updated even when the dialog is already showing, so repeated calls change
		// the text instead of stacking dialogs.
		mProgressDialog.setMessage(message);
		if (!mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog()
	{
		if (mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}

	public ProgressDialog getProgressDialog()
	{
		return mProgressDialog;
	}

	public void showAccurateLocationDialog(final OnOKLocationListener listener, String okText, String cancelText, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message);
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (listener != null)
				{
					listener.onOK(true);
				}
			}
		});
		if (cancelText != null)
		{
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (listener != null)
					{
						listener.onOK(false);
					}
				}
			});
		}
		builder.show();
	}

	// --------------------------------------------------------------- Place search

	public void setShowLocationListenr(ShowLocation showLocation)
	{
		mShowLocation = showLocation;
	}

	/**
	 * Request run through mRequestQueue: the blocking Geocoder lookup sits in doBackground, and
	 * finishedThread turns its result into cursor rows.
	 */
	private class SearchLocation extends RequestUI
	{
		private String				mQuery;
		private List<Address>	mAddresses;

		public SearchLocation(Activity activity, String query)
		{
			super(activity);
			mQuery = query;
		}

		@Override
		public void doBackground() throws Exception
		{
			// Returns up to MAX_SEARCH_RESULTS matches; if it throws, mAddresses stays null.
			mAddresses = new Geocoder(IxvetoActivity.this).getFromLocationName(mQuery, MAX_SEARCH_RESULTS);
		}

		@Override
		public void finishedThread(Exception ex)
		{
			// The passed exception is not inspected: a failed lookup and no matches both end in
			// the same toast.
			if (mAddresses == null || mAddresses.isEmpty())
			{
				Toast.makeText(IxvetoActivity.this, getString(R.string.no_address_result), Toast.LENGTH_SHORT).show();
				return;
			}
			MatrixCursor cursor = new MatrixCursor(new String[] { "title", "latitude", "longitude" });
			for (Address address : mAddresses)
			{
				// Title is the first address line, or the feature name when the address has no
				// lines, as getMaxAddressLineIndex is then -1.
				String title = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
				cursor.addRow(new Object[] { title, String.valueOf(address.getLatitude()), String.valueOf(address.getLongitude()) });
			}
			if (mShowLocation != null)
			{
				mShowLocation.showLocations(cursor);
			}
		}
	}

	// --------------------------------------------------------------- Upload a photo

	public void selectImage()
	{
		// Remembers the current top fragment and tab so backBookmark can return there once the
		// upload flow ends.
		mBookmark = getLastFragment();
		mBookmarkTabTag = mCurrentTabTag;
		showImageSourceDialog();
	}

	private void showImageSourceDialog()
	{
		final String[] items = new String[] { getString(R.string.take_from_camera), getString(R.string.select_from_gallery) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.select_image));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				if (item == 0)
				{
					chooseImage(ChooserType.PICK_FROM_CAMERA, false);
				}
				else
				{
					chooseImage(ChooserType.PICK_FROM_FILE, true);
				}
			}
		});
		builder.create().show();
	}

	private void chooseImage(int chooserType, boolean shouldCreateThumbnails)
	{
		// A fresh manager per pick, so onActivityResult talks to the one that launched the picker.
		mImageChooserManager = new ImageChooserManager(this, chooserType, FOLDER_IMAGES, shouldCreateThumbnails);
		mImageChooserManager.setImageChooserListener(this);
		try
		{
			// The dialog opens before choose so it stays up until onImageChosen, onError or
			// onActivityResult closes it.
			showProgressDialog(getString(R.string.loading));
			mImageChooserManager.choose();
		}
		catch (Exception e)
		{
			// If launching the picker throws, the dialog is closed here since no result will
			// arrive.
			e.printStackTrace();
			dismissProgressDialog();
		}
	}

	@Override
	public void onImageChosen(final ChosenImage image)
	{
		// Fragments and dialogs are touched here, so the work is posted to the UI thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dismissProgressDialog();
				Photo photo = new Photo();
				photo.setPath(image.getFilePathOriginal());
				Bundle bundle = new Bundle();
				bundle.putSerializable(Photo.class.getName(), photo);
				LocationForPhoto locationForPhoto = new LocationForPhoto();
				locationForPhoto.setArguments(bundle);
				// Going back from the location screen reopens the source dialog; the bookmark from
				// selectImage is kept.
				locationForPhoto.setOnBackToCamera(new SelectLandmark.OnBackToCamera()
				{
					@Override
					public void onBack()
					{
						showImageSourceDialog();
					}
				});
				showFragment(locationForPhoto);
			}
		});
	}

	@Override
	public void onError(final String reason)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dismissProgressDialog();
				Toast.makeText(IxvetoActivity.this, reason, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void setSession(Session session)
	{
		mSession = session;
	}

	/**
	 * Upload the photo cached under "upload": image first, then its data
	 *
	 * @param photo
	 * @param showProgress
	 *           true when the user just pressed Upload (progress in the action bar), false for a pending upload
	 */
	public void postPhoto(Photo photo, final boolean showProgress)
	{
		if (showProgress)
		{
			mCustomActionBar.getProgressActionBar().setVisibility(View.VISIBLE);
		}
		// Success clears the cached upload by saving null under Photo.KEY_UPLOAD; failure only
		// shows the server's error.
		UploadService uploadService = new UploadService(this, new ResponseListener()
		{
			@Override
			public void onSuccess(IxvetoClient client, JSONObject jsonObject)
			{
				Photo.savePhotoWithKey(IxvetoActivity.this, null, Photo.KEY_UPLOAD);
			}

			@Override
			public void onFailure(IxvetoClient client, JSONObject rawRespone)
			{
				Util.showErrorMessage(IxvetoActivity.this, rawRespone);
			}

			@Override
			public void onStart(IxvetoClient client)
			{
			}

			@Override
			public void onFinish(IxvetoClient client)
			{
				if (showProgress)
				{
					mCustomActionBar.getProgressActionBar().setVisibility(View.GONE);
				}
			}

			@Override
			public void onProcess(float process)
			{
			}
		});
		// The image path goes to PostImageOperation together with mSession, which is null until
		// setSession is called.
		new PostImageOperation(uploadService, this, mSession).execute(photo.getPath());
	}

	// --------------------------------------------------------------- Log out

	public void removeDBAndLogout()
	{
		// Posted to the UI thread since it ends by swapping fragments.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				PSDLUser.save(IxvetoActivity.this, new PSDLUser());
				Session session = Session.getActiveSession();
				if (session != null)
				{
					session.closeAndClearTokenInformation();
				}
				mSession = null;
				// Removes the unread count and the stored token key, then zeroes the menu badge.
				mIxvetoPreference.getEditor().remove(Constant.countUnread).remove("fbToken").commit();
				mMenu.setCountUnRead(0);

				// All stacks and the bookmark are dropped, so the login screen becomes the only
				// entry of the Login tab and Back from it finishes the activity.
				mFragmentStacks.clear();
				mBookmark = null;
				mMenu.setCurrentTabId(-1);
				mMenu.hideMenu();
				mMenu.setLockedMenu();
				showFragment(new NewSignUpLogin(), "Login");
			}
		});
	}

	// --------------------------------------------------------------- Getters

	public Menu getMenu()
	{
		return mMenu;
	}

	public CustomActionBar getCustomActionBar()
	{
		// made at its first use: screens the system shows again are made in super.onCreate, before the rest
		if (mCustomActionBar == null)
		{
			mCustomActionBar = new CustomActionBar(getSupportActionBar());
		}
		return mCustomActionBar;
	}

	public AppRate getmAppRate()
	{
		return mAppRate;
	}

	public IxvetoPreference getIxvetoPreference()
	{
		return mIxvetoPreference;
	}

	public RequestQueue getRequestQueue()
	{
		return mRequestQueue;
	}

	public AnimationListGridView getmAnimationListGridView()
	{
		return mAnimationListGridView;
	}
}
