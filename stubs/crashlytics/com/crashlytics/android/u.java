// Stand-in for com.crashlytics.android.u of the Crashlytics 1.x SDK (not served here): the settings type p names.
package com.crashlytics.android;

final class u {
}
