/*
 * Shows a paged, pull-to-refresh list of users whose data comes from a PhotographersService, with
 * its responses returned through the ResponseListener callbacks. Subclasses override getData to
 * request the current page. onSuccess replaces the shared users list on page 1 and appends to it
 * on later pages, then tells the adapter, which was given that list, to redraw. Pulling down
 * resets page to 1, and pulling up advances it only while page is below totalPage. A go-to-top
 * button is shown or hidden from the scroll position and pinch gestures, and tapping a row opens a
 * Users fragment for that user.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ListViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixveto.adapter.ItemListViewOfFollow;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.interfaces.FollowingUserInterface;
import com.ixveto.interfaces.IOnItemClickUserList;
import com.ixveto.object.Owner;
import com.ixveto.object.PSDLUser;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.PhotographersService;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <LI> Info Person tôi Follow, Follow by</LI>
 * 
 */
public class BaseUserList extends IxvetoFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		FollowingUserInterface, ResponseListener, IOnItemClickUserList{
	/**
	 * Passed to the adapter in onCreate, so a subclass must set its value before that call for the
	 * adapter to see it.
	 */
	protected String TAG = "";
	protected PullToRefreshListView mListView;
	protected FrameLayout flProgressBar;
	protected ItemListViewOfFollow mAdapter;
	/**
	 * One-based page index of the last request; onSuccess and onFailure compare it to 1 to decide
	 * whether to replace or keep rows.
	 */
	protected int page = 1;
	protected PhotographersService photographersService;
	protected int  totalCount = 0;
	/**
	 * Stays 0 until the first successful parse, so a pull-up before then never issues a request,
	 * because page 1 is not below 0.
	 */
	protected int totalPage = 0;
	/** list các iUser hiện tại*/
	protected List<PSDLUser> users = new ArrayList<PSDLUser>();
	/**
	 * Index of the first visible row, updated by onScroll and compared with 8 to decide whether
	 * the go-to-top button is shown.
	 */
	private int stateScroll;
	protected boolean isGetData;
	
	
	private ImageView imgGotoTop;
	
	/**
	 * Set while a tap's delayed navigation is pending, so taps during that 100 ms window are
	 * ignored.
	 */
	private boolean isShowFragment;
	

	public boolean isGetData() {
		return isGetData;
	}
	public void setGetData(boolean isGetData) {
		this.isGetData = isGetData;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photographersService = new PhotographersService(getActivity(), this);
		// The container view is reused when already built, so the list, adapter and listeners are
		// wired only once per view.
		if(containerView == null){
			containerView = inflater.inflate(R.layout.photographers_list_layout, null);
			mListView = (PullToRefreshListView) containerView.findViewById(R.id.follow_common_listview);
			imgGotoTop = (ImageView) containerView.findViewById(R.id.btn_go_top_view);
			flProgressBar = (FrameLayout) containerView.findViewById(R.id.follow_common_fl);
			mAdapter = new ItemListViewOfFollow(mActivity, TAG, null, this);
			mAdapter.setListUserLikeOrWanna(users, TAG);
			mAdapter.setFollowingUserInterface(this);
			mListView.setAdapter(mAdapter);
			mListView.setOnRefreshListener(this);
			setControls();

		}
	}
	
	@Override
	public void onChange() {}

	private void setControls() {
		imgGotoTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ListView listview = mListView.getRefreshableView();
				// Posted to the list's queue so the jump to row 0 and the hiding of the button run
				// on the UI thread after the click returns.
				listview.post(new Runnable() {
					@Override
					public void run() {
						listview.setSelection(0);
						hideBtnTop();
					}
				});
			}
		});
		((ListViewBase) mListView.getRefreshableView())
				.setOnPinchListener(new ListViewBase.onPinchListener() {
					@Override
					public void onPinchOut() {}

					@Override
					public void onPinchIn() {}

					@Override
					public void onPinchDown() {
						showHideBtnTop(false);
					}

					@Override
					public void onPinchUp() {
						// For example, if row 12 is at the top, pinching up shows the button; if
						// row 5 is at the top, the button is hidden.
						if (stateScroll <= 8) {
							showHideBtnTop(false);
						} else {
							showHideBtnTop(true);
						}
					}
				});

		mListView.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Any change of scroll state near the top, with the first visible row at
						// index 8 or less, hides the button at once without animation.
						if (stateScroll <= 8) {
							hideBtnTop();
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						stateScroll = firstVisibleItem;
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPullDownToRefresh(final com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 1 makes onSuccess clear the old rows before adding the fresh ones.
		page = 1;
		getData();
	}
	
	@Override
	public void onPullDownToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBaseOriginal<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(final com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		// With totalPage 3 and page 3, no request is made; because no request means no onFinish
		// call, the refresh indicator is closed here after 200 ms instead.
		if (page < totalPage) {
			page++;
			getData();
		}else {
			if (refreshView.isRefreshing()) {
				Runnable mPendingRunnable = new Runnable() {
					public void run() {
						refreshView.onRefreshComplete();
				    }
				};
				new Handler().postDelayed(mPendingRunnable, 200);
			}
		}
	}
	
	@Override
	public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBaseOriginal<ListView> refreshView) {
	}
	
	/**
	 * Empty hook; subclasses override it to request the page held in page, so the results arrive
	 * in onSuccess or onFailure.
	 */
	protected void getData(){
		
	}
	@Override
	public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
		// Responses from any other client are ignored.
		if(client == photographersService){
			if(photographersService.parseJson(jsonObject)){
				// Page 1 replaces the list, while later pages append, so 20 rows plus a second
				// page of 20 gives 40. If the parse fails, nothing changes and the progress
				// overlay stays visible.
				if(page == 1)users.clear();
				users.addAll(photographersService.users);
				totalCount = photographersService.totalCount;
				totalPage = photographersService.totalPages;
				mAdapter.notifyDataSetChanged();
				
				flProgressBar.setVisibility(View.GONE);

			}
		}
	}
	@Override
	public void onProcess(float percent) {
	}
	@Override
	public void onFailure(IxvetoClient client, JSONObject jsonObject) {
		if(client == photographersService){
			// A failure on the first page empties the list, while a failure on a later page keeps
			// the rows already loaded.
			if(page == 1){
				users.clear();
				totalCount = 0;
				mAdapter.notifyDataSetChanged();
				flProgressBar.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onStart(IxvetoClient client) {}
	@Override
	public void onFinish(IxvetoClient client) {
		// Runs after both success and failure, so the pull indicator closes either way.
		mListView.onRefreshComplete();
	}
	
	/**
	 * The button is looked up again from containerView and animated only when its state changes:
	 * it is shown only from INVISIBLE and hidden only from VISIBLE.
	 */
	public void showHideBtnTop(boolean up){
		if(up){
			ImageView imgGotoTop = (ImageView) containerView.findViewById(R.id.btn_go_top_view);
			if(imgGotoTop.getVisibility() == View.INVISIBLE){
				ViewUtils.showView(mActivity, imgGotoTop, 100, 100);
			}
		}else{
			ImageView imgGotoTop = (ImageView) containerView.findViewById(R.id.btn_go_top_view);	
			if(imgGotoTop.getVisibility() == View.VISIBLE){
				ViewUtils.hideView(mActivity, imgGotoTop, 100);
			}
		}
	}
	
	/**
	 * Sets INVISIBLE directly, which is the state showHideBtnTop(true) checks before it shows the
	 * button again.
	 */
	public void hideBtnTop(){
		final ImageView imgGotoTop = (ImageView) containerView.findViewById(R.id.btn_go_top_view);
		if(imgGotoTop.getVisibility() == View.VISIBLE){
			imgGotoTop.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Closes the refresh indicator first, then cancels the service's requests when the service
	 * exists.
	 */
	public void cancelRequest(){
		mListView.onRefreshComplete();
		if(photographersService!=null){
			photographersService.cancelAll();
		}
	}

	
	@Override
	public void OnCLickItemListView(final String userId, final String userName) {
		// The first tap sets the flag and schedules the Users fragment for 100 ms later; the flag
		// is cleared only after that fragment is shown.
		if(!isShowFragment){
			isShowFragment = true;
			Handler handler = new Handler();	
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Owner owner = new Owner();
					owner.setId(userId);
					owner.setUsername(userName);
					showFragment(Users.getInstance(owner));
					isShowFragment = false;
				}
			}, 100);
		}
	}
	
}
