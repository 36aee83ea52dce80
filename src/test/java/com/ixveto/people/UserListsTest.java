package com.ixveto.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixveto.app.R;
import com.ixveto.screen.BaseListGridFragment;
import com.ixveto.screen.Collecters;
import com.ixveto.screen.Follows;
import com.ixveto.screen.LandMarksDetail;
import com.ixveto.screen.Likers;
import com.ixveto.screen.PhotoSpot;
import com.ixveto.screen.PhotoSpotsPaging;
import com.ixveto.screen.Top100Users;
import com.ixveto.screen.Users;

import java.util.Collections;

import org.junit.Test;

public class UserListsTest extends PeopleTestCase {

	/** The user list on top once it holds this user. */
	private ListView waitForList(Class<?> screen, String username) {
		waitUntil(screen.getSimpleName() + " with " + username,
				() -> screen.isInstance(top()) && hasRow(userList(top()), username));
		return userList(top());
	}

	/** The view under this one that shows just this text. */
	private static View child(View parent, String text) {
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
		collect(cat, photo);

		logIn(me);
		openDrawerEntry(1);
		PhotoSpot spot = openPhoto((BaseListGridFragment) ((Users) top()).getAdapter().getItem(0), "Kinkaku");
		View likes = spot.getView().findViewById(R.id.layout_like);
		waitUntil("the likes", () -> likes.getVisibility() == View.VISIBLE);
		likes.performClick();
		ListView likers = waitForList(Likers.class, bob.username);
		assertEquals("LIKES", title());
		assertEquals(1, usernames(likers).size());
		openUser(likers, bob.username);
		back();
		back();

		assertTrue(top() instanceof PhotoSpotsPaging);
		spot.getView().findViewById(R.id.layout_collect).performClick();
		ListView collecters = waitForList(Collecters.class, cat.username);
		assertEquals("COLLECTS", title());
		openUser(collecters, cat.username);
		back();
		back();

		child(spot.getView().findViewById(R.id.layout_tag_location), "Kyoto").performClick();
		waitUntil("the city", () -> top() instanceof LandMarksDetail);
		View photographers = top().getView().findViewById(R.id.layout_photographers);
		waitUntil("its photographers", () -> top().getView().findViewById(R.id.layout_img_photographer).getVisibility() == View.VISIBLE);
		photographers.performClick();
		ListView follows = waitForList(Follows.class, bob.username);
		assertTrue(hasRow(follows, me.username));
		assertEquals("PHOTOGRAPHERS", title());
		openUser(follows, bob.username);
	}

	@Test
	public void top100WhenFollowingNobodyOpensAProfile() {
		TestUser me = signUpOnServer("me");
		TestUser star = signUpOnServer("star");
		uploadPhotoOnServer(star, "Ha Long Bay", 20.91, 107.18);
		for (int i = 0; i < 3; i++) {
			follow(signUpOnServer("fan"), star);
		}

		logIn(me);
		waitUntil("the top 100", () -> shown(Top100Users.class) != null && hasRow(userList(shown(Top100Users.class)), star.username));
		openUser(userList(shown(Top100Users.class)), star.username);
	}
}
