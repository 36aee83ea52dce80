/*
 * Answers an aX with a Boolean. If the internal v provider has a current activity that is not
 * finishing and Crashlytics.j() is true, it returns the result of access$7300 for that activity
 * and input.c; otherwise it returns true.
 */
package com.crashlytics.android;

import android.app.Activity;

import com.crashlytics.android.internal.aU;
import com.crashlytics.android.internal.aX;

final class m implements aU {
    private Crashlytics a;
    
    m(Crashlytics crashlytics) {
        this.a = crashlytics;
    }

    @Override
    public final Object a(aX input) {
        com.crashlytics.android.internal.v activityProvider = com.crashlytics.android.internal.v.a();
        Activity activity = activityProvider.e();
        if (activity != null && !activity.isFinishing() && a.j()) {
            return Boolean.valueOf(Crashlytics.access$7300(a, activity, input.c));
        } else {
            return Boolean.valueOf(true);
        }
    }
}
