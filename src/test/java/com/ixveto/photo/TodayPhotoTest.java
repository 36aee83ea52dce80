/*
 * Checks the photo-of-the-day dialog shown after login. The first test asks the server which photo
 * it picks before logging in, then follows its owner, likes it and collects it from the dialog,
 * checking each step on the server before entering Home. The second makes image requests fail and
 * checks that the dialog still names the owner and offers the way in, with its progress bar gone.
 * It restores the server in a finally block.
 */
package com.ixveto.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.screen.CollectionDialog;
import com.ixveto.screen.Home;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The photo of the day after logging in: follow its photographer, like it, collect it, enter the app. */
public class TodayPhotoTest extends PhotoTestCase {

	@Test
	public void followLikeAndCollectThePhotoOfTheDayThenEnterTheApp() throws JSONException {
		// At least one photo must exist for the server to have a photo of the day.
		uploadPhotoOnServer(signUpOnServer("daily"), "A photo of some day", 21.03, 105.85);
		TestUser me = signUpOnServer("early");
		// Read with the same user's token before login, so the test knows the photo id and owner
		// the dialog should show.
		JSONObject today = new JSONObject(server().request("GET", "photos/photo_of_day.json", me.token))
				.getJSONObject("data").getJSONObject("photo");
		String photo = today.getString("id");
		String owner = today.getString("owner_id");

		logInToThePhotoOfTheDay(me);
		View dialog = todayPhoto().getView();
		waitUntil("its photographer", () -> textsIn(dialog).contains(today.optString("owner_username")));

		TextView follow = (TextView) dialog.findViewById(R.id.follow_following);
		assertEquals("+Follow", follow.getText().toString());
		follow.performClick();
		waitUntil("following", () -> "Following".equals(follow.getText().toString()));
		// The follow is checked on the server, not just in the label.
		assertTrue(new JSONObject(server().request("GET", "users/" + owner + ".json", me.token)).getJSONObject("data")
				.getJSONObject("user").getBoolean("follow_status"));

		dialog.findViewById(R.id.btn_like_photo).performClick();
		// Polls the server until the like is recorded there; the button state is asserted only
		// after.
		waitUntil("the like on the server", () -> photoOnServer(photo, me).optBoolean("like_status"));
		assertTrue(dialog.findViewById(R.id.btn_like_photo).isSelected());

		dialog.findViewById(R.id.btn_collect_photo).performClick();
		idle(300);
		// The collection dialog is found by its tag, which is its class name.
		DialogFragment collections = (DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(CollectionDialog.class.getName());
		// The title field is enabled only once the dialog is ready to create a collection.
		waitUntil("my collections", () -> collections.getView().findViewById(R.id.edit_title_folder).isEnabled());
		((EditText) collections.getView().findViewById(R.id.edit_title_folder)).setText("Daily best");
		idle(500);
		collections.getView().findViewById(R.id.btn_create).performClick();
		// Creating the collection also adds the photo to it, which the server reports as
		// pin_status.
		waitUntil("the photo in a new collection", () -> photoOnServer(photo, me).optBoolean("pin_status"));
		assertTrue(dialog.findViewById(R.id.btn_collect_photo).isSelected());

		dialog.findViewById(R.id.btn_access_home_page).performClick();
		waitUntil("Home", () -> top() instanceof Home && todayPhoto() == null);
	}

	@Test
	public void thePhotoOfTheDayLetsTheUserInWhenItsImageCannotBeLoaded() {
		TestUser owner = signUpOnServer("unloaded");
		String photo = uploadPhotoOnServer(owner, "A photo out of reach", 21.03, 105.85);
		server().setFeatured(photo, true);
		server().request("POST", "photos/" + photo + "/like_unlike.json", signUpOnServer("fan").token);
		TestUser me = signUpOnServer("offline");
		// Requests matching images/ fail, so the dialog's image never loads.
		server().setFailing("images/");
		// The finally block resets failing requests and the featured flag even when an assertion
		// fails, so later tests see a normal server.
		try {
			logInToThePhotoOfTheDay(me);
			View dialog = todayPhoto().getView();
			waitUntil("its photographer and the way in", () -> textsIn(dialog).contains(owner.username)
					&& dialog.findViewById(R.id.layout_access_home_page).isShown());
			// With the image load failed, the progress bar must not stay visible.
			assertEquals(View.GONE, dialog.findViewById(R.id.content_processbar).getVisibility());
		} finally {
			server().setFailing(null);
			server().setFeatured(photo, false);
		}
	}
}
