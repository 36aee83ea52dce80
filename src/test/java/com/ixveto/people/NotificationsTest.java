/*
 * Tests the notifications screen against actions that other users take on the server. Helpers read
 * the rows through the list adapter, skipping headers and footers. They read the unread header,
 * the drawer counters, and the server's unread count. Tapping a row opens what the notification
 * names, and each tap marks one notification read on the server; the header shows the new count
 * after going back.
 */
package com.ixveto.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixveto.app.R;
import com.ixveto.object.NotificationFeed;
import com.ixveto.screen.Notifications;
import com.ixveto.screen.PhotoSpot;
import com.ixveto.screen.PhotoSpotsPaging;
import com.ixveto.screen.PlanDetailScreen;
import com.ixveto.screen.Users;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NotificationsTest extends PeopleTestCase {

	private ListView list() {
		// The list lives inside a pull-to-refresh wrapper; the inner ListView holds the adapter
		// and the header views.
		return ((PullToRefreshListView) top().getView().findViewById(R.id.notifications_scr_list_notify)).getRefreshableView();
	}

	/** The texts of the notification rows, newest first. */
	private List<String> rows() {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list().getAdapter();
		// Adapter positions include headers and footers, so only the range between them is read; a
		// null adapter gives an empty list while loading.
		for (int i = list().getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list().getFooterViewsCount(); i++) {
			out.add(((NotificationFeed) adapter.getItem(i)).getText());
		}
		return out;
	}

	private String header() {
		// Joins every text under the header circle's parent, so the count and its wording compare
		// as one string.
		return String.join(" ", textsIn((View) top().getView().findViewById(R.id.notifications_scr_header_circle).getParent()));
	}

	private void openNotifications(String... texts) {
		// Drawer entry 2 opens notifications; the wait needs the rows to match exactly, in order.
		openDrawerEntry(2);
		waitUntil("the notifications " + Arrays.toString(texts), () -> top() instanceof Notifications
				&& rows().equals(Arrays.asList(texts)));
	}

	/** Taps the row with this text, as the list hands on the tap (its two headers come first). */
	private void tap(String text) {
		int index = rows().indexOf(text);
		assertTrue(text + " in " + rows(), index >= 0);
		ListView list = list();
		// The adapter position counts the headers. For example, with 2 headers, index 0 is
		// position 2.
		int position = list.getHeaderViewsCount() + index;
		list.setSelection(position);
		idle(300);
		// setSelection has scrolled the row into view, so its child index is its position minus
		// the first visible position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle(300);
	}

	/** The counts shown in the drawer's entries. */
	private List<String> drawerCounts() {
		List<String> out = new ArrayList<String>();
		ListView drawer = activity.getMenu().getDrawerList();
		for (int i = 0; i < drawer.getChildCount(); i++) {
			View counter = drawer.getChildAt(i).findViewById(R.id.counter);
			// Only counters that are visible count, so an empty list means no badge is shown.
			if (counter != null && counter.getVisibility() == View.VISIBLE) {
				out.add(((TextView) counter).getText().toString());
			}
		}
		return out;
	}

	/** The profile opened by id only shows the name in its header once it has come. */
	private void waitForProfile(TestUser user) {
		// Waits on the username field, which fills only after the profile has loaded.
		waitUntil("the profile of " + user.username, () -> top() instanceof Users && user.username.equals(
				((TextView) top().getView().findViewById(R.id.user_username_txt)).getText().toString()));
	}

	private static int unreadOnServer(TestUser user) {
		try {
			// Reads data.count from the server's notifications response; bad JSON fails the test
			// as an assertion.
			return new JSONObject(server().request("GET", "notifications.json", user.token)).getJSONObject("data").getInt("count");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void othersActionsNotifyAndEachOpensWhatItNames() {
		TestUser me = signUpOnServer("me");
		TestUser bob = signUpOnServer("bob");
		TestUser cat = signUpOnServer("cat");
		String photo = uploadPhotoOnServer(me, "Sunset pier", 21.03, 105.85);
		String plan = plan(me, "Dawn walk");
		like(bob, photo);
		comment(bob, photo, "lovely");
		collect(bob, photo);
		follow(cat, me);
		// Five actions by others on my photo and plan give 5 unread notifications.
		join(cat, plan);

		logIn(me);
		idle(500);
		// Before opening, the drawer shows the single unread count.
		assertEquals(Arrays.asList("5"), drawerCounts());
		// Rows come newest first, the reverse of the order the actions were taken.
		openNotifications(cat.username + " joined your plan Dawn walk", cat.username + " started following you",
				bob.username + " added your photo to a collection", bob.username + " commented on your photo: lovely",
				bob.username + " liked your photo");
		assertEquals("There are 5 new notifications", header());
		// Opening the screen clears the drawer's badge, even though the header still counts 5
		// unread.
		assertEquals(Arrays.asList(), drawerCounts());

		tap(bob.username + " liked your photo");
		waitUntil("the photo", () -> top() instanceof PhotoSpotsPaging && shown(PhotoSpot.class) != null && "Sunset pier".equals(
				((TextView) shown(PhotoSpot.class).getView().findViewById(R.id.txt_photo_desc)).getText().toString()));
		// Opening one notification marks it read on the server: 5 becomes 4.
		assertEquals(4, unreadOnServer(me));
		back();
		waitUntil("4 unread", () -> top() instanceof Notifications && header().equals("There are 4 new notifications"));

		tap(cat.username + " started following you");
		waitForProfile(cat);
		back();
		waitUntil("3 unread", () -> top() instanceof Notifications && header().equals("There are 3 new notifications"));

		tap(cat.username + " joined your plan Dawn walk");
		waitUntil("the plan", () -> top() instanceof PlanDetailScreen && textsIn(top().getView()).contains("Dawn walk"));
		// Three opened, so 2 stay unread on the server.
		assertEquals(2, unreadOnServer(me));
	}

	@Test
	public void aSingleNotificationOpens() {
		TestUser me = signUpOnServer("me");
		TestUser bob = signUpOnServer("bob");
		follow(bob, me);

		logIn(me);
		openNotifications(bob.username + " started following you");
		tap(bob.username + " started following you");
		waitForProfile(bob);
		// The only notification is now read, so the server counts 0.
		assertEquals(0, unreadOnServer(me));
		back();
		waitUntil("none unread", () -> top() instanceof Notifications && header().equals("There are no new notifications"));
	}

	@Test
	public void aNotificationGoneFromTheServerShowsWhy() {
		TestUser me = signUpOnServer("me");
		TestUser bob = signUpOnServer("bob");
		String photo = uploadPhotoOnServer(me, "Rain", 21.03, 105.85);
		like(bob, photo);
		follow(bob, me);

		logIn(me);
		openNotifications(bob.username + " started following you", bob.username + " liked your photo");
		// the photo is deleted on another device: its notifications go with it
		server().request("DELETE", "photos/" + photo + ".json", me.token);
		// The row was loaded before the delete, so it is still listed, but its photo can no longer
		// be fetched.
		tap(bob.username + " liked your photo");
		waitUntil("the pop-up", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message is also the failure text, so a mismatch shows what it said.
		assertTrue(shadowOf(popup).getMessage().toString(), shadowOf(popup).getMessage().toString().contains("not found"));
	}
}
