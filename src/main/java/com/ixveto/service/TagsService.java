/*
 * Asks for recommended tags matching typed text and parses the reply's "tag_list" array into tags.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ixveto.object.Tag;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagsService extends IxvetoClient {

	public List<Tag> tags = new ArrayList<Tag>();

	public TagsService(Context context, ResponseListener responseListener) {
		super(context, responseListener);
	}

	public void getTags(String text) {

		RequestParams params = new RequestParams();
		params.put("tag", text);
		get(params, "photos/recommended_tag.json");
	}

	@Override
	public boolean parseJson(JSONObject jsonObject) {
		boolean bRet = true;
		try {
			// tags is cleared first. A reply without a "tag_list" array makes getJSONArray throw,
			// so the method returns false with tags empty.
			tags.clear();
			Gson gson = new Gson();

			Type tagListType = new TypeToken<ArrayList<Tag>>() {
			}.getType();
			JSONArray jArrTags = jsonObject.getJSONArray("tag_list");
			tags = (List<Tag>) gson.fromJson(jArrTags.toString(), tagListType);

		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}

		return bRet;
	}

}
