/*
 * Wraps a support ActionBar with a custom layout and caches every control in it, so screens reach
 * the controls through getters to show, label and wire them. The constructor inflates
 * custom_actionbar_layout as the bar's custom view and looks up each child. It also turns off the
 * stock title, home and logo so only the custom view appears. goneAllViewActionBar returns most
 * controls to a blank, hidden state with no click handlers, giving each screen a known starting
 * point before it configures its own controls.
 */
package com.ixveto.common;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixveto.app.R;

public class CustomActionBar
{
	/**
	 * The wrapped bar; setActionBar swaps only this reference, while the cached views stay those
	 * inflated into the bar given to the constructor.
	 */
	private ActionBar			mActionBar;
	private ProgressBar		mProgressActionBar;
	private RelativeLayout	mActionBarLayout;
	private PTextView			mTitleActionBar;
	private PTextView			mTitleNumberActionBar;
	private RelativeLayout	mLeftBtnLike;
	private RelativeLayout	mLeftBtnShare;
	private RelativeLayout	mLeftBtnComment;
	private RelativeLayout	mLeftCalendar;
	private ImageView			mBtnLike;
	private ImageView			mBtnShare;
	private ImageView			mBtnComment;
	private ImageView			mBtnCalendar;
	private IconButton		mBtnSearch;
	private RelativeLayout	mRightBtnInfo;
	private LinearLayout		mSortPhotospotsLayout;
	private PTextView			mTxtSortPhotospots;
	private Button				mLeftBtnHaveText;
	private Button				mRightBtnHaveText;
	private Button				mRightBtnJoin;
	private Button				mRightBtnCollect;
	private Button				mRightBtnRoute;
	private LinearLayout		mExploreLayout;
	private LinearLayout		mFilterLayout;

	private RelativeLayout	mMenuBackLayout;
	private ImageView			mBtnMenuBack;

	private LinearLayout		mMapToolLayout;
	private LinearLayout		mAdjustLocationLayout;
	private LinearLayout		mAdjustDateTimeLayout;
	private LinearLayout		mShareMapToolLayout;

	private PTextView			mTvAdjustLocation;
	private PTextView			mTvAdjustDateTime;

	public CustomActionBar(ActionBar actionBar)
	{
		mActionBar = actionBar;
		mActionBar.setCustomView(R.layout.custom_actionbar_layout);
		// Without this flag the custom view is set but not displayed.
		mActionBar.setDisplayShowCustomEnabled(true);

		// All lookups below search this inflated view; an id absent from the layout leaves its
		// field null.
		View view = mActionBar.getCustomView();

		mProgressActionBar = (ProgressBar) view.findViewById(R.id.progress_of_custom_actionbar);
		mActionBarLayout = (RelativeLayout) view.findViewById(R.id.actionbar_layout);
		mTitleActionBar = (PTextView) view.findViewById(R.id.title_action_bar);
		mTitleNumberActionBar = (PTextView) view.findViewById(R.id.title_screen_number);
		mLeftBtnLike = (RelativeLayout) view.findViewById(R.id.layout_left_btn_like);
		mBtnLike = (ImageView) view.findViewById(R.id.left_btn_like);
		mBtnSearch = (IconButton) view.findViewById(R.id.btn_search_map);
		mBtnShare = (ImageView) view.findViewById(R.id.left_btn_share);
		mLeftBtnShare = (RelativeLayout) view.findViewById(R.id.layout_left_btn_share);
		mBtnComment = (ImageView) view.findViewById(R.id.left_btn_comment);
		mLeftBtnComment = (RelativeLayout) view.findViewById(R.id.layout_left_btn_comment);
		mLeftCalendar = (RelativeLayout) view.findViewById(R.id.layout_left_btn_calendar);
		mBtnCalendar = (ImageView) view.findViewById(R.id.left_btn_calendar);
		mRightBtnInfo = (RelativeLayout) view.findViewById(R.id.right_btn_info);
		mSortPhotospotsLayout = (LinearLayout) view.findViewById(R.id.layout_sort_photospots);
		mTxtSortPhotospots = (PTextView) view.findViewById(R.id.txt_sort_photospots);
		mLeftBtnHaveText = (Button) view.findViewById(R.id.leftbtn_have_text);
		mRightBtnHaveText = (Button) view.findViewById(R.id.rightbtn_have_text);
		mRightBtnJoin = (Button) view.findViewById(R.id.rightbtn_join_plan);
		mRightBtnCollect = (Button) view.findViewById(R.id.rightbtn_collect);
		mRightBtnRoute = (Button) view.findViewById(R.id.rightbtn_route);
		mExploreLayout = (LinearLayout) view.findViewById(R.id.explore_rl);
		mFilterLayout = (LinearLayout) view.findViewById(R.id.filter_layout);
		mMenuBackLayout = (RelativeLayout) view.findViewById(R.id.rl_menu_back_actionbar);
		mBtnMenuBack = (ImageView) view.findViewById(R.id.btn_menu_back_actionbar);
		mMapToolLayout = (LinearLayout) view.findViewById(R.id.action_bar_map_tool_layout_ll);
		mAdjustLocationLayout = (LinearLayout) view.findViewById(R.id.action_bar_adjust_location_layout_ll);
		mAdjustDateTimeLayout = (LinearLayout) view.findViewById(R.id.action_bar_adjust_date_time_layout_ll);
		mShareMapToolLayout = (LinearLayout) view.findViewById(R.id.action_bar_share_map_tool_layout_ll);
		mTvAdjustLocation = (PTextView) view.findViewById(R.id.action_bar_adjust_location_ptv);
		mTvAdjustDateTime = (PTextView) view.findViewById(R.id.action_bar_adjust_date_time_ptv);

		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);

		// The back menu button starts selected; nothing in this class clears that state.
		mBtnMenuBack.setSelected(true);
	}

	// --------------------------------------------------------------- Control
	// Actionbar
	// ----------------------------------------------------->

	/**
	 * Gone all view of action bar
	 */
	public void goneAllViewActionBar()
	{
		// Text is cleared as well as hidden so a later screen that only makes the title visible
		// does not show the previous screen's title.
		mTitleActionBar.setText("");
		mTitleActionBar.setVisibility(View.GONE);

		mTitleNumberActionBar.setText("");
		mTitleNumberActionBar.setVisibility(View.GONE);

		// Listeners are removed so a control made visible again by another screen cannot run the
		// previous screen's handler.
		mLeftBtnShare.setOnClickListener(null);
		mLeftBtnShare.setVisibility(View.GONE);
		
		mLeftBtnLike.setOnClickListener(null);
		mLeftBtnLike.setVisibility(View.GONE);
		
		mLeftBtnComment.setOnClickListener(null);
		mLeftBtnComment.setVisibility(View.GONE);
		
		mLeftCalendar.setOnClickListener(null);
		mLeftCalendar.setVisibility(View.GONE);
		
		mBtnSearch.setOnClickListener(null);
		mBtnSearch.setVisibility(View.GONE);
		
		mRightBtnInfo.setOnClickListener(null);
		mRightBtnInfo.setVisibility(View.GONE);
		
		mSortPhotospotsLayout.setOnClickListener(null);
		mSortPhotospotsLayout.setVisibility(View.GONE);
		
		mLeftBtnHaveText.setOnClickListener(null);
		mLeftBtnHaveText.setVisibility(View.GONE);
		
		mRightBtnHaveText.setOnClickListener(null);
		// Screens may disable this button; the reset enables it again so the next screen starts
		// with it clickable.
		mRightBtnHaveText.setEnabled(true);
		mRightBtnHaveText.setVisibility(View.GONE);
		
		mRightBtnCollect.setOnClickListener(null);
		mRightBtnCollect.setVisibility(View.GONE);
		
		mRightBtnRoute.setVisibility(View.GONE);
		mRightBtnRoute.setOnClickListener(null);
		
		mRightBtnJoin.setVisibility(View.GONE);
		
		mRightBtnInfo.setOnClickListener(null);
		
		mExploreLayout.setVisibility(View.GONE);
		
		mFilterLayout.setVisibility(View.GONE);
		
		// Only the map tool layout is hidden; the adjust-location, adjust-date-time and share
		// layouts keep their own visibility and lose only their click listeners.
		mMapToolLayout.setVisibility(View.GONE);
		mAdjustDateTimeLayout.setOnClickListener(null);
		
		mAdjustLocationLayout.setOnClickListener(null);
		
		mShareMapToolLayout.setOnClickListener(null);
	}

	// --------------------------------------------------------------- Method of
	// getter and setter
	// ----------------------------------------------------->

	public ActionBar getActionBar()
	{
		// IxvetoFragment.setTitleActionBar calls show() on this bar before setting the title.
		return mActionBar;
	}

	public void setActionBar(ActionBar mActionBar)
	{
		this.mActionBar = mActionBar;
	}

	public ProgressBar getProgressActionBar()
	{
		// Progress indicator in the custom view; goneAllViewActionBar does not touch it, so its
		// visibility carries over between screens.
		return mProgressActionBar;
	}

	public void setProgressActionBar(ProgressBar mProgressActionBar)
	{
		// Replaces only the cached reference; the view passed in is not added to the bar.
		this.mProgressActionBar = mProgressActionBar;
	}

	public RelativeLayout getActionBarLayout()
	{
		return mActionBarLayout;
	}

	public void setActionBarLayout(RelativeLayout mActionBarLayout)
	{
		this.mActionBarLayout = mActionBarLayout;
	}

	public PTextView getTitleActionBar()
	{
		// goneAllViewActionBar empties and hides this view, so callers must set both text and
		// visibility after a reset.
		return mTitleActionBar;
	}

	public void setTitleActionBar(PTextView mTitleActionBar)
	{
		// Replaces only the cached reference; the view is not added to the bar, and
		// goneAllViewActionBar then clears and hides the new view instead of the inflated title.
		this.mTitleActionBar = mTitleActionBar;
	}

	public PTextView getTitleNumberActionBar()
	{
		return mTitleNumberActionBar;
	}

	public IconButton getBtnSearch()
	{
		// The reset hides this button and removes its click listener.
		return mBtnSearch;
	}

	public RelativeLayout getLeftBtnShare()
	{
		return mLeftBtnShare;
	}

	public RelativeLayout getLeftBtnLike()
	{
		return mLeftBtnLike;
	}

	public RelativeLayout getLeftBtnComment()
	{
		return mLeftBtnComment;
	}
	
	public ImageView getBtnLike()
	{
		return mBtnLike;
	}

	public ImageView getBtnComment()
	{
		return mBtnComment;
	}

	/**
	 * Icon view, separate from the share container; the reset hides only the container and leaves
	 * this image's own state alone.
	 */
	public ImageView getBtnShare()
	{
		return mBtnShare;
	}

	public RelativeLayout getRightBtnInfo()
	{
		return mRightBtnInfo;
	}

	public LinearLayout getSortPhotospotsLayout()
	{
		return mSortPhotospotsLayout;
	}

	/**
	 * The reset hides the sort layout but keeps this label's text.
	 */
	public PTextView getTxtSortPhotospots()
	{
		return mTxtSortPhotospots;
	}

	public Button getLeftBtnHaveText()
	{
		return mLeftBtnHaveText;
	}

	public Button getRightBtnHaveText()
	{
		// Whatever enabled state a screen sets here lasts only until the next reset, which enables
		// the button again.
		return mRightBtnHaveText;
	}

	public Button getRightBtnCollect()
	{
		return mRightBtnCollect;
	}

	public RelativeLayout getLeftCalendar()
	{
		return mLeftCalendar;
	}

	public ImageView getBtnCalendar()
	{
		return mBtnCalendar;
	}

	public Button getRightBtnRoute()
	{
		return mRightBtnRoute;
	}

	public LinearLayout getExploreLayout()
	{
		return mExploreLayout;
	}

	public LinearLayout getFilterLayout()
	{
		return mFilterLayout;
	}

	public RelativeLayout getMenuBackLayout()
	{
		return mMenuBackLayout;
	}

	/**
	 * Returned already selected, as the constructor sets it; the reset changes neither its
	 * visibility nor its selection.
	 */
	public ImageView getBtnMenuBack()
	{
		return mBtnMenuBack;
	}

	public Button getRightBtnJoin()
	{
		return mRightBtnJoin;
	}

	public LinearLayout getMapToolLayout()
	{
		return mMapToolLayout;
	}

	/**
	 * The reset clears its click listener but does not change its visibility.
	 */
	public LinearLayout getAdjustLocationLayout()
	{
		return mAdjustLocationLayout;
	}

	public LinearLayout getAdjustDateTimeLayout()
	{
		return mAdjustDateTimeLayout;
	}

	public LinearLayout getShareMapToolLayout()
	{
		return mShareMapToolLayout;
	}

	/**
	 * The reset leaves this text unchanged, so a screen that shows it again sees the last text
	 * set.
	 */
	public PTextView getTvAdjustLocation()
	{
		return mTvAdjustLocation;
	}

	public PTextView getTvAdjustDateTime()
	{
		return mTvAdjustDateTime;
	}
}
