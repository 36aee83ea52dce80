// Stand-in for com.crashlytics.android.internal.v of the Crashlytics 1.x SDK (not served here): the current-activity provider m asks.
package com.crashlytics.android.internal;

import android.app.Activity;

public final class v {

	private static final v INSTANCE = new v();

	public static v a() {
		return INSTANCE;
	}

	/** The activity in front, if the SDK knows one: the stand-in knows none. */
	public Activity e() {
		return null;
	}
}
