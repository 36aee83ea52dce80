package com.ixveto.places;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshListViewOriginal;
import com.ixveto.adapter.TabHostViewPagerAdapter;
import com.ixveto.app.R;
import com.ixveto.common.CustomViewPager;
import com.ixveto.screen.PhotoSpotsPaging;
import com.ixveto.screen.PlanDetailScreen;
import com.ixveto.testing.AppTestCase;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the place and plan tests share: photos and plans made through the stand-in, the ways to a photo and a
 * plan, and the rows of the lists on screen.
 */
abstract class PlacesTestCase extends AppTestCase {

	/** A plan's time as the app reads it. */
	static final DateTimeFormatter PLAN_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

	/** 05:30 in Hanoi, this many days from now. */
	static String daysFromNow(int days) {
		// A fixed +07:00 offset. For example, daysFromNow(3) gives that day's date followed by
		// "T05:30:00+07:00".
		return OffsetDateTime.now(ZoneOffset.ofHours(7)).plusDays(days).withHour(5).withMinute(30).withSecond(0)
				.format(PLAN_TIME);
	}

	/** The day of a plan's time as the lists show it, in the device's zone. */
	static String shownDay(String planTime) {
		// The day is taken in the device's zone. 05:30 at +07:00 is 22:30 UTC on the day before,
		// so that day shows in UTC.
		return OffsetDateTime.parse(planTime, PLAN_TIME).atZoneSameInstant(ZoneId.systemDefault())
				.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US));
	}

	/**
	 * A plan made by this user through the stand-in (POST plans.json), as the app has no screen for it, with a
	 * photo of the owner's taken there; its id.
	 */
	static String createPlan(TestUser owner, String name, double latitude, double longitude, String planedAt,
			int capacity) {
		// A plan is made with a photo, so one is uploaded first and its id goes into
		// plan[photo_ids].
		String photoId = uploadPhotoOnServer(owner, name, latitude, longitude);
		try {
			JSONObject answer = new JSONObject(server().request("POST", "plans.json", owner.token, "plan[name]", name,
					"plan[description]", name + ": bring a tripod", "plan[address]", "Hoan Kiem, Hanoi", "plan[lat]",
					String.valueOf(latitude), "plan[lon]", String.valueOf(longitude), "plan[planed_at]", planedAt,
					"plan[capacity]", String.valueOf(capacity), "plan[photo_ids]", photoId));
			return answer.getJSONObject("data").getString("id");
		} catch (JSONException e) {
			// JSON errors become AssertionErrors, so callers need no checked exception.
			throw new AssertionError(e);
		}
	}

	/**
	 * A photo of this user's at a landmark (places.json) shot at this time ("yyyy-MM-dd HH:mm:ss"), made through the
	 * stand-in as the app's upload does it.
	 */
	static String photoAt(TestUser owner, String title, double latitude, double longitude, String landmarkId,
			String takenOn) {
		// The image is uploaded first, and the photo refers to it by image_id.
		String imageId = server().uploadImage(jpeg(64, 48));
		try {
			JSONObject answer = new JSONObject(server().request("POST", "photos.json", owner.token, "photo[title]", title,
					"photo[description]", title, "lat", String.valueOf(latitude), "lon", String.valueOf(longitude),
					"photo[taken_on]", takenOn, "photo[image_id]", imageId, "photo[poi_id]", landmarkId));
			return answer.getJSONObject("data").getJSONObject("photo").getString("id");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in and opens the newest photo of the user's own profile (drawer entry 1); the photo's page. */
	protected View openMyNewestPhoto(TestUser user) {
		logIn(user);
		openDrawerEntry(1);
		waitUntil("my photos", () -> {
			// Waits until the first thumbnail is actually shown, not only inflated.
			View photo = activity.findViewById(R.id.item_listview_of_mtl_img);
			return photo != null && photo.isShown();
		});
		activity.findViewById(R.id.item_listview_of_mtl_img).performClick();
		// Also waits for the location tags to be filled, as tap() looks for the landmark and city
		// texts there.
		waitUntil("the photo", () -> top() instanceof PhotoSpotsPaging && shownPhoto() != null
				&& ((ViewGroup) shownPhoto().findViewById(R.id.layout_tag_location)).getChildCount() > 0);
		return shownPhoto();
	}

	/** The page of the photo shown by PhotoSpotsPaging (the one in the pager's window), else null. */
	protected View shownPhoto() {
		ViewPager pager = (ViewPager) top().getView().findViewById(R.id.view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The page whose left edge equals the pager's scroll is the one in view. A zero width
			// means the page is not laid out yet.
			if (page.getLeft() == pager.getScrollX() && page.getWidth() > 0) {
				return page;
			}
		}
		return null;
	}

	/** Taps the view showing exactly this text (or the clickable view it lies in). */
	protected void tap(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			fail("no " + text + " in " + textsIn(root));
		}
		// The matching text view itself may not be clickable, so its nearest clickable parent gets
		// the click.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle(300);
	}

	private static View find(View view, String text) {
		// Hidden views and everything below them are skipped, so only text on screen matches.
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Logs in and opens the plan from the New tab of the drawer's Plan entry. */
	protected void openPlan(TestUser user, String name) {
		logIn(user);
		openDrawerEntry(8);
		clickRow(planList(0), name);
		assertTrue(top() instanceof PlanDetailScreen);
		// The share button turning enabled is taken as the plan having loaded.
		waitUntil("the plan", () -> texts().contains(name) && activity.getCustomActionBar().getLeftBtnShare().isEnabled());
	}

	/** The message of the alert dialog shown last, if any. */
	static String popup() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert dialog has been shown yet.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Types this text and presses Enter. */
	protected void enter(EditText field, String text) {
		field.setText(text);
		// Only the key-down of Enter is sent.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle(300);
	}

	/** The list of a tab of the Plan screen (0 new, 1 upcoming, 2 my plans). */
	protected ListView planList(int tab) {
		CustomViewPager pager = (CustomViewPager) top().getView().findViewById(R.id.plan_viewpager);
		return list(((TabHostViewPagerAdapter) pager.getAdapter()).getItem(tab), R.id.follow_common_listview);
	}

	/** The list of a pull-to-refresh list view of this fragment. */
	static ListView list(Fragment fragment, int id) {
		View view = fragment.getView().findViewById(id);
		// Both pull-to-refresh classes appear in the app; either one gives its inner ListView.
		return view instanceof PullToRefreshListViewOriginal ? ((PullToRefreshListViewOriginal) view).getRefreshableView()
				: ((PullToRefreshListView) view).getRefreshableView();
	}

	/** The texts of a row of a list (position as the list counts it, headers included). */
	static List<String> rowTexts(ListView list, int position) {
		// Builds the row fresh with no convertView, so rows scrolled off screen can be read too.
		return textsIn(list.getAdapter().getView(position, null, list));
	}

	/** Taps the row showing this text, waiting until the list shows it. */
	protected void clickRow(ListView list, String text) {
		waitUntil("a row showing " + text, () -> rowOf(list, text) >= 0);
		int position = rowOf(list, text);
		// The row is built fresh, and the id passed is the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle(300);
	}

	static int rowOf(ListView list, String text) {
		// No adapter yet gives -1, so waits keep polling.
		if (list.getAdapter() == null) {
			return -1;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A ListView's headers and footers report a negative view type, so they never match.
			if (list.getAdapter().getItemViewType(i) >= 0 && rowTexts(list, i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	static List<String> row(String... texts) {
		return Arrays.asList(texts);
	}
}
