package com.ixveto.photo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.common.CustomGLViewBase;
import com.ixveto.object.Photo;
import com.ixveto.screen.BaseListGridFragment;
import com.ixveto.screen.DiscoverNewPhotos;
import com.ixveto.screen.PhotoSpot;
import com.ixveto.screen.PhotoSpotsPaging;
import com.ixveto.testing.AppTestCase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** What the photo job tests share: finding fragments, views and texts, and opening a photo from a list. */
public abstract class PhotoTestCase extends AppTestCase {

	/**
	 * Fails with the id's resource name instead of returning null, so callers can cast the view
	 * directly.
	 */
	protected static View find(Fragment fragment, int id) {
		View view = fragment.getView().findViewById(id);
		if (view == null) {
			fail("no view " + fragment.getResources().getResourceEntryName(id) + " in " + fragment.getClass().getSimpleName());
		}
		return view;
	}

	/** The resumed fragment of this type (a tab page, a pager page...) that the user sees, or null. */
	protected <T extends Fragment> T shown(Class<T> type) {
		// Fragments kept alive off screen (other tabs, other pager pages) fail the hint or isShown
		// checks; the first one passing them all is returned.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment) && fragment.isResumed() && fragment.getUserVisibleHint()
					&& fragment.getView() != null && fragment.getView().isShown()) {
				return type.cast(fragment);
			}
		}
		return null;
	}

	/** The page of the photo spot pager the user sees. */
	protected PhotoSpot spot() {
		return shown(PhotoSpot.class);
	}

	/** Waits until the list has a photo with this id and returns its index. */
	protected int waitForPhoto(BaseListGridFragment list, String photoId) {
		// A one-element array, since the lambda cannot assign a local.
		int[] index = {-1};
		waitUntil("photo " + photoId + " in " + list.getClass().getSimpleName(), () -> {
			List<Photo> photos = list.getListPhoto();
			for (int i = 0; i < photos.size(); i++) {
				if (photos.get(i).getId().equals(photoId)) {
					index[0] = i;
					return true;
				}
			}
			return false;
		});
		return index[0];
	}

	/** The view of the photo at this index in the list's grid (3 a row) or list, scrolled into sight. */
	protected View photoView(BaseListGridFragment list, int index) {
		boolean listMode = list.isListMode();
		CustomGLViewBase glView = (CustomGLViewBase) find(list, listMode ? R.id.popular_list_view : R.id.popular_grid_view);
		ListView listView = glView.getPullListView().getRefreshableView();
		// A grid row holds 3 photos: index 7 is row headers + 2, column 1 (img_photos_1).
		int row = listView.getHeaderViewsCount() + (listMode ? index : index / 3);
		// Selecting the row scrolls it on screen, so it becomes one of the ListView's children.
		listView.setSelection(row);
		idle(300);
		View rowView = listView.getChildAt(row - listView.getFirstVisiblePosition());
		assertNotNull("row " + row + " on screen", rowView);
		int[] grid = {R.id.img_photos_0, R.id.img_photos_1, R.id.img_photos_2};
		return rowView.findViewById(listMode ? R.id.item_listview_of_mtl_img : grid[index % 3]);
	}

	/** Taps the photo with this id in the list and waits for its photo spot (which shows its title). */
	protected PhotoSpot openPhoto(BaseListGridFragment list, String photoId, String title) {
		photoView(list, waitForPhoto(list, photoId)).performClick();
		// Waits for the pager to be on top and for this title, so an earlier photo spot does not
		// count.
		waitUntil("the photo spot of " + title, () -> top() instanceof PhotoSpotsPaging && spot() != null
				&& title.equals(((TextView) spot().getView().findViewById(R.id.txt_photo_desc)).getText().toString()));
		return spot();
	}

	/** Waits until the visible photo spot shows this text. */
	protected void waitForSpotText(String text) {
		// spot() is read on every check, since the page shown can change.
		waitUntil("the photo spot showing " + text, () -> spot() != null && textsIn(spot().getView()).contains(text));
	}

	/** The photo as the server gives it to this user (photos/{id}.json), or null when it is gone. */
	protected static JSONObject photoOnServer(String photoId, TestUser viewer) {
		try {
			JSONObject answer = new JSONObject(server().request("GET", "photos/" + photoId + ".json", viewer.token));
			// Any status code but 200 gives null; a JSON error fails the test as an
			// AssertionError.
			return answer.getInt("status_code") == 200 ? answer.getJSONObject("data").getJSONObject("photo") : null;
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in and opens the photo from Discover's new photos (where a photo just uploaded comes first). */
	protected PhotoSpot openFromDiscover(TestUser user, String photoId, String title) {
		logIn(user);
		openDrawerEntry(5);
		waitUntil("new photos", () -> shown(DiscoverNewPhotos.class) != null);
		PhotoSpot spot = openPhoto(shown(DiscoverNewPhotos.class), photoId, title);
		// the detail (exif, owner, counts) has come when the date of the exif shows
		waitUntil("the photo's detail", () -> ((TextView) find(spot, R.id.txt_date_time)).getText().length() > 0);
		idle(1000);
		return spot;
	}

	/** A photo uploaded through the stand-in as the app does it, shot at this time ("yyyy-MM-dd HH:mm:ss"). */
	protected static String uploadTakenOn(TestUser owner, String title, double lat, double lon, String takenOn) {
		try {
			// The image is uploaded first and its id goes with the photo, as the app does it.
			JSONObject answer = new JSONObject(server().request("POST", "photos.json", owner.token, "photo[title]", title,
					"lat", String.valueOf(lat), "lon", String.valueOf(lon), "photo[taken_on]", takenOn,
					"photo[image_id]", server().uploadImage(jpeg(48, 48))));
			return answer.getJSONObject("data").getJSONObject("photo").getString("id");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}
}
