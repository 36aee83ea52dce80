/*
 * Fetches a place's details by reference from the Google Maps web service and keeps its
 * coordinates and formatted address in placeLocation.
 */
package com.ixveto.service;

import android.content.Context;

import com.ixveto.app.R;
import com.ixveto.object.PlaceLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailsService extends GoogleMapsClient {

	public PlaceLocation placeLocation;

	public PlaceDetailsService(Context context,
			GoogleResponseListener responseListener) {
		super(context, responseListener);
	}

	private static final String DETAILS_PATH = "place/details/json?reference=";
	private static final String DETAILS_PARAMS = "&sensor=true&key=";

	public void getPlace(String reference) {
		String key = context.getResources().getString(
				R.string.google_map_api_key_test_3);
		// The path is DETAILS_PATH, the reference, DETAILS_PARAMS and an API key read from string
		// resources, joined as is without encoding the reference.
		String finalURL = DETAILS_PATH
				+ reference + DETAILS_PARAMS + key;
		get(finalURL);
	}

	@Override
	public boolean parseJson(JSONObject jsonObject) {
		// Returns true only when result.geometry.location lat and lng and result.formatted_address
		// were all read. A missing "result" returns false, and a later JSONException returns false
		// after placeLocation may already have been replaced with a partly filled object.
		boolean bRet = false;
		if (!jsonObject.isNull("result")) {
			JSONObject jObjItem = null;
			try {
				jObjItem = jsonObject.getJSONObject("result").getJSONObject(
						"geometry").getJSONObject("location");
				placeLocation = new PlaceLocation();
				placeLocation.setLat(jObjItem.getString("lat"));
				placeLocation.setLng(jObjItem.getString("lng"));
				placeLocation.setLocationName(jsonObject.getJSONObject("result")
						.getString("formatted_address"));
				bRet = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return bRet;
	}

}
