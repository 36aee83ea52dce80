/*
 * List-style variant of the pull-to-refresh photo view. It inflates pull_list_view into itself,
 * finds the list by the matching id, and backs it with an ItemListViewAdapter, which, unlike the
 * grid adapter, also receives the position-change callback.
 */
package com.ixveto.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixveto.adapter.ItemListViewAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.interfaces.IPhotoListener;
import com.ixveto.object.Photo;
import com.ixveto.screen.BaseListGridFragment;

import java.util.List;

public class CustomListViewBase extends CustomGLViewBase {
	public CustomListViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void buildViewLayout() {
		mView = mLayoutInflater.inflate(R.layout.pull_list_view, this);
	}

	@Override
	protected PullToRefreshListView getPullRefreshListView() {
		// Relies on buildViewLayout having inflated pull_list_view first, which the base
		// constructor guarantees by calling it beforehand.
		PullToRefreshListView pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_list_view);
		return pullRefreshListView;
	}

	@Override
	protected BaseAdapter createAdapter(IxvetoActivity activity,
										List<Photo> photo, IPhotoListener listener, String tag, BaseListGridFragment.IChangeCurrentPositionOfListView iChangeCurrentPositionOfListView) {
		// The argument order differs from the grid adapter: photos come before the tag.
		ItemListViewAdapter adapter = new ItemListViewAdapter(activity, photo,
				tag, listener, iChangeCurrentPositionOfListView);
		return adapter;
	}
}
