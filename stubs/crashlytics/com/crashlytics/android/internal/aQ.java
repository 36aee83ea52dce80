// Stand-in for com.crashlytics.android.internal.aQ of the Crashlytics 1.x SDK (not served here): the prompt settings p reads.
package com.crashlytics.android.internal;

public final class aQ {

	/** Show the "Don't send" button. */
	public boolean d;
	/** Show the "Always send" button. */
	public boolean f;
}
