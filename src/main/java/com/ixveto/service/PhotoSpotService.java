/*
 * Loads one photo's details, and parseJson replaces photo with the photo object from the reply
 * data.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.ixveto.object.Photo;

import org.json.JSONObject;

public class PhotoSpotService extends IxvetoClient {

    public Photo photo = new Photo();

    public PhotoSpotService(Context context, ResponseListener callback) {
        super(context, callback);
    }

    public void getPhoto(Photo photo) {
        // Only photos with a positive spot id are requested; otherwise nothing is sent and the
        // listener gets no callback.
        if (photo.getSpot_id() > 0) {
            get(null, "/photos/" + photo.getId() + ".json");
        }
    }

    @Override
    public boolean parseJson(JSONObject jsonObject) {
        try {
            Gson gson = new Gson();
            photo = gson.fromJson(jsonObject.getJSONObject("photo").toString(), Photo.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
