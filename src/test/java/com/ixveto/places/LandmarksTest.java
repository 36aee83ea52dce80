/*
 * Checks landmarks from two starting points: a city's landmark list reached from a photo's place
 * name, and the landmark picker of an upload. Photos and rows go through PlacesTestCase helpers
 * such as photoAt, tap, rowOf and rowTexts. Errors are forced with server().setFailing and then
 * cleared before the retry. startUploadAt drives an upload up to SelectLandmark and returns its
 * list. It registers a content URI with Robolectric's content resolver and uses tapMap, which
 * places the tap to a fraction of a pixel. names() reads the first text of each row between the
 * first and last adapter items.
 */
package com.ixveto.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.ixveto.app.R;
import com.ixveto.screen.LandMarksDetail;
import com.ixveto.screen.ListLandMarks;
import com.ixveto.screen.LocationForLandmark;
import com.ixveto.screen.SelectLandmark;
import com.ixveto.screen.Uploadnew;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each test creates its own users, photos and landmark names, so the counts and names it checks
 * come only from what the test itself makes.
 */
public class LandmarksTest extends PlacesTestCase {

	@Test
	public void aPlacesLandmarksAreListedMostPhotographedFirst() {
		TestUser other = signUpOnServer("bridge");
		TestUser me = signUpOnServer("bay");
		// Two users photograph the place given as "3018" and one user the place "3019", which
		// gives the 2/2, 1/1 and 0/0 counts checked below.
		photoAt(other, "Bridge in fog", 37.8199, -122.4783, "3018", "2025-08-01 07:00:00");
		photoAt(me, "Bridge at night", 37.8199, -122.4783, "3018", "2025-08-02 21:00:00");
		photoAt(me, "The island", 37.8267, -122.4230, "3019", "2025-08-03 09:00:00");
		View photo = openMyNewestPhoto(me);
		// the server out of reach: its error, and the city no longer shows as loading
		server().setFailing("cities/");
		tap(photo, "San Francisco");
		waitUntil("the error", () -> "Could not connect to the server.".equals(popup()));
		server().setFailing(null);
		assertEquals(View.GONE, top().getView().findViewById(R.id.content_processbar).getVisibility());
		activity.onBackPressed();
		waitUntil("the photo again", () -> shownPhoto() != null);
		tap(shownPhoto(), "San Francisco");
		waitUntil("the city", () -> top() instanceof LandMarksDetail && texts().contains("SAN FRANCISCO"));

		top().getView().findViewById(R.id.layout_landmarks).performClick();
		idle(300);
		assertTrue(top() instanceof ListLandMarks);
		ListView landmarks = list(top(), R.id.tlm_aio_listview);
		// Waits for the last expected row, so all three rows have loaded.
		waitUntil("the landmarks", () -> rowOf(landmarks, "Palace of Fine Arts") >= 0);
		// The rows after the bridge are checked in order, most photographed first.
		int first = rowOf(landmarks, "Golden Gate Bridge");
		assertEquals(Arrays.asList(
				Arrays.asList("Golden Gate Bridge", "2 photo spots", "2 photographers"),
				Arrays.asList("Alcatraz Island", "1 photo spots", "1 photographers"),
				Arrays.asList("Palace of Fine Arts", "0 photo spots", "0 photographers")),
				Arrays.asList(rowTexts(landmarks, first), rowTexts(landmarks, first + 1), rowTexts(landmarks, first + 2)));

		// a refresh while the server is out of reach: its error; pulled again, the list is refreshed
		View pullList = top().getView().findViewById(R.id.tlm_aio_listview);
		// Remembers the current dialog, so a newly shown error dialog can be told apart from it.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		server().setFailing("/landmarks.json");
		pull(pullList, false);
		waitUntil("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		server().setFailing(null);
		assertEquals("Could not connect to the server.", popup());
		// A third photo at the bridge's place, so a working refresh must show 3 photo spots.
		photoAt(other, "Bridge at dawn", 37.8199, -122.4783, "3018", "2025-08-04 06:00:00");
		pull(pullList, false);
		waitUntil("the refreshed list", () -> rowTexts(landmarks, first).contains("3 photo spots"));

		// The adapter builds the row view and its own click handler opens the landmark.
		landmarks.getAdapter().getView(first + 1, null, landmarks).performClick();
		idle(300);
		waitUntil("the landmark", () -> top() instanceof LandMarksDetail && texts().contains("ALCATRAZ ISLAND"));
		assertTrue(texts().contains("1 photo spots"));
	}

	@Test
	public void anUploadChoosesALandmarkNearItsPlace() {
		logIn(signUpOnServer("market"));
		// Pins the upload at this place; the three landmarks expected next lie nearby.
		ListView nearby = startUploadAt(new LatLng(10.7725, 106.6980));
		waitUntil("the nearby landmarks", () -> rowOf(nearby, "Saigon Central Post Office") >= 0);
		// names() leaves out the first and last adapter items, so only the landmark rows are
		// compared.
		assertEquals(Arrays.asList("Ben Thanh Market", "Notre-Dame Cathedral Basilica of Saigon", "Saigon Central Post Office"),
				names(nearby));

		((EditText) activity.findViewById(R.id.edit_search)).setText("post");
		idle(300);
		assertEquals(Arrays.asList("Saigon Central Post Office"), names(nearby));
		clickRow(nearby, "Saigon Central Post Office");
		assertTrue(top() instanceof Uploadnew);
		assertTrue(texts().contains("With landmark Saigon Central Post Office"));
	}

	@Test
	public void anUploadCreatesALandmarkThenFoundNearItsPlace() {
		logIn(signUpOnServer("tower"));
		ListView nearby = startUploadAt(new LatLng(48.8620, 2.2880));
		View add = activity.findViewById(R.id.btn_new);
		// New stays disabled until a name is typed.
		assertFalse("New needs a name", add.isEnabled());
		String name = uniqueName("Trocadero terrace ");
		((EditText) activity.findViewById(R.id.edit_search)).setText(name);
		idle(300);
		add.performClick();
		idle(300);
		assertTrue(top() instanceof LocationForLandmark);
		assertTrue(texts().contains(name));

		// Confirms the new landmark's place, which returns to the upload form with the new
		// landmark chosen.
		activity.getCustomActionBar().getRightBtnHaveText().performClick();
		waitUntil("the upload", () -> top() instanceof Uploadnew);
		assertTrue(texts().contains("With landmark " + name));

		activity.onBackPressed();
		idle(300);
		// Two backs lead from the form through the landmark's map back to SelectLandmark.
		activity.onBackPressed();
		idle(300);
		assertTrue(top() instanceof SelectLandmark);
		waitUntil("the new landmark near its place", () -> rowOf(nearby, name) >= 0);
		// Created at the pinned place, the landmark shows 0 m from it and no photos.
		assertEquals(Arrays.asList(name, "0 m", "0 Photos"), rowTexts(nearby, rowOf(nearby, name)));
	}

	/**
	 * Starts an upload from the drawer's footer with a picture from the gallery, pins it at this place and
	 * confirms: the nearby landmarks of SelectLandmark.
	 */
	private ListView startUploadAt(LatLng place) {
		ListView drawer = activity.getMenu().getDrawerList();
		// Here the upload entry is the last item of the drawer adapter; its row is built and
		// clicked directly.
		drawer.getAdapter().getView(drawer.getAdapter().getCount() - 1, null, drawer).performClick();
		idle(300);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle(300);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// nanoTime makes the URI different on each call, so a registered stream is never reused.
		Uri picture = Uri.parse("content://com.example.gallery/images/" + System.nanoTime());
		shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg(64, 48)));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		waitUntil("the photo's map", () -> activity.findViewById(R.id.explore_map) != null);

		tapMap((MapView) activity.findViewById(R.id.explore_map), place);
		activity.getCustomActionBar().getRightBtnHaveText().performClick();
		idle(300);
		// The positive button answers the accuracy question and opens SelectLandmark.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(300);
		assertTrue(top() instanceof SelectLandmark);
		return list(top(), R.id.list_pull);
	}

	private static List<String> names(ListView list) {
		List<String> names = new java.util.ArrayList<String>();
		// With 5 adapter items, rows 1 to 3 are read.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			names.add(rowTexts(list, i).get(0));
		}
		return names;
	}

	/** A tap on the map view where this place is (at the fraction of a pixel). */
	private static void tapMap(MapView view, LatLng place) {
		Projection projection = view.getMap().getProjection();
		Point p = projection.toScreenLocation(place);
		// The pixel and its diagonal neighbour give how far latitude and longitude change per
		// pixel.
		LatLng at = projection.fromScreenLocation(p);
		LatLng next = projection.fromScreenLocation(new Point(p.x + 1, p.y + 1));
		// The remainder is divided by that per-pixel step. For example, if p maps to longitude
		// 106.69790 and p+1 to 106.69800, a place at 106.69798 gives x = p.x + 0.8. Latitude falls
		// as y grows, and the signs of both differences cancel.
		float x = (float) (p.x + (place.longitude - at.longitude) / (next.longitude - at.longitude));
		float y = (float) (p.y + (place.latitude - at.latitude) / (next.latitude - at.latitude));
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
