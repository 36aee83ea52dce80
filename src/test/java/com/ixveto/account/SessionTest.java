package com.ixveto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.object.PSDLUser;
import com.ixveto.screen.Home;
import com.ixveto.screen.NewSignUpLogin;

import org.json.JSONObject;
import org.junit.Test;

/** The session: a start with the user saved by an earlier run, the log-out from Settings and on a 401. */
public class SessionTest extends AccountTestCase {

	@Test
	public void aSavedUserStartsWithTheUnreadCountAndThePhotoOfTheDay() throws Exception {
		TestUser owner = signUpOnServer("owner");
		uploadPhotoOnServer(owner, "Misty lake", 21.03, 105.85);
		TestUser user = signUpOnServer("saved");
		openLogin(user.username, user.password);
		click(R.id.intro_login_btn);
		waitUntil("the photo of the day", () -> todayPhoto() != null && todayPhoto().getView() != null);
		// the user leaves the app from the photo of the day; meanwhile someone follows them
		todayPhoto().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the photo of the day ends the activity.
		assertTrue(activity.isFinishing());
		// The owner follows the user, which gives one unread notification for the next start.
		server().request("POST", "users/" + user.id + "/follow_unfollow.json", owner.token);

		relaunch();
		waitUntil("the photo of the day", () -> todayPhoto() != null && todayPhoto().getView() != null);
		assertEquals(user.username, drawerEntry(0));
		// The unread count must be fetched at start, not kept from the earlier run.
		assertEquals("Notifications (1)", drawerEntry(1));
		// The server chooses the photo of the day, so its owner is read from there rather than
		// assumed.
		String photoOwner = new JSONObject(server().request("GET", "photos/photo_of_day.json", user.token))
				.getJSONObject("data").getJSONObject("photo").getString("owner_username");
		TextView name = (TextView) todayPhoto().getView().findViewById(R.id.txt_name_user);
		waitUntil("the photo's owner", () -> photoOwner.equals(name.getText().toString()));
		enterApp();
		assertTrue(top() instanceof Home);
	}

	@Test
	public void logOutFromSettingsEndsTheSessionAndLeadsToLogin() throws Exception {
		TestUser user = signUpOnServer("logout");
		logIn(user);
		String token = PSDLUser.get(activity).getAuth_token();
		openDrawerEntry(9);
		click(R.id.my_settings_logout);
		waitUntil("the login screen", () -> top() instanceof NewSignUpLogin);
		// The old token must be refused, which shows the session ended on the server, not only on
		// the device.
		assertEquals(401, new JSONObject(server().request("GET", "profiles.json", token)).getInt("status_code"));

		relaunch();
		assertTrue(top() instanceof NewSignUpLogin);
	}

	@Test
	public void anUnauthorisedAnswerLogsOutInTheAppAndAtTheStart() throws Exception {
		TestUser user = signUpOnServer("expired");
		logIn(user);
		// the session ends on the server (e.g. logged out from another device)
		server().request("DELETE", "sessions/0.json", PSDLUser.get(activity).getAuth_token());
		openDrawerEntry(9);
		click(R.id.my_settings_edit_person_info);
		assertEquals("You need to sign in or sign up before continuing.", popup());
		waitUntil("the login screen", () -> top() instanceof NewSignUpLogin);
		// The token is also cleared on the device.
		assertEquals(null, PSDLUser.get(activity).getAuth_token());

		// the same when the app starts with a user whose session has ended
		click(R.id.new_signup_login_btn_login);
		type(R.id.intro_login_id_or_email_et, user.username);
		type(R.id.intro_login_password_et, user.password);
		click(R.id.intro_login_btn);
		waitForHome();
		server().request("DELETE", "sessions/0.json", PSDLUser.get(activity).getAuth_token());
		relaunch();
		// The check at start answers in the background; this waits for the 401 and the move to
		// login.
		idle(1000);
		assertTrue(top() instanceof NewSignUpLogin);
		assertEquals(null, PSDLUser.get(activity).getAuth_token());
	}
}
