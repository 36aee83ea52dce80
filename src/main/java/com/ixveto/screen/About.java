/*
 * Builds the About view once and fills its version label with the package's versionName, through
 * the about_version format string. The title is set again on each resume.
 */
package com.ixveto.screen;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.PTextView;

/**
 * The About page of the settings: the app, its version and what it is for.
 */
public class About extends IxvetoFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.about, null, false);
			PTextView version = (PTextView) containerView.findViewById(R.id.about_version);
			try {
				version.setText(getString(R.string.about_version,
						mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleActionBar(getString(R.string.capslock_about));
	}
}
