/*
 * Keeps a single string under a fixed key in a private shared-preferences file; the reader returns
 * an empty string if nothing was saved.
 */
package com.ixveto.tech;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {


	private static final String KEY_FILE_TODAY_PHOTO = "PTodayPhoto";
	public static final String KEY_DATE_STRING = "key_date_string";

	public static void putStringDateSharedPreference(Context activity, String values) {
		SharedPreferences preference = activity.getSharedPreferences(KEY_FILE_TODAY_PHOTO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_DATE_STRING, values);
		// commit writes to storage synchronously, so the caller waits until the value is saved.
		editor.commit();
	}

	public static String getStringDateFromPreference(Context activity) {
		SharedPreferences preference = activity.getSharedPreferences(
				KEY_FILE_TODAY_PHOTO, Context.MODE_PRIVATE);
		String status = preference.getString(KEY_DATE_STRING, "");

		return status;
	}

}
