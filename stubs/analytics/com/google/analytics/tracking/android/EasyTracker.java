// Stand-in for com.google.analytics.tracking.android.EasyTracker of Google Analytics v3 (not served here).
// Plain: one tracker for the app; it sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

	private static EasyTracker sInstance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	/** Screen tracking starts with the activity: sends nothing. */
	public void activityStart(Activity activity) {
	}

	/** Screen tracking stops with the activity: sends nothing. */
	public void activityStop(Activity activity) {
	}
}
