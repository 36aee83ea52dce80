/*
 * Wraps the app's private "IxvetoPrefs" shared preferences and keeps one editor open on them,
 * which callers use to store values.
 */
package com.ixveto.object;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class IxvetoPreference {

	private SharedPreferences.Editor editor;
	private SharedPreferences sharedPreference;

	public IxvetoPreference(Activity activity) {
		sharedPreference = activity.getSharedPreferences("IxvetoPrefs", Context.MODE_PRIVATE);
		editor = sharedPreference.edit();
	}

	public SharedPreferences.Editor getEditor() {
		return editor;
	}
}
