/*
 * Sends a DELETE for one photo by its id, with no parameters and no parsing of its own.
 */
package com.ixveto.service;

import android.content.Context;

import com.ixveto.object.Photo;

public class DeletePhotoService extends IxvetoClient {

	public DeletePhotoService(Context context, ResponseListener mListener) {
		super(context, mListener);
	}

	public void deletePhoto(Photo photo) {
		delete(null, "photos/" + photo.getId() + ".json");
	}
}
