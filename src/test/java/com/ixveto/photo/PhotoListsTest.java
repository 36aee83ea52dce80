/*
 * Exercises the app's photo lists against the server helper. Each test first creates its users,
 * follows, likes and photos on the server, then logs in and polls with waitUntil until the lists
 * fill before asserting. Discover's tabs are switched by tab(). The last test switches a list
 * between grid and list mode with pinch(), which builds each two-finger event with twoFingers().
 * topAvatar() reads which avatar drawable the first data row shows while the list is refreshed and
 * extended. Finding fragments and opening photos come from PhotoTestCase.
 */
package com.ixveto.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.ixveto.app.R;
import com.ixveto.common.CustomGLViewBase;
import com.ixveto.object.Photo;
import com.ixveto.screen.BaseListGridFragment;
import com.ixveto.screen.Discover;
import com.ixveto.screen.DiscoverFeatured;
import com.ixveto.screen.DiscoverNewPhotos;
import com.ixveto.screen.DiscoverPopular;
import com.ixveto.screen.Feeds;
import com.ixveto.screen.Top100Users;

import java.util.Base64;
import java.util.List;

import org.junit.Test;

/** Home's feed or top 100, Discover's tabs, and what every photo list does: grid and list, refresh, load more, open. */
public class PhotoListsTest extends PhotoTestCase {

	@Test
	public void homeShowsThePhotosOfThePeopleYouFollow() {
		TestUser author = signUpOnServer("author");
		String photo = uploadPhotoOnServer(author, "Feed sunrise", 21.03, 105.85);
		TestUser me = signUpOnServer("reader");
		// The reader follows the author before logging in, so the feed has this author's photo to
		// show.
		server().request("POST", "users/" + author.id + "/follow_unfollow.json", me.token);
		logIn(me);
		// The feed fragment only counts as shown once it is resumed and visible, so shown()
		// returns null until login has finished.
		waitUntil("the feed", () -> shown(Feeds.class) != null);
		Feeds feed = shown(Feeds.class);
		// waitForPhoto returns the photo's index in the feed, and the id read back at that index
		// must match.
		assertEquals(photo, feed.getListPhoto().get(waitForPhoto(feed, photo)).getId());
		assertTrue(texts().contains(author.username));
		openPhoto(feed, photo, "Feed sunrise");
	}

	@Test
	public void homeShowsTheTop100WhenYouFollowNobody() {
		TestUser popular = signUpOnServer("popular");
		uploadPhotoOnServer(popular, "Top sunrise", 21.03, 105.85);
		logIn(signUpOnServer("loner"));
		// Following nobody, Home shows the top 100 with this hint instead of a feed.
		waitUntil("the top 100", () -> shown(Top100Users.class) != null
				&& texts().contains("Top 100 photographers: follow some to fill your feed"));
		// Checks that the feed fragment is not shown at the same time as the top 100.
		assertTrue(shown(Feeds.class) == null);
	}

	/**
	 * In these tests index 0 is new photos, 1 is popular and 2 is featured. The idle lets the
	 * chosen page resume before shown() looks for it.
	 */
	private void tab(int index) {
		((TabHost) find(top(), android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
		idle(500);
	}

	@Test
	public void discoverShowsNewPopularAndFeaturedPhotos() {
		TestUser author = signUpOnServer("discovered");
		String featured = uploadPhotoOnServer(author, "Featured dawn", 21.03, 105.85);
		// Only this first photo is marked featured, so the featured tab must not list the other
		// two.
		server().setFeatured(featured, true);
		String liked = uploadPhotoOnServer(author, "Liked dusk", 21.03, 105.85);
		// Three separate fans each like once, because one user's second like_unlike would take the
		// first away.
		for (int i = 0; i < 3; i++) {
			server().request("POST", "photos/" + liked + "/like_unlike.json", signUpOnServer("fan").token);
		}
		// Uploaded last, so it is expected at index 0 of new photos.
		String newest = uploadPhotoOnServer(author, "Newest noon", 21.03, 105.85);
		logIn(signUpOnServer("discoverer"));
		openDrawerEntry(5);
		assertTrue(top() instanceof Discover);

		waitUntil("new photos", () -> shown(DiscoverNewPhotos.class) != null);
		assertEquals(0, waitForPhoto(shown(DiscoverNewPhotos.class), newest));
		tab(1);
		waitUntil("popular photos", () -> shown(DiscoverPopular.class) != null);
		List<Photo> popular = shown(DiscoverPopular.class).getListPhoto();
		waitForPhoto(shown(DiscoverPopular.class), liked);
		// Checks every adjacent pair: like counts 3, 1, 0 pass, while 1, 3 fails.
		for (int i = 1; i < popular.size(); i++) {
			assertTrue("most liked first", popular.get(i - 1).getLikes_count() >= popular.get(i).getLikes_count());
		}
		tab(2);
		waitUntil("featured photos", () -> shown(DiscoverFeatured.class) != null);
		waitForPhoto(shown(DiscoverFeatured.class), featured);
		// Neither the newest photo nor the liked one was featured, so neither may appear here.
		for (Photo photo : shown(DiscoverFeatured.class).getListPhoto()) {
			assertFalse(photo.getId().equals(newest) || photo.getId().equals(liked));
		}
	}

	/** Two fingers on the list moving apart (out) or together. */
	private void pinch(BaseListGridFragment list, boolean out) {
		// Touches go to whichever view the current mode shows, the list view or the grid view.
		CustomGLViewBase view = (CustomGLViewBase) find(list, list.isListMode() ? R.id.popular_list_view : R.id.popular_grid_view);
		ListView listView = view.getPullListView().getRefreshableView();
		float x = listView.getWidth() / 2f;
		float y = listView.getHeight() / 2f;
		// spread[0] is the starting half-distance between the fingers and spread[1] the final one.
		// Pinching out goes from 20 to 120 pixels either side of the centre.
		float[] spread = out ? new float[] {20, 120} : new float[] {120, 20};
		long time = SystemClock.uptimeMillis();
		// The first finger lands above the centre at the starting half-distance.
		listView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y - spread[0], 0));
		for (int step = 0; step < 3; step++) {
			// d runs through start, midpoint and end: for a pinch out that is 20, 70, 120.
			float d = spread[0] + (spread[1] - spread[0]) * step / 2;
			// Step 0 puts down the second pointer, with its index 1 shifted into the action; steps
			// 1 and 2 move both fingers.
			int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
					: MotionEvent.ACTION_MOVE;
			listView.dispatchTouchEvent(twoFingers(time, action, x, y, d));
		}
		// The second pointer lifts at the final distance, then the first finger lifts alone.
		listView.dispatchTouchEvent(twoFingers(time, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				x, y, spread[1]));
		listView.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y - spread[1], 0));
		idle(500);
	}

	/** What the avatar of the list's first row shows: its drawable resource, -1 for a picture, 0 for none. */
	private static int topAvatar(ListView rows) {
		// The first data row sits after the header rows. With one header and the list at the top,
		// that is child 1; once the list is scrolled past it the row is null and the result is 0.
		View row = rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
		Drawable avatar = row == null ? null : ((ImageView) row.findViewById(R.id.item_listview_of_mtl_avatar)).getDrawable();
		// Robolectric's shadow records the resource a drawable came from, which separates the
		// default avatar from a loaded picture.
		return avatar == null ? 0 : shadowOf(avatar).getCreatedFromResId();
	}

	/**
	 * Both pointers share x and sit mirrored about y: pointer 0 is distance above and pointer 1
	 * distance below.
	 */
	private static MotionEvent twoFingers(long time, int action, float x, float y, float distance) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x;
			coords[i].y = y + (i == 0 ? -distance : distance);
		}
		// The arguments after the coordinates are meta state, button state, x and y precision,
		// device, edge flags, source and flags.
		return MotionEvent.obtain(time, time + 50, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aListPinchesToListAndGridRefreshesAndLoadsMore() {
		TestUser author = signUpOnServer("prolific");
		// The author gets an uploaded avatar, so their rows show a picture rather than the default
		// drawable.
		server().request("POST", "users/" + author.id + "/upload_avatar.json", author.token, "file",
				Base64.getEncoder().encodeToString(jpeg(32, 32)));
		// 21 photos is one more than the first page of 20, so loading more has something to fetch.
		for (int i = 0; i < 21; i++) {
			uploadPhotoOnServer(author, "Series " + i, 21.03, 105.85);
		}
		logIn(signUpOnServer("browser"));
		openDrawerEntry(5);
		waitUntil("new photos", () -> shown(DiscoverNewPhotos.class) != null);
		DiscoverNewPhotos list = shown(DiscoverNewPhotos.class);
		waitUntil("the first page", () -> list.getListPhoto().size() == 20);
		// The list starts in grid mode, so the first pinch out must switch it to list mode.
		assertFalse(list.isListMode());

		pinch(list, true);
		assertTrue(list.isListMode());
		assertEquals(View.VISIBLE, find(list, R.id.popular_list_view).getVisibility());
		assertTrue(textsIn(list.getView()).contains(author.username));

		ListView rows = ((CustomGLViewBase) find(list, R.id.popular_list_view)).getPullListView().getRefreshableView();
		// -1 means the row shows a picture, not a drawable resource.
		waitUntil("the author's avatar", () -> topAvatar(rows) == -1);
		// the new photo on top is by a user without an avatar: its row shows the default one
		String later = uploadPhotoOnServer(signUpOnServer("newcomer"), "Later", 21.03, 105.85);
		// pull with false refreshes from the top; with true, at the end of the list, it loads the
		// next page.
		pull(((CustomGLViewBase) find(list, R.id.popular_list_view)).getPullListView(), false);
		waitUntil("the new photo on top", () -> list.getListPhoto().get(0).getId().equals(later));
		// The refresh still holds one page of 20: the newcomer's photo takes the top place.
		assertEquals(20, list.getListPhoto().size());
		idle(500);
		assertEquals(R.drawable.item_listview_of_mtl_avatar, topAvatar(rows));

		// Selects the last data row, before the footers, so the list's end is in view when it is
		// pulled up.
		rows.setSelection(rows.getAdapter().getCount() - 1 - rows.getFooterViewsCount());
		idle(500);
		pull(((CustomGLViewBase) find(list, R.id.popular_list_view)).getPullListView(), true);
		waitUntil("the next page", () -> list.getListPhoto().size() > 20);

		// Pinching in switches back to grid mode and shows the grid view.
		pinch(list, false);
		assertFalse(list.isListMode());
		assertEquals(View.VISIBLE, find(list, R.id.popular_grid_view).getVisibility());
	}
}
