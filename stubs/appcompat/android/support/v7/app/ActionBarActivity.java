// Stand-in for android.support.v7.app.ActionBarActivity of appcompat-v7 (not served here).
// A support-v4 FragmentActivity whose support action bar wraps the platform action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	private ActionBar mSupportActionBar;

	public ActionBar getSupportActionBar() {
		if (mSupportActionBar == null) {
			mSupportActionBar = new ActionBar(this);
		}
		return mSupportActionBar;
	}
}
