/*
 * Checks the Settings user search against the test server. 25 accounts share a unique term; the
 * first answer shows 20 of them, and a drag to the list's end loads the other 5. The set of
 * usernames shown must equal the set signed up, and TreeSet compares them regardless of order. A
 * further drag at the end must load nothing.
 */
package com.ixveto.account;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixveto.adapter.ItemListViewOfFollow;
import com.ixveto.app.R;
import com.ixveto.object.PSDLUser;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** Settings - Search users: the results of a term, page by page as the list is scrolled to its end. */
public class SearchUsersTest extends AccountTestCase {

	@Test
	public void searchShowsTheMatchingUsersPageByPage() {
		String term = uniqueName("seek");
		Set<String> matching = new TreeSet<String>();
		// 25 is more than one page of 20, so exactly two pages are needed: 20, then 5.
		for (int i = 0; i < 25; i++) {
			matching.add(signUpOnServer(term + "x").username);
		}
		logIn(signUpOnServer("searcher"));
		openDrawerEntry(9);
		click(R.id.my_settings_search_users);
		type(R.id.search_user_et, term);
		// The search starts on the Enter key, so both its down and its up event are sent, as a
		// keyboard would send them.
		activity.findViewById(R.id.search_user_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		activity.findViewById(R.id.search_user_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

		ItemListViewOfFollow results = results();
		waitUntil("the first page", () -> results.getCount() == 20);
		scrollToTheEnd();
		waitUntil("the second page", () -> results.getCount() == 25);
		Set<String> shown = new TreeSet<String>();
		for (PSDLUser user : results.getListUserLikeOrWannaAPhoto()) {
			shown.add(user.getUsername());
		}
		assertEquals(matching, shown);

		// the end of the list: nothing more comes
		scrollToTheEnd();
		// Leaves time for any further page to arrive before the count is checked again.
		idle(2000);
		assertEquals(25, results.getCount());
	}

	/** Drags the list up with a finger until its last row shows, and lets go (at least once). */
	private void scrollToTheEnd() {
		View view = activity.findViewById(R.id.search_user_listview);
		ListView list = ((PullToRefreshListView) view).getRefreshableView();
		float x = view.getWidth() / 2f;
		int drags = 0;
		// Makes at most 20 strokes and stops as soon as the last row is visible; it always makes
		// one stroke, even when that row already shows.
		do {
			long down = SystemClock.uptimeMillis();
			// Each stroke starts at 90% of the height and makes 10 moves of 7%, ending at 20%, so
			// one stroke covers 70% of the list.
			float y = view.getHeight() * 0.9f;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int step = 1; step <= 10; step++) {
				y -= view.getHeight() * 0.07f;
				view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 100, MotionEvent.ACTION_MOVE, x, y, 0));
			}
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, x, y, 0));
			idle(200);
		} while (++drags < 20 && list.getLastVisiblePosition() < list.getCount() - 1);
	}

	private ItemListViewOfFollow results() {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.search_user_listview)).getRefreshableView();
		// The pull-to-refresh list wraps the results adapter in a HeaderViewListAdapter for its
		// header and footer views, so the results adapter is taken out of it.
		return (ItemListViewOfFollow) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}
}
