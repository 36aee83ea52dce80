/*
 * Sends photo collection requests through the base client and increments the app-rating action
 * counter after each one. collectPhoto posts the photo id to the collection's add_remove_photo
 * endpoint and stores the collection in a public field; unCollectPhoto posts to the photo's
 * pin_unpin endpoint with no parameters.
 */
package com.ixveto.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ixveto.apprate.AppRate;
import com.ixveto.object.Collection;
import com.ixveto.object.Photo;

public class CollectPhotoService extends IxvetoClient {
	/**
	 * Set by collectPhoto; unCollectPhoto leaves it unchanged.
	 */
	public Collection collection;
	private Context mContext;

	public CollectPhotoService(Context context, ResponseListener mListener) {
		super(context, mListener);
		mContext = context;
	}

	public void collectPhoto(Photo photo, Collection collection) {
		this.collection = collection;
		RequestParams params = new RequestParams();
		params.put("photo_id", photo.getId());
		post(params, "collections/" + collection.getId()
				+ "/add_remove_photo.json?");
		AppRate.incrementActionLikePinComment(mContext);
	}

	public void unCollectPhoto(Photo photo) {
		post(null, "photos/" + photo.getId() + "/pin_unpin.json");
		AppRate.incrementActionLikePinComment(mContext);

	}
}
