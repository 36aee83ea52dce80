/*
 * Fetches info for one location and, in parseJson, maps the whole reply data onto a LandmarksInfo
 * held in infos.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.ixveto.object.LandmarksInfo;

import org.json.JSONObject;

public class LandmarksInfoService extends IxvetoClient {

	public LandmarksInfo infos = new LandmarksInfo();

	public LandmarksInfoService(Context context, ResponseListener callback) {
		super(context, callback);
	}

	/**
	 * Path example: locationType "a" and id "7" give a/7/info.json.
	 */
	public void getLandmarksInfo(String id, String locationType) {
		get(null, locationType + "/" + id + "/info.json");
	}

	@Override
	public boolean parseJson(JSONObject jsonObject) {
		Gson gson = new Gson();
		try {
			infos = gson.fromJson(jsonObject.toString(), LandmarksInfo.class);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
