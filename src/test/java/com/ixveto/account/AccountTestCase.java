package com.ixveto.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.ixveto.app.R;
import com.ixveto.screen.Home;
import com.ixveto.sliding.NavDrawerItem;
import com.ixveto.testing.AppTestCase;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** What the account tests share: typing, the pop-up messages, the drawer, a relaunch. */
abstract class AccountTestCase extends AppTestCase {

	protected void type(int editTextId, String text) {
		((EditText) activity.findViewById(editTextId)).setText(text);
	}

	protected String text(int editTextId) {
		return ((EditText) activity.findViewById(editTextId)).getText().toString();
	}

	/** Waits for a pop-up message, reads it and closes it as the user's OK does. */
	protected String popup() {
		// The pop-up may only come after a background answer, so it is waited for first and then
		// looked up again.
		waitUntil("a pop-up", () -> shownPopup() != null);
		AlertDialog dialog = shownPopup();
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.dismiss();
		// Lets the app react to the dismissal before the test goes on.
		idle(100);
		return message;
	}

	/** The pop-up message on screen (not a progress dialog), or null. */
	private static AlertDialog shownPopup() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Walks from the newest shown dialog back, so the pop-up on top wins over older ones still
		// listed.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = dialogs.get(i);
			// ProgressDialog is itself an AlertDialog, so it has to be excluded by type.
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** The title of a drawer entry (0 is the user, 1 the notifications) and its counter when it shows one. */
	protected String drawerEntry(int index) {
		NavDrawerItem item = (NavDrawerItem) activity.getMenu().getAdapter().getItem(index);
		return item.getTitle() + (item.getCounterVisibility() ? " (" + item.getCount() + ")" : "");
	}

	/** Starts the app and opens the Login view with the login filled in. */
	protected void openLogin(String login, String password) {
		launch();
		click(R.id.new_signup_login_btn_login);
		type(R.id.intro_login_id_or_email_et, login);
		type(R.id.intro_login_password_et, password);
	}

	/** Waits for Home, past the photo of the day when it shows. */
	protected void waitForHome() {
		// The photo of the day counts only once its view exists, so enterApp has something to act
		// on.
		waitUntil("Home or the photo of the day", () -> todayPhoto() != null && todayPhoto().getView() != null
				|| top() instanceof Home);
		if (todayPhoto() != null) {
			enterApp();
		}
		assertTrue(top() instanceof Home);
	}

	/** Closes the app (as the system does when the user leaves it) and starts it again. */
	protected void relaunch() {
		// The full pause, stop and destroy ends the activity as a real exit does before launch
		// starts a new one.
		controller.pause().stop().destroy();
		launch();
	}
}
