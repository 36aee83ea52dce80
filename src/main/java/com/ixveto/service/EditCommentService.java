/*
 * Replaces an existing photo comment with a PUT that carries the comment's current text and is
 * addressed by both the photo id and the comment id.
 */
package com.ixveto.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ixveto.object.Comment;
import com.ixveto.object.Photo;

public class EditCommentService extends IxvetoClient {

	public EditCommentService(Context context, ResponseListener mListener) {
		super(context, mListener);
	}

	public void edit(Photo photo, Comment comment) {
		RequestParams params = new RequestParams();
		params.put("comment", comment.getComment());
		put(params, "photos/" + photo.getId() + "/comments/" + comment.getId()
				+ ".json");
	}
}
