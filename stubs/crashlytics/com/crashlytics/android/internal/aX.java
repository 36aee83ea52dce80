// Stand-in for com.crashlytics.android.internal.aX of the Crashlytics 1.x SDK (not served here): the settings data m reads.
package com.crashlytics.android.internal;

public final class aX {

	/** The prompt settings. */
	public aQ c;
}
