/*
 * Shows a paged, pull-to-refresh list of plans whose rows can be grouped under date section
 * headers. onCreate builds the layout once and wires the adapter over mPlans, along with touch,
 * scroll, pinch and item-click handlers. Pulling down resets mPage to 1 and pulling up advances
 * it, and each then calls getData, which is empty here. A successful parse from mPlanService
 * replaces the plans on page 1 or appends them on later pages, and the adapter receives either
 * mPlans or a section-marked copy. The detail screen gets mPlanListener so a changed join status
 * can be written back into the same row.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ListViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBaseOriginal;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixveto.adapter.PlanAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.object.PSDLUser;
import com.ixveto.object.Plan;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.PlanService;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.Util;
import com.ixveto.tech.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class BasePlanList extends IxvetoFragment implements ResponseListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	
	protected PlanService mPlanService;
	protected PullToRefreshListView mListView;
	protected FrameLayout mProgressBar;
	protected List<Plan> mPlans;
	protected PlanAdapter mAdapter;
	
	protected int mTotalPages = 0;
	protected int mTotalCount = 0;
	protected int mPage = 1;
	protected Handler mHandler;
	protected View mLayoutHeader;
	protected String mUserId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs only when containerView is null, so a repeated onCreate keeps the existing
		// list, adapter and handlers.
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.photographers_list_layout, null);
			mListView = (PullToRefreshListView)containerView.findViewById(R.id.follow_common_listview);
			mProgressBar = (FrameLayout)containerView.findViewById(R.id.follow_common_fl);
			mBtnGotoTop = (ImageView)containerView.findViewById(R.id.btn_go_top_view);
			mPlans = new ArrayList<Plan>();
			mPlanService = new PlanService(mActivity, this);
			mAdapter = new PlanAdapter(mActivity, mPlans);
			mListView.setAdapter(mAdapter);
			mListView.setOnRefreshListener(this);
			mHandler = new Handler();
			// Compared with each plan's user id on item click to decide ownership.
			mUserId = PSDLUser.get(mActivity).getId();
			
			setEvents();
		}
	}
	private ImageView mBtnGotoTop;
	/**
	 * First visible item index from the latest onScroll, read by the scroll and pinch handlers.
	 */
	private int mStateScroll;
	private void setEvents(){
		mListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A down touch while the header is visible and not selected fades the header out
				// and consumes the touch, so that tap reaches no list item.
				if(event.getAction() == MotionEvent.ACTION_DOWN&&mLayoutHeader != null&&!mLayoutHeader.isSelected()&&mLayoutHeader.getVisibility() == View.VISIBLE){
					ViewUtils.hideViewSelected(mActivity, mLayoutHeader, 400);
					return true;
				}
				return false;
			}
		});

		mBtnGotoTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ListView listview = mListView.getRefreshableView();
				listview.post(new Runnable() {
					
					@Override
					public void run() {
						listview.setSelection(0);
						hideBtnTop();
					}
				});
			}
		});
		mListView.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Any scroll-state change while the first visible index is 8 or less hides
						// the top button at once.
						if (mStateScroll <= 8 ) {
							hideBtnTop();
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						mStateScroll = firstVisibleItem;
					}
				});
		((ListViewBase)mListView.getRefreshableView()).setOnPinchListener(new ListViewBase.onPinchListener() {
			@Override
			public void onPinchOut() {
			}

			@Override
			public void onPinchIn() {
			}

			@Override
			public void onPinchUp() {
				if (mStateScroll <= 8) { 
					showBtnTop(false); //near the top: no top button
				} else
					showBtnTop(true); //further down: show top button
			}

			@Override
			public void onPinchDown() {
				showBtnTop(false);
			}
		});
		setOnItemClickListener();
		setEventPlanListener();
	}
	protected void setOnItemClickListener(){
		mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is skipped and positions are shifted down by one into the adapter; for
				// example, position 3 opens the plan at index 2.
				if(position > 0){
					Plan obj = (Plan)mAdapter.getItem(position - 1);
                    boolean isOwner = false;
                    if(obj.getUser_id().equals(mUserId)){
                        isOwner = true;
                    }
					showFragment(PlanDetailScreen.newInstance(obj,position - 1,mPlanListener,isOwner));
				}
			}
		});
	}
	protected PlanListener	mPlanListener;	
	protected void setEventPlanListener(){
		mPlanListener = new PlanListener() {
			@Override
			public void onChangePlan(final Plan plan, final int position) {
				// Replaces the row only when the join status differs. position is an adapter
				// index, which matches mPlans because setDataListPlan keeps one entry per plan in
				// the same order.
				if (mPlans != null&&plan.isJoin_status() != mPlans.get(position).isJoin_status()) {
					if(mHandler == null){
						mHandler = new Handler();

					}
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Carries over the old row's section flag, so the date header stays on
							// the same row.
							plan.setSection(mPlans.get(position).isSection());
							mPlans.remove(position);
							mPlans.add(position, plan);
							mAdapter.setListPlans(mPlans);
							mAdapter.notifyDataSetChanged();
						}
					}, 100);
					
				}
			}
		};
		
	}
	public interface PlanListener{
		void onChangePlan(Plan plan,int position);
	}
	/**
	 * True fades the button in only from INVISIBLE, and false fades it out only from VISIBLE.
	 */
	public void showBtnTop(boolean isUp) {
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
	public void hideBtnTop() {
		ImageView imgGotoTop = (ImageView) containerView.findViewById(R.id.btn_go_top_view);
		// Uses INVISIBLE, the state showBtnTop needs before it fades the button back in.
		if (imgGotoTop.getVisibility() == View.VISIBLE) {
			imgGotoTop.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Does nothing here; both pull handlers call it after setting mPage.
	 */
	protected void getData(){
	}

	@Override
	public void onStart(IxvetoClient client) {}

	@Override
	public void onFinish(IxvetoClient client) {
		// Runs for any client, ending the pull animation and hiding the progress overlay.
		mListView.onRefreshComplete();
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onFailure(IxvetoClient client, JSONObject error) {
		// A page-1 failure from the plan service empties the list and count; failures on later
		// pages keep the plans already loaded.
		if(client == mPlanService&&mPage == 1){
			mPlans.clear();
			mTotalCount = 0;
			mAdapter.setListPlans(mPlans);
    		mAdapter.notifyDataSetChanged();
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject jobj) {
		// Nothing changes unless parseJson accepts the response. Totals are copied so that
		// onPullUpToRefresh knows whether another page exists.
		if(client == mPlanService&&mPlanService.parseJson(jobj)){
			if(mPage == 1){
				mPlans.clear();
			}
			mPlans.addAll(mPlanService.mListPlans);
			mTotalCount = mPlanService.mTotalCount;
			mTotalPages = mPlanService.mTotalPages;
    		mAdapter.setListPlans(setDataListPlan());
    		mAdapter.notifyDataSetChanged();
			mProgressBar.setVisibility(View.GONE);
		}
	}
	protected List<Plan> setDataListPlan(){
		List<Plan> listPlans;
		// Builds a new list in the same order and marks the first plan of each run of equal dates;
		// formatted dates "Mar 3", "Mar 3", "Mar 5", "Mar 3" give true, false, true, true. The
		// flags are set on the shared Plan objects, so mPlans sees them too.
		if(mAdapter.isShowSection()){
			listPlans = new ArrayList<Plan>();
			if(mPlans != null){
				String temp = null, tempPlanedAt = null;
				
				for (int i = 0; i < mPlans.size(); i++) {
					Plan plan = mPlans.get(i);
					tempPlanedAt = getPlanedAt(plan);
					// a plan whose date can't be read opens no section of its own
					if(tempPlanedAt != null && !tempPlanedAt.equals(temp)) {
						temp = tempPlanedAt;
						plan.setSection(true);
						listPlans.add(plan);
					} else {
						plan.setSection(false);
						listPlans.add(plan);
					}
				}
			}	
		}else{
			listPlans = mPlans;
		}
		
		return listPlans;
	}
	private void sortPlanList(List<Plan> pList) {
		Collections.sort(pList, new Comparator<Plan>() {
			public int compare(Plan obj1, Plan obj2) {
				Calendar cal1 = Util.convertStringToCalendar(obj1.getPlaned_at());
				Calendar cal2 = Util.convertStringToCalendar(obj2.getPlaned_at());
				
				return cal1.getTimeInMillis() >= cal2.getTimeInMillis() ? 1 : -1;
			}
		});
	}

	/**
	 * Formats the planned date as abbreviated month, day and year. It returns null when the string
	 * does not parse to a Calendar or the day is not positive.
	 */
	private String getPlanedAt(Plan plan) {
		Calendar cal = Util.convertStringToCalendar(plan.getPlaned_at());
		if(cal != null) {
			int day = cal.get(Calendar.DAY_OF_MONTH);
			
			if(day > 0) {
				return DateFormat.format("MMM", cal.getTime()) + " " + day + ", " + cal.get(Calendar.YEAR);
			}
		}
		return null;
	}
	@Override
	public void onProcess(float percent) {}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the rows on resume, so plan objects changed while the fragment was paused are
		// redrawn.
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page 1 makes onSuccess and onFailure replace, rather than extend, the list.
		mPage = 1;
		getData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBaseOriginal<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
		// With pages left, fetches the next one. Otherwise it ends the running pull animation 200
		// ms later through a Handler on the calling thread.
		if(mPage < mTotalPages){
			mPage++;
			getData();
		}else{
			if (refreshView.isRefreshing()) {
	            Runnable mPendingRunnable= new Runnable() {
	                @Override
	                public void run() {
	                    refreshView.onRefreshComplete();
	                }
	            };
	            Handler mHandleRefresh = new Handler();
	            mHandleRefresh.postDelayed(mPendingRunnable, 200);
	        }
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBaseOriginal<ListView> refreshView) {
		
	}
}
