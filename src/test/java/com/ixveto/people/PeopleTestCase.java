package com.ixveto.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixveto.adapter.ItemListViewOfFollow;
import com.ixveto.app.R;
import com.ixveto.common.CustomGLViewBase;
import com.ixveto.common.CustomTabHost;
import com.ixveto.object.PSDLUser;
import com.ixveto.screen.BaseListGridFragment;
import com.ixveto.screen.PhotoSpot;
import com.ixveto.screen.PhotoSpotsPaging;
import com.ixveto.screen.Users;
import com.ixveto.testing.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** What the people tests share: other users' actions on the server stand-in and reading lists and tabs. */
public abstract class PeopleTestCase extends AppTestCase {

	protected static void follow(TestUser who, TestUser whom) {
		server().request("POST", "users/" + whom.id + "/follow_unfollow.json", who.token);
	}

	protected static void like(TestUser who, String photoId) {
		server().request("POST", "photos/" + photoId + "/like_unlike.json", who.token);
	}

	/** Into the user's first collection ("wanna shoot"). */
	protected static void collect(TestUser who, String photoId) {
		server().request("POST", "photos/" + photoId + "/pin_unpin.json", who.token);
	}

	protected static void comment(TestUser who, String photoId, String text) {
		server().request("POST", "photos/" + photoId + "/comments.json", who.token, "comment", text);
	}

	/** A plan of this user near Hanoi; returns its id. */
	protected static String plan(TestUser creator, String name) {
		try {
			// The id is taken from data.id in the reply.
			return new JSONObject(server().request("POST", "plans.json", creator.token, "plan[name]", name,
					"plan[lat]", "21.03", "plan[lon]", "105.85", "plan[planed_at]", "2030-06-01 05:30",
					"plan[address]", "Hanoi")).getJSONObject("data").getString("id");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	protected static void join(TestUser who, String planId) {
		server().request("POST", "plans/" + planId + "/join_unjoin.json", who.token);
	}

	/** The tab titles of a screen with a CustomTabHost, e.g. "Followers\n2". */
	protected static List<String> tabs(Fragment screen, int tabHostId) {
		TabWidget widget = ((CustomTabHost) screen.getView().findViewById(tabHostId)).getTabHost().getTabWidget();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < widget.getTabCount(); i++) {
			// A tab showing "Followers" over "2" gives "Followers 2".
			out.add(String.join(" ", textsIn(widget.getChildTabViewAt(i))).replace('\n', ' '));
		}
		return out;
	}

	/** The list of a user list screen (BaseUserList). */
	protected static ListView userList(Fragment list) {
		return ((PullToRefreshListView) list.getView().findViewById(R.id.follow_common_listview)).getRefreshableView();
	}

	/** The users a user list holds (all its loaded rows, shown or not). */
	protected static List<String> usernames(ListView list) {
		List<String> out = new ArrayList<String>();
		if (list.getAdapter() != null) {
			// The list's adapter is wrapped for its headers. The inner adapter holds every loaded
			// user, not just the rows on screen.
			for (PSDLUser user : ((ItemListViewOfFollow) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
					.getListUserLikeOrWannaAPhoto()) {
				out.add(user.getUsername());
			}
		}
		return out;
	}

	protected static boolean hasRow(ListView list, String username) {
		return usernames(list).contains(username);
	}

	/** The row of this user in a user list, scrolled into sight. */
	protected View row(ListView list, String username) {
		int index = usernames(list).indexOf(username);
		assertTrue("no row " + username + " in " + usernames(list), index >= 0);
		// The row is scrolled into sight so that it exists as a child view.
		list.setSelection(list.getHeaderViewsCount() + index);
		idle(300);
		// Child indexes don't follow data indexes after scrolling, so the row is found by its
		// text.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textsIn(list.getChildAt(i)).contains(username)) {
				return list.getChildAt(i);
			}
		}
		fail("row " + username + " not shown");
		// fail throws, and this return only meets Java's rule that every path returns.
		return null;
	}

	/** Taps the user's row in a user list and waits for their profile. */
	protected Users openUser(ListView list, String username) {
		Fragment before = top();
		row(list, username).performClick();
		// The check on before is needed because a Users screen may already be on top, as when
		// opening someone from a profile's list.
		waitUntil("the profile of " + username, () -> top() instanceof Users && top() != before);
		// The title shows the name in upper case.
		assertEquals(username.toUpperCase(), title());
		return (Users) top();
	}

	protected String title() {
		return activity.getCustomActionBar().getTitleActionBar().getText().toString();
	}

	/** The resumed fragment of this type that the user sees (a tab page, a pager page), or null. */
	protected <T extends Fragment> T shown(Class<T> type) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// A pager keeps its neighbouring pages alive, so only a resumed fragment whose view is
			// shown counts.
			if (type.isInstance(fragment) && fragment.isResumed() && fragment.getView() != null
					&& fragment.getView().isShown()) {
				return type.cast(fragment);
			}
		}
		return null;
	}

	/** Taps the photo with this title in a photo list and waits for its photo spot. */
	protected PhotoSpot openPhoto(BaseListGridFragment list, String title) {
		// This is an array so that the lambda can set the index. If titles repeat, the last match
		// wins.
		int[] index = {-1};
		waitUntil("photo " + title, () -> {
			for (int i = 0; i < list.getListPhoto().size(); i++) {
				if (title.equals(list.getListPhoto().get(i).getTitle())) {
					index[0] = i;
				}
			}
			return index[0] >= 0;
		});
		boolean listMode = list.isListMode();
		CustomGLViewBase glView = (CustomGLViewBase) list.getView()
				.findViewById(listMode ? R.id.popular_list_view : R.id.popular_grid_view);
		ListView listView = glView.getPullListView().getRefreshableView();
		// The grid holds three photos per row. Index 7 is row 2, column 1, since 7 / 3 = 2 and 7 %
		// 3 = 1.
		int row = listView.getHeaderViewsCount() + (listMode ? index[0] : index[0] / 3);
		listView.setSelection(row);
		idle(300);
		int[] grid = {R.id.img_photos_0, R.id.img_photos_1, R.id.img_photos_2};
		// The child index counts from the first visible row, as in the list lookups above.
		listView.getChildAt(row - listView.getFirstVisiblePosition())
				.findViewById(listMode ? R.id.item_listview_of_mtl_img : grid[index[0] % 3]).performClick();
		waitUntil("the photo spot of " + title, () -> top() instanceof PhotoSpotsPaging && shown(PhotoSpot.class) != null
				&& title.equals(((TextView) shown(PhotoSpot.class).getView().findViewById(R.id.txt_photo_desc)).getText().toString()));
		return shown(PhotoSpot.class);
	}

	protected void back() {
		activity.onBackPressed();
		// The wait gives the back transition time to finish before top() is read.
		idle(500);
	}
}
