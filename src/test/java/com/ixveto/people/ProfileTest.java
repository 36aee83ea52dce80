/*
 * Checks the profile screen's four tabs. On one's own profile they are photos, wanna shoot,
 * followers and following, and the tab titles carry the counts. On another user's profile the
 * fourth tab is an About page. Following or unfollowing, from the profile button or from a
 * follower row, must update the button, the counts, the lists and the server together. Pages are
 * reached by their pager index: 0 is photos, 1 is wanna shoot, 2 is followers, 3 is following or
 * About.
 */
package com.ixveto.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.object.Photo;
import com.ixveto.screen.BaseListGridFragment;
import com.ixveto.screen.ClusteringMap;
import com.ixveto.screen.Users;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ProfileTest extends PeopleTestCase {

	/**
	 * The titles of every photo the page has loaded, in list order.
	 */
	private static List<String> titles(BaseListGridFragment list) {
		List<String> out = new ArrayList<String>();
		for (Photo photo : list.getListPhoto()) {
			out.add(photo.getTitle());
		}
		return out;
	}

	@Test
	public void ownProfileShowsPhotoSpotsWannaShootFollowersFollowingAndCounts() {
		TestUser me = signUpOnServer("me");
		TestUser bob = signUpOnServer("bob");
		TestUser cat = signUpOnServer("cat");
		uploadPhotoOnServer(me, "Old quarter", 21.03, 105.85);
		uploadPhotoOnServer(me, "Long Bien", 21.04, 105.86);
		collect(me, uploadPhotoOnServer(bob, "West lake", 21.05, 105.82));
		follow(bob, me);
		follow(cat, me);
		// This gives me 2 photos, 1 collected photo (West lake), 2 followers and 1 followed user,
		// which are the counts expected below.
		follow(me, bob);

		logIn(me);
		// Drawer entry 1 opens my own profile.
		openDrawerEntry(1);
		Users users = (Users) top();
		waitUntil("the counts", () -> tabs(users, R.id.user_tabhost_layout).equals(Arrays.asList("Photos 2",
				"Wanna shoot 1", "Followers 2", "Following 1")));

		waitUntil("the photo spots", () -> titles((BaseListGridFragment) users.getAdapter().getItem(0)).size() == 2);
		// containsAll, because the order of the two photos is not checked.
		assertTrue(titles((BaseListGridFragment) users.getAdapter().getItem(0)).containsAll(Arrays.asList("Old quarter", "Long Bien")));
		waitUntil("the wanna shoot", () -> titles((BaseListGridFragment) users.getAdapter().getItem(1)).size() == 1);
		assertEquals("West lake", titles((BaseListGridFragment) users.getAdapter().getItem(1)).get(0));
		ListView followers = userList(users.getAdapter().getItem(2));
		waitUntil("the followers", () -> hasRow(followers, bob.username) && hasRow(followers, cat.username));
		ListView following = userList(users.getAdapter().getItem(3));
		waitUntil("the following", () -> hasRow(following, bob.username));
		// On one's own profile, the action bar shows the open tab's name rather than the username.
		assertEquals("PHOTOS", title());
	}

	@Test
	public void anotherUsersProfileFromAListFollowAndUnfollowWithTheCounts() {
		TestUser me = signUpOnServer("me");
		TestUser bob = signUpOnServer("bob");
		uploadPhotoOnServer(bob, "Hoan Kiem", 21.03, 105.85);
		follow(bob, me);

		logIn(me);
		openDrawerEntry(1);
		Users mine = (Users) top();
		ListView followers = userList(mine.getAdapter().getItem(2));
		waitUntil("my follower", () -> hasRow(followers, bob.username));
		Users his = openUser(followers, bob.username);
		waitUntil("bob's counts", () -> tabs(his, R.id.user_tabhost_layout).equals(Arrays.asList("Photos 1",
				"Wanna shoot 0", "Followers 0", "About")));
		assertEquals(bob.username, ((TextView) his.getView().findViewById(R.id.user_username_txt)).getText().toString());
		// The About page counts his following as 1, because bob follows me.
		assertTrue(textsIn(his.getAdapter().getItem(3).getView()).containsAll(Arrays.asList("Photos: 1", "Followers: 0",
				"Following: 1")));
		Button followButton = (Button) his.getView().findViewById(R.id.user_follow_btn);
		assertEquals("+Follow", followButton.getText().toString());

		followButton.performClick();
		waitUntil("following bob", () -> followButton.getText().toString().equals("Following"));
		waitUntil("his followers count", () -> tabs(his, R.id.user_tabhost_layout).get(2).equals("Followers 1"));
		ListView hisFollowers = userList(his.getAdapter().getItem(2));
		waitUntil("me among his followers", () -> hasRow(hisFollowers, me.username));
		// One follow updates the button, the tab count, his follower list and the About page, each
		// seen through its own wait.
		waitUntil("his about page", () -> textsIn(his.getAdapter().getItem(3).getView()).contains("Followers: 1"));

		followButton.performClick();
		waitUntil("not following bob", () -> followButton.getText().toString().equals("+Follow"));
		waitUntil("his followers count back", () -> tabs(his, R.id.user_tabhost_layout).get(2).equals("Followers 0"));
		// The server also records that the follow was undone.
		assertTrue(server().request("GET", "users/" + bob.id + ".json", me.token).contains("\"follow_status\":false"));
	}

	@Test
	public void followingBackFromMyFollowersCountsInMyFollowing() {
		TestUser me = signUpOnServer("me");
		TestUser bob = signUpOnServer("bob");
		follow(bob, me);

		logIn(me);
		openDrawerEntry(1);
		Users mine = (Users) top();
		ListView followers = userList(mine.getAdapter().getItem(2));
		waitUntil("my follower", () -> hasRow(followers, bob.username));
		// The follow button sits in the follower row itself, so there is no need to open the
		// profile.
		Button followButton = (Button) row(followers, bob.username).findViewById(R.id.follow_row_followbtn);
		assertEquals("+Follow", followButton.getText().toString());

		followButton.performClick();
		waitUntil("following bob", () -> followButton.getText().toString().equals("Following"));
		// Following back raises my own following tab count, at index 3.
		waitUntil("my following count", () -> tabs(mine, R.id.user_tabhost_layout).get(3).equals("Following 1"));
		ListView following = userList(mine.getAdapter().getItem(3));
		waitUntil("bob in my following", () -> hasRow(following, bob.username));

		// with no photos of mine, my photo map opens
		click(R.id.users_btn_mapview);
		// The map's title is the profile owner's username in upper case.
		waitUntil("my photo map", () -> top() instanceof ClusteringMap && title().equals(me.username.toUpperCase()));
		idle(1000);
		// Still on the map a second later, so it stays open even though there are no photos to
		// show.
		assertTrue(top() instanceof ClusteringMap);
	}
}
