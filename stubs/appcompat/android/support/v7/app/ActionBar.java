// Stand-in for android.support.v7.app.ActionBar of appcompat-v7 (not served here).
// Passes every call to the platform ActionBar of its activity (the app's theme is a platform Holo theme).
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

public class ActionBar {

	private final Activity mActivity;

	ActionBar(Activity activity) {
		mActivity = activity;
	}

	private android.app.ActionBar platform() {
		// Unlike appcompat, which can draw its own bar, this forwards to the platform bar;
		// getActionBar gives null for a theme without one, and calls then throw.
		return mActivity.getActionBar();
	}

	public void setCustomView(int resId) {
		platform().setCustomView(resId);
	}

	public View getCustomView() {
		return platform().getCustomView();
	}

	public void setDisplayShowCustomEnabled(boolean showCustom) {
		platform().setDisplayShowCustomEnabled(showCustom);
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		platform().setDisplayShowTitleEnabled(showTitle);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		platform().setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setDisplayUseLogoEnabled(boolean useLogo) {
		platform().setDisplayUseLogoEnabled(useLogo);
	}

	public void setDisplayShowHomeEnabled(boolean showHome) {
		platform().setDisplayShowHomeEnabled(showHome);
	}

	public void setTitle(CharSequence title) {
		platform().setTitle(title);
	}

	public void show() {
		platform().show();
	}

	public void hide() {
		platform().hide();
	}

	public static abstract class Tab {
		public abstract int getPosition();
	}

	public interface TabListener {
		void onTabSelected(Tab tab, FragmentTransaction ft);

		void onTabUnselected(Tab tab, FragmentTransaction ft);

		void onTabReselected(Tab tab, FragmentTransaction ft);
	}
}
