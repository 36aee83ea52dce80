/*
 * Checks the photo actions against a test server. Each test has an author upload a photo, opens it
 * as another user or as the owner, acts through the action bar, the photo tool menu or a feed row,
 * and confirms the outcome in the server's photo record or collections and in the dialogs and
 * toasts shown. Two tests also rebuild state midway, by turning the screen or by restarting the
 * full-screen viewer from saved state. tapActionBar pairs each click with a short idle so a dialog
 * it opens can be found right after.
 */
package com.ixveto.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.base.ImagesPagerActivity;
import com.ixveto.screen.CollectionDialog;
import com.ixveto.screen.DiscoverNewPhotos;
import com.ixveto.screen.Feeds;
import com.ixveto.screen.PhotoSpot;
import com.ixveto.screen.Uploadnew;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Like, collect, report, edit, delete, the full-screen viewer and sharing, from a photo spot or a list item. */
public class PhotoActionsTest extends PhotoTestCase {

	private void tapActionBar(View view) {
		view.performClick();
		idle(300);
	}

	@Test
	public void likeAndUnlikeFromThePhotoSpot() throws JSONException {
		TestUser author = signUpOnServer("liked");
		String photo = uploadPhotoOnServer(author, "Likeable lake", 21.03, 105.85);
		TestUser me = signUpOnServer("liker");
		openFromDiscover(me, photo, "Likeable lake");

		// The server's like_status for this viewer is what the test waits on; the like count label
		// and the selected button are then checked to follow it.
		tapActionBar(activity.getCustomActionBar().getLeftBtnLike());
		waitUntil("the like on the server", () -> photoOnServer(photo, me).optBoolean("like_status"));
		assertTrue(textsIn(spot().getView()).contains("1 likes"));
		assertTrue(activity.getCustomActionBar().getBtnLike().isSelected());

		// A second tap on the same button undoes the like, and the server's count returns to 0.
		tapActionBar(activity.getCustomActionBar().getLeftBtnLike());
		waitUntil("the unlike on the server", () -> !photoOnServer(photo, me).optBoolean("like_status"));
		assertEquals(0, photoOnServer(photo, me).getInt("likes_count"));
	}

	@Test
	public void collectIntoANewCollectionAndUncollectFromThePhotoSpot() throws JSONException {
		TestUser author = signUpOnServer("collected");
		String photo = uploadPhotoOnServer(author, "Collectable bay", 20.91, 107.18);
		TestUser me = signUpOnServer("collector");
		openFromDiscover(me, photo, "Collectable bay");

		tapActionBar(activity.getCustomActionBar().getRightBtnCollect());
		CollectionDialog dialog = (CollectionDialog) activity.getSupportFragmentManager()
				.findFragmentByTag(CollectionDialog.class.getName());
		// The new user has no collections, so the dialog shows its empty message before a name is
		// typed.
		waitUntil("my collections", () -> textsIn(dialog.getView()).contains("You have no collections yet."));
		((EditText) dialog.getView().findViewById(R.id.edit_title_folder)).setText("Bays");
		idle(500);
		// Create makes the collection and files the photo in it in one step: pin_status turns true
		// and the toast names the collection.
		dialog.getView().findViewById(R.id.btn_create).performClick();
		waitUntil("the new collection on the server", () -> photoOnServer(photo, me).optBoolean("pin_status"));
		waitUntil("the toast", () -> ShadowToast.getLatestToast() != null
				&& textsIn(ShadowToast.getLatestToast().getView()).contains("Added to Bays"));
		// The user's own collections are under data.others, and Bays comes first.
		JSONArray mine = new JSONObject(server().request("GET", "collections.json", me.token)).getJSONObject("data")
				.getJSONArray("others");
		assertEquals("Bays", mine.getJSONObject(0).getString("name"));
		assertEquals("Uncollect", activity.getCustomActionBar().getRightBtnCollect().getText().toString());
		assertTrue(textsIn(spot().getView()).contains("1 collects"));

		// The same button, now labelled Uncollect, removes the photo, and its label goes back to
		// Collect.
		tapActionBar(activity.getCustomActionBar().getRightBtnCollect());
		waitUntil("the uncollect on the server", () -> !photoOnServer(photo, me).optBoolean("pin_status"));
		assertEquals("Collect", activity.getCustomActionBar().getRightBtnCollect().getText().toString());

		// the screen turns while the dialog shows: the app starts over at Home and the dialog, which has no one
		// to hand a new collection to any more, stays up on Create
		tapActionBar(activity.getCustomActionBar().getRightBtnCollect());
		turnTheScreen();
		CollectionDialog turned = (CollectionDialog) activity.getSupportFragmentManager()
				.findFragmentByTag(CollectionDialog.class.getName());
		((EditText) turned.getView().findViewById(R.id.edit_title_folder)).setText("Capes");
		turned.getView().findViewById(R.id.btn_create).performClick();
		idle(500);
		// The dialog stays up, and the server still holds just one collection, so no Capes was
		// made.
		assertTrue(turned.getDialog().isShowing());
		assertEquals(1, new JSONObject(server().request("GET", "collections.json", me.token)).getJSONObject("data")
				.getJSONArray("others").length());
	}

	@Test
	public void likeUnlikeAndCollectIntoACollectionFromAListItem() throws JSONException {
		TestUser author = signUpOnServer("listed");
		String photo = uploadPhotoOnServer(author, "Listed pagoda", 21.0359, 105.8336);
		TestUser me = signUpOnServer("lister");
		// Following the author puts the photo in this user's feed, and the one ready-made
		// collection gives the dialog exactly one row to pick.
		server().request("POST", "users/" + author.id + "/follow_unfollow.json", me.token);
		server().request("POST", "collections.json", me.token, "[photo_collection]name", "Pagodas");
		logIn(me);
		waitUntil("the feed", () -> shown(Feeds.class) != null);
		Feeds feed = shown(Feeds.class);
		// Climbs from the photo's image view to the first ancestor that holds the like button,
		// which is taken as the feed row.
		View item = (View) photoView(feed, waitForPhoto(feed, photo)).getParent();
		while (item.findViewById(R.id.item_listview_of_mtl_like) == null) {
			item = (View) item.getParent();
		}
		item.findViewById(R.id.item_listview_of_mtl_like).performClick();
		waitUntil("the like on the server", () -> photoOnServer(photo, me).optBoolean("like_status"));
		assertTrue(item.findViewById(R.id.item_listview_of_mtl_like).isSelected());
		item.findViewById(R.id.item_listview_of_mtl_like).performClick();
		waitUntil("the unlike on the server", () -> !photoOnServer(photo, me).optBoolean("like_status"));
		assertFalse(item.findViewById(R.id.item_listview_of_mtl_like).isSelected());

		item.findViewById(R.id.item_listview_of_mtl_collect).performClick();
		idle(300);
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(CollectionDialog.class.getName());
		ListView collections = (ListView) dialog.getView().findViewById(R.id.list);
		waitUntil("my collections", () -> collections.getAdapter().getCount() == 1);
		idle(300);
		// Picking the only row files the photo in Pagodas, after which the row's collect button is
		// selected.
		collections.performItemClick(collections.getChildAt(0), 0, 0);
		waitUntil("the photo in Pagodas", () -> photoOnServer(photo, me).optBoolean("pin_status"));
		assertTrue(item.findViewById(R.id.item_listview_of_mtl_collect).isSelected());
	}

	@Test
	public void reportAPhotoOnceTheServerRefusesASecondReport() {
		TestUser author = signUpOnServer("reported");
		String photo = uploadPhotoOnServer(author, "Reported roof", 21.03, 105.85);
		openFromDiscover(signUpOnServer("reporter"), photo, "Reported roof");
		// The same report is sent twice through item 2 of the tool menu, and the second is refused
		// with a message from the server.
		for (int time = 0; time < 2; time++) {
			find(spot(), R.id.btn_photo_tool).performClick();
			idle(300);
			AlertDialog tool = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Report this photo", shadowOf(tool).getTitle().toString());
			shadowOf(tool).clickOnItem(2);
			idle(1500);
		}
		waitUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "You have already reported this photo".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	@Test
	public void editYourOwnPhotoThenDeleteIt() {
		TestUser me = signUpOnServer("owner");
		String photo = uploadPhotoOnServer(me, "My first title", 21.03, 105.85);
		PhotoSpot spot = openFromDiscover(me, photo, "My first title");

		find(spot, R.id.btn_photo_tool).performClick();
		idle(300);
		// For the owner, item 0 of the tool menu opens the edit form and item 1 the delete
		// confirmation.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil("the edit form", () -> top() instanceof Uploadnew);
		EditText title = (EditText) find(top(), R.id.edit_title);
		assertEquals("My first title", title.getText().toString());
		// An empty title is refused with an alert when Done is tapped.
		title.setText("");
		tapActionBar(activity.getCustomActionBar().getRightBtnHaveText());
		assertEquals("Please enter a title.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		title.setText("My better title");
		// the server out of reach: its error is shown and Done can be tapped again
		server().setFailing("photos/" + photo + ".json");
		tapActionBar(activity.getCustomActionBar().getRightBtnHaveText());
		waitUntil("the error", () -> "Could not connect to the server."
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// With the server reachable again, Done, still enabled, saves the new title on screen and
		// on the server.
		server().setFailing(null);
		assertTrue(activity.getCustomActionBar().getRightBtnHaveText().isEnabled());
		tapActionBar(activity.getCustomActionBar().getRightBtnHaveText());
		waitUntil("back on the photo spot", () -> spot() != null && textsIn(spot().getView()).contains("My better title"));
		assertEquals("My better title", photoOnServer(photo, me).optString("title"));

		idle(1000);
		find(spot(), R.id.btn_photo_tool).performClick();
		idle(300);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle(300);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this photo?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the delete the app returns to Discover, the server has no record for the id, and
		// the new-photos list no longer holds it.
		waitUntil("back on the list", () -> top() instanceof com.ixveto.screen.Discover);
		assertNull(photoOnServer(photo, me));
		for (com.ixveto.object.Photo shown : shown(DiscoverNewPhotos.class).getListPhoto()) {
			assertFalse(shown.getId().equals(photo));
		}
	}

	@Test
	public void theImageOpensFullScreen() {
		TestUser author = signUpOnServer("fullscreen");
		uploadPhotoOnServer(author, "Older view", 21.03, 105.85);
		String photo = uploadPhotoOnServer(author, "Wide view", 21.03, 105.85);
		PhotoSpot spot = openFromDiscover(signUpOnServer("looker"), photo, "Wide view");
		// The size of the Discover new-photos list is the total the viewer's page label counts
		// against; with just these two uploads listed it reads 1 of 2.
		int count = ((DiscoverNewPhotos) activity.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof DiscoverNewPhotos).findFirst().get()).getListPhoto().size();
		find(spot, R.id.img_photo_spot).performClick();
		// The tap only asks for the viewer through an intent; the test builds and sets up the
		// activity from that intent itself, since Robolectric does not start it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagesPagerActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ImagesPagerActivity> viewer = Robolectric.buildActivity(ImagesPagerActivity.class, intent).setup();
		waitUntil("the image", () -> imageShown(viewer.get()));
		assertEquals("1 of " + count, ((TextView) viewer.get().findViewById(R.id.page)).getText().toString());

		// the system ends the app while the viewer is open: back to it, the viewer alone starts in a new process
		// (no image loader made yet) from its saved state
		Bundle saved = new Bundle();
		viewer.saveInstanceState(saved);
		// With Picasso's singleton field set to null, the rebuilt viewer has to create its own
		// loader before its image can show.
		ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
		ActivityController<ImagesPagerActivity> again = Robolectric.buildActivity(ImagesPagerActivity.class, intent).setup(saved);
		waitUntil("the image again", () -> imageShown(again.get()));

		// Done on the first viewer finishes it.
		viewer.get().findViewById(R.id.done).performClick();
		assertTrue(viewer.get().isFinishing());
	}

	private static boolean imageShown(ImagesPagerActivity viewer) {
		// The pager's first page is null until laid out; its second child is the image view, and
		// the image counts as shown once that view has a drawable.
		ViewGroup page = (ViewGroup) ((ViewGroup) viewer.findViewById(R.id.view_pager)).getChildAt(0);
		return page != null && ((ImageView) page.getChildAt(1)).getDrawable() != null;
	}

	@Test
	public void shareToTwitterOrFacebookNeedsTheirApps() {
		TestUser author = signUpOnServer("shared");
		String photo = uploadPhotoOnServer(author, "Shared sky", 21.03, 105.85);
		openFromDiscover(signUpOnServer("sharer"), photo, "Shared sky");
		// The messages follow the share menu's order: item 0 asks for the first app and item 1 for
		// the second.
		String[] install = {"Please install the Facebook app to share.", "Please install the Twitter app to share."};
		for (int app = 0; app < 2; app++) {
			tapActionBar(activity.getCustomActionBar().getLeftBtnShare());
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(app);
			idle(300);
			assertEquals(install[app], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}

		// with the Facebook app its share dialog opens instead
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		facebook.applicationInfo = new ApplicationInfo();
		facebook.applicationInfo.packageName = facebook.packageName;
		// Registering a package under that name makes the app see it as installed, so item 0 opens
		// its share dialog and no install alert is left showing.
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		tapActionBar(activity.getCustomActionBar().getLeftBtnShare());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle(300);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The second app is made to look present with an activity that handles VIEW intents for
		// https links to its host.
		ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.PostActivity");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(twitter);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		filter.addDataAuthority("twitter.com", null);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(twitter, filter);
		tapActionBar(activity.getCustomActionBar().getLeftBtnShare());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The share then goes straight to that package as a view intent whose data holds the
		// photo's path, its slash encoded as %2F.
		Intent tweet = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.twitter.android", tweet.getPackage());
		assertTrue(tweet.getDataString(), tweet.getDataString().contains("photos%2F" + photo));
		// The latest alert is no longer the install request for this app.
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Twitter"));
	}
}
