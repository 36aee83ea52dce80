/*
 * Fetches photos near a coordinate from nearby.json, sending latitude, longitude, range and page,
 * and parseJson reads the photos array into Photo objects.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ixveto.object.Photo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NearByPhotoService extends IxvetoClient {

    public List<Photo> photos = new ArrayList<Photo>();

    public NearByPhotoService(Context context, ResponseListener callback) {
        super(context, callback);
    }

    /**
     * Values are sent as decimal strings, e.g. lr 10.5 gives lat "10.5".
     */
    public void getPhotoNearBy(double lr, double lo, int ratius, int page) {
        RequestParams params = new RequestParams();
        params.put("lon", "" + lo);
        params.put("lat", "" + lr);
        params.put("range", "" + ratius);
        params.put("page", "" + page);

        get(params, "nearby.json");

    }

    @Override
    public boolean parseJson(JSONObject jsonObject) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Photo>>() {
            }.getType();
            // A missing photos array throws, so the old list stays and false is returned.
            photos = gson.fromJson(jsonObject.getJSONArray("photos").toString(), type);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
