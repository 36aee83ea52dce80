/*
 * Checks the tags on a photo spot. Tapping a tag opens its page, which first shows every photo
 * that carries the tag and then, on tab 0, the people who used it. People with the most tagged
 * photos come first, and a name there opens their profile. Photos without the tag don't count.
 */
package com.ixveto.people;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixveto.app.R;
import com.ixveto.common.CustomTabHost;
import com.ixveto.screen.BaseListGridFragment;
import com.ixveto.screen.PhotoSpot;
import com.ixveto.screen.PhotoTag;
import com.ixveto.screen.TagInfo;
import com.ixveto.screen.UserTag;
import com.ixveto.screen.Users;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TagTest extends PeopleTestCase {

	@Test
	public void aTagOfAPhotoSpotShowsItsPhotosAndItsPeople() {
		// The counts below (3 photos, 2 people) assume that no other photo carries this tag.
		String tag = uniqueName("dawn");
		TestUser me = signUpOnServer("me");
		TestUser bob = signUpOnServer("bob");
		// tag_list is comma separated, so this photo carries two tags, in this order.
		uploadPhotoOnServer(me, "Red bridge", 21.0288, 105.8525, "photo[tag_list]", "lake," + tag);
		uploadPhotoOnServer(bob, "Mist", 21.03, 105.85, "photo[tag_list]", tag);
		uploadPhotoOnServer(bob, "Boats", 21.03, 105.85, "photo[tag_list]", tag);
		uploadPhotoOnServer(bob, "Untagged", 21.03, 105.85);

		logIn(me);
		openDrawerEntry(1);
		PhotoSpot spot = openPhoto((BaseListGridFragment) ((Users) top()).getAdapter().getItem(0), "Red bridge");
		ViewGroup tags = (ViewGroup) ((ViewGroup) spot.getView().findViewById(R.id.layout_tag)).getChildAt(0);
		assertEquals(Arrays.asList("#lake", "#" + tag), textsIn(tags));
		// Child 1 is the second tag, the unique one.
		tags.getChildAt(1).performClick();
		waitUntil("the tag's page", () -> top() instanceof TagInfo);
		assertEquals(tag.toUpperCase(), title());

		// it opens on its photos
		PhotoTag photos = (PhotoTag) shown(PhotoTag.class);
		// Three photos carry the tag; Untagged is left out.
		waitUntil("the tagged photos", () -> photos.getListPhoto().size() == 3);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			titles.add(photos.getListPhoto().get(i).getTitle());
		}
		// Sorted, because the order of the tagged photos is not checked.
		Collections.sort(titles);
		assertEquals(Arrays.asList("Boats", "Mist", "Red bridge"), titles);
		// Once the photos are in, the page's progress indicator must be gone.
		assertEquals(View.GONE, photos.getView().findViewById(R.id.content_processbar).findViewById(R.id.content_child1_progress).getVisibility());

		// its people, most tagged photos first
		((CustomTabHost) top().getView().findViewById(R.id.discover_custom_tabhost)).getTabHost().getTabWidget()
				.getChildTabViewAt(0).performClick();
		// Tab 0 holds the tag's people.
		waitUntil("the tag's people", () -> shown(UserTag.class) != null && usernames(userList(shown(UserTag.class))).size() == 2);
		ListView people = userList(shown(UserTag.class));
		assertEquals(Arrays.asList(bob.username, me.username), usernames(people));
		openUser(people, bob.username);
	}
}
