package com.ixveto.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.SphericalUtil;
import com.ixveto.app.R;
import com.ixveto.screen.MapTool;
import com.ixveto.sunmoon.SunCalc;
import com.ixveto.testing.AppTestCase;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** What the tests of the map tool, the AR view and the weather page share. */
abstract class ToolsTestCase extends AppTestCase {

	static final double PARIS_LAT = 48.8566;
	static final double PARIS_LON = 2.3522;

	/** A new user logs in on a device that is at this place and opens the map tool from the drawer. */
	MapTool openMapTool(double lat, double lon) {
		logIn(signUpOnServer("tools"));
		setDeviceLocation(lat, lon);
		openDrawerEntry(6);
		// Waiting on the orange line means the map has its lines before a test reads them.
		waitUntil("the map tool's sunrise line", () -> line(R.color.orange_level0) != null);
		return (MapTool) top();
	}

	GoogleMap map() {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_tool_map)).getMap();
	}

	/** The line of this colour on the map tool's map, or null. */
	Polyline line(int colorId) {
		// Lines are told apart by colour alone; with two of one colour the first is returned.
		int color = activity.getResources().getColor(colorId);
		for (Polyline line : map().getPolylines()) {
			if (line.getColor() == color) {
				return line;
			}
		}
		return null;
	}

	static LatLng start(Polyline line) {
		return line.getPoints().get(0);
	}

	static LatLng end(Polyline line) {
		List<LatLng> points = line.getPoints();
		return points.get(points.size() - 1);
	}

	/** Compass heading in degrees (0 north, 90 east, 0..360) from one point to another. */
	static double heading(LatLng from, LatLng to) {
		// computeHeading gives -180..180; for example -90 becomes 270, due west.
		return (SphericalUtil.computeHeading(from, to) + 360) % 360;
	}

	static void assertHeading(String what, double expected, double actual) {
		// The difference is taken around the circle: 359 against 0.5 is 1.5 degrees apart and
		// passes the limit of under 2.
		double difference = Math.abs(((expected - actual) % 360 + 540) % 360 - 180);
		assertTrue(what + ": expected heading " + expected + " but was " + actual, difference < 2);
	}

	static void assertAt(String what, double lat, double lon, LatLng point) {
		// 1e-4 degrees is about 11 metres of latitude.
		assertEquals(what + " latitude", lat, point.latitude, 1e-4);
		assertEquals(what + " longitude", lon, point.longitude, 1e-4);
	}

	/** The sun's compass azimuth in degrees at this time and place, from the map screens' calculation. */
	static double sunAzimuth(Date time, double lat, double lon) {
		// Adding pi turns the calculation's azimuth half a turn: an azimuth of 0 gives 180
		// degrees.
		return Math.toDegrees(SunCalc.getPosition(time, lat, lon).get("azimuth") + Math.PI);
	}

	/** The compass azimuth of the sun at its rise on that date's day. */
	static double sunriseAzimuth(Date date, double lat, double lon) {
		return sunAzimuth(SunCalc.getTimes(date, lat, lon).get("sunrise"), lat, lon);
	}

	/** Midway between the sunrise and the sunset of that date's day: the sun stands due south. */
	static Date solarNoon(Date date, double lat, double lon) {
		return new Date((SunCalc.getTimes(date, lat, lon).get("sunrise").getTime()
				+ SunCalc.getTimes(date, lat, lon).get("sunset").getTime()) / 2);
	}

	static int get(Date date, int field) {
		// Fields are read in the default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(field);
	}
}
