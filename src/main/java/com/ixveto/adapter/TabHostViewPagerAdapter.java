/*
 * Serves a fixed list of fragments as ViewPager pages, one page per list entry.
 */
package com.ixveto.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabHostViewPagerAdapter extends FragmentStatePagerAdapter {
	
	private List<Fragment> fragments;

	public TabHostViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {
		// A position of -1 is mapped to the first fragment.
		int item = position == -1 ? 0 : position;
		return this.fragments.get(item);
	}
	@Override
	public int getItemPosition(Object object) {
		// Reporting POSITION_NONE for every page makes the pager drop and re-create all pages on
		// notifyDataSetChanged.
		return POSITION_NONE;
	}
	@Override
	public int getCount() {
		return this.fragments.size();
	}
}
