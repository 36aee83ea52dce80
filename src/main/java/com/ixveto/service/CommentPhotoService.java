/*
 * Posts comments or replies on a photo and, after a response, parses the created comment from its
 * comment object. Both senders increment the rating action counter right after starting the
 * request.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixveto.apprate.AppRate;
import com.ixveto.object.Comment;
import com.ixveto.object.Photo;

import org.json.JSONObject;

public class CommentPhotoService extends IxvetoClient {
	public Comment comment = new Comment();
	private Context mContext;

	public CommentPhotoService(Context context, ResponseListener mListener) {
		super(context, mListener);
		mContext = context;
	}

	public void comment(Photo photo, String comment) {
		RequestParams params = new RequestParams();
		params.put("comment", comment);
		post(params, "photos/" + photo.getId() + "/comments.json");
		AppRate.incrementActionLikePinComment(mContext);
	}

	/**
	 * Same endpoint as comment; this request differs only by the added reply_to_id parameter.
	 */
	public void commentReply(Photo photo, String comment, String reply_id) {
		RequestParams params = new RequestParams();
		params.put("comment", comment);
		params.put("reply_to_id", reply_id);
		post(params, "photos/" + photo.getId() + "/comments.json");
		AppRate.incrementActionLikePinComment(mContext);
	}

	/**
	 * A missing or malformed comment object returns false and keeps the previous comment;
	 * otherwise the base class decides the result.
	 */
	@Override
	public boolean parseJson(JSONObject jsonObjectBody) {
		try {

			Gson gson = new Gson();
			comment = gson.fromJson(jsonObjectBody.getJSONObject("comment")
					.toString(), Comment.class);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return super.parseJson(jsonObjectBody);
	}
}
