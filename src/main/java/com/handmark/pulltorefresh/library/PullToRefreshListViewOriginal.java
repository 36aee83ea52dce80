/*
 * Wraps a plain ListView in the pull-to-refresh base class and tells the base when a pull may
 * start. A pull from the start is allowed when the list is empty or its first row sits fully in
 * view at the top. A pull from the end is allowed when the list is empty or its last row sits
 * fully above the bottom padding. setAdapter passes straight to the wrapped list.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * This fork's plain pull-to-refresh ListView: pull down at the top of the list, or up at its bottom.
 */
public class PullToRefreshListViewOriginal extends PullToRefreshBaseOriginal<ListView> {

	public PullToRefreshListViewOriginal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/**
	 * The list takes the framework's android.R.id.list id, so lookups by that id find this
	 * ListView.
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list takes the XML's list attributes, but not its id.
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		// An empty or adapterless list has no rows to measure, so both pull directions are
		// allowed.
		if (listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
			return true;
		}
		// getChildAt(0) is the first row on screen, which is the adapter's first row only when
		// getFirstVisiblePosition is 0. It is null when no row is laid out yet. A top at or below
		// the top padding means the list cannot scroll further up.
		View first = listView.getChildAt(0);
		return listView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		if (listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
			return true;
		}
		// Mirrors the start check: the last laid-out child must be row getCount()-1, and its
		// bottom must lie within the height minus the bottom padding. For example, a height of 800
		// with padding 16 needs a bottom of 784 or less.
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return listView.getLastVisiblePosition() == listView.getCount() - 1 && last != null
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
