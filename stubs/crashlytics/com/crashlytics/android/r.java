// Stand-in for com.crashlytics.android.r of the Crashlytics 1.x SDK (not served here): a button listener of the prompt that p shows.
package com.crashlytics.android;

import android.content.DialogInterface;

final class r implements DialogInterface.OnClickListener {

	r(p prompt) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
