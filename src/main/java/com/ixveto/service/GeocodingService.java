/*
 * Looks up an address through the Maps geocoding path and keeps the first match's coordinates and
 * formatted address in public fields. getGeocode URL-encodes the text and hands the query to the
 * base client; parseJson reads the first result from the root object it is given.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveto.object.PlaceLocation;
import com.ixveto.tech.Util;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GeocodingService extends GoogleMapsClient {
	public PlaceLocation placeLocation;
	private static final String GEOCODE_PATH = "geocode/json?address=";
	private static final String GEOCODE_PARAMS = "&sensor=true";
	public String address;

	public GeocodingService(Context context, GoogleResponseListener mListener) {
		super(context, mListener);
	}

	public void getGeocode(String address) {
		// For an address X, the query is geocode/json?address= followed by the encoded X and then
		// &sensor=true, appended to the server address.
		String query = GEOCODE_PATH + Util.urlEncode(address) + GEOCODE_PARAMS;
		get(query);
	}

	@Override
	public boolean parseJson(JSONObject jsonObjectRoot) {
		try {
			Gson gson = new Gson();
			Type locationType = new TypeToken<PlaceLocation>() {
			}.getType();
			// Only the first result is read; an empty results array throws and makes the parse
			// return false.
			if (!jsonObjectRoot.isNull("results")) {
				placeLocation = gson.fromJson(
						jsonObjectRoot.getJSONArray("results").getJSONObject(0)
								.getJSONObject("geometry")
								.getJSONObject("location").toString(),
						locationType);
			}
			// Taken from the same first result as the location.
			address = jsonObjectRoot.getJSONArray("results").getJSONObject(0)
					.getString("formatted_address");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
