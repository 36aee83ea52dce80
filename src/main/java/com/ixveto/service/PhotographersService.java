/*
 * Requests paged lists of users: photographers of a location, likers and collectors of a photo,
 * followers of a tag, the current profile's followers and followed users, another user's
 * relations, top users and plan participants. Request methods only build a page parameter (plus
 * tag for tag followers) and a relative path for the inherited get. parseJson then fills users,
 * totalCount and totalPages, which the caller reads afterwards.
 */
package com.ixveto.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ixveto.object.PSDLUser;
import com.ixveto.object.Photo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotographersService extends IxvetoClient {
	/**
	 * parseJson replaces this with a fresh list when the reply has "users"; otherwise it is left
	 * cleared.
	 */
	public List<PSDLUser> users = new ArrayList<PSDLUser>();
	public int totalCount;
	public int totalPages;

	public PhotographersService(Context context,
			ResponseListener responseListener) {
		super(context, responseListener);
	}

	public void getUsePhotographers(String location, int page,
			String locationType) {
		RequestParams params = new RequestParams();
		params.put("page", "" + page);
		get(params, locationType + "/" + location + "/photographers.json");
	}

	public void getLikersPhoto(Photo photo, int page) {
		RequestParams params = new RequestParams();
		params.put("page", "" + page);
		get(params, "photos/" + photo.getId() + "/liking_users.json");
	}

	public void getUserTag(String tagname, int page) {
		RequestParams params = new RequestParams();
		params.put("page", "" + page);
		params.put("tag", tagname);
		get(params, "tags/followers.json");
	}

	public void getCollectersPhoto(Photo photo, int page) {
		RequestParams params = new RequestParams();
		params.put("page", "" + page);
		get(params, "photos/" + photo.getId() + "/pinned_users.json");
	}

	public void getFollowerOfMePage(int page) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		get(params, "profiles/followers.json");
	}

	public void getFollowingOfMePage(int page) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		get(params, "profiles/followed_users.json");
	}

	public void getFollowerOfUserPage(String userId, int page) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		get(params, "users/" + userId + "/user_relations.json");
	}

	/**
	 * Always requests the first page of followings.json; no page argument is taken.
	 */
	public void getTopUsers() {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(1));
		get(params, "followings.json");
	}

	public void getParticipantsOfPlan(String pid, int page) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		get(params, "plans/" + pid + "/participants.json");
	}

	@Override
	public boolean parseJson(JSONObject jsonObject) {
		boolean bRet = true;
		Gson gson = new Gson();
		// users and totalPages are reset but totalCount is not, so a reply without total_count
		// keeps the previous count.
		users.clear();
		totalPages = 0;
		try {

			if (!jsonObject.isNull("total_count")) {
				totalCount = jsonObject.getInt("total_count");
			}

			if (!jsonObject.isNull("users")) {
				Type userListType = new TypeToken<ArrayList<PSDLUser>>() {
				}.getType();
				JSONArray jArrUsers = jsonObject.getJSONArray("users");
				users = (List<PSDLUser>) gson.fromJson(jArrUsers.toString(),
						userListType);
			}

			// total_pages wins, and total_page is read only when total_pages is missing or null. A
			// value of 0 under either key becomes 1, and having neither key leaves 0.
			if (!jsonObject.isNull("total_pages")) {
				totalPages = jsonObject.getInt("total_pages");
				if (totalPages == 0)
					totalPages = 1;
			} else if (!jsonObject.isNull("total_page")) {
				totalPages = jsonObject.getInt("total_page");
				if (totalPages == 0) {
					totalPages = 1;
				}
			}
		} catch (Exception e) {
			// Any JSON or Gson error returns false with the fields partly set.
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}

}
