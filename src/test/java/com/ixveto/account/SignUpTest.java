/*
 * Signs up through the SignUp view against the test server. The user ID and e-mail fields get a
 * check mark at their right end, and the taken or free marks come only after focus moves on and
 * the answer arrives, so the tests move focus with enter() and then wait for the icon. On submit
 * the fields are checked in a fixed order, each failure shown as a pop-up, and only a good sign-up
 * reaches Home. The last test also relaunches the app to see that the typed password was not kept.
 */
package com.ixveto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.EditText;

import com.ixveto.app.R;
import com.ixveto.screen.NewSignUpLogin;

import org.json.JSONObject;
import org.junit.Test;

/** The SignUp view: sign up by e-mail with the live checks of user ID and e-mail, and the checks on submit. */
public class SignUpTest extends AccountTestCase {

	@Test
	public void signUpByEmailEntersHomeWithTheNameInTheDrawer() throws Exception {
		String username = uniqueName("new");
		openSignUp();
		enter(R.id.intro_sign_up_user_id_et, username, R.id.intro_sign_up_email_et);
		// The user ID's mark appears only after focus has left the field, hence enter() rather
		// than type().
		waitForIcon(R.id.intro_sign_up_user_id_et, R.drawable.ic_check_ok);
		enter(R.id.intro_sign_up_email_et, username + "@example.com", R.id.intro_sign_up_password_et);
		waitForIcon(R.id.intro_sign_up_email_et, R.drawable.ic_check_ok);
		type(R.id.intro_sign_up_password_et, "secret123");
		click(R.id.intro_sign_up_btn);

		waitForHome();
		assertEquals(username, drawerEntry(0));
		// the account has the password typed
		JSONObject session = new JSONObject(server().request("POST", "sessions.json", null, "username", username,
				"password", "secret123"));
		assertEquals(200, session.getInt("status_code"));
	}

	@Test
	public void liveChecksMarkATakenUserIdAndEmailAndABadEmail() {
		TestUser taken = signUpOnServer("taken");
		String free = uniqueName("free");
		openSignUp();
		enter(R.id.intro_sign_up_user_id_et, taken.username, R.id.intro_sign_up_email_et);
		waitForIcon(R.id.intro_sign_up_user_id_et, R.drawable.ic_check_not_ok);
		type(R.id.intro_sign_up_password_et, "secret123");
		click(R.id.intro_sign_up_btn);
		// Submitting with a taken user ID is refused with this pop-up.
		assertEquals(activity.getString(R.string.user_id_existed), popup());

		enter(R.id.intro_sign_up_user_id_et, free, R.id.intro_sign_up_email_et);
		waitForIcon(R.id.intro_sign_up_user_id_et, R.drawable.ic_check_ok);
		type(R.id.intro_sign_up_email_et, "no-at-sign.example.com");
		// A missing @ is marked as it is typed, with no wait and no change of focus, unlike the
		// taken e-mail below, which needs the server.
		assertEquals(R.drawable.ic_check_not_ok, icon(R.id.intro_sign_up_email_et));
		click(R.id.intro_sign_up_btn);
		assertEquals(activity.getString(R.string.email_is_invalid), popup());

		enter(R.id.intro_sign_up_email_et, taken.email, R.id.intro_sign_up_password_et);
		waitForIcon(R.id.intro_sign_up_email_et, R.drawable.ic_check_not_ok);
		click(R.id.intro_sign_up_btn);
		assertEquals(activity.getString(R.string.email_existed), popup());
		assertTrue(top() instanceof NewSignUpLogin);
	}

	@Test
	public void submitChecksEmptyFieldsShortPasswordAndTheServersFormatErrors() {
		String free = uniqueName("sub");
		openSignUp();
		click(R.id.intro_sign_up_btn);
		// The submit checks run user ID, e-mail, password, then length, and each step fills one
		// more field to reach the next message.
		assertEquals(activity.getString(R.string.please_enter_user_id), popup());
		type(R.id.intro_sign_up_user_id_et, free);
		click(R.id.intro_sign_up_btn);
		assertEquals(activity.getString(R.string.please_enter_mail_address), popup());
		type(R.id.intro_sign_up_email_et, free + "@example.com");
		click(R.id.intro_sign_up_btn);
		assertEquals(activity.getString(R.string.please_enter_password), popup());
		type(R.id.intro_sign_up_password_et, "12345");
		click(R.id.intro_sign_up_btn);
		// Five characters is one short of the minimum of six; 123456 below passes.
		assertEquals(activity.getString(R.string.password_has_at_least_6_characters), popup());

		// formats only the server checks
		type(R.id.intro_sign_up_password_et, "123456");
		// An address with an @ but no dot after it passes the device's check, so the refusal comes
		// back from the server.
		type(R.id.intro_sign_up_email_et, free + "@example");
		click(R.id.intro_sign_up_btn);
		assertEquals(activity.getString(R.string.email_is_invalid), popup());
		type(R.id.intro_sign_up_email_et, free + "@example.com");
		type(R.id.intro_sign_up_user_id_et, free + " !");
		click(R.id.intro_sign_up_btn);
		assertEquals(activity.getString(R.string.user_id_format_error), popup());
		assertTrue(top() instanceof NewSignUpLogin);

		// the sign-up left unfinished: the typed password is not kept on the device
		relaunch();
		click(R.id.new_signup_login_btn_signup);
		assertEquals("", text(R.id.intro_sign_up_password_et));
		// The sign-up draft is kept in the shared preferences named "inputed signup info", and
		// none of its values may be the typed password.
		assertFalse(activity.getSharedPreferences("inputed signup info", 0).getAll().containsValue("123456"));
	}

	private void openSignUp() {
		launch();
		click(R.id.new_signup_login_btn_signup);
	}

	/** Types into a field and moves on to the next one, as the user does. */
	private void enter(int editTextId, String text, int nextId) {
		// The field takes focus first, so that moving focus to nextId counts as leaving it.
		activity.findViewById(editTextId).requestFocus();
		type(editTextId, text);
		activity.findViewById(nextId).requestFocus();
		idle(100);
	}

	/** The check mark at the end of a field (0 for none). */
	private int icon(int editTextId) {
		// getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
		// mark.
		Drawable right = ((EditText) activity.findViewById(editTextId)).getCompoundDrawables()[2];
		// Robolectric's shadow gives the resource id the drawable was made from, for comparison
		// with the R.drawable ids.
		return right == null ? 0 : shadowOf(right).getCreatedFromResId();
	}

	private void waitForIcon(int editTextId, int drawableId) {
		waitUntil("the check mark", () -> icon(editTextId) == drawableId);
	}
}
