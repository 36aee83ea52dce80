/*
 * Fetches one page of a photo's comments with a GET request and parses the response's comments
 * array into the public list.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ixveto.object.Comment;
import com.ixveto.object.Photo;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class CommentService extends IxvetoClient {
	public ArrayList<Comment> comments = new ArrayList<Comment>();

	public CommentService(Context context, ResponseListener mListener) {
		super(context, mListener);
	}

	public void getCommentPhoto(Photo photo, int page) {
		RequestParams params = new RequestParams();
		params.put("page", page + "");
		get(params, "photos/" + photo.getId() + "/comments.json");
	}

	/**
	 * Returns true without calling the base class's parseJson. A missing comments array or a bad
	 * entry returns false and keeps the previous list.
	 */
	@Override
	public boolean parseJson(JSONObject jsonObjectBody) {
		try {

			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<Comment>>() {
			}.getType();
			comments = gson.fromJson(jsonObjectBody.getJSONArray("comments")
					.toString(), listType);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
