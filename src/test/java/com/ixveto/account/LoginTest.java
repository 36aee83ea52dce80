/*
 * Logs in through the Login view against the test server and checks what the user sees: Home with
 * the username as drawer entry 0, the pop-ups for missing fields and a wrong password, and the
 * intents started by the forgot-password and terms links. Each test launches the app afresh.
 * popup() reads and dismisses each message, so the next check sees only its own.
 */
package com.ixveto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixveto.app.R;
import com.ixveto.object.PSDLUser;
import com.ixveto.screen.NewSignUpLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The Login view: log in by user ID or e-mail, its checks, the forgot-password and terms links. */
public class LoginTest extends AccountTestCase {

	@Test
	public void logInByEmailEntersHomeWithTheNameInTheDrawer() {
		TestUser user = signUpOnServer("mail");
		openLogin(user.email, user.password);
		click(R.id.intro_login_btn);
		waitForHome();
		assertEquals(user.username, drawerEntry(0));
		assertEquals(user.id, PSDLUser.get(activity).getId());
		// the session token of the answer is not written to the device log
		String token = PSDLUser.get(activity).getAuth_token();
		// Scans every message Robolectric captured from android.util.Log during the test for the
		// token's text.
		assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(token)));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordShowTheirMessages() {
		TestUser user = signUpOnServer("wrong");
		openLogin("", "");
		click(R.id.intro_login_btn);
		// Both fields empty gives one message, only the login empty another, only the password
		// empty a third, so the order of these steps decides which message each one sees.
		assertEquals(activity.getString(R.string.please_enter_login), popup());
		type(R.id.intro_login_password_et, user.password);
		click(R.id.intro_login_btn);
		assertEquals(activity.getString(R.string.please_enter_user_id), popup());
		type(R.id.intro_login_id_or_email_et, user.username);
		type(R.id.intro_login_password_et, "");
		click(R.id.intro_login_btn);
		assertEquals(activity.getString(R.string.please_enter_password), popup());

		type(R.id.intro_login_password_et, "not" + user.password);
		click(R.id.intro_login_btn);
		// A wrong password passes the local checks and reaches the server, whose message is shown
		// as is; the view stays and its button can be used again.
		assertEquals("Invalid username or password", popup());
		assertTrue(top() instanceof NewSignUpLogin);
		assertTrue(activity.findViewById(R.id.intro_login_btn).isEnabled());
	}

	@Test
	public void forgotPasswordAndTermsOpenTheirPages() {
		launch();
		click(R.id.new_signup_login_btn_login);
		click(R.id.intro_login_forgot_password);
		// getNextStartedActivity takes the intent off the queue, so each link's intent is read
		// right after its click.
		Intent forgot = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, forgot.getAction());
		assertEquals(activity.getString(R.string.intro_login_link_forgot_password), forgot.getDataString());

		// The terms link is on the SignUp view, so the test goes back and opens sign-up first.
		click(R.id.intro_login_back);
		click(R.id.new_signup_login_btn_signup);
		click(R.id.intro_sign_up_text1_txt);
		Intent terms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals("http://api.photo-service.example/pages/term_of_use", terms.getDataString());
	}
}
