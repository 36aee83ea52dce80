// Stand-in for com.urbanairship.Logger of the Urban Airship push SDK (not served here).
package com.urbanairship;

public class Logger {

	public static int logLevel = android.util.Log.ERROR;
}
