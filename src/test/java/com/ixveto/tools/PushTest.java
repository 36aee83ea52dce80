package com.ixveto.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.Menu;
import com.ixveto.screen.NewSignUpLogin;
import com.ixveto.screen.Notifications;
import com.ixveto.testing.AppTestCase;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestCase {

	@Test
	public void aPushCountsAsUnreadAndOpeningItShowsTheNotifications() {
		logIn(signUpOnServer("push"));

		// the push comes while the app is in the background; back in it, the menu counts it unread
		controller.pause();
		int notification = PushManager.shared().deliverPush("Someone liked your photo", new Bundle());
		idle(100);
		controller.resume();
		assertEquals("1", notificationsCounter());

		Intent opened = openPush(notification);
		assertEquals(PushManager.ACTION_NOTIFICATION_OPENED, opened.getAction());
		assertEquals(IxvetoActivity.class.getName(), opened.getComponent().getClassName());
		// The test hands the started intent to the running activity itself, as Robolectric only
		// records started activities.
		controller.newIntent(opened);
		idle(1000);
		assertTrue(top() instanceof Notifications);
		// Showing Notifications clears the unread count, so the counter is hidden.
		assertNull(notificationsCounter());
	}

	@Test
	public void anOpenedPushLeavesSomeoneNotLoggedInOnTheStart() {
		// Launches without logging in, unlike the test above.
		launch();
		controller.newIntent(openPush(PushManager.shared().deliverPush("Someone liked your photo", new Bundle())));
		idle(1000);
		assertTrue(top() instanceof NewSignUpLogin);
	}

	/** The user opens the push's notification; its receiver starts the app with it. */
	private Intent openPush(int notification) {
		idle(100);
		PushManager.shared().openNotification(notification);
		idle(100);
		// Null when opening the notification started no activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The unread count on the drawer's Notifications entry, null when none shows. */
	private String notificationsCounter() {
		ListView drawer = activity.getMenu().getDrawerList();
		// The title check below makes sure position BTN_NOTIFICATIONS - 1 is still the
		// Notifications row.
		View row = activity.getMenu().getAdapter().getView(Menu.BTN_NOTIFICATIONS - 1, null, drawer);
		assertEquals("Notifications", ((TextView) row.findViewById(R.id.title)).getText().toString());
		TextView counter = (TextView) row.findViewById(R.id.counter);
		// A hidden counter counts as none, whatever text it holds.
		return counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : null;
	}
}
