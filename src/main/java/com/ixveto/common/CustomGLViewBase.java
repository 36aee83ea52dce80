/*
 * An abstract layout that hosts a pull-to-refresh photo list; subclasses supply its layout, the
 * list widget and the adapter. The constructor calls buildViewLayout, then getPullRefreshListView,
 * then wires the refresh, pinch and scroll listeners. Those listeners forward each gesture to
 * mCurrentFragment, so setCurrentFragment must be called before the user can touch the list.
 * loadPhotoList creates the adapter on its first call and afterwards pushes new photos into that
 * same adapter. The scroll position kept in mStateScroll decides whether the fragment's top button
 * is shown.
 */
package com.ixveto.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ListViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBaseOriginal;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixveto.adapter.FakeGridViewAdapter;
import com.ixveto.adapter.ItemListViewAdapter;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.interfaces.IPhotoListener;
import com.ixveto.object.Photo;
import com.ixveto.screen.BaseListGridFragment;

import java.util.List;

public abstract class CustomGLViewBase extends LinearLayout {

	protected Context mContext;
	protected View mView;
	protected LayoutInflater mLayoutInflater;
	protected ListView mListView;

	protected PullToRefreshListView mPullToRefreshListView;

	protected BaseListGridFragment mCurrentFragment;
	protected BaseAdapter mAdapter;

	public BaseAdapter getmAdapter() {
		return mAdapter;
	}

	public void setCurrentFragment(BaseListGridFragment mCurrentFragment) {
		this.mCurrentFragment = mCurrentFragment;
	}

	public PullToRefreshListView getPullListView(){
		return mPullToRefreshListView;
	}

	/**
	 * The abstract hooks run from this super constructor, before any subclass constructor body, so
	 * overrides may rely only on fields set here, such as mLayoutInflater. buildViewLayout must
	 * inflate first so that getPullRefreshListView can find its view.
	 */
	public CustomGLViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		buildViewLayout();
		mPullToRefreshListView = getPullRefreshListView();

		// The refreshable view must be a ListViewBase, because setPinchListener casts it to that
		// type.
		mListView = mPullToRefreshListView.getRefreshableView();
		setRefreshListener();
		setPinchListener();
		setScrollListener();
	}

	/**
	 * Pulling down asks the fragment to reload, and pulling up asks it to load more, passing in
	 * the refresh view. The PullToRefreshBaseOriginal overloads do nothing.
	 */
	private void setRefreshListener(){
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mCurrentFragment.refresh();
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBaseOriginal<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mCurrentFragment.loadMore(refreshView);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBaseOriginal<ListView> refreshView) {

					}
				});
	}

	/**
	 * Pinching out switches the fragment to list mode and pinching in switches it to grid mode.
	 * The cast throws ClassCastException if the list is not a ListViewBase.
	 */
	private void setPinchListener() {
		((ListViewBase) mListView)
				.setOnPinchListener(new ListViewBase.onPinchListener() {

					@Override
					public void onPinchOut() {
						mCurrentFragment.doList();
					}

					@Override
					public void onPinchIn() {
						mCurrentFragment.doGrid();
					}

					@Override
					public void onPinchDown() {
						mCurrentFragment.showHideBtnTop(false);
					}

					@Override
					public void onPinchUp() {
						// The button is hidden while the first visible row index is 8 or less. For
						// example, an index of 9 shows it and an index of 8 hides it.
						if (mStateScroll <= 8) {
							mCurrentFragment.showHideBtnTop(false);
						} else {
							mCurrentFragment.showHideBtnTop(true);
						}
					}
				});
	}

	/**
	 * Holds the index of the first visible row, updated on every onScroll call. It starts at 0, so
	 * the top button stays hidden until the list has scrolled.
	 */
	private int mStateScroll;

	private void setScrollListener() {
		mListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
													 int scrollState) {
						// Any scroll-state change near the top (first visible index 8 or less)
						// hides the button. Further down, the state is left unchanged.
						if (mStateScroll <= 8) {
							mCurrentFragment.hideBtnTop();
						}
					}

					@Override
					public void onScroll(AbsListView view,
										 int firstVisibleItem, int visibleItemCount,
										 int totalItemCount) {
						mStateScroll = firstVisibleItem;
					}
				});
	}

	/**
	 * On the first call the subclass builds the adapter and attaches it to the list. On later
	 * calls the existing adapter gets the new photos through its concrete type and is notified.
	 * Only then is the list's bottom edge reported to the activity's list/grid animation helper.
	 * The tag and position callback reach an existing adapter only when it is an
	 * ItemListViewAdapter.
	 */
	public void loadPhotoList(IxvetoActivity activity, List<Photo> photos,
							  IPhotoListener listener, String tag, BaseListGridFragment.IChangeCurrentPositionOfListView iChangeCurrentPositionOfListView) {
        if (mAdapter == null) {
            mAdapter = createAdapter(activity, photos, listener, tag, iChangeCurrentPositionOfListView);
            mListView.setAdapter(mAdapter);
        } else {
            if (mAdapter instanceof FakeGridViewAdapter) {
                ((FakeGridViewAdapter) mAdapter).setListPhotos(photos);
            } else if (mAdapter instanceof ItemListViewAdapter) {
                ((ItemListViewAdapter) mAdapter).setArrayPhoto(photos, tag, iChangeCurrentPositionOfListView);
            }
            mAdapter.notifyDataSetChanged();
            activity.getmAnimationListGridView().setmHeightListView(mListView.getBottom());
        }
	}

	/**
	 * Forwards the flag to whichever concrete adapter is present. Before the first loadPhotoList,
	 * mAdapter is null and the call does nothing.
	 */
	public void setEnableItem(boolean isEnableItem) {
		if (mAdapter != null) {
			if (mAdapter instanceof FakeGridViewAdapter) {
				FakeGridViewAdapter adapter = (FakeGridViewAdapter) mAdapter;
				if (adapter != null) {
					adapter.setEnableItem(isEnableItem);
				}
			} else if (mAdapter instanceof ItemListViewAdapter) {
				ItemListViewAdapter adapter = (ItemListViewAdapter) mAdapter;
				if (adapter != null) {
					adapter.setEnableItem(isEnableItem);
				}
			}
		}
	}

	/**
	 * Returns the same adapter as getmAdapter, which is null until loadPhotoList has run.
	 */
	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Must inflate the subclass layout into this view. It is called from the constructor.
	 */
	protected abstract void buildViewLayout();

	protected abstract BaseAdapter createAdapter(IxvetoActivity activity,
                                                 List<Photo> photo, IPhotoListener listener, String tag, BaseListGridFragment.IChangeCurrentPositionOfListView iChangeCurrentPositionOfListView);

	protected abstract PullToRefreshListView getPullRefreshListView();

}
