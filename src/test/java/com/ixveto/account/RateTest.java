package com.ixveto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.ixveto.app.R;
import com.ixveto.screen.Home;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rate dialog after the photo of the day, once the app was opened five times, used for three days and
 * five likes, pins or comments were made; its Rate and Feedback choices.
 */
public class RateTest extends AccountTestCase {

	@Test
	public void rateOpensTheStorePage() {
		openRateDialog();
		click(dialog("show_dialog_rate_app"), R.id.rate_app);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("show_dialog_rate_app"));
		assertTrue(top() instanceof Home);
	}

	@Test
	public void rateWithoutAStoreAppOnlyClosesTheDialog() {
		openRateDialog();
		// no app on the device opens the store's link
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Rate must still close the dialog when no app can open the store link.
		click(dialog("show_dialog_rate_app"), R.id.rate_app);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("show_dialog_rate_app"));
		assertTrue(top() instanceof Home);
	}

	@Test
	public void feedbackIsSentToTheServer() {
		TestUser user = openRateDialog();
		click(dialog("show_dialog_rate_app"), R.id.rate_app_feedback);
		// Skip goes back to the rate dialog
		click(dialog("show_dialog_feedback"), R.id.btn_skip_feedback);
		click(dialog("show_dialog_rate_app"), R.id.rate_app_feedback);
		// nothing to send while the text is empty
		click(dialog("show_dialog_feedback"), R.id.btn_submit_feedback);
		// An empty submit leaves the feedback dialog open.
		assertNotNull(dialog("show_dialog_feedback"));

		String body = "Please add a star map " + user.username;
		((EditText) dialog("show_dialog_feedback").getView().findViewById(R.id.content_feedback)).setText(body);
		click(dialog("show_dialog_feedback"), R.id.btn_submit_feedback);
		// Matched as the pair of user id and text, so feedback from another test cannot satisfy
		// the wait.
		waitUntil("the feedback on the server", () -> server().feedbacks().stream()
				.anyMatch(feedback -> Arrays.equals(new String[] {user.id, body}, feedback)));
		assertNull(dialog("show_dialog_feedback"));
		assertNull(dialog("show_dialog_rate_app"));
	}

	/** Uses the app as the rate dialog asks, up to the dialog; returns the user. */
	private TestUser openRateDialog() {
		TestUser owner = signUpOnServer("shooter");
		// A photo has to exist for the photo of the day to show.
		uploadPhotoOnServer(owner, "Red bridge", 21.04, 105.86);
		TestUser user = signUpOnServer("rater");
		// the app was first used four days ago (the test cannot wait for days)
		RuntimeEnvironment.getApplication().getSharedPreferences("name_prefs", 0).edit()
				.putLong("date_firstlaunch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).commit();
		// opened four times without logging in, the fifth time logged in
		launch();
		// Together with the launch above, these make four launches; the login below is the fifth.
		for (int i = 0; i < 3; i++) {
			relaunch();
		}
		// The fourth run is closed without a relaunch because openLogin launches the fifth itself.
		controller.pause().stop().destroy();
		openLogin(user.username, user.password);
		click(R.id.intro_login_btn);
		waitUntil("the photo of the day", () -> todayPhoto() != null && todayPhoto().getView() != null);
		View like = todayPhoto().getView().findViewById(R.id.btn_like_photo);
		waitUntil("the like button", () -> like.getVisibility() == View.VISIBLE && like.isEnabled());
		// Five likes reach the count of likes, pins or comments; each click waits for its request.
		for (int i = 0; i < 5; i++) {
			like.performClick();
			idle(300);
		}
		// The rate dialog must not cover the photo of the day; it comes only once the app is
		// entered.
		assertNull(dialog("show_dialog_rate_app"));
		enterApp();
		waitUntil("the rate dialog", () -> dialog("show_dialog_rate_app") != null
				&& dialog("show_dialog_rate_app").getView() != null);
		return user;
	}

	private DialogFragment dialog(String tag) {
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private void click(DialogFragment dialog, int viewId) {
		// Looks in the dialog's own view, which is not in the activity's view tree.
		dialog.getView().findViewById(viewId).performClick();
		idle(300);
	}
}
