/*
 * Builds paged GET requests for photo listings (tags, discovery feeds, nearby search, location
 * pages, profile and user photo lists, the followings feed and activities) and turns each JSON
 * reply into public fields. Each request method only assembles RequestParams and a relative path
 * and hands them to the inherited get. The overridden parseJson resets and refills photos,
 * totalPages and totalCount, and may also set user and users. Callers read these fields after
 * parsing, so an instance reflects only its latest parsed reply.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.loopj.android.http.RequestParams;
import com.ixveto.object.ActivityEntity;
import com.ixveto.object.Filter;
import com.ixveto.object.Owner;
import com.ixveto.object.PSDLUser;
import com.ixveto.object.Photo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class PhotoSpotsService extends IxvetoClient {

	/**
	 * Scale factor used in getExplorePhotos when the filter unit is non-zero: a range of "10" is
	 * sent as 10 * 1.609 = 16.09.
	 */
	public static double kPDMilesToKmUnit = 1.609;
	
	/**
	 * These public paths are meant to be passed as the ApiType argument of getDiscoverPhotos.
	 */
	public static final String POPULAR = "trendings.json";
	public static final String NEW_PHOTOS = "upcomings.json";
	public static final String FEATURED = "trendings/featured.json";

	private static final String USER = "search.json";
	
	private static final String EXPLORE = "nearby.json";
	
	/**
	 * parseJson replaces this list with a new one rather than refilling it, so read the field
	 * again after each parse instead of keeping an earlier reference.
	 */
	public List<Photo> photos = new ArrayList<Photo>();
	public int totalPages;
	public int totalCount;
	
	public Owner user;
	
	public List<PSDLUser> users = new ArrayList<PSDLUser>();

	public interface OnParseSuccess {
		void onSuccess(List<Photo> photos);
	}

	public PhotoSpotsService(Context context, ResponseListener responseListener) {
		super(context, responseListener);
	}
	
	public void getTagPhoto(int page,String tagname) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("tag", tagname);
		get(params, "tags.json");
	}
	
	/**
	 * ApiType is used as the request path exactly as given, for example POPULAR, NEW_PHOTOS or
	 * FEATURED.
	 */
	public void getDiscoverPhotos(int page, String ApiType) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		get(params, ApiType);
	}

	/**
	 * query must not be null, because isEmpty is called on it.
	 */
	public void getExplorePhotos(int page, String query, String lat, String lon,
			Filter filter) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		// An empty query sends no query parameter at all.
		if(!query.isEmpty())
			params.put("query", query);
		params.put("lon", lon);
		params.put("lat", lat);
		
		// The range is chosen in three ways. An empty range sends 500, and unit 0 sends the range
		// string unchanged. Any other unit parses the range as an integer and scales it, so "10"
		// becomes 16.09, and a non-integer string throws NumberFormatException.
		if (filter.getRange().isEmpty())
			params.put("range", 500);
		else if (filter.getUnit() == 0)
			params.put("range", filter.getRange());
		else
			params.put("range",
					Integer.valueOf(filter.getRange()) * kPDMilesToKmUnit);
		
		// A from-date of 0 means no date window; otherwise both ends of the window are sent
		// together.
		if(filter.getFromDate() != 0){
			params.put("date_from", filter.getFromDate());
			params.put("date_to", filter.getToDate());
		}
		// A from-time of -1 means no time window; otherwise both ends of the window are sent
		// together.
		if(filter.getFromTime() != -1){
			params.put("time_from", filter.getFromTime());
			params.put("time_to", filter.getToTime());
		}
			
		params.put("sort", filter.getSortby());
		get(params, EXPLORE);
	}

	/**
	 * Same request as the other overload, plus a per parameter for the page size.
	 */
	public void getExplorePhotos(int page, String query, String lat,
			String lon, int per, Filter filter) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		if(!query.isEmpty())
			params.put("query", query);
		params.put("lon", lon);
		params.put("lat", lat);
		if (filter.getRange().isEmpty())
			params.put("range", 500);
		else if (filter.getUnit() == 0)
			params.put("range", filter.getRange());
		else
			params.put("range",
					Integer.valueOf(filter.getRange()) * kPDMilesToKmUnit);
		if(filter.getFromDate() != 0){
			params.put("date_from", filter.getFromDate());
			params.put("date_to", filter.getToDate());
		}
		if(filter.getFromTime() != -1){
			params.put("time_from", filter.getFromTime());
			params.put("time_to", filter.getToTime());
		}
			
		params.put("sort", filter.getSortby());
		params.put("per", per);
		get(params, EXPLORE);
	}

	/**
	 * Lists one user's photos through the search endpoint. It always sends a wildcard query, fixed
	 * coordinates, a 20000 range, distance sorting and the map flag; only page, user_id and per
	 * vary.
	 */
	public void getAllPhotoSpotOfUserPage(int page, String user, int per) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("query", "*");
		params.put("lon", 105.784);
		params.put("lat", 21.030);
		params.put("range", 20000);
		params.put("user_id", user);
		params.put("sort", "distance");
		params.put("map", "true");
		params.put("per", per);
		get(params, USER);
	}

	/**
	 * The three location methods share the path locationType + "/" + location + "/photos.json" and
	 * differ only in sort: none here, "newest" or "next30days".
	 */
	public void getPopularPhotospots(String location, int page,
			String locationType) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		get(params, locationType + "/" + location + "/photos.json");
	}

	public void getNewestPhotosport(String location, int page,
			String locationType) {
		RequestParams params = new RequestParams();
		params.put("sort", "newest");
		params.put("page", String.valueOf(page));
		get(params, locationType + "/" + location + "/photos.json");
	}

	public void getNext30DaysPhotosport(String location, int page,
			String locationType) {
		RequestParams params = new RequestParams();
		
			params.put("sort", "next30days");
		
		params.put("page", String.valueOf(page));
		get(params, locationType + "/" + location + "/photos.json");
	}

	public void getPhotoSpotOfMePage(int page) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		get(params, "profiles/photos.json");
	}

	public void getWannaShootOfMePage(int page) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		get(params, "profiles/pins.json");
	}

	public void getPhotoSpotOfUserPage(String userId, int page) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		get(params, "users/" + userId + ".json");
	}

	public void getWannaShootOfUserPage(String userId, int page) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		get(params, "users/" + userId + "/pinned_photos.json");
	}

	/**
	 * Sends the language code of the device's default Locale along with the page.
	 */
	public void getFeedsPhotos(int page) {
		RequestParams params = new RequestParams();
		params.put("locale", Locale.getDefault().getLanguage());
		params.put("page", String.valueOf(page));
		get(params, "followings.json");
	}
	
	public void getActivitiesPhotos(int page) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		get(params, "activities/index_v2.json");
	}
	
	@Override
	public boolean parseJson(JSONObject jsonObject) {
		// Any exception stops parsing and returns false, leaving the fields as far as they were
		// filled.
		boolean bRet = true;

		Gson gson = new Gson();
		// Reset first so that a reply without photos or totals does not show the previous reply's
		// values. user and users are not reset and keep earlier values when their keys are absent.
		photos.clear();
		totalPages = 0;
		totalCount = 0;
		try {
			//parse total page
			if (!jsonObject.isNull("total_pages")) {
				totalPages = jsonObject.getInt("total_pages");
				// A reported total of 0 pages is stored as 1; a missing total leaves 0.
				if (totalPages == 0)
					totalPages = 1;
			}
			//parse total count
			if (!jsonObject.isNull("total_count")) {
				totalCount = jsonObject.getInt("total_count");
			}

			//parse photos
			if (!jsonObject.isNull("photos")) {
				Type photoListType = new TypeToken<ArrayList<Photo>>() {
				}.getType();
				
				// The array is serialised back to bytes and read with a streaming JsonReader, so
				// each element is deserialised into a Photo one at a time.
				InputStream stream = new ByteArrayInputStream(jsonObject.getJSONArray(
						"photos").toString().getBytes());
				JsonReader jsonReader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
				
				photos = new ArrayList<Photo>(); 
				Photo photo = null;
				jsonReader.beginArray();
				while (jsonReader.hasNext()) {
					photo = gson.fromJson(jsonReader, Photo.class);
					photos.add(photo);
				}
				jsonReader.endArray();
				jsonReader.close();
			}
			
			//parse user
			if (!jsonObject.isNull("user")) {
				Type profileType = new TypeToken<Owner>() {
				}.getType();
				user = (Owner) gson.fromJson(jsonObject.getJSONObject("user")
						.toString(), profileType);
				// If the embedded user carries photos, they replace any list parsed from "photos"
				// above.
				if (user.getPhotos() != null)
					photos = user.getPhotos();
			}
			//parse "users" from response
			if (!jsonObject.isNull("users")) {
				Type userListType = new TypeToken<ArrayList<PSDLUser>>() {
				}.getType();
				// Replaces users only when the reply has the key.
				users = (List<PSDLUser>) gson.fromJson(
						jsonObject.getJSONArray("users").toString(),
						userListType);
			}
			
			//parse "activities" from response
			if (!jsonObject.isNull("activities")) {
				Type activityListType = new TypeToken<ArrayList<ActivityEntity>>() {
				}.getType();
				List<ActivityEntity> activites = (List<ActivityEntity>) gson.fromJson(
						jsonObject.getJSONArray("activities").toString(),
						activityListType);
				
				// Each activity is wrapped as a Photo and appended after whatever photos the
				// earlier steps produced.
				for(ActivityEntity entity: activites){
					Photo ph=new Photo(entity);
					photos.add(ph);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}

		return bRet;
	}
	
}
