package com.ixveto.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.SphericalUtil;
import com.ixveto.app.R;
import com.ixveto.screen.PlanDetailScreen;
import com.ixveto.screen.PlanMap;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The plan map draws on a real canvas: the moon's picture is read from its pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlanMapTest extends PlacesTestCase {

	/**
	 * The default zone is kept so restoreZone can put it back, since the test changes the zone for
	 * the whole JVM.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Hoan Kiem Lake, 21 June 2024 at 17:00 (Hanoi), the eve of a full moon: the sun rises at 05:16 in the north-east
	 * (azimuth 65) and sets at 18:41 (295); the full moon, low in the south, rises in the south-east (120) and sets in
	 * the south-west (240); its disc is lit all over.
	 */
	@Test
	public void planMapShowsTheSunAndMoonRiseAndSetAndTheMoonPhase() {
		// The screen shows rise and set times in the default zone, so "05:16", "18:41" and the
		// others hold only with Hanoi's offset.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
		TestUser me = signUpOnServer("moonwatcher");
		String name = uniqueName("Full moon over the lake ");
		createPlan(me, name, 21.0288, 105.8525, "2024-06-21T17:00:00+07:00", 5);
		logIn(me);
		openDrawerEntry(8);
		click(R.id.plan_my_plans_ptv);
		clickRow(planList(2), name);
		assertTrue(top() instanceof PlanDetailScreen);
		waitUntil("the plan", () -> texts().contains(name) && activity.getCustomActionBar().getLeftBtnShare().isEnabled());

		top().getView().findViewById(R.id.plan_detail_view_detail_map_rl).performClick();
		idle(300);
		assertTrue(top() instanceof PlanMap);
		// The lines are read from the screen's private fields, so renaming those fields breaks
		// these checks.
		waitUntil("the sun and moon lines", () -> ReflectionHelpers.getField(top(), "mMoonSetLine") != null);
		assertTrue(texts().containsAll(Arrays.asList("Latitude 21.03 Longitude 105.85", "05:16", "18:41", "18:11", "04:04")));

		LatLng lake = new LatLng(21.0288, 105.8525);
		assertDirection(65, lake, "mSunRiseLine", Color.RED);
		assertDirection(295, lake, "mSunSetLine", Color.RED);
		assertDirection(120, lake, "mMoonRiseLine", Color.BLUE);
		assertDirection(240, lake, "mMoonSetLine", Color.BLUE);

		// back to the plan's map from Home: the map shown has the lines
		openDrawerEntry(3);
		openDrawerEntry(8);
		assertTrue(top() instanceof PlanMap);
		MapView map = (MapView) top().getView().findViewById(R.id.plan_map);
		waitUntil("the lines on the map shown", () -> map.getMap().getPolylines().size() > 0);

		Bitmap moon = ((BitmapDrawable) ((ImageView) top().getView().findViewById(R.id.plan_moon_image)).getDrawable())
				.getBitmap();
		int lit = 0;
		for (int x = 0; x < moon.getWidth(); x++) {
			for (int y = 0; y < moon.getHeight(); y++) {
				if (Color.red(moon.getPixel(x, y)) > 200) {
					lit++;
				}
			}
		}
		// A disc of radius 150 px covers π·150² ≈ 70,686 pixels, so at least about 68,565 of them
		// must have red above 200.
		assertTrue("lit part of the disc: " + lit, lit > 0.97 * Math.PI * 150 * 150);

		// seen again and left at once, before its sun and moon lines are drawn
		openDrawerEntry(3);
		openDrawerEntry(8);
		// Going back at once leaves the sun and moon drawing unfinished, and the detail screen
		// must still come back.
		activity.onBackPressed();
		idle(1000);
		assertTrue(top() instanceof PlanDetailScreen);
		// the screen turns on the plan's map: the app starts over at Home
		top().getView().findViewById(R.id.plan_detail_view_detail_map_rl).performClick();
		idle(1000);
		// turnTheScreen passes only if the app starts over at Home from the plan's map.
		turnTheScreen();
	}

	/** The line from the plan's place points to this azimuth (degrees from north), within two degrees. */
	private void assertDirection(double azimuth, LatLng from, String field, int color) {
		Polyline line = ReflectionHelpers.getField(top(), field);
		assertEquals(field, color, line.getColor());
		assertEquals(from, line.getPoints().get(0));
		// computeHeading gives -180..180; adding 360 and taking the remainder gives 0..360, so -65
		// becomes 295.
		double heading = (SphericalUtil.computeHeading(from, line.getPoints().get(1)) + 360) % 360;
		assertEquals(field, azimuth, heading, 2);
	}
}
