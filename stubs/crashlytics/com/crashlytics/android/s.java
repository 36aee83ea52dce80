// Stand-in for com.crashlytics.android.s of the Crashlytics 1.x SDK (not served here): a button listener of the prompt that p shows.
package com.crashlytics.android;

import android.content.DialogInterface;

final class s implements DialogInterface.OnClickListener {

	s(p prompt) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
