// Stand-in for com.crashlytics.android.Crashlytics of the Crashlytics 1.x SDK (not served here): only what m and p name.
package com.crashlytics.android;

import android.app.Activity;

import com.crashlytics.android.internal.aQ;

public final class Crashlytics {

	private Crashlytics() {
	}

	/** Whether the user is asked before a crash report is sent. */
	boolean j() {
		return false;
	}

	static boolean access$7300(Crashlytics crashlytics, Activity activity, aQ promptSettings) {
		return true;
	}

	/** dp to pixels. */
	static int access$5600(Crashlytics crashlytics, float density, int dp) {
		return (int) (density * dp);
	}
}
