package com.ixveto.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveto.app.R;

import com.ixveto.base.IxvetoActivity;
import com.ixveto.screen.Home;
import com.ixveto.screen.TodayPhoto;
import com.ixveto.server.IxvetoServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the job tests: the server stand-in (one per class loader, as the app reads its address once), the
 * start of the app from IxvetoActivity, and a bounded wait that runs the main looper while the HTTP answers come.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Static, so one instance is shared by every test in this class loader.
	 */
	private static IxvetoServer server;
	private static final AtomicInteger names = new AtomicInteger();

	protected ActivityController<IxvetoActivity> controller;
	protected IxvetoActivity activity;

	/**
	 * Synchronized so that only one server is started per class loader.
	 */
	protected static synchronized IxvetoServer server() {
		if (server == null) {
			server = IxvetoServer.start();
		} else {
			// a test class in another sandbox (another graphics mode) may have pointed the app at its own server
			server.pointTheAppHere();
		}
		return server;
	}

	/** A user name no other test uses. */
	protected static String uniqueName(String prefix) {
		// The counter starts again in each class loader. The nanoTime remainder keeps names from
		// different sandboxes apart.
		return prefix + names.incrementAndGet() + "_" + (System.nanoTime() % 100000);
	}

	/** Starts the app as the launcher does and lets the splash pass (the device is in Hanoi unless a test set its location). */
	protected IxvetoActivity launch() {
		server();
		// an installed app is signed: Menu logs the key hash of the signatures
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
				new Signature[] {new Signature("0123456789abcdef")};
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// A location set by the test before launch is kept. Hanoi is used only when none is set.
		if (locations.getLastKnownLocation(LocationManager.GPS_PROVIDER) == null) {
			setDeviceLocation(21.0285, 105.8542);
		}
		// setup() takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(IxvetoActivity.class).setup();
		activity = controller.get();
		// Two seconds of looper time let the splash pass.
		idle(2000);
		return activity;
	}

	/** Where the device's GPS says it is. */
	protected static void setDeviceLocation(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Runs the main looper for this long (virtual time), giving background work real time too. */
	protected void idle(long millis) {
		// 2000 ms runs as 20 steps of 100 ms of virtual time, each followed by 5 ms of real sleep
		// so HTTP threads can answer.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(5);
		}
		// Runs what is due now without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, at most twenty seconds. */
	protected void waitUntil(String what, BooleanSupplier condition) {
		// The deadline is in real time. Each turn moves virtual time 50 ms, so the looper's clock
		// runs ahead of the wall clock.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The condition is checked after the looper runs, so answers posted to the main thread
			// are already handled.
			if (condition.getAsBoolean()) {
				return;
			}
			sleep(10);
		}
		fail("timed out waiting for " + what);
	}

	/** A user signed up through the server stand-in (POST users.json), as another client would. */
	protected static TestUser signUpOnServer(String prefix) {
		TestUser user = new TestUser();
		user.username = uniqueName(prefix);
		user.email = user.username + "@example.com";
		user.password = "secret123";
		try {
			// The server expects the user fields under these "[user]" keys.
			JSONObject answer = new JSONObject(server().request("POST", "users.json", null, "[user]username", user.username,
					"[user]email", user.email, "[user]password", user.password, "[user]password_confirmation", user.password));
			JSONObject data = answer.getJSONObject("data");
			user.token = data.getString("auth_token");
			user.id = data.getString("id");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
		return user;
	}

	/** A JPEG of this size, for uploads. */
	protected static byte[] jpeg(int width, int height) {
		try {
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					// Red rises left to right, green top to bottom, and blue stays at 0x60. At
					// width 64, x = 32 gives red 127.
					image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x60);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A photo uploaded by this user through the stand-in as the app does it (the image host, then POST
	 * photos.json); extra pairs such as "photo[tag_list]", "sun,sea" are added to the form. Returns its id.
	 */
	protected static String uploadPhotoOnServer(TestUser owner, String title, double latitude, double longitude,
			String... extra) {
		// The image goes to the image host first, and its id is sent with the photo's form.
		String imageId = server().uploadImage(jpeg(64, 48));
		List<String> form = new ArrayList<String>(Arrays.asList("photo[title]", title, "photo[description]",
				title + " at dawn", "lat", String.valueOf(latitude), "lon", String.valueOf(longitude),
				"photo[taken_on]", "2026-06-01 05:30:00", "photo[image_id]", imageId));
		form.addAll(Arrays.asList(extra));
		try {
			JSONObject answer = new JSONObject(server().request("POST", "photos.json", owner.token,
					form.toArray(new String[0])));
			return answer.getJSONObject("data").getJSONObject("photo").getString("id");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the app and logs in through the Login view, then enters the app past the photo of the day. */
	protected IxvetoActivity logIn(TestUser user) {
		logInToThePhotoOfTheDay(user);
		enterApp();
		return activity;
	}

	/** Starts the app and logs in through the Login view, until the photo of the day shows. */
	protected void logInToThePhotoOfTheDay(TestUser user) {
		launch();
		click(R.id.new_signup_login_btn_login);
		((EditText) activity.findViewById(R.id.intro_login_id_or_email_et)).setText(user.username);
		((EditText) activity.findViewById(R.id.intro_login_password_et)).setText(user.password);
		click(R.id.intro_login_btn);
		waitUntil("the photo of the day", () -> todayPhoto() != null && todayPhoto().getView() != null);
	}

	/** The photo-of-the-day dialog when it is showing, else null. */
	protected TodayPhoto todayPhoto() {
		return (TodayPhoto) activity.getSupportFragmentManager().findFragmentByTag("dialog_today");
	}

	/** Leaves the photo of the day for Home, as its "access home page" button does. */
	protected void enterApp() {
		todayPhoto().getView().findViewById(R.id.btn_access_home_page).performClick();
		waitUntil("Home", () -> top() instanceof Home && todayPhoto() == null);
	}

	/** The screen turns: the system makes the activity again, and the app starts over at Home. */
	protected void turnTheScreen() {
		controller.recreate();
		activity = controller.get();
		waitUntil("Home", () -> top() instanceof Home);
	}

	/** Chooses an entry of the drawer menu (1 = the user .. 9 = settings; 0 is its header). */
	protected void openDrawerEntry(int entry) {
		ListView list = activity.getMenu().getDrawerList();
		// Entry is passed as both position and id.
		list.performItemClick(null, entry, entry);
		idle(500);
	}

	protected void click(int viewId) {
		View view = activity.findViewById(viewId);
		if (view == null) {
			fail("no view " + activity.getResources().getResourceEntryName(viewId) + " on screen");
		}
		view.performClick();
		// Runs work posted by the click without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Fragment top() {
		return activity.getLastFragment();
	}

	/** The texts shown on the screen (the activity's window and a dialog on top, if any). */
	protected List<String> texts() {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		// Only the latest dialog is read, and only while it shows.
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
		}
		return out;
	}

	/** A private field of this object, declared by this class (state the screen keeps but doesn't show). */
	protected static Object field(Object owner, Class<?> declaringClass, String name) {
		try {
			Field field = declaringClass.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The visible texts under this view. */
	protected static List<String> textsIn(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE hides its children too, so the whole subtree is skipped.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Texts are trimmed, and blank ones are left out.
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Who the tests sign up and log in as. */
	protected static class TestUser {
		public String username;
		public String email;
		public String password;
		public String token;
		public String id;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
	}

	/** A finger's pull on a pull-to-refresh view: down from the top (refresh) or up from the end (load more). */
	protected void pull(View view, boolean up) {
		float x = view.getWidth() / 2f;
		// On a 1000 px view, pulling up goes from 800 to 50 and pulling down from 200 to 950, in
		// 10 moves 20 ms apart, released at 250 ms.
		float from = view.getHeight() * (up ? 0.8f : 0.2f);
		float to = view.getHeight() * (up ? 0.05f : 0.95f);
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x,
					from + (to - from) * step / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 250, MotionEvent.ACTION_UP, x, to, 0));
		idle(500);
	}
}
