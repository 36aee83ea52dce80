// Stand-in for com.google.analytics.tracking.android.Tracker of Google Analytics v3 (not served here).
// Plain: it keeps the fields set and sends nothing.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final Map<String, String> mFields = new HashMap<String, String>();

	Tracker() {
	}

	public void set(String key, String value) {
		mFields.put(key, value);
	}

	/** Sends nothing. */
	public void send(Map<String, String> params) {
	}
}
