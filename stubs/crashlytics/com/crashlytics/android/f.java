// Stand-in for com.crashlytics.android.f of the Crashlytics 1.x SDK (not served here): only what E names.
package com.crashlytics.android;

enum f {
	a
}
