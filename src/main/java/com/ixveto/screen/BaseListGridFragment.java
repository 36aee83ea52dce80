/*
 * Shows one shared photo list either as a grid or as a list, using two CustomGLViewBase widgets
 * inflated once into containerView, with only the widget matching mode visible. Paging state
 * (pageIndex, totalPages, isLoadMore) is advanced by loadMore and reset by refresh, and both then
 * call getDataAndSetEnableView. In this class that call only disables items in the visible widget,
 * and the ResponseListener callbacks re-enable them and end the pull-to-refresh animation. Tapping
 * a photo opens PhotoSpotsPaging, which reports each selected page into currentPostion, and
 * myInterface resets that position to zero. disableGridView and viewListViewFirst only affect the
 * starting mode when called before onCreate builds the views.
 */
package com.ixveto.screen;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.CustomGLViewBase;
import com.ixveto.interfaces.IPhotoListener;
import com.ixveto.object.ContentChild1;
import com.ixveto.object.Owner;
import com.ixveto.object.Photo;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.PhotoSpotsService;
import com.ixveto.service.ResponseListener;
import com.ixveto.service.SpotIdService;
import com.ixveto.tech.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseListGridFragment extends IxvetoFragment implements
		IPhotoListener, View.OnClickListener,ResponseListener{
	protected int pageIndex = 1;//this page
	/**
	 * When true, a response is meant to extend the list; onFailure keeps the current photos
	 * instead of clearing them.
	 */
	protected boolean isLoadMore = false;
	
	protected List<Photo> mPhotoList = new ArrayList<Photo>();
	protected Owner user;
	protected PhotoSpotsService mPhotoSpotsService;
	protected SpotIdService mSpotIdService;
	
	protected CustomGLViewBase mGridView;
	protected CustomGLViewBase mListView;
	protected ContentChild1 mProgressBar;
	/**
	 * isListMode treats any mode other than GRID_MODE as list mode.
	 */
	final int GRID_MODE = 1,LIST_MODE = 2;
	protected int mode = GRID_MODE;
	protected int totalPages = 0;
	protected int totalCount = 0;
	/**
	 * When true, onCreate starts in list mode, and both doGrid and doList do nothing.
	 */
	private boolean isDiableGridView = false;
	private boolean isListViewFirst = false;
	protected String nameClass = null;
	
	private ImageView mImgGotoTop;
	protected int specHideBtnTop = 0;
	/**
	 * Holds the pager page last selected after a photo tap; myInterface sets it back to 0.
	 */
	private int currentPostion;
	private IChangeCurrentPositionOfListView myInterface;
	protected boolean isGetData;
	public boolean isGetData() {
		return isGetData;
	}

	public void setGetData(boolean isGetData) {
		this.isGetData = isGetData;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Views are looked up only while containerView is still null, so the layout and starting
		// mode chosen here survive a second onCreate on the same instance, while the listener and
		// services below are recreated on every call.
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.sort_photospots, null);
			mGridView = (CustomGLViewBase) containerView.findViewById(R.id.popular_grid_view);
			mGridView.setCurrentFragment(this);
			mListView = (CustomGLViewBase) containerView.findViewById(R.id.popular_list_view);
			mListView.setCurrentFragment(this);
			mProgressBar = (ContentChild1) containerView
					.findViewById(R.id.content_processbar);
			mImgGotoTop = (ImageView) containerView
					.findViewById(R.id.btn_go_top_view);
			// Grid mode starts only when neither flag is set; for example, viewListViewFirst(true)
			// with the grid still enabled gives LIST_MODE.
			if(!this.isDiableGridView && !this.isListViewFirst){
				mode = GRID_MODE;
				mGridView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}else{
				mode = LIST_MODE;
				mGridView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
			specHideBtnTop = mActivity.getHeightScreen();
			int[] location = new int[2];
			containerView.getLocationInWindow(location);
		}
		mImgGotoTop.setOnClickListener(this);
		mPhotoSpotsService = new PhotoSpotsService(mActivity, this);
		mSpotIdService = new SpotIdService(mActivity, this);
		// Handed to both widgets with the photo list; invoking it resets currentPostion to 0.
		myInterface = new IChangeCurrentPositionOfListView() {
			
			@Override
			public void onChangeCurrentPosition() {
				currentPostion = 0;
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds mPhotoList to the visible widget, so changes made to the list while the fragment
		// was paused show up.
		if (mode == GRID_MODE) {
			this.mGridView.loadPhotoList(mActivity, mPhotoList, this,getNameClass(),myInterface);
		}
		if (mode == LIST_MODE) {
			this.mListView.loadPhotoList(mActivity, mPhotoList, this,getNameClass(),myInterface);
		}
		
	}

	/**
	 * In this class, this only disables items of the visible widget. onSuccess, onFailure,
	 * onFinish or passPhotoListToView re-enable them.
	 */
	protected void getDataAndSetEnableView() {
		if (mode == GRID_MODE) {
			this.mGridView.setEnableItem(false);
		}
		if (mode == LIST_MODE) {
			this.mListView.setEnableItem(false);
		}
	}

	// -----------------------------------------------------------------------------------------------------------------------
	// Implement methods in ResponseListener
	// -----------------------------------------------------------------------------------------------------------------------
	@Override
	public void onStart(IxvetoClient client) {
	}

	@Override
	public void onFinish(IxvetoClient client) {
		// Both pull views are completed whatever the mode, so neither is left showing a refresh
		// spinner.
		mGridView.getPullListView().onRefreshComplete();
		mListView.getPullListView().onRefreshComplete();
		if (mode == GRID_MODE) {
			this.mGridView.setEnableItem(true);
		} else if (mode == LIST_MODE) {
			this.mListView.setEnableItem(true);
		}
	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject jobj) {
		// Only re-enables items; mPhotoList is not changed here.
		if (mode == GRID_MODE) {
			mGridView.setEnableItem(true);
		} else if (mode == LIST_MODE) {
			mListView.setEnableItem(true);
		}
	}

	@Override
	public void onProcess(float percent) {

	}

	@Override
	public void onFailure(IxvetoClient client, JSONObject jobj) {
		// Only a first-page failure from the photo service resets the view. After refresh sets
		// pageIndex to 1 and isLoadMore to false, a failed request leaves an empty list and hides
		// the progress spinner.
		if (client == mPhotoSpotsService && pageIndex == 1) {
			if (!isLoadMore) {
				mPhotoList.clear();
			}
			passPhotoListToView(mode);
			mProgressBar.getContent_child1_progress().setVisibility(View.GONE);
		} 
		if (mode == GRID_MODE) {
			mGridView.setEnableItem(true);
		} else if (mode == LIST_MODE) {
			mListView.setEnableItem(true);
		}
	}

	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// Load more
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void loadMore(final PullToRefreshBase<ListView> refreshView) {
		// For example, pageIndex 2 of totalPages 3 moves to page 3 and fetches again. At 3 of 3,
		// or with totalPages still 0, nothing is fetched and the running pull animation is ended.
		if (pageIndex < totalPages) {
			pageIndex++;
			isLoadMore = true;
			this.getDataAndSetEnableView();
		}else{
			if (refreshView.isRefreshing()) {
	            Runnable mPendingRunnable= new Runnable() {
	                @Override
	                public void run() {
	                    refreshView.onRefreshComplete();
	                }
	            };
	            // new Handler() binds to the calling thread's Looper, so this branch needs a
	            // thread that has one, normally the main thread.
	            Handler mHandleRefresh = new Handler();
	            mHandleRefresh.postDelayed(mPendingRunnable, 200);
	        }
		}
	}

	// -----------------------------------------------------------------------------------------------
	// refresh
	// -----------------------------------------------------------------------------------------------
	public void refresh() {
		pageIndex = 1;
		isLoadMore = false;
		this.getDataAndSetEnableView();
	}

	/**
	 * True fades the button in only if it is INVISIBLE, and false fades it out only if it is
	 * VISIBLE, so repeated calls with the same value do nothing.
	 */
	public void showHideBtnTop(boolean isUp) {
		if (isUp) {
			ImageView imgGotoTop = (ImageView) containerView
					.findViewById(R.id.btn_go_top_view);
			if (imgGotoTop.getVisibility() == View.INVISIBLE)
				ViewUtils.showView(mActivity, imgGotoTop, 100, 100);
		} else {
			ImageView imgGotoTop = (ImageView) containerView
					.findViewById(R.id.btn_go_top_view);
			if (imgGotoTop.getVisibility() == View.VISIBLE)
				ViewUtils.hideView(mActivity, imgGotoTop, 100);
		}
	}

	/**
	 * The argument picks which widget is rebound; the mode field itself is not changed.
	 */
	protected void passPhotoListToView(int mode) {
		mGridView.getPullListView().onRefreshComplete();
		mListView.getPullListView().onRefreshComplete();
		switch (mode) {
		case GRID_MODE:
			mGridView.loadPhotoList(mActivity, mPhotoList, this,getNameClass(),myInterface);
			mGridView.setEnableItem(true);
			break;
		case LIST_MODE:
			mListView.loadPhotoList(mActivity, mPhotoList, this,getNameClass(),myInterface);
			mListView.setEnableItem(true);
			break;
		}
	}

	public void hideBtnTop() {
		ImageView imgGotoTop = (ImageView) containerView.findViewById(R.id.btn_go_top_view);
		// Hides the button at once, without animation, using INVISIBLE, which is the state
		// showHideBtnTop checks before fading it back in.
		if (imgGotoTop.getVisibility() == View.VISIBLE) {
			imgGotoTop.setVisibility(View.INVISIBLE);
		}
	}

	public boolean disableGridView(boolean isDiableGridView) {
		this.isDiableGridView = isDiableGridView;
		// Returns its argument unchanged.
		return isDiableGridView;
	}

	public void viewListViewFirst(boolean isListViewFirst) {
		this.isListViewFirst = isListViewFirst;
	}

	public void doGrid() {
		// Switching hides the top button and rebinds the current photos into the newly visible
		// widget.
		if (!isDiableGridView) {
			this.hideBtnTop();
			mode = GRID_MODE;
			mGridView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			this.passPhotoListToView(mode);
		}
	}

	public void doList() {
		if (!isDiableGridView) {
			this.hideBtnTop();
			mode = LIST_MODE;
			mGridView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			this.passPhotoListToView(mode);
		}
	}

	@Override
	public void onClick(List<Photo> photos, SparseArray<ImageView> mThumbImageViews, int pos, int modeView, Rect startBounds, Rect finalBounds, float startScaleFinal) {
		// Passes the tapped photos, start index and animation geometry to the pager, and tracks
		// its selected page.
		PhotoSpotsPaging photoSpotsPaging = new PhotoSpotsPaging();
		photoSpotsPaging.setPhotos(photos,pos);
		photoSpotsPaging.setmStartBounds(startBounds);
		photoSpotsPaging.setmStartScaleFinal(startScaleFinal);
		photoSpotsPaging.setmFinalBounds(finalBounds);
		photoSpotsPaging.setmModeView(modeView);
		photoSpotsPaging.setmThumbImageViews(mThumbImageViews);
		photoSpotsPaging.setOnPagerScroll(new PhotoSpotsPaging.OnPagerScroll() {

			@Override
			public void onSelected(int position) {
				currentPostion = position; 
			}

			});
		showFragment(photoSpotsPaging);
	}

 
	// ---------------------------------------------------------------------------------------------------
	// Override OnClick
	// ---------------------------------------------------------------------------------------------------
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_go_top_view:
			if (mode == GRID_MODE) {
				// The jump to row 0 is posted to the list's message queue, and the button is
				// hidden after that jump runs.
				final ListView listview = mGridView.getPullListView()
						.getRefreshableView();
				listview.post(new Runnable() {

					@Override
					public void run() {
						listview.setSelection(0);
						hideBtnTop();
					}
				});
			} else if (mode == LIST_MODE) {
				final ListView listview = mListView.getPullListView()
						.getRefreshableView();
				listview.post(new Runnable() {

					@Override
					public void run() {
						listview.setSelection(0);
						hideBtnTop();
					}
				});
			}

			break;

		default:
			break;
		}
	}

	public String getNameClass() {
		return nameClass;
	}

	public void setNameClass(String nameClass) {
		this.nameClass = nameClass;
	}
	public boolean isListMode(){
		// Any mode other than GRID_MODE reports as list mode.
		return mode == GRID_MODE ? false : true;
	}
	public List<Photo> getListPhoto(){
		return mPhotoList;
	}
	public void setListPhoto(List<Photo> listPhoto){
		// Replaces the list reference and rebinds both widgets whatever the mode, so the hidden
		// one is already current when the mode switches.
		this.mPhotoList = listPhoto;
		mListView.loadPhotoList(mActivity, mPhotoList, this,getNameClass(),myInterface);
		mGridView.loadPhotoList(mActivity, mPhotoList, this,getNameClass(),myInterface);
		mListView.invalidate();
		mGridView.invalidate();
	}
	public void notifyDatasetChange(){
		// A widget whose adapter is null is skipped.
		if(this.mListView.getAdapter() != null){
			mListView.getAdapter().notifyDataSetChanged();
		}
		if(this.mGridView.getAdapter() != null){
			mGridView.getAdapter().notifyDataSetChanged();
		}
	}
	public BaseAdapter getAdapter(){
		// Returns the adapter of the widget that mode makes visible.
		return mode == GRID_MODE ? this.mGridView.getAdapter() : mListView.getAdapter();
	}
	/**
	 * Called through myInterface to reset currentPostion to 0.
	 */
	public interface IChangeCurrentPositionOfListView{
		void onChangeCurrentPosition();
	}
}
