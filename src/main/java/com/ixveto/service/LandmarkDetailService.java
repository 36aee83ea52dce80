/*
 * Fetches one place's details from a path built as type/id.json, so type landmarks and id 7 give
 * landmarks/7.json, and maps the whole body onto a Location.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.ixveto.object.Location;

import org.json.JSONObject;

public class LandmarkDetailService extends IxvetoClient {
	public Location country = new Location();

	public LandmarkDetailService(Context context, ResponseListener mListener) {
		super(context, mListener);
	}

	public void getLandmarkDetail(String id, String type) {
		get(null, type + "/" + id + ".json");
	}

	@Override
	public boolean parseJson(JSONObject jsonObjectBody) {
		Gson gson = new Gson();
		boolean flag = true;
		try {
			// If the mapping fails, the previous Location stays and false is returned; the base
			// class's parseJson is never called.
			country = gson.fromJson(jsonObjectBody.toString(), Location.class);

		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}
}
