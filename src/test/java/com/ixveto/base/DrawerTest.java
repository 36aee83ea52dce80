package com.ixveto.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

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

import org.junit.Test;

public class DrawerTest extends AppTestCase {

	@Test
	public void eachEntryOpensItsScreenAndBackFollowsThatTabsStack() {
		logIn(signUpOnServer("drawer"));
		Class<?>[] screens = {Users.class, Notifications.class, Home.class, Explore.class, Discover.class, MapTool.class,
				ARView.class, PlanScreen.class, MySettings.class};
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
		assertSame(about, top());
		activity.onBackPressed();
		idle(300);
		assertTrue(top() instanceof MySettings);
	}
}
