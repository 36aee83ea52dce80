/*
 * Loads one plan by its id and deserialises the whole reply body into plan with Gson.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.ixveto.object.Plan;

import org.json.JSONObject;

public class PlanDetailService extends IxvetoClient {

	public Plan plan = new Plan();

	public PlanDetailService(Context context,
			ResponseListener responseListener) {
		super(context, responseListener);
	}

	public void getPlan(String planId) {
		get(null, "plans/" + planId + ".json");
	}

	@Override
	public boolean parseJson(JSONObject jsonObject) {
		try {
			Gson gson = new Gson();
			// A Gson failure returns false; otherwise the parent's parseJson decides the return
			// value.
			plan = gson.fromJson(jsonObject.toString(), Plan.class);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return super.parseJson(jsonObject);
	}

}
