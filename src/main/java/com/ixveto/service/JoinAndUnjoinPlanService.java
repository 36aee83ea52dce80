/*
 * Posts with no parameters to a plan's join_unjoin endpoint, so one call serves for both joining
 * and leaving; parseJson only defers to the base class.
 */
package com.ixveto.service;

import android.content.Context;

import org.json.JSONObject;

public class JoinAndUnjoinPlanService extends IxvetoClient {

	public JoinAndUnjoinPlanService(Context context, ResponseListener mListener) {
		super(context, mListener);
	}

	public void joinAndUnjoinPlan(String id_plan) {
		post(null, "plans/" + id_plan + "/join_unjoin.json");
	}

	@Override
	public boolean parseJson(JSONObject jsonObjectBody) {
		return super.parseJson(jsonObjectBody);
	}

}
