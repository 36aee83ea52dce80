// Stand-in for com.crashlytics.android.v of the Crashlytics 1.x SDK (not served here): only what E, N and P name.
package com.crashlytics.android;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

final class v {

	/** Set while a crash is being handled. */
	final AtomicBoolean m = new AtomicBoolean(false);

	void a(Object step) {
	}

	static Object access$7400(v handler, f step) {
		return step;
	}

	static void access$6100(v handler, Date date, Thread thread, Throwable throwable) {
	}

	static void access$7700(v handler, Date date, Thread thread, Throwable throwable) {
	}
}
