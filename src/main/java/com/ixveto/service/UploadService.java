/*
 * Builds form requests that create or update a photo record on the server, and optionally posts
 * the image to the user's Facebook photos first. uploadPhoto sends title, description, tags,
 * location, size, EXIF data, landmark and tip answers as a POST. editPhoto sends a smaller set as
 * a PUT to the photo's own resource. In both methods the Facebook request runs asynchronously and
 * only logs its response, so it never delays or blocks the server request.
 */
package com.ixveto.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.loopj.android.http.RequestParams;
import com.ixveto.object.Exif;
import com.ixveto.object.Photo;
import com.ixveto.tech.Util;

public class UploadService extends IxvetoClient {

	private static final int UPLOAD_TIMEOUT = 60;

	public UploadService(Context context, ResponseListener listener) {
		super(context, listener);
	}
	
	/**
	 * Requires photo.getExif() to be non-null, since its getters are called without a check.
	 */
	public void uploadPhoto(final Photo photo, final Session session) {
		SharedPreferences settings = context.getSharedPreferences("IxvetoPrefs", Context.MODE_PRIVATE);
		// The id comes from the "public_id" preference, defaulting to "", and is sent as
		// photo[image_id] below.
		photo.setId(settings.getString("public_id", ""));
		// Facebook sharing needs the share flag and an open session; the raw image bytes read from
		// the photo's path are uploaded as "source".
		if(photo.isFb_share() && session != null && session.isOpened()) {
			Bundle params = new Bundle();
			params.putByteArray("source",
					Util.getBytePhoto(photo.getPath()));
			Request request = new Request(session, "/me/photos", params,
					HttpMethod.POST, new Request.Callback() {
						public void onCompleted(Response response) {
							Log.d("facebook", response.toString());
						}
					});
			request.executeAsync();
		}
		RequestParams params = new RequestParams();
		params.put("photo[title]", photo.getTitle());
		params.put("photo[description]", photo.getDescription());
		// Tags are joined with a leading comma that is then stripped, so ["sea","dusk"] becomes
		// ",sea,dusk" and then "sea,dusk". A null or empty list sends "".
		String tags = "";
		if (photo.getTags() != null) {
			for (String tag : photo.getTags()) {
				tags += "," + tag;
			}
			if (tags.length() > 0)
				tags = tags.substring(1);
		}
		params.put("photo[tag_list]", tags);
		Exif exif = photo.getExif();

		// Numbers and booleans are sent as strings by appending "", so a latitude of 48.5 becomes
		// "48.5".
		params.put("lon", photo.getLon() + "");
		params.put("lat", photo.getLat() + "");
		params.put("photo[fb_share]", photo.isFb_share() + "");
		
		params.put("photo[taken_on]", photo.getTaken_on());
		
		params.put("photo[width]", photo.getWidth() + "");
		params.put("photo[height]", photo.getHeight() + "");

		params.put("photo[exif_attributes][aperture_value]",
				exif.getAperture_value());
		params.put("photo[exif_attributes][f_number]", exif.getAperture_value());

		params.put("photo[exif_attributes][focal_length]",
				exif.getFocal_length());
		params.put("photo[exif_attributes][iso_speed_ratings]",
				exif.getIso_speed_ratings());
		params.put("photo[exif_attributes][shutter_speed_value]",
				exif.getShutter_speed_value());
		params.put("photo[exif_attributes][camera_model]",
				exif.getCamera_model());
		params.put("photo[exif_attributes][make]", exif.getMake());

		// The landmark is optional; poi_id is sent only when one is set.
		if (photo.getLandmark() != null)
			params.put("photo[poi_id]", photo.getLandmark().getId() + "");
		// Tip answers are mapped by position, so exactly eight are required, otherwise none are
		// sent. An answer of -1 means unanswered, and that field is left out of the request.
		if(photo.getTips() != null && photo.getTips().size() == 8) {
			if(photo.getTips().get(0).getAnwser() != -1)
				params.put("photo[tripod]", photo.getTips().get(0).getAnwser()+"");
			if(photo.getTips().get(1).getAnwser() != -1)
				params.put("photo[is_crowded]", photo.getTips().get(1).getAnwser()+"");
			if(photo.getTips().get(2).getAnwser() != -1)
				params.put("photo[is_parking]", photo.getTips().get(2).getAnwser()+"");
			if(photo.getTips().get(3).getAnwser() != -1)
				params.put("photo[is_dangerous]", photo.getTips().get(3).getAnwser()+"");
			if(photo.getTips().get(4).getAnwser() != -1)
				params.put("photo[indoor]", photo.getTips().get(4).getAnwser()+"");
			if(photo.getTips().get(5).getAnwser() != -1)
				params.put("photo[is_permission]", photo.getTips().get(5).getAnwser()+"");
			if(photo.getTips().get(6).getAnwser() != -1)
				params.put("photo[is_paid]", photo.getTips().get(6).getAnwser()+"");
			if(photo.getTips().get(7).getAnwser() != -1)
				params.put("photo[difficulty]", photo.getTips().get(7).getAnwser()+"");
		}

		params.put("photo[image_id]", photo.getId());
		post(params, "photos.json");
	}
	
	/**
	 * Unlike uploadPhoto, the Facebook post sends the photo's list-image URL rather than file
	 * bytes, and the server update omits size, date and EXIF fields.
	 */
	public void editPhoto(final Photo photo, final Session session) {
		if(photo.isFb_share() && session != null && session.isOpened()) {
			Bundle params = new Bundle();
			params.putString("url",
					photo.getImage_list_url());
			Request request = new Request(session, "/me/photos", params,
					HttpMethod.POST, new Request.Callback() {
						public void onCompleted(Response response) {
							Log.d("facebook", response.toString());
						}
					});
			request.executeAsync();
		}
		RequestParams params = new RequestParams();
		params.put("photo[title]", photo.getTitle());
		params.put("photo[description]", photo.getDescription());
		String tags = "";
		if (photo.getTags() != null) {
			for (String tag : photo.getTags()) {
				tags += "," + tag;
			}
			if (tags.length() > 0)
				tags = tags.substring(1);
		}
		params.put("photo[tag_list]", tags);
		photo.getExif();

		// Location goes under different keys here than in uploadPhoto, which uses "lat" and "lon".
		params.put("[photo]longitude", photo.getLon() + "");
		params.put("[photo]latitude", photo.getLat() + "");
		
		if (photo.getLandmark() != null)
			params.put("photo[poi_id]", photo.getLandmark().getId() + "");
		if(photo.getTips() != null && photo.getTips().size() == 8) {
			if(photo.getTips().get(0).getAnwser() != -1)
				params.put("photo[tripod]", photo.getTips().get(0).getAnwser()+"");
			if(photo.getTips().get(1).getAnwser() != -1)
				params.put("photo[is_crowded]", photo.getTips().get(1).getAnwser()+"");
			if(photo.getTips().get(2).getAnwser() != -1)
				params.put("photo[is_parking]", photo.getTips().get(2).getAnwser()+"");
			if(photo.getTips().get(3).getAnwser() != -1)
				params.put("photo[is_dangerous]", photo.getTips().get(3).getAnwser()+"");
			if(photo.getTips().get(4).getAnwser() != -1)
				params.put("photo[indoor]", photo.getTips().get(4).getAnwser()+"");
			if(photo.getTips().get(5).getAnwser() != -1)
				params.put("photo[is_permission]", photo.getTips().get(5).getAnwser()+"");
			if(photo.getTips().get(6).getAnwser() != -1)
				params.put("photo[is_paid]", photo.getTips().get(6).getAnwser()+"");
			if(photo.getTips().get(7).getAnwser() != -1)
				params.put("photo[difficulty]", photo.getTips().get(7).getAnwser()+"");
		}
		// The resource path is built from the photo id, so id "42" gives "photos/42.json".
		put(params, "photos/" + photo.getId() + ".json");
	}

}
