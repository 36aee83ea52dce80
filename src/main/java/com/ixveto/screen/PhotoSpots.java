package com.ixveto.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveto.adapter.TabHostViewPagerAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.CustomViewPager;
import com.ixveto.tech.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo spots screen with Popular, Newest and Next 30 days tabs, selected
 * through a sort header
 * 
 */
public class PhotoSpots extends IxvetoFragment implements View.OnClickListener {
	
	/** The constant for order: Popular */
	public static final String SCR_POPULAR = String.valueOf(R.string.popular_order);
	/** The constant for order: Newest */
	public static final String SCR_NEWEST = String.valueOf(R.string.newest);
	/** The constant for order: Next 30 days */
	public static final String SCR_NEXT_30DAYS = String.valueOf(R.string.next_30days);
	
	/** The component to select mode to sort photos */
	private RelativeLayout mLayoutHeader;
	/** The TextView select mode to display photos: Next 30 days */
	private TextView mTxt30Days;
	/** The TextView select mode to display photos: Newest */
	private TextView mTxtNewest;
	/** The TextView select mode to display photos: Popular */
	private TextView mTxtPopular;
	/** The ViewPager to change between Popular, Newest and Next 30 days tabs */
	private CustomViewPager mViewPager;
	/** The adapter to set list fragment to view pager */
	private TabHostViewPagerAdapter mAdapter;
	/** The list of fragments for view pager */
	private List<Fragment> mListFragments;
	/** The active mode to sort photos */
	private String modeActive = SCR_POPULAR;
	/** Is created data **/
	private boolean mIsCreated = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built once per fragment instance and reused on later creations.
		if (containerView == null) {
			Bundle bundle = getArguments();
			containerView = inflater.inflate(R.layout.sort_photospost_parent, null, false);
			mLayoutHeader = (RelativeLayout) containerView.findViewById(R.id.header_category_photospots);
			mTxt30Days = (TextView) containerView.findViewById(R.id.txt_next_30_days);
			mTxtNewest = (TextView) containerView.findViewById(R.id.txt_newest);
			mTxtPopular = (TextView) containerView.findViewById(R.id.txt_popular);
			setColorTextView();
			mLayoutHeader.setOnClickListener(this);
			mTxtPopular.setOnClickListener(this);
			mTxtNewest.setOnClickListener(this);
			mTxt30Days.setOnClickListener(this);

			// initialize the list fragment for view pager
			PopularPhotospots fragPopularPhotospots = new PopularPhotospots();
			// All three pages share the same arguments bundle.
			fragPopularPhotospots.setArguments(bundle);
			NewestPhotospots fragNewestPhotospots = new NewestPhotospots();
			fragNewestPhotospots.setArguments(bundle);
			Next30DaysPhotosports fragNext30DaysPhotosports = new Next30DaysPhotosports();
			fragNext30DaysPhotosports.setArguments(bundle);
			
			// Order matters: onClick selects pages by index 0 Popular, 1 Newest, 2 Next 30 days.
			mListFragments = new ArrayList<Fragment>(3);
			mListFragments.add(0, fragPopularPhotospots);
			mListFragments.add(1, fragNewestPhotospots);
			mListFragments.add(2, fragNext30DaysPhotosports);
			
			// set popular photospots is default
			modeActive = SCR_POPULAR;
			mViewPager = (CustomViewPager) containerView.findViewById(R.id.sort_photospot_parrent_viewpager);
			mAdapter = new TabHostViewPagerAdapter(getFragmentManager(), mListFragments);
			mViewPager.setAdapter(mAdapter);
			// Swiping is off, so pages change only through the sort header.
			mViewPager.setPagingEnabled(false); //disable scroll
			// A limit of 3 keeps all three pages alive, so switching tabs does not recreate them.
			mViewPager.setOffscreenPageLimit(3);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setDataActionBar();
		// The first resume only sets the flag. Every later resume calls onResume on all pages,
		// including those not shown.
		if (mIsCreated) {
			for (int i = 0; i < mListFragments.size(); i++) {
				mAdapter.getItem(i).onResume();
			}
		} else {
			mIsCreated = true;
		}
	}
	
	/**
	 * This function is to set data to action bar
	 */
	private void setDataActionBar() {
		// setup title for header
		setTitleActionBar(getResources().getString(R.string.photospots).toUpperCase());
		// display btn sort layout to open pop up
		getCustomActionBar().getSortPhotospotsLayout().setVisibility(View.VISIBLE);
		// set click listener for btn sort photos
		getCustomActionBar().getSortPhotospotsLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLayoutHeader.getVisibility() == View.VISIBLE) {
					ViewUtils.hideView(mActivity, mLayoutHeader, 400);
				} else {
					ViewUtils.showView(mActivity, mLayoutHeader, 400, 100);
				}
			}
		});
		
		// set text for header btn sort
		getCustomActionBar().getTxtSortPhotospots().setText(getResources().getString(Integer.parseInt(modeActive)).toString());
	}
	
	/**
	 * This function is to switch the active sort mode and update the header
	 */
	private void changeLayout(String src) {
		// src must be one of the SCR_ constants themselves, because setColorTextView compares by
		// reference and the text is resolved with Integer.parseInt.
		modeActive = src;
		setColorTextView();
		getCustomActionBar().getTxtSortPhotospots().
				setText(getResources().getString(Integer.parseInt(modeActive)).toString());
		// The header is hidden at once, without the 400 ms animation used by the action bar
		// toggle.
		mLayoutHeader.setVisibility(View.GONE);
	}
	
	/**
	 * This function is to set different color for selected item
	 */
	private void setColorTextView() {
		mTxtPopular.setTextColor(getResources().getColor(R.color.color_font_common));
		mTxtNewest.setTextColor(getResources().getColor(R.color.color_font_common));
		mTxt30Days.setTextColor(getResources().getColor(R.color.color_font_common));
		// Reference comparison works only because modeActive is only ever assigned these constant
		// instances.
		if (modeActive == SCR_POPULAR) {
			mTxtPopular.setTextColor(getResources().getColor(R.color.orange));
		} else if (modeActive == SCR_NEWEST) {
			mTxtNewest.setTextColor(getResources().getColor(R.color.orange));
		} else if (modeActive == SCR_NEXT_30DAYS) {
			mTxt30Days.setTextColor(getResources().getColor(R.color.orange));
		}
	}
	
	/**
	 * This function 's used for select mode to sort photo spots
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.txt_popular:
			changeLayout(SCR_POPULAR);
			mViewPager.setCurrentItem(0, false); // not animation
			break;
		case R.id.txt_newest:
			changeLayout(SCR_NEWEST);
			mViewPager.setCurrentItem(1, false); // not animation
			break;
		case R.id.txt_next_30_days:
			changeLayout(SCR_NEXT_30DAYS);
			mViewPager.setCurrentItem(2, false); // not animation
			break;
		default:
			break;
		}
	}
}
