/*
 * Fetches the photo of the day for a given date and caches it locally. getTodayPhoto first drops
 * any cached entry stored under the Photo class name, then issues a GET with the date. parseJson
 * reads the response's "photo" object into the public photo field and saves it through
 * Photo.saveTodayPhoto.
 */
package com.ixveto.service;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.object.Photo;

import org.json.JSONObject;

public class TodayPhotoService extends IxvetoClient {

	public Photo photo = new Photo();
	public IxvetoActivity activity;

	public TodayPhotoService(IxvetoActivity activity,
			ResponseListener listener) {
		super(activity, listener);
		this.activity = activity;
	}

	public void getTodayPhoto(String date) {
		// The old entry is removed before the request, so a failed fetch or parse leaves nothing
		// cached under that key.
		activity.getIxvetoPreference().getEditor()
				.remove(Photo.class.getSimpleName()).commit();
		RequestParams params = new RequestParams();
		params.put("date", date);
		get(params, "photos/photo_of_day.json");
	}

	@Override
	public boolean parseJson(JSONObject jsonObject) {
		Gson gson = new Gson();
		// Any failure, such as a missing "photo" key or a Gson mapping error, is caught and
		// reported as false.
		boolean result = false;
		try {
			photo = gson.fromJson(jsonObject.getJSONObject("photo").toString(),
					Photo.class);
			Photo.saveTodayPhoto(activity, photo);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
