// Stand-in for com.facebook.UiLifecycleHelper of the Facebook Android SDK 3 (not served here).
// While resumed, its StatusCallback follows the active Session (see Session's test hook).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private final Session.StatusCallback mCallback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		mCallback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		if (mCallback != null) {
			Session.sActiveSessionCallbacks.add(mCallback);
		}
	}

	public void onPause() {
		Session.sActiveSessionCallbacks.remove(mCallback);
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** No Facebook activity is ever started: there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** No Facebook activity is ever started: there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback facebookDialogCallback) {
	}

	/** A share dialog of the stand-in has nothing left to track once presented. */
	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
	}
}
