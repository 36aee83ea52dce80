/*
 * Checks the user lists reachable from a photo spot and the top 100 list. A photo spot leads to
 * its likers and collecters, and its city's page leads to the photographers. Each of these lists
 * is awaited until it holds an expected user and then opens that user's profile. Going back twice
 * returns from the profile, then from the list, to the photo spot. The top 100 list, shown to
 * someone who follows nobody, must show an uploaded avatar as a picture and the default drawable
 * for users without one.
 */
package com.ixveto.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixveto.adapter.ItemListViewOfFollow;
import com.ixveto.app.R;
import com.ixveto.object.PSDLUser;
import com.ixveto.screen.BaseListGridFragment;
import com.ixveto.screen.Collecters;
import com.ixveto.screen.Follows;
import com.ixveto.screen.LandMarksDetail;
import com.ixveto.screen.Likers;
import com.ixveto.screen.PhotoSpot;
import com.ixveto.screen.PhotoSpotsPaging;
import com.ixveto.screen.Top100Users;
import com.ixveto.screen.Users;

import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class UserListsTest extends PeopleTestCase {

	/** The user list on top once it holds this user. */
	private ListView waitForList(Class<?> screen, String username) {
		// Needs both the right screen type on top and the user's row loaded, since the list fills
		// in after the screen appears.
		waitUntil(screen.getSimpleName() + " with " + username,
				() -> screen.isInstance(top()) && hasRow(userList(top()), username));
		return userList(top());
	}

	/** The view under this one that shows just this text. */
	private static View child(View parent, String text) {
		// A leaf view matches only if its texts are exactly this one text; the search is depth
		// first and returns the first match, or null.
		if (!(parent instanceof ViewGroup) && textsIn(parent).equals(Collections.singletonList(text))) {
			return parent;
		}
		if (parent instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
				View found = child(((ViewGroup) parent).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void likersCollectersAndPhotographersOfAPhotoEachOpenAProfile() {
		TestUser me = signUpOnServer("me");
		TestUser bob = signUpOnServer("bob");
		TestUser cat = signUpOnServer("cat");
		String photo = uploadPhotoOnServer(me, "Kinkaku", 35.0394, 135.7292);
		uploadPhotoOnServer(bob, "Golden pavilion", 35.04, 135.73);
		uploadPhotoOnServer(bob, "Gion", 35.0037, 135.7788);
		like(bob, photo);
		// Bob likes my photo and cat collects it; bob's two nearby photos make him one of the
		// city's photographers.
		collect(cat, photo);

		logIn(me);
		openDrawerEntry(1);
		PhotoSpot spot = openPhoto((BaseListGridFragment) ((Users) top()).getAdapter().getItem(0), "Kinkaku");
		View likes = spot.getView().findViewById(R.id.layout_like);
		// The likes area appears only once the like count has loaded.
		waitUntil("the likes", () -> likes.getVisibility() == View.VISIBLE);
		likes.performClick();
		ListView likers = waitForList(Likers.class, bob.username);
		assertEquals("LIKES", title());
		assertEquals(1, usernames(likers).size());
		openUser(likers, bob.username);
		back();
		// Two backs: first from the profile to the list, then from the list to the photo spot.
		back();

		assertTrue(top() instanceof PhotoSpotsPaging);
		spot.getView().findViewById(R.id.layout_collect).performClick();
		ListView collecters = waitForList(Collecters.class, cat.username);
		assertEquals("COLLECTS", title());
		openUser(collecters, cat.username);
		back();
		back();

		// Taps the view in the location tags that shows exactly "Kyoto", which opens the city's
		// page.
		child(spot.getView().findViewById(R.id.layout_tag_location), "Kyoto").performClick();
		waitUntil("the city", () -> top() instanceof LandMarksDetail);
		View photographers = top().getView().findViewById(R.id.layout_photographers);
		waitUntil("its photographers", () -> top().getView().findViewById(R.id.layout_img_photographer).getVisibility() == View.VISIBLE);
		photographers.performClick();
		ListView follows = waitForList(Follows.class, bob.username);
		// The photographers list holds both bob and me, the owners of nearby photos.
		assertTrue(hasRow(follows, me.username));
		assertEquals("PHOTOGRAPHERS", title());
		openUser(follows, bob.username);
	}

	@Test
	public void top100WhenFollowingNobodyOpensAProfile() {
		TestUser me = signUpOnServer("me");
		TestUser star = signUpOnServer("star");
		// The avatar goes up as a base64-encoded 32 by 32 JPEG.
		server().request("POST", "users/" + star.id + "/upload_avatar.json", star.token, "file",
				Base64.getEncoder().encodeToString(jpeg(32, 32)));
		uploadPhotoOnServer(star, "Ha Long Bay", 20.91, 107.18);
		// fans without avatars, more than the screen holds
		for (int i = 0; i < 8; i++) {
			// Each fan is a new user without an avatar who follows the star.
			follow(signUpOnServer("fan"), star);
		}

		logIn(me);
		waitUntil("the top 100", () -> shown(Top100Users.class) != null && hasRow(userList(shown(Top100Users.class)), star.username));
		ListView top = userList(shown(Top100Users.class));
		View starRow = row(top, star.username);
		// A value of -1 means the row shows a loaded picture rather than a resource drawable.
		waitUntil("the star's avatar", () -> avatar(starRow) == -1);
		// scrolled down, the rows of users without an avatar show the default one
		for (int i = 0; i < 8; i++) {
			// Scrolls 800 pixels in all, idling after each step, so rows get reused for users
			// without an avatar.
			top.scrollListBy(100);
			idle(200);
		}
		List<PSDLUser> users = ((ItemListViewOfFollow) ((HeaderViewListAdapter) top.getAdapter()).getWrappedAdapter())
				.getListUserLikeOrWannaAPhoto();
		for (int i = 0; i < top.getChildCount(); i++) {
			// Maps a child view to its data index. For example, with first visible position 5, 1
			// header and child 0, that is index 4.
			int index = top.getFirstVisiblePosition() + i - top.getHeaderViewsCount();
			if (index >= 0 && index < users.size() && users.get(index).getAvatar_url() == null) {
				// Rows of users with no avatar URL must show the default avatar resource, even
				// when the row was reused.
				assertEquals(users.get(index).getUsername(), R.drawable.item_listview_of_mtl_avatar, avatar(top.getChildAt(i)));
			}
		}
		openUser(top, star.username);
	}

	/** What the avatar of a user list row shows: its drawable resource, -1 for a picture, 0 for none. */
	private static int avatar(View row) {
		Drawable avatar = ((ImageView) row.findViewById(R.id.follow_row_user_avatar)).getDrawable();
		// The shadow's resource id is -1 for a drawable not created from a resource, such as a
		// decoded picture.
		return avatar == null ? 0 : shadowOf(avatar).getCreatedFromResId();
	}
}
