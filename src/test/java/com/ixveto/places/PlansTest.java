/*
 * Tests the Plan screen's lists, the join and leave button, inline comments, the calendar button
 * and sharing, driving the app against plans made on the server. Plans come from createPlan, or
 * from a raw POST when the test needs a plan without photos, address or capacity, or with a time
 * the app can't parse. Most tests log in and open a plan through openPlan, then act on the action
 * bar. Robolectric shadows supply the dialogs, started intents and package resolution.
 * CalendarEvents stands in the test as the calendar content provider, whose titles the app
 * queries.
 */
package com.ixveto.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixveto.app.R;
import com.ixveto.screen.PlanDetailScreen;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlansTest extends PlacesTestCase {

	@Test
	public void newUpcomingAndMyPlansListThePlans() {
		TestUser organizer = signUpOnServer("organizer");
		TestUser me = signUpOnServer("shooter");
		String theirs = uniqueName("Dawn at the lake ");
		String mine = uniqueName("Night market ");
		createPlan(organizer, theirs, 21.0288, 105.8525, daysFromNow(2), 5);
		// Capacity 1 gives the singular "spot left" checked in My plans.
		createPlan(me, mine, 21.0359, 105.8336, daysFromNow(1), 1);
		// Six more plans make the list long enough to scroll, so row views get reused.
		for (int i = 0; i < 6; i++) {
			createPlan(organizer, uniqueName("Old quarter walk "), 21.0340, 105.8500, daysFromNow(5), 3);
		}
		String bare = uniqueName("Far south ");
		// This plan is sent with no photo, address or capacity.
		server().request("POST", "plans.json", me.token, "plan[name]", bare, "plan[lat]", "-54.80", "plan[lon]", "-68.30",
				"plan[planed_at]", daysFromNow(3));
		// another client sent its time with a space: the server takes it, the app can't read its date
		String loose = uniqueName("Loose time ");
		server().request("POST", "plans.json", me.token, "plan[name]", loose, "plan[lat]", "21.03", "plan[lon]", "105.85",
				"plan[planed_at]", daysFromNow(4).replace('T', ' '));
		logIn(me);
		openDrawerEntry(8);

		ListView newPlans = planList(0);
		waitUntil("the new plans", () -> rowOf(newPlans, theirs) >= 0);
		// mine is created after theirs, so it is newer.
		assertTrue("newest first", rowOf(newPlans, mine) < rowOf(newPlans, theirs));
		// The shown date is converted to the device's time zone, so it is computed the same way
		// shownDay does.
		String day = shownDay(daysFromNow(2));
		assertEquals(row(theirs, "In Hoan Kiem, Hanoi", "Date: " + day, "5", "spots left"),
				rowTexts(newPlans, rowOf(newPlans, theirs)));
		// scrolled down and back up, the newest plan, without photos, shows no other plan's photo
		for (int i = 0; i < 8; i++) {
			// Scrolling down 800 pixels and back up makes the list reuse row views for other
			// plans.
			newPlans.scrollListBy(100);
			idle(200);
		}
		idle(1000);
		for (int i = 0; i < 8; i++) {
			newPlans.scrollListBy(-100);
			idle(200);
		}
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible position.
		View bareRow = newPlans.getChildAt(rowOf(newPlans, bare) - newPlans.getFirstVisiblePosition());
		// The recycled row must not keep the image of another plan.
		assertNull(((ImageView) bareRow.findViewById(R.id.item_plan_photo_iv)).getDrawable());

		click(R.id.plan_upcoming_ptv);
		ListView upcoming = planList(1);
		waitUntil("the upcoming plans", () -> rowOf(upcoming, theirs) >= 0);
		// mine is one day away and theirs two, so mine comes first.
		assertTrue("soonest first", rowOf(upcoming, mine) < rowOf(upcoming, theirs));
		assertEquals(row(theirs, "In Hoan Kiem, Hanoi", "Date: " + day, "5", "spots left"),
				last(5, rowTexts(upcoming, rowOf(upcoming, theirs))));

		click(R.id.plan_my_plans_ptv);
		ListView myPlans = planList(2);
		waitUntil("my plans", () -> rowOf(myPlans, mine) >= 0);
		assertEquals(-1, rowOf(myPlans, theirs));
		// The plan with the unreadable date is still listed.
		assertTrue(rowOf(myPlans, loose) >= 0);
		assertEquals(row(mine, "In Hoan Kiem, Hanoi", "Date: " + shownDay(daysFromNow(1)), "1", "spot left"),
				last(5, rowTexts(myPlans, rowOf(myPlans, mine))));

		// a plan without photos opens
		clickRow(myPlans, bare);
		waitUntil("the plan without photos", () -> texts().contains(bare)
				&& activity.getCustomActionBar().getLeftBtnShare().isEnabled());
	}

	/**
	 * count must not exceed the list's size, otherwise subList gets a negative start and throws.
	 */
	private static List<String> last(int count, List<String> texts) {
		return texts.subList(texts.size() - count, texts.size());
	}

	@Test
	public void joiningAndLeavingAPlanMovesItsParticipantsCount() {
		TestUser organizer = signUpOnServer("organizer");
		TestUser me = signUpOnServer("joiner");
		String name = uniqueName("Sunrise on the bridge ");
		createPlan(organizer, name, 21.0430, 105.8590, daysFromNow(4), 2);
		openPlan(me, name);
		// Capacity 2 with nobody joined.
		assertTrue(texts().contains("0 going/2 spots left"));

		// The same button toggles: the first tap joins and the second leaves.
		join();
		waitUntil("joined", () -> texts().contains("1 going/1 spot left"));
		assertEquals("Leave", activity.getCustomActionBar().getRightBtnJoin().getText().toString());
		activity.onBackPressed();
		// Back on the New tab, the row's joined badge follows the join.
		waitUntil("the list marks it joined", () -> joinedBadge(name) == View.VISIBLE);

		clickRow(planList(0), name);
		waitUntil("the joined plan", () -> texts().contains("1 going/1 spot left"));
		join();
		waitUntil("left", () -> texts().contains("0 going/2 spots left"));
		assertEquals("Join", activity.getCustomActionBar().getRightBtnJoin().getText().toString());
		activity.onBackPressed();
		waitUntil("the list no longer marks it", () -> joinedBadge(name) == View.GONE);
	}

	/** The visibility of the "joined" mark of this plan's row in the New tab. */
	private int joinedBadge(String name) {
		ListView plans = planList(0);
		// A fresh row view is built from the adapter for the position where the plan's name is
		// found.
		return plans.getAdapter().getView(rowOf(plans, name), null, plans).findViewById(R.id.item_plan_layout_joined_rl)
				.getVisibility();
	}

	@Test
	public void aFullPlanCannotBeJoined() {
		TestUser organizer = signUpOnServer("organizer");
		TestUser other = signUpOnServer("early");
		TestUser me = signUpOnServer("late");
		String name = uniqueName("Lantern night ");
		// Capacity 1, so a single other joiner fills the plan.
		String id = createPlan(organizer, name, 21.0288, 105.8525, daysFromNow(5), 1);
		openPlan(me, name);
		assertEquals("Join", activity.getCustomActionBar().getRightBtnJoin().getText().toString());

		// the last spot goes while the plan is on screen: the server's answer is shown, the plan stays
		server().request("POST", "plans/" + id + "/join_unjoin.json", other.token);
		// The screen still shows Join, so the tap reaches the server, which refuses it.
		join();
		waitUntil("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("This plan is full", popup());
		assertTrue(texts().contains(name));
		// The progress dialog must be closed after the error.
		assertFalse(activity.getProgressDialog().isShowing());

		// seen again, it is full and the button does nothing
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		activity.onBackPressed();
		idle(300);
		clickRow(planList(0), name);
		// Once reloaded, the count is 1 going and 0 spots left, and the button reads Full.
		waitUntil("the full plan", () -> texts().contains("1 going/0 spot left"));
		assertEquals("Full", activity.getCustomActionBar().getRightBtnJoin().getText().toString());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		join();
		idle(1000);
		// The latest dialog being the same object shows no new request and no new answer.
		assertSame("no progress, no answer", before, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(texts().contains("1 going/0 spot left"));
	}

	@Test
	public void addToCalendarStartsTheEventEditor() {
		TestUser me = signUpOnServer("planner");
		String name = uniqueName("Golden hour walk ");
		// 12:30 in the device's zone, so the plan shows 12:30PM.
		String when = OffsetDateTime.now().plusDays(6).withHour(12).withMinute(30).withSecond(0).format(PLAN_TIME);
		createPlan(me, name, 21.0293, 105.8355, when, 3);
		// The provider is registered under the calendar authority, so the app's event queries
		// reach it.
		CalendarEvents calendar = Robolectric.setupContentProvider(CalendarEvents.class, "com.android.calendar");
		openPlan(me, name);
		assertTrue(texts().contains("12:30PM"));
		assertTrue(activity.getCustomActionBar().getLeftCalendar().isShown());

		activity.getCustomActionBar().getLeftCalendar().performClick();
		Intent event = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		assertEquals("vnd.android.cursor.item/event", event.getType());
		assertEquals(name, event.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals("Hoan Kiem, Hanoi", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
		// The begin time is the plan's instant in epoch milliseconds.
		assertEquals(OffsetDateTime.parse(when, PLAN_TIME).toInstant().toEpochMilli(),
				event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertFalse(event.getBooleanExtra(CalendarContract.Events.ALL_DAY, true));
		assertNull(event.getStringExtra(CalendarContract.Events.RRULE));

		// once saved in the calendar, the plan is not added twice
		calendar.titles.add(name);
		activity.getCustomActionBar().getLeftCalendar().performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("This plan is already in your calendar.", popup());
	}

	/** The device's calendar events (content://com.android.calendar/events): their titles. */
	public static class CalendarEvents extends ContentProvider {
		/**
		 * Titles the test puts in are returned by every query.
		 */
		final List<String> titles = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Any URI, projection, selection or sort is ignored. Ids count up from 1 as rows are
			// added: the first title gets 1, the second 2.
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title"});
			for (String title : titles) {
				cursor.addRow(new Object[] {cursor.getCount() + 1, title});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining methods write nothing and return null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aJoinedShooterCommentsInline() {
		TestUser organizer = signUpOnServer("organizer");
		TestUser me = signUpOnServer("talker");
		String name = uniqueName("Fog at the pagoda ");
		String id = createPlan(organizer, name, 21.0359, 105.8336, daysFromNow(3), 4);
		// The user joins before opening the plan, and the test expects the inline comment field to
		// be shown.
		server().request("POST", "plans/" + id + "/join_unjoin.json", me.token);
		openPlan(me, name);
		EditText comment = (EditText) top().getView().findViewById(R.id.plan_detail_edit_comment);
		assertTrue(comment.isShown());

		// Spaces alone count as empty.
		enter(comment, "   ");
		assertEquals("Please enter a comment.", popup());

		enter(comment, "I'll bring a spare tripod");
		waitUntil("the comment", () -> texts().contains("I'll bring a spare tripod"));
		// One comment is shown in the singular.
		assertTrue(texts().contains("1 comment"));
	}

	@Test
	public void shareToTwitterSendsThePlansLink() {
		TestUser me = signUpOnServer("sharer");
		String name = uniqueName("Old quarter rooftops ");
		String id = createPlan(me, name, 21.0340, 105.8500, daysFromNow(2), 3);
		openPlan(me, name);
		activity.getCustomActionBar().getLeftBtnShare().performClick();
		// Item 1 of the share dialog is the one whose popup asks for the Twitter app.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle(300);
		// No activity resolves the tweet intent yet, so the app shows this message.
		assertEquals("Please install the Twitter app to share.", popup());

		Intent expected = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=Share+photo&url="
				+ URLEncoder.encode("http://api.photo-service.example/plans/" + id, StandardCharsets.UTF_8)));
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
		// The package manager now resolves exactly this intent, whose data is the tweet link with
		// the plan's URL encoded into it.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(expected, twitter);
		activity.getCustomActionBar().getLeftBtnShare().performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle(300);
		Intent tweet = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getData(), tweet.getData());
		// The started intent must carry the same data and be addressed to the Twitter package.
		assertEquals("com.twitter.android", tweet.getPackage());
	}

	private void join() {
		activity.getCustomActionBar().getRightBtnJoin().performClick();
		// 300 ms lets the join request and the screen's update run.
		idle(300);
	}
}
