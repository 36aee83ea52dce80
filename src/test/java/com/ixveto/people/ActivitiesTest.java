/*
 * Checks the home screen's second tab. For someone who follows others, it lists what those users
 * did. Tapping a name there opens that user's profile. For someone who follows nobody, the same
 * tab page holds the top 100 photographers instead.
 */
package com.ixveto.people;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.ixveto.adapter.TabHostViewPagerAdapter;
import com.ixveto.app.R;
import com.ixveto.common.CustomGLViewBase;
import com.ixveto.common.CustomTabHost;
import com.ixveto.object.Photo;
import com.ixveto.screen.Activities;
import com.ixveto.screen.Top100Users;
import com.ixveto.screen.Users;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ActivitiesTest extends PeopleTestCase {

	/**
	 * Formats each loaded item as "activity title: photo title", which is the shape the assertions
	 * compare.
	 */
	private static List<String> titles(Activities activities) {
		List<String> out = new ArrayList<String>();
		for (Photo photo : activities.getListPhoto()) {
			out.add(photo.getActivity_title() + ": " + photo.getTitle());
		}
		return out;
	}

	@Test
	public void whatFollowedPeopleDidShowsAndOpensTheirProfile() {
		TestUser me = signUpOnServer("me");
		TestUser bob = signUpOnServer("bob");
		TestUser cat = signUpOnServer("cat");
		String market = uploadPhotoOnServer(cat, "Night market", 21.03, 105.85);
		uploadPhotoOnServer(bob, "Temple gate", 21.03, 105.85);
		like(bob, market);
		uploadPhotoOnServer(cat, "Not followed", 21.03, 105.85);
		// Only bob is followed, so cat's own uploads stay out of the feed, while bob's like of
		// cat's photo comes in.
		follow(me, bob);

		logIn(me);
		((CustomTabHost) top().getView().findViewById(R.id.home_custom_tabhost)).getTabHost().getTabWidget()
				.getChildTabViewAt(1).performClick();
		// Tab 1 is the activities tab; the wait ends once the followed user's two actions have
		// loaded.
		waitUntil("the activities", () -> shown(Activities.class) != null && titles(shown(Activities.class)).size() == 2);
		Activities activities = shown(Activities.class);
		// Newest first: the like happened after the Temple gate upload, so it comes before it.
		assertEquals(Arrays.asList(bob.username + " liked a photo: Night market", bob.username + " posted a photo: Temple gate"),
				titles(activities));

		ListView list = ((CustomGLViewBase) activities.getView().findViewById(R.id.popular_list_view)).getPullListView()
				.getRefreshableView();
		waitUntil("the rows", () -> textsIn(list).contains(bob.username + " liked a photo"));
		// Gives the child index of the first data row. For example, with 1 header and first
		// visible position 0, that is child 1.
		int first = list.getHeaderViewsCount() - list.getFirstVisiblePosition();
		list.getChildAt(first).findViewById(R.id.item_listview_of_mtl_user_name).performClick();
		// The action bar title shows the profile's username in upper case.
		waitUntil("bob's profile", () -> top() instanceof Users && title().equals(bob.username.toUpperCase()));
	}

	@Test
	public void theTabShowsTheTop100ToSomeoneWhoFollowsNobody() {
		signUpOnServer("popular");
		logIn(signUpOnServer("loner"));
		CustomTabHost tabs = (CustomTabHost) top().getView().findViewById(R.id.home_custom_tabhost);
		tabs.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		waitUntil("the top 100 in the activities tab", () -> {
			// The page is taken from the pager adapter rather than from the resumed fragments, and
			// it must be a Top100Users, not Activities.
			Fragment tab = ((TabHostViewPagerAdapter) tabs.getViewPager().getAdapter()).getItem(1);
			return tab instanceof Top100Users && tab.getView() != null
					&& textsIn(tab.getView()).contains("Top 100 photographers: follow some to fill your feed");
		});
	}
}
