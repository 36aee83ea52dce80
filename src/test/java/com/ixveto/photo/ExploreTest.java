/*
 * Exercises the explore screen against a test server: an author uploads photos at chosen
 * coordinates (and, in the filter test, at chosen capture times), then a second user searches,
 * filters and uses the map. search drives the search dialog from the action bar, results and
 * resultIds read the ExplorePhotos fragment in explore_content, and pickDate and tapMap work the
 * date picker and the map. Each test tags its uploads with a unique keyword, so only its own
 * photos match.
 */
package com.ixveto.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.ixveto.app.R;
import com.ixveto.object.Photo;
import com.ixveto.screen.ClusteringImageGrid;
import com.ixveto.screen.ClusteringMap;
import com.ixveto.screen.ExploreFilter;
import com.ixveto.screen.ExploreFilterDate;
import com.ixveto.screen.ExploreFilterTime;
import com.ixveto.screen.ExplorePhotos;
import com.ixveto.screen.PhotoSpotsPaging;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

/** Explore by place and keyword, with the filters, and the result list. */
public class ExploreTest extends PhotoTestCase {

	/**
	 * Null until the explore screen has put its fragment into explore_content, which is why the
	 * tests wait on a non-null result before reading it.
	 */
	private ExplorePhotos results() {
		return (ExplorePhotos) activity.getSupportFragmentManager().findFragmentById(R.id.explore_content);
	}

	/**
	 * Keeps list order, so comparing with a list checks both which photos came back and how they
	 * rank.
	 */
	private List<String> resultIds() {
		List<String> ids = new ArrayList<String>();
		for (Photo photo : results().getListPhoto()) {
			ids.add(photo.getId());
		}
		return ids;
	}

	/**
	 * Opens the search dialog from the action bar, picks the first place predicted for the typed text, and goes at
	 * once, as a quick user does while the place's details are still on their way.
	 */
	private void search(String place, String keyword) {
		activity.getCustomActionBar().getActionBar().getCustomView().findViewById(R.id.explore_search_tv).performClick();
		idle(300);
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exploreDialog");
		ListView predictions = (ListView) dialog.getView().findViewById(R.id.explore_dialog_result_lst);
		// With a null place the location field stays empty and no prediction is picked.
		if (place != null) {
			EditText location = (EditText) dialog.getView().findViewById(R.id.explore_dialog_location);
			location.requestFocus();
			for (char c : place.toCharArray()) {
				location.append(String.valueOf(c));
			}
			// the answer for the whole text: answers for its first letters may come later
			waitUntil("the predictions", () -> predictions.getAdapter() != null && predictions.getAdapter().getCount() > 1
					&& textsIn(predictions.getAdapter().getView(0, null, predictions)).get(0).startsWith(place));
			// The first prediction is tapped at once and the search is sent right after, without
			// waiting for the place's details.
			predictions.performItemClick(predictions.getAdapter().getView(0, null, predictions), 0, 0);
		}
		((EditText) dialog.getView().findViewById(R.id.explore_dialog_query)).setText(keyword);
		dialog.getView().findViewById(R.id.explore_dialog_go).performClick();
		idle(500);
	}

	@Test
	public void exploreAPlaceByKeywordAndOpenAResult() {
		String keyword = uniqueName("kw");
		TestUser author = signUpOnServer("explorer");
		String saigon = uploadPhotoOnServer(author, keyword + " saigon", 10.7798, 106.6990);
		String hanoi = uploadPhotoOnServer(author, keyword + " hanoi", 21.03, 105.85);
		logIn(signUpOnServer("seeker"));
		openDrawerEntry(4);
		waitUntil("the results around me", () -> results() != null && results().getListPhoto().size() > 0);
		idle(500);

		// With no place, only the upload at 21.03, 105.85 is expected and the other one is left
		// out.
		search(null, keyword);
		waitUntil("the keyword's photo near me", () -> resultIds().equals(java.util.Arrays.asList(hanoi)));
		// Searching from the predicted place changes the area, and the result becomes the other
		// upload.
		search("Ho Chi", keyword);
		waitUntil("the keyword's photo in Saigon", () -> resultIds().equals(java.util.Arrays.asList(saigon)));
		openPhoto(results(), saigon, keyword + " saigon");
	}

	@Test
	public void theFiltersNarrowTheResults() {
		String keyword = uniqueName("kw");
		TestUser author = signUpOnServer("filtered");
		// Five uploads share the keyword, but only the first two should pass every filter set
		// below: inside the radius, on the picked days and within the picked hours.
		String far = uploadTakenOn(author, keyword, 21.0285, 105.8542 + 0.12, "2026-06-01 05:30:00"); // 12 km east
		String near = uploadTakenOn(author, keyword, 21.0285, 105.8542 + 0.02, "2026-06-01 05:45:00"); // 2 km east
		uploadTakenOn(author, keyword, 21.0285, 105.8542 + 0.30, "2026-06-01 05:40:00"); // 31 km: out of range
		uploadTakenOn(author, keyword, 21.0285, 105.8542 + 0.02, "2026-03-10 05:30:00"); // another day
		uploadTakenOn(author, keyword, 21.0285, 105.8542 + 0.02, "2026-06-01 18:00:00"); // another time
		logIn(signUpOnServer("narrower"));
		openDrawerEntry(4);
		waitUntil("the results around me", () -> results() != null);
		idle(500);

		activity.getCustomActionBar().getActionBar().getCustomView().findViewById(R.id.explore_filter).performClick();
		idle(500);
		ExploreFilter filter = (ExploreFilter) top();
		find(filter, R.id.explore_filter_date).performClick();
		waitUntil("the date filter", () -> top() instanceof ExploreFilterDate && ShadowDatePickerDialog.getLatestDialog() != null);
		// DatePickerDialog counts months from zero, so 5 is the sixth month, read back below as
		// June/01; the 4 used next is the month before it.
		pickDate(5, 1);
		// a to-date before the from-date takes the from-date; its reset clears the filter's dates
		find(top(), R.id.explore_filter_to_date).performClick();
		pickDate(4, 20);
		assertEquals("June/01", ((TextView) find(top(), R.id.explore_filter_to_date)).getText().toString());
		find(top(), R.id.explore_filter_to_date_reset).performClick();
		activity.onBackPressed();
		idle(300);
		// With the to-date reset, the filter's date button shows its plain label again, so the
		// range is picked once more below.
		assertEquals("Date", ((TextView) find(filter, R.id.explore_filter_date)).getText().toString());
		find(filter, R.id.explore_filter_date).performClick();
		idle(300);
		find(top(), R.id.explore_filter_to_date).performClick();
		pickDate(5, 2);
		activity.onBackPressed();
		idle(300);
		find(filter, R.id.explore_filter_time).performClick();
		waitUntil("the time filter", () -> top() instanceof ExploreFilterTime && ShadowTimePickerDialog.getLatestDialog() != null);
		// The first pass sets the from time to 5:00 and taps the to field; the picker that opens
		// gets 6:00 on the second pass, giving the 05:00 AM - 06:00 AM range checked below.
		for (int hour = 5; hour <= 6; hour++) {
			TimePickerDialog picker = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
			picker.updateTime(hour, 0);
			picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(300);
			find(top(), R.id.explore_filter_to_date).performClick();
			idle(300);
		}
		activity.onBackPressed();
		idle(300);
		// A radius of 10 in the spinner's second unit, shown as miles, is about 16 km: the photo
		// 12 km away stays in and the one 31 km away drops out.
		find(filter, R.id.explore_filter_sortby_distance).performClick();
		((EditText) find(filter, R.id.explore_filter_range_radius)).setText("10");
		((Spinner) find(filter, R.id.explore_filter_range_radius_spinner)).setSelection(1);
		idle(300);
		assertTrue(textsIn(filter.getView()).containsAll(java.util.Arrays.asList("June/01 - June/02", "05:00 AM - 06:00 AM", "miles")));
		activity.getCustomActionBar().getFilterLayout().findViewById(R.id.explore_filter_go).performClick();
		idle(500);

		search(null, keyword);
		// The 2 km photo ranks before the 12 km one; the photo on another day and the one taken at
		// 18:00 fail the date and time filters.
		waitUntil("the filtered photos nearest first", () -> resultIds().equals(java.util.Arrays.asList(near, far)));
		assertEquals(2, results().getListPhoto().size());
	}

	/** Picks this day of 2026 in the date picker shown last. */
	private void pickDate(int month, int day) {
		idle(300);
		DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
		picker.updateDate(2026, month, day);
		// DatePickerDialog hands the date to its listener only when the positive button is
		// pressed; updateDate alone just moves the picker.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(300);
	}

	/** Taps the map view where this place shows on the screen. */
	private void tapMap(double lat, double lon) {
		MapView map = (MapView) find(top(), R.id.explore_map);
		// The map's projection turns the coordinates into the pixel where that place is drawn, so
		// the tap lands on whatever is shown there.
		Point point = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lon));
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
		// A down and an up at the same point, 50 ms apart, make a single tap.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
		idle(1000);
	}

	@Test
	public void thePhotosOnAClusteredMapAndTheGridOfACluster() {
		String keyword = uniqueName("kw");
		TestUser author = signUpOnServer("mapped");
		// Five photos at one spot and one far away give the map a group and a lone photo to tap.
		for (int i = 0; i < 5; i++) {
			uploadPhotoOnServer(author, keyword + " pagoda " + i, 21.0359, 105.8336);
		}
		String bridge = uploadPhotoOnServer(author, keyword + " bridge", 21.30, 106.20);
		logIn(signUpOnServer("mapper"));
		openDrawerEntry(4);
		waitUntil("the results around me", () -> results() != null);
		idle(500);
		search(null, keyword);
		waitUntil("the keyword's photos", () -> resultIds().size() == 6);

		click(R.id.explore_btn_mapview);
		waitUntil("the map", () -> top() instanceof ClusteringMap);
		idle(2000);
		// The tap is made inside the wait, so it is repeated until the map shows something at that
		// point and the photo spot opens.
		waitUntil("the bridge's photo spot", () -> {
			tapMap(21.30, 106.20);
			return top() instanceof PhotoSpotsPaging;
		});
		waitForSpotText(keyword + " bridge");
		activity.onBackPressed();
		idle(2000);

		waitUntil("the grid of the pagoda's cluster", () -> {
			tapMap(21.0359, 105.8336);
			return activity.getSupportFragmentManager().findFragmentByTag("clusterDialog") != null;
		});
		// the screen turns while the grid shows: the app starts over at Home, the grid comes back with its photos
		turnTheScreen();
		ClusteringImageGrid grid = (ClusteringImageGrid) activity.getSupportFragmentManager().findFragmentByTag("clusterDialog");
		ListView rows = (ListView) grid.getView().findViewById(R.id.clustering_list);
		// The five grouped photos fill two grid rows, and the first image of the second row is the
		// one opened.
		waitUntil("the grid's rows", () -> rows.getChildCount() == 2);
		rows.getChildAt(1).findViewById(R.id.img_photos_1).performClick();
		waitUntil("the photo spot of the grid's fifth photo", () -> top() instanceof PhotoSpotsPaging && spot() != null);
		waitUntil("its title", () -> textsIn(spot().getView()).stream().anyMatch(t -> t.startsWith(keyword + " pagoda")));
	}
}
