/*
 * Requests paged lists of plans from plans/upcoming.json, each method choosing a variant, and
 * always asks for 15 plans per page. parseJson fills mListPlans and the paging counters. It
 * normalises sentinel values from the reply before returning the parent's parseJson result.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ixveto.object.Plan;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanService extends IxvetoClient {

	public List<Plan> mListPlans = new ArrayList<Plan>();
	public int mTotalPages;
	public int mPage;
	public int mTotalCount;

	public PlanService(Context context, ResponseListener responseListener) {
		super(context, responseListener);
	}

	public void getUpcomingPlans(int page) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("per", String.valueOf(15));
		get(params, "plans/upcoming.json");
	}
	
	/**
	 * The variant (sort=new, my_plan=true, my_plan=all) is written into the path itself, while
	 * page and per go in the params.
	 */
	public void getNewPlans(int page) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("per", String.valueOf(15));
		get(params, "plans/upcoming.json?sort=new");
	}
	
	public void getMyPlan(int page) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("per", String.valueOf(15));
		get(params, "plans/upcoming.json?my_plan=true");
	}

	public void getMyPlanAll(int page) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("per", String.valueOf(15));
		get(params, "plans/upcoming.json?my_plan=all");
	}
	
	
	@Override
	public boolean parseJson(JSONObject jsonObject) {
		try {
			Gson gson = new Gson();

			// The list and the page total are reset; mTotalCount and mPage keep their old values
			// when their keys are absent.
			mListPlans.clear();
			mTotalPages = 0;

			if (!jsonObject.isNull("total_pages")) {
				mTotalPages = jsonObject.getInt("total_pages");
				// Both -1 and 0 become 1, so a reply reporting no pages still reads as one page.
				if (mTotalPages == -1 || mTotalPages == 0) {
					mTotalPages = 1;
				}
			}
			if (!jsonObject.isNull("total_count")) {
				mTotalCount = jsonObject.getInt("total_count");
				// A count of -1 becomes 0.
				if (mTotalCount == -1) {
					mTotalCount = 0;
				}
			}
			if (!jsonObject.isNull("page")) {
				mPage = jsonObject.getInt("page");
				// A page of -1 or 0 becomes 1.
				if (mPage == -1 || mPage == 0) {
					mPage = 1;
				}
			}
			if (!jsonObject.isNull("plans")) {
				Type planListType = new TypeToken<ArrayList<Plan>>() {
				}.getType();
				JSONArray jArrPlans = jsonObject.getJSONArray("plans");
				mListPlans = (List<Plan>) gson.fromJson(jArrPlans.toString(),
						planListType);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return super.parseJson(jsonObject);
	}

}
