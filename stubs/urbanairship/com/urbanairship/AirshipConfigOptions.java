// Stand-in for com.urbanairship.AirshipConfigOptions of the Urban Airship push SDK (not served here).
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

	/** The stand-in needs no keys: the options are empty. */
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		// Context is ignored here; the real SDK loads airshipconfig.properties from assets.
		return new AirshipConfigOptions();
	}
}
