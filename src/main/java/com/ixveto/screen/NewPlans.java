/*
 * Plan list of newest plans with section headers turned off: onCreate disables sections and loads
 * the first data, and getData runs the base getData before requesting page mPage of new plans from
 * the plan service.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.view.View;

public class NewPlans extends BasePlanList {
	
	public static NewPlans newInstance(View layoutHeader){
		NewPlans fragment = new NewPlans();
		fragment.mLayoutHeader = layoutHeader;
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter.setIsShowSection(false);
		getData();
	}
	
	@Override
	protected void getData(){
		super.getData();
		mPlanService.getNewPlans(mPage);
	}
	
}
