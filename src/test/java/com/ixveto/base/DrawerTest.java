/*
 * Opens the drawer from the action bar as a logged-in test user and checks the analytics screen
 * name. Then each of the nine entries is opened in turn, and entry n must show the screen at
 * screens[n - 1]. At the end, the settings tab must keep its own back stack while another entry is
 * shown.
 */
package com.ixveto.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.ixveto.app.R;
import com.ixveto.screen.ARView;
import com.ixveto.screen.About;
import com.ixveto.screen.Discover;
import com.ixveto.screen.Explore;
import com.ixveto.screen.Home;
import com.ixveto.screen.MapTool;
import com.ixveto.screen.MySettings;
import com.ixveto.screen.Notifications;
import com.ixveto.screen.PlanScreen;
import com.ixveto.screen.Users;
import com.ixveto.testing.AppTestCase;

import java.util.Map;

import org.junit.Test;

public class DrawerTest extends AppTestCase {

	@Test
	public void eachEntryOpensItsScreenAndBackFollowsThatTabsStack() {
		logIn(signUpOnServer("drawer"));
		// the action bar's menu button slides the drawer open (the screen drawing its frames), and the analytics hear of it
		activity.getCustomActionBar().getMenuBackLayout().performClick();
		View screen = activity.getWindow().getDecorView();
		// The canvas is sized to the window and reused on every poll of the wait below.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		waitUntil("the drawer open", () -> {
			screen.draw(canvas);
			return drawer.isDrawerOpen(activity.getMenu().getDrawerList());
		});
		// &cd is the analytics screen-name field, read by reflection from the tracker's mFields
		// map.
		assertEquals("Main Menu", ((Map<?, ?>) field(EasyTracker.getInstance(activity), Tracker.class, "mFields")).get("&cd"));

		Class<?>[] screens = {Users.class, Notifications.class, Home.class, Explore.class, Discover.class, MapTool.class,
				ARView.class, PlanScreen.class, MySettings.class};
		// The entries start at 1; entry 0 is the user and is not opened here.
		for (int entry = 1; entry <= 9; entry++) {
			openDrawerEntry(entry);
			assertEquals("entry " + entry, screens[entry - 1], top().getClass());
		}

		// Settings -> About, away to Home and back: the settings tab keeps its stack
		click(R.id.my_settings_about);
		Fragment about = top();
		assertTrue(about instanceof About);
		openDrawerEntry(3);
		assertTrue(top() instanceof Home);
		openDrawerEntry(9);
		// assertSame rather than instanceof: the very same About fragment must come back, not a
		// new one.
		assertSame(about, top());
		// Back then takes About off the settings tab and leaves MySettings on top.
		activity.onBackPressed();
		idle(300);
		assertTrue(top() instanceof MySettings);
	}
}
