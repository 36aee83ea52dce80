/*
 * Edits the logged-in user's profile through Settings and checks it against the test server and
 * the app's own state. The first test fills every field, picks a country and then a state from
 * SelectCountryAndState, saves, and reopens the view to see each value read back. The second hands
 * a JPEG file to the app as the gallery's result and follows the uploaded avatar URL to the
 * server, the stored user and drawer entry 0. openEditProfile waits until the header label names
 * the user before any field is typed or read.
 */
package com.ixveto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.object.Location;
import com.ixveto.object.PSDLUser;
import com.ixveto.object.SelectCountryAndState;
import com.ixveto.screen.EditProfile;
import com.ixveto.screen.MySettings;
import com.ixveto.sliding.NavDrawerItem;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings - Edit profile: the fields, country and state, and a new avatar; what was saved shows again. */
public class ProfileTest extends AccountTestCase {

	@Test
	public void editedProfileWithCountryAndStateShowsWhenOpenedAgain() {
		TestUser user = signUpOnServer("profile");
		logIn(user);
		openEditProfile(user);
		click(R.id.edit_profile_tv_get_state);
		// Before a country is chosen, asking for a state only shows this pop-up.
		assertEquals(activity.getString(R.string.please_select_country), popup());

		type(R.id.edit_profile_et_first_name, "Hana");
		type(R.id.edit_profile_et_last_name, "Sato");
		type(R.id.edit_profile_et_bio, "Temples at dawn");
		type(R.id.edit_profile_et_interest, "long exposure");
		type(R.id.edit_profile_et_phone, "+81 75 000");
		click(R.id.edit_profile_btn_amateur);
		click(R.id.edit_profile_btn_female);
		click(R.id.edit_profile_tv_get_country);
		choose("Japan");
		click(R.id.edit_profile_tv_get_state);
		choose("Kyoto Prefecture");
		type(R.id.edit_profile_et_city, "Kyoto");
		click(R.id.edit_profile_btn_finish);
		assertEquals(activity.getString(R.string.info_was_updated), popup());
		assertTrue(top() instanceof MySettings);

		openEditProfile(user);
		assertEquals("Hana", text(R.id.edit_profile_et_first_name));
		assertEquals("Sato", text(R.id.edit_profile_et_last_name));
		assertEquals("Temples at dawn", text(R.id.edit_profile_et_bio));
		assertEquals("long exposure", text(R.id.edit_profile_et_interest));
		assertEquals("+81 75 000", text(R.id.edit_profile_et_phone));
		assertEquals("Kyoto", text(R.id.edit_profile_et_city));
		assertEquals("Japan", label(R.id.edit_profile_tv_get_country));
		assertEquals("Kyoto Prefecture", label(R.id.edit_profile_tv_get_state));
		// The level and gender buttons show the choice by their background, so the chosen buttons
		// are checked by the drawable they were created from.
		assertEquals(R.drawable.ic_edit_bg_photo_level_amateur_pressed, background(R.id.edit_profile_btn_amateur));
		assertEquals(R.drawable.ic_edit_bg_photo_level_pro_pressed_not_rightbar, background(R.id.edit_profile_btn_female));
	}

	@Test
	public void aPictureFromTheGalleryBecomesTheAvatar() throws Exception {
		TestUser user = signUpOnServer("avatar");
		logIn(user);
		openEditProfile(user);
		File picture = new File(activity.getCacheDir(), "portrait.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// The picture is written into the app's cache directory so that a file Uri can hand it
			// over as the gallery's result.
			out.write(jpeg(120, 160));
		}
		click(R.id.edit_profile_avatar);
		// Item 1 of the avatar's choice dialog is the one that starts the ACTION_GET_CONTENT pick
		// checked just below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Delivers the pick's result to the activity with the file's Uri as its data, which is
		// what starts the upload.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		assertEquals(activity.getString(R.string.new_avatar_was_uploaded), popup());
		String avatar = savedProfile(user).getString("avatar");
		// ImageIO.read returns null for data it cannot read as an image, so this shows the URL on
		// the server serves a picture.
		assertNotNull(ImageIO.read(new URL(avatar)));
		assertEquals(avatar, PSDLUser.get(activity).getAvatar());
		assertEquals(avatar, ((NavDrawerItem) activity.getMenu().getAdapter().getItem(0)).getUrl_icon());
	}

	private void openEditProfile(TestUser user) {
		// Drawer entry 9 is Settings (MySettings).
		openDrawerEntry(9);
		click(R.id.my_settings_edit_person_info);
		assertTrue(top() instanceof EditProfile);
		// click_on_the is a format string filled with the username and the e-mail; the test takes
		// this label showing it as the sign that the profile has loaded.
		String loaded = activity.getString(R.string.click_on_the, user.username, user.email);
		waitUntil("the profile", () -> loaded.equals(label(R.id.edit_profile_avatar_info)));
	}

	/** Picks a country or state in the list SelectCountryAndState shows, and comes back to the profile. */
	private void choose(String name) {
		assertTrue(top() instanceof SelectCountryAndState);
		ListView list = (ListView) activity.findViewById(R.id.select_country_state_list);
		// The list fills after the screen opens, so the search below would find nothing if it ran
		// at once.
		waitUntil("the list of " + name, () -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Location location = (Location) list.getAdapter().getItem(i);
			// A country row matches by its name and a state row by its state name, so one helper
			// serves both lists.
			if (name.equals(location.getName()) || name.equals(location.getStateName())) {
				// A null view with position and id both i is enough for the list to call its
				// item-click listener.
				list.performItemClick(null, i, i);
				idle(300);
				assertTrue(top() instanceof EditProfile);
				return;
			}
		}
		// Reached only when no row matches, which fails the test with the missing name in the
		// message.
		throw new AssertionError(name + " is not in the list");
	}

	private int background(int viewId) {
		return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
	}

	private String label(int textViewId) {
		return ((TextView) activity.findViewById(textViewId)).getText().toString();
	}

	private static JSONObject savedProfile(TestUser user) {
		try {
			// Reads the profile straight from the server with the user's token; a JSONException is
			// rethrown as an AssertionError so callers need not declare it.
			return new JSONObject(server().request("GET", "users/" + user.id + "/edit.json", user.token))
					.getJSONObject("data").getJSONObject("user");
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}
}
