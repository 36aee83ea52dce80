// Stand-in for com.crashlytics.android.internal.aU of the Crashlytics 1.x SDK (not served here): the settings callback m implements.
package com.crashlytics.android.internal;

public interface aU {
	Object a(aX input);
}
