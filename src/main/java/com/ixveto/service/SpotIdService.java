/*
 * Checks the status of photos by id and parses the returned "photos" array into mPhotos, keeping a
 * separately deserialised copy of its first element.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ixveto.object.Photo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpotIdService extends IxvetoClient {

	public List<Photo> mPhotos = new ArrayList<Photo>();
	public Photo mFirstPhoto = new Photo();

	public SpotIdService(Context context, ResponseListener responseListener) {
		super(context, responseListener);
	}

	public void checkSpotIdPhoto(String spotId) {
		RequestParams params = new RequestParams();
		// spotId is sent unchanged as the photo_ids parameter.
		params.put("photo_ids", spotId);
		get(params, "/photos/status.json");
	}

	@Override
	public boolean parseJson(JSONObject jsonObject) {
		Gson gson = new Gson();
		// mPhotos is cleared but mFirstPhoto is not, so an empty or missing array keeps the
		// previous first photo.
		mPhotos.clear();
		boolean bRet = true;
		try {
			if (!jsonObject.isNull("photos")) {
				if (jsonObject.getJSONArray("photos").length() > 0) {

					Type photoListType = new TypeToken<ArrayList<Photo>>() {
					}.getType();
					JSONArray jArrPhotos = jsonObject.getJSONArray("photos");
					mPhotos = (List<Photo>) gson.fromJson(jArrPhotos.toString(),
							photoListType);
					// The first element is deserialised a second time, so mFirstPhoto is a
					// separate object from mPhotos.get(0).
					mFirstPhoto = gson.fromJson(jsonObject
							.getJSONArray("photos").get(0).toString(),
							Photo.class);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}
}
