/*
 * Lists collections one page at a time and, in parseJson, reads the others array of the reply data
 * into collections.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveto.object.Collection;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListCollectionService extends IxvetoClient{

	public List<Collection> collections = new ArrayList<Collection>();
	
	public ListCollectionService(Context context, ResponseListener callback) {
		super(context, callback);
	}

	public void list(int page)
	{
	    get(null, "collections.json?page="+ page);
	}

	@Override
	public boolean parseJson(JSONObject jsonObject) {
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<Collection>>(){}.getType();
			// An absent or null others entry keeps the previous list and still returns true; parse
			// errors return false without logging.
			if (!jsonObject.isNull("others")) {
				collections = gson.fromJson(jsonObject.getJSONArray("others").toString(), type);
            }
			return true;
		} catch (Exception e) {	
			return false;
		}
	}
}
