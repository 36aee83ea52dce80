/*
 * Walks one upload from start to end. A JPEG with camera EXIF is written to the cache, picked from
 * the gallery through the drawer's upload entry, pinned on the map and given a landmark, title,
 * tags and tips. It is then sent while the image host is unreachable. After the activity is
 * relaunched the photo reaches the server, is checked field by field, and is opened among the
 * user's own photo spots. row() scrolls a list until a child shows a text, touch() sends a lone
 * ACTION_UP to the tag and tip fields, and actionBarButton() clicks the right action bar button
 * that each screen uses to confirm.
 */
package com.ixveto.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixveto.app.R;
import com.ixveto.screen.Home;
import com.ixveto.screen.LocationForPhoto;
import com.ixveto.screen.PhotoSpotOfUser;
import com.ixveto.screen.SelectLandmark;
import com.ixveto.screen.SelectTags;
import com.ixveto.screen.SelectTips;
import com.ixveto.screen.Uploadnew;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Uploading a photo: from the drawer's footer through the gallery, its place, landmark, form, tags and tips. */
public class UploadTest extends PhotoTestCase {

	/** The row of a list view that shows this text, scrolled into sight. */
	private View row(ListView list, String text) {
		// Each round checks the children on screen, then moves the selection one row further,
		// giving at most one round per adapter item.
		for (int tries = 0; tries < list.getAdapter().getCount(); tries++) {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (textsIn(list.getChildAt(i)).contains(text)) {
					return list.getChildAt(i);
				}
			}
			// The selection is clamped to the last data row before the footers: with 10 items and
			// 1 footer, it stops at 8.
			list.setSelection(Math.min(tries + 1, list.getAdapter().getCount() - 1 - list.getFooterViewsCount()));
			idle(200);
		}
		throw new AssertionError("no row " + text);
	}

	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// The fields open their screens from a single ACTION_UP, which is why no ACTION_DOWN is
		// sent first.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private void actionBarButton() {
		activity.getCustomActionBar().getRightBtnHaveText().performClick();
		idle(500);
	}

	@Test
	public void uploadAPhotoFromTheGalleryWithItsPlaceLandmarkTagsAndTips() throws Exception {
		String known = uniqueName("kn");
		// A tag starting with the unique prefix exists beforehand, so typing the prefix must
		// recommend it.
		uploadPhotoOnServer(signUpOnServer("tagger"), "Tagged before", 21.03, 105.85, "photo[tag_list]", known + "own");
		TestUser me = signUpOnServer("uploader");
		logIn(me);
		File picked = new File(activity.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(jpeg(400, 300));
		}
		// The EXIF written here is what the server later reports as the camera model and the taken
		// time.
		ExifInterface exif = new ExifInterface(picked.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_MAKE, "Canon");
		exif.setAttribute(ExifInterface.TAG_MODEL, "EOS 5D");
		exif.setAttribute(ExifInterface.TAG_DATETIME, "2026:06:01 05:30:00");
		exif.saveAttributes();

		// the drawer's footer, the gallery
		ListView drawer = activity.getMenu().getDrawerList();
		// Scrolls near the end so the upload row has a view that row() can find.
		drawer.setSelection(drawer.getAdapter().getCount() - 2);
		idle(300);
		row(drawer, "Upload a photo").performClick();
		idle(300);
		// Item 1 of the chooser dialog asks for a picture with ACTION_GET_CONTENT, as the next
		// assertion checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitUntil("the photo's place", () -> top() instanceof LocationForPhoto);

		// its place: a tap on the map where Hanoi is
		idle(500);
		MapView map = (MapView) find(top(), R.id.explore_map);
		// The map's projection turns the lake's coordinates into the pixel to tap.
		Point hanoi = map.getMap().getProjection().toScreenLocation(new LatLng(21.0288, 105.8525));
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, hanoi.x, hanoi.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, hanoi.x, hanoi.y, 0));
		actionBarButton();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Is the location you pinned accurate?", shadowOf(sure).getMessage().toString());
		sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// its landmark
		waitUntil("the landmarks nearby", () -> top() instanceof SelectLandmark
				&& textsIn(top().getView()).contains("Hoan Kiem Lake"));
		ListView landmarks = ((PullToRefreshListView) find(top(), R.id.list_pull)).getRefreshableView();
		View lake = row(landmarks, "Hoan Kiem Lake");
		// Picking the lake row leads to the form, which names the landmark.
		landmarks.performItemClick(lake, landmarks.getPositionForView(lake), 0);
		waitUntil("the upload form", () -> top() instanceof Uploadnew);
		Uploadnew form = (Uploadnew) top();
		assertTrue(textsIn(form.getView()).contains("With landmark Hoan Kiem Lake"));

		// the title is required
		actionBarButton();
		assertEquals("Please enter a title.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		String title = uniqueName("My upload ");
		((EditText) find(form, R.id.edit_title)).setText(title);
		((EditText) find(form, R.id.edit_description)).setText("Morning mist over the lake");

		// tags: one the server knows, one new, and the same again
		touch(find(form, R.id.edit_tags));
		waitUntil("the tags", () -> top() instanceof SelectTags);
		EditText tag = (EditText) find(top(), R.id.edit_search);
		tag.setText(known);
		ListView recommended = (ListView) find(top(), R.id.list_search);
		// Only the tag uploaded above matches the prefix, so exactly one row is recommended.
		waitUntil("the recommended tag", () -> recommended.getAdapter().getCount() == 1);
		idle(300);
		recommended.performItemClick(recommended.getChildAt(0), 0, 0);
		// The same tag is added twice; the second try brings the already-added alert and no second
		// copy.
		for (int time = 0; time < 2; time++) {
			tag.setText("mist");
			idle(300);
			find(top(), R.id.btn_plus_tags).performClick();
		}
		assertEquals("This tag is already added.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		activity.onBackPressed();
		waitUntil("the form again", () -> top() == form);
		// The form joins the chosen tags with a comma and space, in the order they were added.
		assertEquals(known + "own, mist", ((EditText) find(form, R.id.edit_tags)).getText().toString());

		// tips: a tripod is needed, easy to reach
		touch(find(form, R.id.edit_tips));
		waitUntil("the tips", () -> top() instanceof SelectTips);
		ListView tips = (ListView) find(top(), R.id.list_tip);
		row(tips, "Do you need a tripod?").findViewById(R.id.btn_yes).performClick();
		idle(300);
		row(tips, "How hard is it to get there?").findViewById(R.id.btn_easy).performClick();
		idle(300);
		actionBarButton();
		waitUntil("the form again", () -> top() == form);
		assertEquals("Tripod needed, Easy", ((EditText) find(form, R.id.edit_tips)).getText().toString());

		// upload: the image host, then photos.json; back where the upload began. The image host out of reach:
		// nothing is posted and the failure shows; the next start of the app sends the photo
		System.setProperty("ixveto.images", "http://127.0.0.1:1/");
		actionBarButton();
		waitUntil("back home", () -> top() instanceof Home);
		waitUntil("the failure", () -> activity.getString(R.string.connect_error).equals(ShadowToast.getTextOfLatestToast()));
		// Points the app back at the test server before the relaunch, so the pending photo can be
		// sent.
		server().pointTheAppHere();
		// Tears the activity down and launches it again; the photo reaches the server only on this
		// new start.
		controller.pause().stop().destroy();
		launch();
		JSONObject[] mine = new JSONObject[1];
		waitUntil("the photo on the server", () -> {
			try {
				// optJSONObject(0) gives null while the list is empty, so the wait goes on until
				// the upload arrives.
				mine[0] = new JSONObject(server().request("GET", "profiles/photos.json", me.token)).getJSONObject("data")
						.getJSONArray("photos").optJSONObject(0);
			} catch (org.json.JSONException e) {
				throw new AssertionError(e);
			}
			return mine[0] != null;
		});
		JSONObject uploaded = photoOnServer(mine[0].getString("id"), me);
		assertEquals(title, uploaded.getString("title"));
		assertEquals("EOS 5D", uploaded.getJSONObject("exif").getString("camera_model"));
		assertEquals("2026-06-01 05:30:00", uploaded.getString("taken_on"));
		assertEquals("3001", uploaded.getJSONObject("poi").getString("id"));
		// The width comes from the 400 by 300 JPEG written at the start.
		assertEquals(400, uploaded.getInt("width"));
		assertTrue(uploaded.getBoolean("tripod"));

		// the new photo among my photo spots
		openDrawerEntry(1);
		waitUntil("my photos", () -> shown(PhotoSpotOfUser.class) != null);
		openPhoto(shown(PhotoSpotOfUser.class), mine[0].getString("id"), title);
		waitForSpotText("Hoan Kiem Lake");
		waitForSpotText("#mist");
		idle(1000);
		// Opening the tip row makes the difficulty icon clickable; its tooltip should read Easy to
		// reach.
		find(spot(), R.id.photo_spot_show_tip_rl_1).performClick();
		idle(1000);
		find(spot(), R.id.photo_spot_show_tip_difficulty_iv).performClick();
		idle(500);
		assertTrue(textsIn(find(spot(), R.id.photo_spot_show_tip_tooltipframelayout)).toString(),
				textsIn(find(spot(), R.id.photo_spot_show_tip_tooltipframelayout)).contains("Easy to reach"));
	}
}
