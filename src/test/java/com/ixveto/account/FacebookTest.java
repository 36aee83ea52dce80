/*
 * Drives the Facebook buttons of the sign-up and login views against the test server. Each test
 * registers a Facebook user on the server, taps the Facebook button, and then opens the session
 * itself with Session.openActiveSessionWithToken. The token passed must be the one registered,
 * "fb-" plus the name, or the server refuses it. The closing hook clears the active session so
 * that a session opened by one test is not active in the next.
 */
package com.ixveto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.Session;
import com.ixveto.app.R;
import com.ixveto.object.FbUserInfo;
import com.ixveto.object.PSDLUser;
import com.ixveto.screen.NewSignUpLogin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** Log in and sign up with Facebook: the Facebook login is finished by the test, as the Facebook app would. */
public class FacebookTest extends AccountTestCase {

	@After
	public void closeFacebookSession() {
		// Session keeps its active session in static state, so without this reset the next test
		// would start with one already open.
		Session.setActiveSession(null);
	}

	@Test
	public void signUpWithFacebookMakesTheAccountAndEntersHome() throws Exception {
		String name = uniqueName("Fb");
		String email = name + "@facebook.example";
		server().registerFacebookUser("fb-" + name, email, name + " Smith");
		launch();
		click(R.id.new_signup_login_btn_signup);
		click(R.id.intro_sign_up_with_fb_btn);
		// Gives the button's work time to settle before the test opens the session.
		idle(200);
		Session.openActiveSessionWithToken("fb-" + name, new JSONObject().put("id", "1").put("email", email)
				.put("location", new JSONObject().put("name", "Kyoto, Japan")));

		waitForHome();
		// The username is the lower-cased name joined by an underscore to the last part of the
		// registered full name: if uniqueName gave Fb7, the full name Fb7 Smith would give
		// fb7_smith.
		String username = name.toLowerCase() + "_smith";
		assertEquals(username, drawerEntry(0));
		assertEquals(username, PSDLUser.get(activity).getUsername());
		// The location object sent in the Facebook answer ends up in FbUserInfo.location; the
		// login test below sends none and expects an empty string.
		assertEquals("Kyoto, Japan", FbUserInfo.location);
	}

	@Test
	public void logInWithFacebookSignsInTheAccountOfThatEmail() throws Exception {
		TestUser user = signUpOnServer("fbuser");
		server().registerFacebookUser("fb-" + user.username, user.email, "Some Name");
		launch();
		click(R.id.new_signup_login_btn_login);
		click(R.id.intro_login_with_fb_btn);
		idle(200);
		// The Facebook e-mail is the e-mail of the account already on the server, so the id must
		// come back as that account's id.
		Session.openActiveSessionWithToken("fb-" + user.username, new JSONObject().put("id", "2").put("email", user.email));

		waitForHome();
		assertEquals(user.username, drawerEntry(0));
		assertEquals(user.id, PSDLUser.get(activity).getId());
		assertEquals("no location on Facebook", "", FbUserInfo.location);
	}

	@Test
	public void anUnknownFacebookTokenShowsTheServersMessage() throws Exception {
		launch();
		click(R.id.new_signup_login_btn_login);
		click(R.id.intro_login_with_fb_btn);
		idle(200);
		// This token was never registered on the server, so the server answers with an error.
		Session.openActiveSessionWithToken("fb-unknown", new JSONObject().put("id", "3").put("email", "x@facebook.example"));

		// The pop-up shows the server's text as is, not a string resource.
		assertEquals("Invalid Facebook access token", popup());
		assertTrue(top() instanceof NewSignUpLogin);
		// the user can try again, or log in by e-mail
		assertTrue(activity.findViewById(R.id.intro_login_with_fb_btn).isEnabled());
		assertTrue(activity.findViewById(R.id.intro_login_id_or_email_et).isEnabled());
		assertTrue(activity.findViewById(R.id.intro_login_btn).isEnabled());
	}
}
