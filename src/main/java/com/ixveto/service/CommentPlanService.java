/*
 * Creates, edits, deletes and pages through comments on a plan, using POST, PUT, DELETE and GET on
 * the plan's comments path. Every response goes through the same parseJson: it clears the single
 * comment and the list, then fills whichever of comment or comments the body contains, along with
 * the page counters. Callers read these public fields after a response.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ixveto.object.Comment;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class CommentPlanService extends IxvetoClient {
	/**
	 * Set to null by each parse and filled only when the body holds a comment object, as after
	 * creating one.
	 */
	public Comment mComment = new Comment();
	public ArrayList<Comment> mListComments = new ArrayList<Comment>();
	public int mTotalCount = 0;// tổng số lượng comment
	/**
	 * Never below 1 after parsing, because a reported 0 is raised to 1.
	 */
	public int mTotalPages = 1;
	public int mPages = 1;//page hiện tại

	public CommentPlanService(Context context, ResponseListener mListener) {
		super(context, mListener);

	}

	public void comment(String id_plan, String comment) {
		RequestParams params = new RequestParams();
		params.put("comment", comment);
		post(params, "plans/" + id_plan + "/comments.json");
	}

	public void editComment(String id_plan, String comment, String id_comment) {
		RequestParams params = new RequestParams();
		params.put("comment", comment);
		put(params, "plans/" + id_plan + "/comments/" + id_comment + ".json");
	}

	public void deleteComment(String id_plan, String id_comment) {
		delete(null, "plans/" + id_plan + "/comments/" + id_comment + ".json");
	}

	public void getListComment(String id_plan, int page) {
		RequestParams params = new RequestParams();
		// The page number is sent as text, so 2 becomes "2".
		params.put("page", page + "");
		get(params, "plans/" + id_plan + "/comments.json");
	}

	@Override
	public boolean parseJson(JSONObject jsonObjectBody) {
		try {

			Gson gson = new Gson();
			// Both results are cleared first so that a response without them leaves null, not data
			// from an earlier request; callers must check for null.
			mComment = null;
			mListComments = null;

			// get object comment in case create comment
			if (!jsonObjectBody.isNull("comment")) {
				mComment = gson.fromJson(jsonObjectBody.getJSONObject(
						"comment").toString(), Comment.class);
			}

			// get object list comments
			if (!jsonObjectBody.isNull("comments")) {
				Type listType = new TypeToken<ArrayList<Comment>>() {
				}.getType();
				mListComments = gson.fromJson(jsonObjectBody
						.getJSONArray("comments").toString(), listType);
			}

			// When a key is absent or null, the matching counter keeps its previous value.
			if (!jsonObjectBody.isNull("total_pages")) {
				mTotalPages = jsonObjectBody.getInt("total_pages");
				if (mTotalPages == 0)
					mTotalPages = 1;
			}
			if (!jsonObjectBody.isNull("total_count")) {
				mTotalCount = jsonObjectBody.getInt("total_count");
				// A total of -1 is stored as 0; any other value is kept as given.
				if (mTotalCount == -1)
					mTotalCount = 0;
			}
			if (!jsonObjectBody.isNull("pages")) {
				mPages = jsonObjectBody.getInt("pages");
				if (mPages == 0)
					mPages = 1;
			}

		} catch (Exception e) {
			// Any parse failure returns false, and fields set before the failure keep their new
			// values.
			e.printStackTrace();
			return false;
		}
		return super.parseJson(jsonObjectBody);
	}
}
