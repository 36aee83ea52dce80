package com.ixveto.screen;

import android.os.Bundle;
import android.view.View;

public class UpcomingPlans extends BasePlanList {

	/**
	 * it's default constructor, no argument no save value, use for FragmentManager to recreate fragment
	 */
	public UpcomingPlans(){
	}
	
	/**
	 * The header view is kept in a field, not in arguments, so it is lost when the fragment is
	 * recreated.
	 */
	public static UpcomingPlans newInstance(View view){
		UpcomingPlans frag = new UpcomingPlans();
		frag.mLayoutHeader = view;
		return frag;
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
		
		// Requests the page held in mPage.
		mPlanService.getUpcomingPlans(mPage);
	}	
}
