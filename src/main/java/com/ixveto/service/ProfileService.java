/*
 * Fetches the current profile or another user's profile and copies the id, username and counters
 * from the reply's "user" object into the one Owner instance this service keeps.
 */
package com.ixveto.service;

import android.content.Context;

import com.ixveto.object.Owner;

import org.json.JSONObject;

public class ProfileService extends IxvetoClient {

	public Owner user = new Owner();
	
	public ProfileService(Context context, ResponseListener responseListener) {
		super(context, responseListener);
	}

	public void getProfile() {
		get(null, "profiles.json");
	}

	public void getProfileOtherUser(String uid) {
		get(null, "users/" + uid + ".json");
	}
	
	@Override
	public boolean parseJson(JSONObject jsonObject) {
		// Only keys present in the reply are copied; absent keys leave values from an earlier
		// reply in user. opt returns null only for a missing key, so an explicit JSON null passes
		// the check, then getInt throws and the method returns false.
		boolean bRet = true;
		try {
			if (!jsonObject.isNull("user")) {
				JSONObject jObjUser = jsonObject.getJSONObject("user");
				if (jObjUser.opt("id") != null) {
					// The numeric id is read as an int and stored as its decimal string.
					user.setId(String.valueOf(jObjUser.getInt("id")));
				}
				if (jObjUser.opt("username") != null) {
					user.setUsername(jObjUser.getString("username"));
				}
				if (jObjUser.opt("pins_count") != null) {
					user.setPins_count(jObjUser.getInt("pins_count"));
				}
				if (jObjUser.opt("photos_count") != null) {
					user.setPhotos_count(jObjUser.getInt("photos_count"));
				}
				if (jObjUser.opt("followers_count") != null) {
					user.setFollowers_count(jObjUser
							.getInt("followers_count"));
				}
				if (jObjUser.opt("followings_count") != null) {
					user.setFollowings_count(jObjUser
							.getInt("followings_count"));
				}
				if (jObjUser.opt("followed_users_count") != null) {
					user.setFollowed_users_count(jObjUser
							.getInt("followed_users_count"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}

		return bRet;
	}
	
	
}
