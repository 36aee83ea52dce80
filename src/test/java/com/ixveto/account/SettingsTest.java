/*
 * Runs the Settings screens against the test server. One test changes the password and checks it
 * by logging out and in again with the old and the new password. Another checks the server's
 * errors for a wrong current password or confirmation, and the last saves the notification toggles
 * and reads them back. TOGGLES fixes the order in which toggles() lists the checked states, push
 * first and then e-mail, so the expected strings can be read position by position.
 */
package com.ixveto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ToggleButton;

import com.ixveto.app.R;
import com.ixveto.object.NotificationSettings;
import com.ixveto.screen.ChangePassword;
import com.ixveto.screen.MySettings;
import com.ixveto.screen.NewSignUpLogin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Settings: change the password, the notification settings. */
public class SettingsTest extends AccountTestCase {

	private static final int[] TOGGLES = {R.id.notification_tb_push, R.id.notification_tb_push_adds,
			R.id.notification_tb_push_likes, R.id.notification_tb_push_comments, R.id.notification_tb_email,
			R.id.notification_tb_email_adds, R.id.notification_tb_email_likes, R.id.notification_tb_email_comments};

	@Test
	public void afterAPasswordChangeTheNewPasswordLogsInAndTheOldOneNot() {
		TestUser user = signUpOnServer("pw");
		logIn(user);
		openDrawerEntry(9);
		click(R.id.my_settings_change_password);
		type(R.id.change_pw_current_et, user.password);
		type(R.id.change_pw_new_et, "brandnew7");
		type(R.id.change_pw_confirm_et, "brandnew7");
		click(R.id.change_pw_btn_save);
		// Saving goes to the server, so the test waits for the return to MySettings instead of
		// checking at once.
		waitUntil("back in the settings", () -> top() instanceof MySettings);

		// feedback on a device without an e-mail app: the settings stay
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(R.id.my_settings_provide_feedback);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		assertTrue(top() instanceof MySettings);

		click(R.id.my_settings_logout);
		waitUntil("the login screen", () -> top() instanceof NewSignUpLogin);
		click(R.id.new_signup_login_btn_login);
		type(R.id.intro_login_id_or_email_et, user.username);
		type(R.id.intro_login_password_et, user.password);
		click(R.id.intro_login_btn);
		// After the change, the old password is refused.
		assertEquals("Invalid username or password", popup());
		type(R.id.intro_login_password_et, "brandnew7");
		click(R.id.intro_login_btn);
		waitForHome();
		assertEquals(user.username, drawerEntry(0));
	}

	@Test
	public void aWrongCurrentPasswordOrConfirmationShowsTheServersMessage() {
		TestUser user = signUpOnServer("pwbad");
		logIn(user);
		openDrawerEntry(9);
		click(R.id.my_settings_change_password);
		type(R.id.change_pw_current_et, "not" + user.password);
		type(R.id.change_pw_new_et, "brandnew7");
		type(R.id.change_pw_confirm_et, "brandnew7");
		click(R.id.change_pw_btn_save);
		// Both messages are the server's field errors, shown as is.
		assertEquals("current_password is invalid", popup());
		type(R.id.change_pw_current_et, user.password);
		// Only the confirmation changes, so the new and confirm fields now differ by one
		// character.
		type(R.id.change_pw_confirm_et, "brandnew8");
		click(R.id.change_pw_btn_save);
		assertEquals("password_confirmation doesn't match Password", popup());
		assertTrue(top() instanceof ChangePassword);
	}

	@Test
	public void changedNotificationSettingsAreReadBack() {
		TestUser user = signUpOnServer("noti");
		logIn(user);
		openDrawerEntry(9);
		openNotificationSettings();
		// a new account: every push notification, no e-mail
		assertEquals("[true, true, true, true, false, false, false, false]", toggles());

		// Turning off push likes and turning on e-mail and e-mail comments flips positions 2, 4
		// and 7 of the list, counted from 0.
		click(R.id.notification_tb_push_likes);
		click(R.id.notification_tb_email);
		click(R.id.notification_tb_email_comments);
		click(R.id.notification_btn_finish);
		waitUntil("back in the settings", () -> top() instanceof MySettings);

		openNotificationSettings();
		assertEquals("[true, true, false, true, true, false, false, true]", toggles());

		// the screen turns on the notification settings
		turnTheScreen();
	}

	private void openNotificationSettings() {
		click(R.id.my_settings_notification_setting);
		assertTrue(top() instanceof NotificationSettings);
		// The short idle lets the progress dialog appear first; without it, the wait below could
		// pass before the reading has started.
		idle(100);
		waitUntil("the settings read", () -> !activity.getProgressDialog().isShowing());
	}

	private String toggles() {
		List<Boolean> checked = new ArrayList<Boolean>();
		for (int toggle : TOGGLES) {
			checked.add(((ToggleButton) activity.findViewById(toggle)).isChecked());
		}
		return checked.toString();
	}
}
