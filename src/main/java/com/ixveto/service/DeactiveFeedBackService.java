/*
 * Posts free-text feedback as the body parameter to the deactive_feed_back endpoint under users,
 * with no response parsing of its own.
 */
package com.ixveto.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class DeactiveFeedBackService extends IxvetoClient {

	public DeactiveFeedBackService(Context context, ResponseListener mListener) {
		super(context, mListener);
	}

	public void postFeedBack(String body) {
		RequestParams params = new RequestParams();
		params.put("body", body);
		post(params, "users/deactive_feed_back.json");
	}
}
