// Stand-in for com.facebook.widget.LoginButton of the Facebook Android SDK 3 (not served here).
// A plain Button: it signs nobody in (see com.facebook.Session for the test hook).
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.List;

public class LoginButton extends Button {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFragment(Fragment fragment) {
	}

	public void setPublishPermissions(List<String> permissions) {
	}
}
