/*
 * Tests a plan's comments and participants screens against plans, comments and joins created
 * directly on the server. Each test logs in as a user who is not the organizer and opens the plan
 * from the New tab, then goes on to CommentPlanScreen or Participants. The comments test adds a
 * comment, edits it, deletes it and checks that the plan's count is unchanged. It then pauses the
 * activity while comments load, sends a comment, and turns the screen. The participants test joins
 * a third user after the plan is already on screen, so both the list and the reloaded plan must
 * pick that user up.
 */
package com.ixveto.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ixveto.app.R;
import com.ixveto.screen.CommentPlanScreen;
import com.ixveto.screen.Participants;
import com.ixveto.screen.PlanDetailScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlanCommentsTest extends PlacesTestCase {

	@Test
	public void aPlansCommentsAreListedAddedEditedAndDeleted() {
		TestUser organizer = signUpOnServer("organizer");
		TestUser me = signUpOnServer("commenter");
		String name = uniqueName("Misty lake ");
		String id = createPlan(organizer, name, 21.0288, 105.8525, daysFromNow(3), 6);
		for (int i = 1; i <= 4; i++) {
			// Four comments from the organizer, posted in order, so Note 4 is the newest.
			server().request("POST", "plans/" + id + "/comments.json", organizer.token, "comment", "Note " + i);
		}
		// The viewer joins on the server before the plan is opened.
		server().request("POST", "plans/" + id + "/join_unjoin.json", me.token);
		openPlan(me, name);
		assertTrue(texts().contains("4 comments"));

		top().getView().findViewById(R.id.plan_detail_see_all_comment_ptv).performClick();
		idle(300);
		assertTrue(top() instanceof CommentPlanScreen);
		ListView comments = list(top(), R.id.pull_list_view);
		waitUntil("the comments", () -> rowOf(comments, "Note 1") >= 0);
		// Position 0 is not a comment, because rowTexts counts the list's header, so the first
		// comment row is 1. The test expects the newest comment there, with the author's name
		// before its text.
		assertEquals(row(organizer.username, "Note 4"), rowTexts(comments, 1).subList(0, 2));
		assertTrue(rowOf(comments, "Note 4") < rowOf(comments, "Note 1"));
		assertFalse("no edit on others' comments", rowTexts(comments, 1).contains("Edit"));

		EditText field = (EditText) top().getView().findViewById(R.id.edit_comment);
		// Text that is only a space counts as empty and brings the popup.
		enter(field, " ");
		assertEquals("Please enter a comment.", popup());

		enter(field, "Meet at the gate at 5");
		waitUntil("my comment", () -> rowOf(comments, "Meet at the gate at 5") >= 0);
		int mine = rowOf(comments, "Meet at the gate at 5");
		// A new comment lands at the top of the list, at position 1.
		assertEquals(1, mine);
		assertTrue(rowTexts(comments, mine).contains("Edit"));

		// getView with a null convertView builds a fresh row whose Edit button acts on the real
		// list.
		comments.getAdapter().getView(mine, null, comments).findViewById(R.id.item_of_comments_edit).performClick();
		idle(300);
		// Edit loads the comment's text back into the shared input field.
		assertEquals("Meet at the gate at 5", field.getText().toString());
		// sent with the soft keyboard's action button
		field.setText("Meet at the north gate at 5");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitUntil("my edited comment", () -> rowOf(comments, "Meet at the north gate at 5") >= 0);
		// The old text is gone, so the edit replaced the comment rather than adding one.
		assertEquals(-1, rowOf(comments, "Meet at the gate at 5"));

		comments.getAdapter().getView(rowOf(comments, "Meet at the north gate at 5"), null, comments)
				.findViewById(R.id.item_of_comments_deletebtn).performClick();
		// Deleting asks for confirmation, and only the positive button removes the comment.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("my comment gone", () -> rowOf(comments, "Meet at the north gate at 5") < 0);
		assertTrue(rowOf(comments, "Note 1") >= 0);

		activity.onBackPressed();
		idle(500);
		assertTrue(top() instanceof PlanDetailScreen);
		// Still four: the comment added here was deleted before going back.
		assertTrue(texts().contains("4 comments"));
		assertFalse(texts().contains("Meet at the north gate at 5"));

		// the app goes to the background while the comments load, so their answer fails; a comment sent after shows
		top().getView().findViewById(R.id.plan_detail_see_all_comment_ptv).performClick();
		// Pausing makes the comment load fail. The progress dialog closing shows that the answer
		// has come back.
		controller.pause();
		waitUntil("the comments' answer", () -> !activity.getProgressDialog().isShowing());
		controller.resume();
		// The list is looked up again after resume, because the screen may rebuild its views.
		ListView unloaded = list(top(), R.id.pull_list_view);
		enter((EditText) top().getView().findViewById(R.id.edit_comment), "Running late");
		waitUntil("the comment sent after", () -> rowOf(unloaded, "Running late") >= 0);

		// the screen turns on the comments: the app starts over at Home, with no error over it
		turnTheScreen();
		idle(1000);
		// No dialog may be showing after the app restarts at Home.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void participantsListsWhoJoined() {
		TestUser organizer = signUpOnServer("organizer");
		TestUser first = signUpOnServer("first");
		TestUser second = signUpOnServer("second");
		TestUser me = signUpOnServer("viewer");
		String name = uniqueName("Temple gate ");
		// Capacity 8 with two joiners gives "2 going/6 spots left".
		String id = createPlan(organizer, name, 21.0293, 105.8355, daysFromNow(2), 8);
		server().request("POST", "plans/" + id + "/join_unjoin.json", first.token);
		server().request("POST", "plans/" + id + "/join_unjoin.json", second.token);
		openPlan(me, name);
		assertTrue(texts().contains("2 going/6 spots left"));

		TestUser third = signUpOnServer("third");
		// This join is made after the plan screen has loaded its count, so only a later reload can
		// show it.
		server().request("POST", "plans/" + id + "/join_unjoin.json", third.token);
		top().getView().findViewById(R.id.plan_detail_layout_avatar_participants_ll).performClick();
		idle(300);
		assertTrue(top() instanceof Participants);
		ListView people = list(top(), R.id.follow_common_listview);
		waitUntil("the participants", () -> rowOf(people, third.username) >= 0);
		assertTrue(rowOf(people, first.username) >= 0);
		assertTrue(rowOf(people, second.username) >= 0);
		// The organizer is not listed among participants.
		assertEquals(-1, rowOf(people, organizer.username));

		// the third joined after the plan was shown: back on it, its count follows
		activity.onBackPressed();
		waitUntil("the plan reloaded", () -> texts().contains("3 going/5 spots left"));
	}
}
