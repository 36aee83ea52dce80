/*
 * Drives the comment features through the app's views against a test server, and checks both the
 * screens and the comments the server stores. Each test signs up users, uploads a photo and posts
 * setup comments over the server API, then opens the photo as another user and acts through the
 * views. commentsOnServer reads the stored list back for the assertions, which treat its first
 * entry as the newest comment, and rowOf finds a list row by its text.
 */
package com.ixveto.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixveto.app.R;
import com.ixveto.screen.CommentScreen;
import com.ixveto.screen.PhotoSpot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Comments on a photo: the quick comment and reply on the photo spot, and the comment screen. */
public class CommentsTest extends PhotoTestCase {

	/**
	 * Fetches the photo's comments as the viewer sees them and returns the data.comments array; a
	 * missing key or a body that is not JSON raises JSONException into the test.
	 */
	private static JSONArray commentsOnServer(String photo, TestUser viewer) throws JSONException {
		return new JSONObject(server().request("GET", "photos/" + photo + "/comments.json", viewer.token))
				.getJSONObject("data").getJSONArray("comments");
	}

	@Test
	public void commentAndReplyOnThePhotoSpot() throws JSONException {
		TestUser author = signUpOnServer("commented");
		String photo = uploadPhotoOnServer(author, "Talked about", 21.03, 105.85);
		TestUser talker = signUpOnServer("talker");
		// Posted by another user before the viewer opens the spot, so the spot's first load
		// already has one comment to reply to.
		server().request("POST", "photos/" + photo + "/comments.json", talker.token, "comment", "What a light!");
		TestUser me = signUpOnServer("replier");
		PhotoSpot spot = openFromDiscover(me, photo, "Talked about");
		assertTrue(textsIn(spot.getView()).containsAll(java.util.Arrays.asList("1 comment", "What a light!")));

		EditText box = (EditText) find(spot, R.id.edit_comment);
		// Whitespace only counts as empty: the send is refused with this alert, which is dismissed
		// before the next step.
		box.setText("   ");
		find(spot, R.id.btn_send).performClick();
		assertEquals("Please enter a comment.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		idle(1000);
		((ListView) find(spot, R.id.list_comments)).getChildAt(0).findViewById(R.id.item_of_comments_replybtn).performClick();
		assertEquals("@" + talker.username + " ", box.getText().toString());
		box.append("thank you");
		find(spot, R.id.btn_send).performClick();
		waitForSpotText("2 comments");
		assertTrue(textsIn(spot.getView()).contains("@" + talker.username + " thank you"));
		// Index 0 is the reply just sent, and the server links it to the talker through
		// reply_to_id.
		JSONObject reply = commentsOnServer(photo, me).getJSONObject(0);
		assertEquals(me.id, reply.getString("user_id"));
		assertEquals(talker.id, reply.getString("reply_to_id"));
	}

	@Test
	public void readAddEditAndDeleteOnTheCommentScreen() throws JSONException {
		TestUser author = signUpOnServer("chatty");
		String photo = uploadPhotoOnServer(author, "Much talked about", 21.03, 105.85);
		// Twenty-two comments, two more than the twenty the comment screen's first page holds, so
		// reaching all of them needs the pull at the end of the list.
		for (int i = 1; i <= 22; i++) {
			server().request("POST", "photos/" + photo + "/comments.json", author.token, "comment", "note " + i);
		}
		TestUser me = signUpOnServer("commenter");
		PhotoSpot spot = openFromDiscover(me, photo, "Much talked about");
		waitForSpotText("22 comments");
		find(spot, R.id.layout_comment).performClick();
		waitUntil("the comment screen", () -> top() instanceof CommentScreen);
		CommentScreen screen = (CommentScreen) top();
		PullToRefreshListView pullList = (PullToRefreshListView) find(screen, R.id.pull_list_view);
		ListView list = pullList.getRefreshableView();
		// The adapter count includes header and footer views, so a first page of 20 with one
		// header and one footer gives 22.
		waitUntil("the first page of comments", () -> list.getAdapter().getCount() == list.getHeaderViewsCount()
				+ list.getFooterViewsCount() + 20);
		// Selecting the last data row (count minus one minus the footers) puts the list at its
		// end, where the pull loads the other two.
		list.setSelection(list.getAdapter().getCount() - 1 - list.getFooterViewsCount());
		idle(300);
		pull(pullList, true);
		waitUntil("all the comments", () -> list.getAdapter().getCount() == list.getHeaderViewsCount()
				+ list.getFooterViewsCount() + 22);

		EditText box = (EditText) find(screen, R.id.edit_comment);
		box.setText("my first thought");
		find(screen, R.id.btn_send).performClick();
		// The list is scrolled back to the top on every check, because the new comment is expected
		// first.
		waitUntil("my comment on top", () -> {
			list.setSelection(0);
			return textsIn(list).contains("my first thought");
		});
		String mine = commentsOnServer(photo, me).getJSONObject(0).getString("id");

		View row = rowOf(list, "my first thought");
		assertTrue(textsIn(row).containsAll(java.util.Arrays.asList("Edit", "Delete")));
		// Edit loads the comment into the send box, and the next send changes that comment instead
		// of adding one, so the spot later shows 23, the 22 plus this one.
		row.findViewById(R.id.item_of_comments_edit).performClick();
		assertEquals("my first thought", box.getText().toString());
		box.setText("my second thought");
		find(screen, R.id.btn_send).performClick();
		waitUntil("the edit on the server", () -> {
			try {
				return commentsOnServer(photo, me).getJSONObject(0).getString("comment").equals("my second thought");
			} catch (JSONException e) {
				throw new AssertionError(e);
			}
		});
		assertTrue(textsIn(list).contains("my second thought"));
		activity.onBackPressed();
		waitUntil("back on the photo spot", () -> spot() != null);
		waitForSpotText("my second thought");
		waitForSpotText("23 comments");

		idle(1000);
		find(spot(), R.id.layout_comment).performClick();
		// top() != screen requires a fresh comment screen, not the one that was left by going
		// back.
		waitUntil("the comment screen", () -> top() instanceof CommentScreen && top() != screen);
		ListView again = ((PullToRefreshListView) find(top(), R.id.pull_list_view)).getRefreshableView();
		waitUntil("my comment", () -> textsIn(again).contains("my second thought"));
		rowOf(again, "my second thought").findViewById(R.id.item_of_comments_deletebtn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this comment?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the comment gone", () -> !textsIn(again).contains("my second thought"));
		// After the delete the server's newest comment has a different id, and the spot's count
		// drops back to 22.
		assertTrue(!commentsOnServer(photo, me).getJSONObject(0).getString("id").equals(mine));
		activity.onBackPressed();
		waitUntil("back on the photo spot", () -> spot() != null);
		waitForSpotText("22 comments");
	}

	/**
	 * Looks only at the list's current child views, so the row must be laid out; with no match it
	 * fails and lists every text in the list.
	 */
	private static View rowOf(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textsIn(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + textsIn(list));
	}
}
