package com.ixveto.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code under Robolectric: the built-in shadows keep tabs aside and
 * look the TabWidget up in the activity, so a TabHost set up before its view is attached (CustomTabHost, as
 * Home, Users and TagInfo build it) has none.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

	/**
	 * The TabSpec gets an empty shadow as well, so its own indicator and content code runs instead
	 * of the built-in shadow's.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
