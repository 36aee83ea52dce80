/*
 * Creates a photo collection from a collection's name and description plus the id of a photo,
 * posting them to the collections endpoint.
 */
package com.ixveto.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ixveto.object.Collection;
import com.ixveto.object.Photo;

public class CreateCollectService extends IxvetoClient {
	public Collection collection;

	public CreateCollectService(Context context, ResponseListener mListener) {
		super(context, mListener);
	}

	public void create(Collection collection, Photo photo) {
		// Stored in a public field, so the caller can later read which collection was requested.
		this.collection = collection;
		RequestParams params = new RequestParams();
		params.put("[photo_collection]name", collection.getName());
		params.put("[photo_collection]description", collection.getDescription());
		params.put("[photo_id]", photo.getId());
		post(params, "collections.json?");
	}
}
