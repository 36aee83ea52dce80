/*
 * Reports a photo with a reason index and keeps the server's error message when the reply is an
 * error.
 */
package com.ixveto.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ixveto.object.Photo;

import org.json.JSONObject;

public class ReportPhotoService extends IxvetoClient {
	public int reason = -1;
	public String message = "";
	public ReportPhotoService(Context context, ResponseListener responseListener) {
		super(context, responseListener);
	}

	public void reportPhoto(Photo photo, int rea) {
		reason = rea;
		RequestParams params = new RequestParams();
		// The reason sent is the index plus one: index 0 is sent as "1".
		params.put("reason", "" + (rea + 1));
		post(params, "photos/" + photo.getId() + "/report.json");
	}
	
	@Override
	public boolean parseErrorJson(JSONObject jsonObject) {
		boolean bRet = true;
		try {
			// An error body without "message" throws, and false is returned with message
			// unchanged.
			message = jsonObject.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}
}
