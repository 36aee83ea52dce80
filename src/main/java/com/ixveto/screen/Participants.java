/*
 * Lists a plan's participants, paging through photographersService by plan id. newInstance sets
 * the plan and a change listener directly on the fragment, and onCreate starts the first fetch.
 * onDestroyView calls the listener when the loaded total differs from the plan's participant
 * count, then cancels the service's pending calls.
 */
package com.ixveto.screen;

import android.os.Bundle;

import com.ixveto.app.R;
import com.ixveto.object.Plan;

public class Participants extends BaseUserList {
	private Plan mPlan;
	private PlanDetailScreen.OnChangeParticipants mOnChangeParticipantsListener;

	/**
	 * The plan and listener are assigned as plain fields, not through a Bundle of arguments.
	 */
	public static Participants newInstance (Plan plan, PlanDetailScreen.OnChangeParticipants listener) {
		Participants p = new Participants();
		p.mPlan = plan;
		p.mOnChangeParticipantsListener = listener;
		return p;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		setTitleActionBar(getString(R.string.plan_participants));
	}

	@Override
	protected void getData() {
		super.getData();
		// Skips the fetch when no plan is set or the service is null.
		if (mPlan != null && photographersService != null) {
			photographersService.getParticipantsOfPlan(mPlan.getId(), page);
		}
	}

	@Override
	public void onDestroyView() {
		// For example, a plan count of 5 against a loaded total of 6 fires the callback; equal
		// counts or a null plan or listener fire nothing.
		if (mPlan != null && mPlan.getParticipants_count() != totalCount && mOnChangeParticipantsListener != null) {
			mOnChangeParticipantsListener.onChangeParticipants();
		}
		// Pending calls are cancelled before the base teardown runs.
		if (photographersService != null) photographersService.cancelAll();
		super.onDestroyView();
	}
}
