/*
 * Requests points of interest near a coordinate from gtags/near.json and, in parseJson, turns the
 * pois array of the reply data into Landmark objects kept in landmarks.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ixveto.object.Landmark;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LandmarkNearbyService extends IxvetoClient {

	public List<Landmark> landmarks = new ArrayList<Landmark>();
	public static final int RANGE = 100;

	public LandmarkNearbyService(Context context, ResponseListener callback) {
		super(context, callback);
	}

	/**
	 * Coordinates, range and page are sent as strings; a null Double is sent as "null".
	 */
	public void listNearBy(Double lr, Double lo, int ratius, int page) {
		RequestParams params = new RequestParams();
		params.put("lat", "" + lr);
		params.put("lon", "" + lo);
		params.put("range", "" + ratius);
		params.put("page", "" + page);

		get(params, "gtags/near.json");

	}

	@Override
	public boolean parseJson(JSONObject jsonObject) {
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<Landmark>>() {
			}.getType();
			// A missing pois array throws, so the previous list stays and false is returned.
			landmarks = gson.fromJson(jsonObject.getJSONArray("pois").toString(), type);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
