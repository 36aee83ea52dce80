/*
 * Combines a TabHost with a ViewPager inflated from custom_tabhost. The tabs act only as a header
 * whose content views are empty placeholders, while the pager holds the real pages. Callers must
 * pass a TextView array sized to the tab count through setTxtTabSpec before building indicators
 * with getTabIndicator, because every text and colour method indexes into that array by tab
 * position. The current tab's label uses mColorOfCurrentTab and the others use color_font_common.
 * setColorTxtTabSpec repaints one label after the tab changes, and setOnClickTab keeps the pager
 * in step with tab clicks.
 */
package com.ixveto.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixveto.app.R;

public class CustomTabHost extends LinearLayout {

	private TabHost mTabHost;
	
	private TextView[] mTxtTabSpec;
	
	private ViewPager mViewPager;
	
	private Context mContext;
	
	private int mColorOfCurrentTab;
	
	private int mTextSize;

	public CustomTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.custom_tabhost, this);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// setup() is required before addTab because this TabHost is found by id rather than
		// provided by a TabActivity.
		mTabHost.setup();
		mColorOfCurrentTab = getResources().getColor(R.color.black);
		// The default size of 18 is later passed to TextView.setTextSize(float), which reads it as
		// scaled pixels.
		mTextSize = 18;
	}

	public TabHost getTabHost() {
		return mTabHost;
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public void setTxtTabSpec(TextView[] txtTabSpec) {
		this.mTxtTabSpec = txtTabSpec;
	}

	public void setColorOfCurrentTab(int color) {
		this.mColorOfCurrentTab = color;
	}
	
	/**
	 * Affects only indicators built by later getTabIndicator calls, not labels that already exist.
	 */
	public void setTextSize(int size) {
		this.mTextSize = size;
	}

	public void setNewTabSpec(String tabName, View viewIndicator){
		TabHost.TabSpec tabSpecPlaylist = mTabHost.newTabSpec(tabName);
		tabSpecPlaylist.setIndicator(viewIndicator);
		// Each tab's content is a zero-sized blank view, because the ViewPager shows the pages
		// instead.
		tabSpecPlaylist.setContent(new TabHost.TabContentFactory() {
			
			@Override
			public View createTabContent(String tag) {
				View v = new View(mTabHost.getContext()); 
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
				return v;
			}
		});	
		mTabHost.addTab(tabSpecPlaylist);
	}
	
	/**
	 * pos must be a valid index into the array given to setTxtTabSpec. Tab 0 is coloured as the
	 * current tab because it is selected by default.
	 */
	public View getTabIndicator(String textTab, final int pos) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.tab_layout, null);
		mTxtTabSpec[pos] = (TextView) v.findViewById(R.id.textView);
		mTxtTabSpec[pos].setText(textTab);
		mTxtTabSpec[pos].setTextSize(mTextSize);
		mTxtTabSpec[pos].setGravity(Gravity.CENTER);
		if (pos == 0) {
			mTxtTabSpec[pos].setTextColor(mColorOfCurrentTab);
		} else {
			mTxtTabSpec[pos].setTextColor(getResources().getColor(R.color.color_font_common));
		}
		return v;
	}
	
	/**
	 * Recolours a single label against the tab currently selected, so callers must invoke it for
	 * each tab after a change.
	 */
	public void setColorTxtTabSpec(int pos) {
		if (pos == mTabHost.getCurrentTab()) {
			mTxtTabSpec[pos].setTextColor(mColorOfCurrentTab);
		} else {
			mTxtTabSpec[pos].setTextColor(getResources().getColor(R.color.color_font_common));
		}
	}
	
	/**
	 * Replaces the tab view's default click handling, then moves the pager to the same index as
	 * the tab.
	 */
	public void setOnClickTab(final int position){
		mTabHost.getTabWidget().getChildTabViewAt(position)
		.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTabHost.setCurrentTab(position);
				mViewPager.setCurrentItem(mTabHost.getCurrentTab());
			}
		});
	}
	
	public void setTextTab(int idx, String msg) {
		mTxtTabSpec[idx].setText(msg);
	}
}
