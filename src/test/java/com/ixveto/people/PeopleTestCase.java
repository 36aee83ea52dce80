package com.ixveto.people;

import static org.junit.Assert.fail;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixveto.app.R;
import com.ixveto.common.CustomTabHost;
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

	/** The visible texts inside a view. */
	protected static List<String> textsIn(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The tab titles of a screen with a CustomTabHost, e.g. "Followers\n2". */
	protected static List<String> tabs(Fragment screen, int tabHostId) {
		TabWidget widget = ((CustomTabHost) screen.getView().findViewById(tabHostId)).getTabHost().getTabWidget();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < widget.getTabCount(); i++) {
			out.add(String.join(" ", textsIn(widget.getChildTabViewAt(i))).replace('\n', ' '));
		}
		return out;
	}

	/** The list of a user list screen (BaseUserList). */
	protected static ListView userList(Fragment list) {
		return ((PullToRefreshListView) list.getView().findViewById(R.id.follow_common_listview)).getRefreshableView();
	}

	/** The shown row of a list whose texts include this one. */
	protected static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textsIn(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		fail("no row " + text + " in " + textsIn(list));
		return null;
	}

	protected static boolean hasRow(ListView list, String text) {
		return textsIn(list).contains(text);
	}
}
