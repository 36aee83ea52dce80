/*
 * Posts a new landmark with its name and coordinates and an empty description, then maps the whole
 * response body back onto a Landmark.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixveto.object.Landmark;

import org.json.JSONObject;

public class CreateLandmarkService extends IxvetoClient {
	public Landmark landmark;

	public CreateLandmarkService(Context context, ResponseListener mListener) {
		super(context, mListener);
	}

	public void createLandmark(Landmark landmark) {
		RequestParams params = new RequestParams();
		params.put("[landmarks]name", landmark.getName());
		params.put("[landmarks]latitude", landmark.getLatitude());
		params.put("[landmarks]longitude", landmark.getLongitude());
		params.put("[landmarks]description", "");
		post(params, "landmarks.json");
	}

	@Override
	public boolean parseJson(JSONObject jsonObjectBody) {
		// The base class's result is ignored: the return value depends only on whether Gson can
		// map the full body, and a failure leaves landmark unchanged.
		super.parseJson(jsonObjectBody);
		try {
			Gson gson = new Gson();
			landmark = gson.fromJson(jsonObjectBody.toString(), Landmark.class);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}
}
