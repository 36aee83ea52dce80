/*
 * Lists the user's own plans, grouped into sections and fetched page by page through mPage. When a
 * plan's join status changes, it is dropped from the list.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixveto.object.Plan;

public class MyPlans extends BasePlanList {

	public static MyPlans newInstance(View view){
		MyPlans myPlans = new MyPlans();
		// The header view is attached straight to the new instance before it is shown.
		myPlans.mLayoutHeader = view;
		return myPlans;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter.setIsShowSection(true);
		getData();
	}
	
	@Override
	protected void getData() {
		super.getData();
		mPlanService.getMyPlanAll(mPage);
	}
	@Override
	protected void setEventPlanListener() {
		mPlanListener = new PlanListener() {
			
			@Override
			public void onChangePlan(final Plan plan, final int position) {
				// Only a changed join status removes the item. After 100 ms, the list item at that
				// position is removed and the adapter's list is rebuilt.
				if(mPlans != null && plan.isJoin_status() != mPlans.get(position).isJoin_status()){
					if (mHandler == null) {
						mHandler = new Handler();
					}
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							plan.setSection(mPlans.get(position).isSection());
							mPlans.remove(position);
							mAdapter.setListPlans(setDataListPlan());
							mAdapter.notifyDataSetChanged();
						}
					}, 100);
				}
				
			}
		};
		
	}
	

}
