/*
 * Asks the Google Places autocomplete endpoint for suggestions matching typed text through the
 * inherited GoogleMapsClient get, and in parseJson reads the predictions array into Prediction
 * objects.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveto.app.R;
import com.ixveto.object.Prediction;
import com.ixveto.tech.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListPredictionsService extends GoogleMapsClient{
	public List<Prediction> predictions = new ArrayList<Prediction>();
	private static final String AUTOCOMPLETE_PATH = "place/autocomplete/json?input=";
	private static final String AUTOCOMPLETE_PARAMS = "&sensor=true&key=";

	public ListPredictionsService(Context context, GoogleResponseListener callback) {
		super(context, callback);
	}

	public void list(String input){
		// Builds path and query by hand: the encoded input, the sensor flag and an API key read
		// from string resources.
		String url = AUTOCOMPLETE_PATH + Util.urlEncode(input) + AUTOCOMPLETE_PARAMS + context.getResources().getString(R.string.google_map_api_key_test_3);
		get(url);
	}

	@Override
	public boolean parseJson(JSONObject jsonObject) {
		try {			
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<Prediction>>(){}.getType();
			// A missing or null predictions entry keeps the earlier list and still returns true.
			if (!jsonObject.isNull("predictions")) {
				predictions = gson.fromJson(jsonObject.getJSONArray("predictions").toString(), type);
            }
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
