/*
 * Tests of the map tool at a Paris device location. Lines are found by colour: orange levels 0 to
 * 3 are sunrise, the sun's arc, the current sun and sunset, and purple levels 0 and 1 are moonrise
 * and moonset. Each line's first point is the camera, and the heading to its last point is
 * compared, within 2 degrees, with azimuths from the app's SunCalc and MoonCalc. Time is changed
 * through the slider, through its forward and backward buttons, and through the date-and-time
 * dialog, whose pickers open under the tag "fragTimeDialog". Each change is followed by an idle so
 * the lines are redrawn before they are read.
 */
package com.ixveto.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.SphericalUtil;
import com.ixveto.app.R;
import com.ixveto.common.DateTime;
import com.ixveto.screen.AdjustDateTimeDialog;
import com.ixveto.sunmoon.MoonCalc;
import com.ixveto.sunmoon.MoonEntity;
import com.ixveto.sunmoon.SunCalc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class MapToolTest extends ToolsTestCase {

	@Test
	public void mapToolDrawsTheSunAndMoonDirectionsAndTheCompassForTheDevicesPlace() {
		openMapTool(PARIS_LAT, PARIS_LON);
		Date now = new Date();

		Polyline sunrise = line(R.color.orange_level0);
		LatLng camera = start(sunrise);
		assertAt("camera", PARIS_LAT, PARIS_LON, camera);
		// Sunrise and sunset use the sun's azimuth at those times of today, while the moon's rise
		// and set azimuths come straight from MoonEntity.
		assertHeading("sunrise", sunriseAzimuth(now, PARIS_LAT, PARIS_LON), heading(camera, end(sunrise)));
		Polyline sunset = line(R.color.orange_level3);
		assertHeading("sunset", sunAzimuth(SunCalc.getTimes(now, PARIS_LAT, PARIS_LON).get("sunset"), PARIS_LAT, PARIS_LON),
				heading(camera, end(sunset)));
		MoonEntity moon = MoonCalc.getMoonTimesRiseSet(now, PARIS_LAT, PARIS_LON);
		assertHeading("moonrise", moon.getMoonrise_az(), heading(camera, end(line(R.color.purple_level0))));
		assertHeading("moonset", moon.getMoonset_az(), heading(camera, end(line(R.color.purple_level1))));

		// the compass: a circle round the camera through the sunrise point, with N, E, S and W on it
		Circle circle = map().getCircles().get(0);
		// The length of the sunrise line sets the compass radius, and every other distance here is
		// measured against it.
		double radius = SphericalUtil.computeDistanceBetween(camera, end(sunrise));
		assertAt("circle", camera.latitude, camera.longitude, circle.getCenter());
		assertEquals(radius, circle.getRadius(), 0.001 * radius);
		// Directions 0, 90, 180 and 270 each need a marker within 2 degrees and 3% of the radius.
		for (int direction = 0; direction < 360; direction += 90) {
			assertTrue("compass mark " + direction, markerAt(camera, direction, radius) != null);
		}

		// the sun's arc runs on the circle from the sunrise point by the south to the sunset point
		List<LatLng> arc = line(R.color.orange_level1).getPoints();
		assertHeading("arc start", heading(camera, end(sunrise)), heading(camera, arc.get(0)));
		// The arc must end exactly on the sunset line's end point, not merely near it.
		assertEquals(end(sunset), arc.get(arc.size() - 1));
		double previous = 0;
		for (LatLng point : arc) {
			assertEquals(radius, SphericalUtil.computeDistanceBetween(camera, point), 0.03 * radius);
			// The heading may drop by at most 1 degree from one point to the next; previous starts
			// at 0, so the first point always passes. For example, 120 followed by 119.5 still
			// passes.
			assertTrue("the arc turns from east by south to west", heading(camera, point) > previous - 1);
			previous = heading(camera, point);
		}
		// The last point must lie west of due south, past 180 degrees.
		assertTrue(previous > 180);
	}

	@Test
	public void slidersMoveTheDayOfTheYearTheMinuteOfTheDayAndOfTheHour() {
		openMapTool(PARIS_LAT, PARIS_LON);
		SeekBar slider = (SeekBar) activity.findViewById(R.id.map_tool_slider_seek_bar);
		int year = Calendar.getInstance().get(Calendar.YEAR);

		// 365 days: the slider picks the day of the year, the lines follow
		slider.setProgress(172);
		idle(100);
		Date day = new DateTime(year, 172, 12, 0).getDate();
		assertTrue(dateTimeText(), dateTimeText().startsWith(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(day)));
		assertHeading("sunrise of day 172", sunriseAzimuth(day, PARIS_LAT, PARIS_LON),
				heading(start(line(R.color.orange_level0)), end(line(R.color.orange_level0))));

		// 1 day: the slider picks the minute of the day; at the sun's noon its marker and line point south
		click(R.id.map_tool_slider_365_layout_rl);
		assertEquals("1 day", textOf(R.id.map_tool_slider_365_ptv));
		// 1439 is 24 × 60 − 1, so the progress covers every minute of the day from 0.
		assertEquals(1439, slider.getMax());
		Date noon = solarNoon(day, PARIS_LAT, PARIS_LON);
		// The progress is the solar noon's minute of the day; a noon of 13:52, for instance, gives
		// 13 × 60 + 52 = 832.
		slider.setProgress(get(noon, Calendar.HOUR_OF_DAY) * 60 + get(noon, Calendar.MINUTE));
		idle(100);
		assertSunAt(new DateTime(year, 172, get(noon, Calendar.HOUR_OF_DAY), get(noon, Calendar.MINUTE)).getDate());

		// 1 hour: the slider picks the minute of the hour, and forward steps one minute on
		click(R.id.map_tool_slider_365_layout_rl);
		assertEquals("1 hour", textOf(R.id.map_tool_slider_365_ptv));
		// 59 gives the 60 minutes of the hour.
		assertEquals(59, slider.getMax());
		slider.setProgress(10);
		// Forward moves the progress from 10 to 11 and the time to minute 11 of the same hour.
		click(R.id.map_tool_slider_forward_ic);
		idle(100);
		Date later = new DateTime(year, 172, get(noon, Calendar.HOUR_OF_DAY), 11).getDate();
		assertTrue(dateTimeText(), dateTimeText().endsWith(new SimpleDateFormat("h:mm a", Locale.US).format(later)));
		assertEquals(11, slider.getProgress());
		assertSunAt(later);
	}

	@Test
	public void adjustingTheDateAndTimeMovesTheLinesToThatDayAndTheSunToThatTime() {
		openMapTool(PARIS_LAT, PARIS_LON);
		// December is Calendar.DECEMBER, which is zero-based, and the date and time dialog is
		// given the same form.
		Date noon = solarNoon(new DateTime(2026, Calendar.DECEMBER, 21, 12, 0).getDate(), PARIS_LAT, PARIS_LON);
		int hour = get(noon, Calendar.HOUR_OF_DAY);
		int minute = get(noon, Calendar.MINUTE);

		AdjustDateTimeDialog dialog = pickDateAndTime(2026, Calendar.DECEMBER, 21, hour, minute);
		Date picked = new DateTime(2026, Calendar.DECEMBER, 21, hour, minute).getDate();
		String time = new SimpleDateFormat("h:mm", Locale.US).format(picked);
		assertEquals("Dec 21, 2026", ((TextView) dialog.getView().findViewById(R.id.adjust_date_time_ptv_date))
				.getText().toString());
		// The time row puts AM or PM before the time, e.g. "PM 12:55" when the hour is 12 or
		// later.
		assertEquals((hour < 12 ? "AM " : "PM ") + time,
				((TextView) dialog.getView().findViewById(R.id.adjust_date_time_ptv_time)).getText().toString());
		dialog.getView().findViewById(R.id.adjust_date_time_done_btn).performClick();
		idle(200);

		// The action bar shows the date and the time on two lines.
		assertEquals("Dec 21, 2026\n" + new SimpleDateFormat("h:mm a", Locale.US).format(picked), dateTimeText());
		Polyline sunrise = line(R.color.orange_level0);
		assertHeading("sunrise on Dec 21", sunriseAzimuth(picked, PARIS_LAT, PARIS_LON), heading(start(sunrise), end(sunrise)));
		assertSunAt(picked);

		// the screen turns while the dialog shows: the app starts over at Home, the dialog keeps its date and its date row opens
		activity.getCustomActionBar().getAdjustDateTimeLayout().performClick();
		idle(200);
		// After the turn the dialog is looked up again by tag, since the activity and its
		// fragments have been rebuilt.
		turnTheScreen();
		dialog = (AdjustDateTimeDialog) activity.getSupportFragmentManager().findFragmentByTag(AdjustDateTimeDialog.class.getName());
		assertEquals("Dec 21, 2026", ((TextView) dialog.getView().findViewById(R.id.adjust_date_time_ptv_date)).getText().toString());
		dialog.getView().findViewById(R.id.adjust_date_time_rl_1).performClick();
		idle(200);
		// The date picker's fragment being found shows that the date row still opens after the
		// rebuild.
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fragTimeDialog"));
	}

	@Test
	public void aLeapYearsDateKeepsItsDayAndForwardAndBackwardCrossItsEndDayByDay() {
		openMapTool(PARIS_LAT, PARIS_LON);
		pickDateAndTime(2028, Calendar.DECEMBER, 30, 12, 0).getView().findViewById(R.id.adjust_date_time_done_btn)
				.performClick();
		idle(200);
		assertTrue(dateTimeText(), dateTimeText().startsWith("Dec 30, 2028"));

		click(R.id.map_tool_slider_forward_ic);
		idle(100);
		assertTrue(dateTimeText(), dateTimeText().startsWith("Dec 31, 2028"));
		assertEquals(366, ((SeekBar) activity.findViewById(R.id.map_tool_slider_seek_bar)).getProgress());
		click(R.id.map_tool_slider_forward_ic);
		idle(100);
		// Forward from the last day of the year goes on into January of the next year, and
		// backward returns across the same edge.
		assertTrue(dateTimeText(), dateTimeText().startsWith("Jan 01, 2029"));
		click(R.id.map_tool_slider_backward_ic);
		idle(100);
		assertTrue(dateTimeText(), dateTimeText().startsWith("Dec 31, 2028"));
	}

	/** Opens the date and time dialog from the action bar and picks the date and the time in its pickers. */
	private AdjustDateTimeDialog pickDateAndTime(int year, int month, int day, int hour, int minute) {
		activity.getCustomActionBar().getAdjustDateTimeLayout().performClick();
		idle(200);
		AdjustDateTimeDialog dialog = (AdjustDateTimeDialog) activity.getSupportFragmentManager()
				.findFragmentByTag(AdjustDateTimeDialog.class.getName());

		// Both pickers open under the one tag "fragTimeDialog", so each is looked up right after
		// its row is clicked, once the previous picker has been closed with its finish button.
		dialog.getView().findViewById(R.id.adjust_date_time_rl_1).performClick();
		idle(200);
		DialogFragment datePicker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragTimeDialog");
		((DatePicker) datePicker.getDialog().findViewById(R.id.date_picker)).updateDate(year, month, day);
		datePicker.getDialog().findViewById(R.id.finish).performClick();
		idle(200);

		dialog.getView().findViewById(R.id.adjust_date_time_rl_2).performClick();
		idle(200);
		DialogFragment timePicker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragTimeDialog");
		TimePicker picker = (TimePicker) timePicker.getDialog().findViewById(R.id.time_picker);
		// setHour takes the hour of the day from 0 to 23.
		picker.setHour(hour);
		picker.setMinute(minute);
		timePicker.getDialog().findViewById(R.id.finish).performClick();
		idle(200);
		return dialog;
	}

	/** The current-sun marker and line point where the calculation puts the sun, shortened by its altitude. */
	private void assertSunAt(Date time) {
		Polyline sun = line(R.color.orange_level2);
		assertNotNull("the current sun's line", sun);
		LatLng camera = start(sun);
		// The reference radius is again the length of the sunrise line.
		double radius = SphericalUtil.computeDistanceBetween(camera, end(line(R.color.orange_level0)));
		// The altitude is in radians, as Math.cos below expects.
		double altitude = SunCalc.getPosition(time, PARIS_LAT, PARIS_LON).get("altitude");
		assertHeading("the sun at " + time, sunAzimuth(time, PARIS_LAT, PARIS_LON), heading(camera, end(sun)));
		// The sun's line is shortened by its altitude: at 0.3 radians it is cos 0.3 ≈ 0.955 of the
		// radius, and the tolerance is 3% of the radius.
		assertEquals(radius * Math.cos(altitude), SphericalUtil.computeDistanceBetween(camera, end(sun)), 0.03 * radius);
		assertNotNull("the sun's marker", markerAt(end(sun)));
	}

	private Marker markerAt(LatLng position) {
		for (Marker marker : map().getMarkers()) {
			// Distances are in metres, so only a marker on the very point matches.
			if (SphericalUtil.computeDistanceBetween(marker.getPosition(), position) < 0.01) {
				return marker;
			}
		}
		return null;
	}

	private Marker markerAt(LatLng centre, double direction, double distance) {
		for (Marker marker : map().getMarkers()) {
			// The difference is wrapped into −180..180 before abs; a heading of 359 against
			// direction 0 gives (359 + 540) % 360 − 180 = −1, i.e. 1 degree.
			double difference = Math.abs((heading(centre, marker.getPosition()) - direction + 540) % 360 - 180);
			if (difference < 2 && Math.abs(SphericalUtil.computeDistanceBetween(centre, marker.getPosition()) - distance) < 0.03 * distance) {
				return marker;
			}
		}
		return null;
	}

	private String dateTimeText() {
		// The action bar's date-and-time text is where the tests read the chosen day and time.
		return activity.getCustomActionBar().getTvAdjustDateTime().getText().toString();
	}

	private String textOf(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
