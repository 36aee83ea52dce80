// Stand-in for com.urbanairship.UAirship of the Urban Airship push SDK (not served here).
// takeOff keeps the application; the device's APID is then generated once and kept (see PushManager).
package com.urbanairship;

import android.app.Application;
import android.content.Context;

public class UAirship {

	private static UAirship sShared;

	private final Application mApplication;

	private UAirship(Application application) {
		mApplication = application;
	}

	public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
		sShared = new UAirship(application);
	}

	public static UAirship shared() {
		return sShared;
	}

	public Context getApplicationContext() {
		return mApplication.getApplicationContext();
	}
}
