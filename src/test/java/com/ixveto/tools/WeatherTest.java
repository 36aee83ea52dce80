/*
 * Tests of the weather page, opened from Home's weather bar. The first test waits for ten forecast
 * rows. It checks each row's icon against that day's conditions in the forecast JSON fetched from
 * the URL in the ixveto.weather property. Its day labels are checked against today plus that many
 * days, and its sun, moon and golden- and blue-hour times, as HH:mm, against the SunCalc library's
 * phases and the app's MoonCalc at Hanoi's coordinates. The second test runs the main looper one
 * task at a time to leave the page before its delayed tasks run, and checks that the title colour
 * is as before.
 */
package com.ixveto.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.screen.Home;
import com.ixveto.screen.Weather;
import com.ixveto.sunmoon.MoonCalc;
import com.ixveto.sunmoon.MoonEntity;
import com.syrivia.suncalc.SunCalc;
import com.syrivia.suncalc.models.SunPhase;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class WeatherTest extends ToolsTestCase {

	private static final double HANOI_LAT = 21.0285;
	private static final double HANOI_LON = 105.8542;

	@Test
	public void weatherBarOpensTenDaysWithTheirSunAndMoonTimesAndMagicHours() {
		logIn(signUpOnServer("weather"));
		click(R.id.weather_bar);
		idle(500);
		assertTrue(top() instanceof Weather);
		ListView days = (ListView) activity.findViewById(R.id.weatherListView);
		// Exactly ten rows must arrive, one for each forecast day.
		waitUntil("the ten days of the forecast", () -> days.getAdapter().getCount() == 10);
		assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_layout).getVisibility());

		JSONArray forecast = forecastOnTheStandIn();
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		for (int i = 0; i < 10; i++) {
			View row = days.getAdapter().getView(i, null, days);
			String conditions = forecast.optJSONObject(i).optString("conditions");
			// The shadow drawable gives the resource it was created from, which is compared with
			// the icon chosen for that day's conditions.
			assertEquals(conditions, icon(conditions), shadowOf(((ImageView) row.findViewById(R.id.weather_image)).getDrawable())
					.getCreatedFromResId());
			Calendar day = Calendar.getInstance();
			// Calendar.add crosses month and year ends, e.g. Jan 31 plus 1 gives Feb 01, so the
			// labels follow real dates.
			day.add(Calendar.DATE, i);
			String what = "day " + i + " ";
			assertEquals(what, i == 0 ? "Today" : new SimpleDateFormat("EEE").format(day.getTime()), text(row, R.id.dayOfTheWeek));
			assertEquals(what, new SimpleDateFormat("MMM").format(day.getTime()), text(row, R.id.month));
			assertEquals(what, new SimpleDateFormat("dd").format(day.getTime()), text(row, R.id.dayOfTheMonth));

			// These phases come from the library SunCalc, not from the app's own class used by the
			// map tool; sunrise is the SUNRISE phase's start and sunset the SUNSET phase's end.
			List<SunPhase> phases = SunCalc.getPhases(day, HANOI_LAT, HANOI_LON);
			assertEquals(what + "sunrise", time.format(phase(phases, SunPhase.Name.SUNRISE).getStartDate().getTime()),
					text(row, R.id.sunrise_textview));
			assertEquals(what + "sunset", time.format(phase(phases, SunPhase.Name.SUNSET).getEndDate().getTime()),
					text(row, R.id.sunset_textview));
			MoonEntity moon = MoonCalc.getMoonTimesRiseSet(day.getTime(), HANOI_LAT, HANOI_LON);
			assertEquals(what + "moonrise", time.format(moon.getMoonRiseTime()), text(row, R.id.moonrise_textview));
			assertEquals(what + "moonset", time.format(moon.getMoonSetTime()), text(row, R.id.moonset_textview));

			// The blue hours are the civil twilight phases and the golden hours the golden-hour
			// phases, each shown by its start and end.
			SunPhase blueMorning = phase(phases, SunPhase.Name.TWILIGHT_CIVIL_MORNING);
			SunPhase goldenMorning = phase(phases, SunPhase.Name.GOLDEN_HOUR_MORNING);
			SunPhase goldenEvening = phase(phases, SunPhase.Name.GOLDEN_HOUR_EVENING);
			SunPhase blueEvening = phase(phases, SunPhase.Name.TWILIGHT_CIVIL_EVENING);
			assertEquals(what, time.format(blueMorning.getStartDate().getTime()), text(row, R.id.blue_hour_morning_start));
			assertEquals(what, time.format(blueMorning.getEndDate().getTime()), text(row, R.id.blue_hour_morning_end));
			assertEquals(what, time.format(goldenMorning.getStartDate().getTime()), text(row, R.id.golden_hour_morning_start));
			assertEquals(what, time.format(goldenMorning.getEndDate().getTime()), text(row, R.id.golden_hour_morning_end));
			assertEquals(what, time.format(goldenEvening.getStartDate().getTime()), text(row, R.id.golden_hour_evening_start));
			assertEquals(what, time.format(goldenEvening.getEndDate().getTime()), text(row, R.id.golden_hour_evening_end));
			assertEquals(what, time.format(blueEvening.getStartDate().getTime()), text(row, R.id.blue_hour_evening_start));
			assertEquals(what, time.format(blueEvening.getEndDate().getTime()), text(row, R.id.blue_hour_evening_end));
		}
	}

	@Test
	public void leavingTheWeatherPageWithinASecondLeavesTheTitlesVisible() {
		logIn(signUpOnServer("weather"));
		// The title colour is taken before the page opens, so it can be compared after coming
		// back.
		int color = activity.getCustomActionBar().getTitleActionBar().getCurrentTextColor();
		activity.findViewById(R.id.weather_bar).performClick();
		// Tasks run one at a time instead of a timed idle, so back is pressed before any task
		// posted for a second later has run.
		runTasksUntil(() -> top() instanceof Weather && top().isResumed());
		activity.onBackPressed();
		runTasksUntil(() -> top() instanceof Home && top().isResumed());
		assertEquals(color, activity.getCustomActionBar().getTitleActionBar().getCurrentTextColor());
	}

	/** Runs the main looper's tasks one by one, so that no later task (a second on) runs before the condition holds. */
	private static void runTasksUntil(BooleanSupplier condition) {
		// At most 1000 tasks run, and none runs if the condition already holds; the assert fails
		// if it still does not hold after that.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The days of the stand-in's forecast for where the device is, as Home asks for them. */
	private static JSONArray forecastOnTheStandIn() {
		// The URL is the property followed by "21.0285,105.8542.json", from Double.toString of
		// each coordinate.
		try (InputStream in = new URL(System.getProperty("ixveto.weather") + HANOI_LAT + "," + HANOI_LON + ".json").openStream()) {
			// The days are read from forecast, then simpleforecast, then forecastday.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("forecast")
					.getJSONObject("simpleforecast").getJSONArray("forecastday");
		} catch (IOException | JSONException e) {
			// A read or parse failure becomes an AssertionError, so the test fails with that
			// cause.
			throw new AssertionError(e);
		}
	}

	/** The picture of each of the stand-in's conditions. */
	private static int icon(String conditions) {
		// Conditions not listed here, including any new ones, map to the cloudy picture.
		switch (conditions) {
		case "Clear":
			return R.drawable.weather_clear;
		case "Partly Cloudy":
			return R.drawable.weather_partly_cloudy;
		case "Chance of Rain":
		case "Rain":
		case "Thunderstorm":
			return R.drawable.weather_rain;
		default:
			return R.drawable.weather_cloudy;
		}
	}

	/**
	 * Returns the first phase with that name, or fails the test if there is none.
	 */
	private static SunPhase phase(List<SunPhase> phases, SunPhase.Name name) {
		for (SunPhase phase : phases) {
			if (phase.getName() == name) {
				return phase;
			}
		}
		throw new AssertionError("no " + name);
	}

	private static String text(View row, int id) {
		// Reads the text of one view inside a forecast row.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
