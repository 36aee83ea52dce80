/*
 * Posts with no parameters to a user's follow_unfollow endpoint; the same call serves for both
 * follow and unfollow.
 */
package com.ixveto.service;

import android.content.Context;

public class FollowUnfollowService extends IxvetoClient {

	public FollowUnfollowService(Context context, ResponseListener mListener) {
		super(context, mListener);
	}

	public void postFollowUnfollow(String idUser) {
		post(null, "users/" + idUser + "/follow_unfollow.json");
	}
}
