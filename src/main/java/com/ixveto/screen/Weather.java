/*
 * Shows a forecast list in a fragment kept as one shared instance. Callers fill it through
 * setWeatherListItems and then call notifyDataChanged, which hides the progress overlay and
 * refreshes the adapter once the view exists. onCreate inflates the layout and finds the overlay;
 * onCreateView pushes the content below the action bar, builds the list and loads the day's photo
 * as the background. Tapping a row flips its expanded flag, swaps the arrow icon, fades the row
 * background and runs an expand animation, and the item is marked unclickable until the animation
 * ends. While the fragment is resumed, the action bar shows the forecast title in white after a
 * one-second delay, and onPause restores the old colour.
 */
package com.ixveto.screen;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.ixveto.adapter.WeatherListAdapter;
import com.ixveto.animation.ExpandAnimation;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.object.Photo;
import com.ixveto.object.WeatherListItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Weather extends IxvetoFragment {
	private WeatherListAdapter mWeatherListAdapter;
	/**
	 * The same list object is handed to the adapter in initListView, so setWeatherListItems clears
	 * and refills it in place instead of assigning a new list.
	 */
	private List<WeatherListItem> mWeatherListItems = new ArrayList<WeatherListItem>();
	private ListView mListView;
	/**
	 * Title colour captured in onResume and put back in onPause.
	 */
	private int defaultTextColor;
	private Handler mHandler;
	private Runnable mRunnable;
	private static final long TRANSITION_DURATION = 1000;
	private static final int DURATION_FOR_ANIMATION = 1000;
	private ImageView mBackgroundImageView;
	private FrameLayout mProgressLayout;
	/**
	 * Single shared fragment, created lazily by getInstance on its first call.
	 */
	public static Weather instance = null;

	public static Weather getInstance() {
		if (instance == null) {
			instance = new Weather();
		}
		return instance;
	}

	/**
	 * Copies the given items into the existing list; an empty argument just clears it. Nothing on
	 * screen changes until notifyDataChanged is called.
	 */
	public void setWeatherListItems(List<WeatherListItem> mWeatherListItems) {
		this.mWeatherListItems.clear();
		this.mWeatherListItems.addAll(mWeatherListItems);
	}

	public void notifyDataChanged() {
		// The adapter exists only after onCreateView has run, so earlier calls do nothing here;
		// the items still show because initListView checks the list size when it builds the
		// adapter.
		if (mWeatherListAdapter != null) {
			mProgressLayout.setVisibility(View.GONE);

			mWeatherListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// containerView and inflater come from the base class; the progress overlay is looked up
		// now so notifyDataChanged can hide it later.
		containerView = inflater.inflate(R.layout.weather, null);
		mProgressLayout = (FrameLayout) containerView
				.findViewById(R.id.progress_bar_layout);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TypedValue tv = new TypedValue();
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// When the theme defines an action bar height, the root container gets a top margin of
		// that many pixels so the list starts below the bar; for example, a 56dp bar at density 3
		// gives a 168 px margin.
		if (getActivity().getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true)) {
			int actionBarHeight = TypedValue.complexToDimensionPixelSize(
					tv.data, getResources().getDisplayMetrics());
			FrameLayout weatherRootLayout = (FrameLayout) view
					.findViewById(R.id.weather_container_layout);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(0, actionBarHeight, 0, 0);
			weatherRootLayout.setLayoutParams(params);
		}
		mActivity.setMarginActionBar(false);
		initListView(view, inflater);
		setBackgroundImageview(view);
		return view;
	}

	private void setBackgroundImageview(View view) {
		mBackgroundImageView = (ImageView) view
				.findViewById(R.id.backgroundimageview);
		Photo photo = Photo.getTodayPhoto(mActivity);
		// A landscape photo (width greater than height) is rotated 90 degrees and centre-cropped
		// to the screen size so it fills the portrait background; other photos are loaded as is.
		if (photo != null && !"".equals(photo)) {
			if (photo.getWidth() > photo.getHeight()) {
				Picasso.with(mActivity).load(photo.getImage_mobile_url())
						.rotate(90).centerCrop()
						.resize(mActivity.getWidthScreen(),
								mActivity.getHeightScreen())
						.into(mBackgroundImageView);
			} else {
				Picasso.with(mActivity).load(photo.getImage_mobile_url())
						.into(mBackgroundImageView);
			}

		}
	}

	private void initListView(View view, final LayoutInflater layoutInflater) {
		mListView = (ListView) view.findViewById(R.id.weatherListView);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mWeatherListAdapter = new WeatherListAdapter(mActivity,
				mWeatherListItems, layoutInflater);
		mListView.setAdapter(mWeatherListAdapter);
		// Items supplied before the view existed skipped notifyDataChanged's hiding step, so the
		// overlay is hidden here instead.
		if (mWeatherListItems.size() > 0) {
			mProgressLayout.setVisibility(View.GONE);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {
				final WeatherListItem clickedItem = (WeatherListItem) mWeatherListAdapter
						.getItem(position);
				// Toggling first means every later step reads the new state: expanding fades the
				// background from 0 to 1, collapsing fades it from 1 to 0.
				clickedItem.setIsExpanded(!clickedItem.isExpanded());
				// Marks the item unclickable while the animation runs; the delayed runnable below
				// sets it back.
				clickedItem.setClickable(false);
				changeToggleButton(itemView, clickedItem);
				ImageView backgroundView = (ImageView) itemView
						.findViewById(R.id.backgroundview);
				if (clickedItem.isExpanded()) {
					animateBackgroundAlpha(backgroundView, 0f, 1f);
				} else {
					animateBackgroundAlpha(backgroundView, 1f, 0f);
				}
				View expandableView = itemView
						.findViewById(R.id.expandablecontainer);
				ExpandAnimation expandAnimation = new ExpandAnimation(
						expandableView, DURATION_FOR_ANIMATION);
				expandableView.startAnimation(expandAnimation);
				// Re-enables the item 1050 ms later, 50 ms after the 1000 ms animation, so it runs
				// only once the animation has finished.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						clickedItem.setClickable(true);
					}
				}, DURATION_FOR_ANIMATION + 50);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Read before the delayed title change so onPause can restore the original colour.
		defaultTextColor = getCustomActionBar().getTitleActionBar()
				.getCurrentTextColor();
		mHandler = new Handler();
		mRunnable = new Runnable() {

			@Override
			public void run() {
				setDataActionBar();
			}
		};
		// Title and colour change after a 1000 ms delay; onPause cancels the change if the
		// fragment leaves first.
		mHandler.postDelayed(mRunnable, TRANSITION_DURATION);
	}

	private void setDataActionBar() {
		setTitleActionBar(getString(R.string.capslock_forecast));
		getCustomActionBar().getTitleActionBar().setTextColor(Color.WHITE);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the pending runnable stops a late title change from reaching the action bar
		// after the pause.
		mHandler.removeCallbacks(mRunnable);
		getCustomActionBar().getTitleActionBar().setTextColor(defaultTextColor);
	}

	/**
	 * Down arrow when expanded, right arrow when collapsed.
	 */
	private void changeToggleButton(View mView, WeatherListItem clickedItem) {
		FontAwesomeText toggleButton = (FontAwesomeText) mView
				.findViewById(R.id.toggle_button);
		if (clickedItem.isExpanded()) {
			toggleButton.setIcon("fa-angle-down");
		} else {
			toggleButton.setIcon("fa-angle-right");
		}

	}

	private void animateBackgroundAlpha(View backgroundView, float fromValue,
			float toValue) {
		AlphaAnimation alpha = new AlphaAnimation(fromValue, toValue);
		alpha.setDuration(DURATION_FOR_ANIMATION);
		// Keeps the final alpha after the animation ends, so a background that faded in stays
		// visible.
		alpha.setFillAfter(true);
		backgroundView.startAnimation(alpha);
	}
}
