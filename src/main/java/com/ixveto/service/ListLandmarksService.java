/*
 * Pages through the landmarks of one location; parseJson resets landmarks and totalPages, then
 * fills them from the pois array and the page count in the reply data.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ixveto.object.Landmark;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListLandmarksService extends IxvetoClient {

    public List<Landmark> landmarks = new ArrayList<Landmark>();
    /**
     * Page count from the last parsed reply; 0 when the reply gave none.
     */
    public int totalPages;

    public ListLandmarksService(Context context, ResponseListener callback) {
        super(context, callback);
    }

    public void getListLandmarks(String id, int offset, String locationType) {
        RequestParams params = new RequestParams();
        // offset is sent as the page number.
        params.put("page", String.valueOf(offset));
        get(params, locationType + "/" + id + "/landmarks.json");
    }

    @Override
    public boolean parseJson(JSONObject jsonObject) {
        Gson gson = new Gson();
        // Clearing first means a reply without pois leaves an empty list rather than the previous
        // page.
        landmarks.clear();
        totalPages = 0;
        try {
            if (!jsonObject.isNull("pois")) {
                Type type = new TypeToken<ArrayList<Landmark>>() {
                }.getType();
                landmarks = gson.fromJson(jsonObject.getJSONArray("pois").toString(), type);
            }
            // total_pages is preferred and total_page is read only when it is absent; 0 becomes 1,
            // e.g. total_pages 0 gives 1, total_pages 5 gives 5, and neither key leaves 0.
            if (!jsonObject.isNull("total_pages")) {
                totalPages = jsonObject.getInt("total_pages");
                if (totalPages == 0) {
                    totalPages = 1;
                }
            } else if (!jsonObject.isNull("total_page")) {
                totalPages = jsonObject.getInt("total_page");
                if (totalPages == 0) {
                    totalPages = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
