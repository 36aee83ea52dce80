/*
 * Checks the sun and moon positions and times from two libraries for Paris against known values,
 * with the default time zone held at Paris during each test. SunCalc answers in string-keyed maps
 * of Dates and radians, while the com.syrivia.suncalc SunCalc answers with Calendars and SunPhase
 * objects, so the helpers turn both into milliseconds and degrees for comparison. Where the two
 * libraries overlap, the tests compare them: the same sunrise instant, azimuths in both
 * conventions, and twilight edges against sunrise and sunset. The moon tests use the
 * com.syrivia.suncalc SunCalc for illumination and position, and MoonCalc for rise and set.
 */
package com.ixveto.sunmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrivia.suncalc.models.SunPhase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** The sun and moon as the map tool, the plan map, the weather page and the AR view ask for them. */
public class SunMoonCalcTest {

	private static final TimeZone PARIS = TimeZone.getTimeZone("Europe/Paris");
	private static final double LAT = 48.8566;
	private static final double LNG = 2.3522;
	/**
	 * One minute in milliseconds, used as the tolerance unit for times (3 * MINUTE = 180000 ms).
	 */
	private static final long MINUTE = 60 * 1000;

	private TimeZone mDefaultZone;

	@Before
	public void setUp() {
		// The previous default is saved so that tearDown can restore it and other test classes
		// keep their own zone.
		mDefaultZone = TimeZone.getDefault();
		TimeZone.setDefault(PARIS);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(mDefaultZone);
	}

	private static Calendar paris(int year, int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance(PARIS);
		// Clearing first zeroes the seconds and milliseconds, so that paris(2024, JUNE, 20, 5, 47)
		// is exactly 05:47:00.000 Paris time.
		calendar.clear();
		calendar.set(year, month, day, hour, minute);
		return calendar;
	}

	private static double sunAltitude(long time) {
		// The "altitude" entry is in radians and is turned into degrees here, so the tests compare
		// in degrees.
		return Math.toDegrees(SunCalc.getPosition(new Date(time), LAT, LNG).get("altitude"));
	}

	private static Map<SunPhase.Name, SunPhase> phases(Calendar day, double lat, double lng) {
		// Phases are keyed by name: a later phase with the same name replaces an earlier one, and
		// a phase the library does not return for the day is simply absent, which
		// noSunriseInThePolarNight relies on.
		Map<SunPhase.Name, SunPhase> phases = new EnumMap<SunPhase.Name, SunPhase>(SunPhase.Name.class);
		for (SunPhase phase : com.syrivia.suncalc.SunCalc.getPhases(day, lat, lng)) {
			phases.put(phase.getName(), phase);
		}
		return phases;
	}

	@Test
	public void sunriseAndSunsetAtTheHorizonAndNoonHalfwayAtItsHeight() {
		HashMap<String, Date> times = SunCalc.getTimes(paris(2024, Calendar.JUNE, 20, 9, 0).getTime(), LAT, LNG);
		long sunrise = times.get("sunrise").getTime();
		long sunset = times.get("sunset").getTime();

		// Paris at the June solstice: sunrise 05:47, sunset 21:58
		assertEquals(paris(2024, Calendar.JUNE, 20, 5, 47).getTimeInMillis(), sunrise, 3 * MINUTE);
		assertEquals(paris(2024, Calendar.JUNE, 20, 21, 58).getTimeInMillis(), sunset, 3 * MINUTE);
		// -0.833 degrees is the usual sun altitude at rise and set, allowing for refraction and
		// the sun's radius.
		assertEquals(-0.833, sunAltitude(sunrise), 0.02);
		assertEquals(-0.833, sunAltitude(sunset), 0.02);

		// solar noon halfway between: the sun culminates there, 90° - |latitude - declination| high
		long noon = (sunrise + sunset) / 2;
		// With declination 23.44 at the solstice this gives 90 - |48.8566 - 23.44| = 64.5834
		// degrees, within 0.05.
		assertEquals(90 - Math.abs(LAT - 23.44), sunAltitude(noon), 0.05);
		// Equal altitudes 10 minutes either side of the midpoint, lower than at the midpoint, show
		// that it is the culmination.
		assertTrue(sunAltitude(noon - 10 * MINUTE) < sunAltitude(noon));
		assertEquals(sunAltitude(noon - 10 * MINUTE), sunAltitude(noon + 10 * MINUTE), 0.02);
	}

	@Test
	public void atTheEquinoxTheSunRisesInTheEastInBothConventions() {
		Calendar day = paris(2024, Calendar.MARCH, 20, 12, 0);

		// map screens: azimuth from south, west positive, so east is -PI/2
		Date sunrise = SunCalc.getTimes(day.getTime(), LAT, LNG).get("sunrise");
		// At the equinox the sun rises due east, so the angle measured from south with west
		// positive is -90 degrees, within 2.
		assertEquals(-90, Math.toDegrees(SunCalc.getPosition(sunrise, LAT, LNG).get("azimuth")), 2);

		// AR view: azimuth from north, clockwise, so east is PI/2
		Calendar start = phases(day, LAT, LNG).get(SunPhase.Name.SUNRISE).getStartDate();
		// Both libraries must give the identical sunrise instant, not just a close one.
		assertEquals(sunrise, start.getTime());
		assertEquals(90, Math.toDegrees(com.syrivia.suncalc.SunCalc.getSunPosition(start, LAT, LNG).getAzimuth()), 2);
	}

	@Test
	public void noSunriseInThePolarNight() {
		// Tromsø at the December solstice
		Calendar day = paris(2024, Calendar.DECEMBER, 21, 12, 0);
		// At 69.65 degrees north in December the sun stays below the horizon all day, so there is
		// no sunrise entry.
		assertNull(SunCalc.getTimes(day.getTime(), 69.65, 18.96).get("sunrise"));
		assertFalse(phases(day, 69.65, 18.96).containsKey(SunPhase.Name.SUNRISE));
	}

	@Test
	public void blueAndGoldenHoursInTheirOrderAroundSunriseAndSunset() {
		Calendar day = paris(2024, Calendar.SEPTEMBER, 15, 12, 0);
		Map<SunPhase.Name, SunPhase> phases = phases(day, LAT, LNG);
		HashMap<String, Date> times = SunCalc.getTimes(day.getTime(), LAT, LNG);
		long sunrise = times.get("sunrise").getTime();
		long sunset = times.get("sunset").getTime();

		SunPhase blueMorning = phases.get(SunPhase.Name.TWILIGHT_CIVIL_MORNING);
		SunPhase goldenMorning = phases.get(SunPhase.Name.GOLDEN_HOUR_MORNING);
		SunPhase goldenEvening = phases.get(SunPhase.Name.GOLDEN_HOUR_EVENING);
		SunPhase blueEvening = phases.get(SunPhase.Name.TWILIGHT_CIVIL_EVENING);

		assertTrue(blueMorning.getStartDate().getTimeInMillis() < blueMorning.getEndDate().getTimeInMillis());
		// Civil morning twilight ends at sunrise, within one second.
		assertEquals(sunrise, blueMorning.getEndDate().getTimeInMillis(), 1000);
		assertTrue(sunrise < goldenMorning.getStartDate().getTimeInMillis());
		assertTrue(goldenMorning.getStartDate().getTimeInMillis() < goldenMorning.getEndDate().getTimeInMillis());
		assertTrue(goldenMorning.getEndDate().getTimeInMillis() < goldenEvening.getStartDate().getTimeInMillis());
		assertTrue(goldenEvening.getStartDate().getTimeInMillis() < goldenEvening.getEndDate().getTimeInMillis());
		assertTrue(goldenEvening.getEndDate().getTimeInMillis() < sunset);
		assertEquals(sunset, blueEvening.getStartDate().getTimeInMillis(), 1000);
		assertTrue(blueEvening.getStartDate().getTimeInMillis() < blueEvening.getEndDate().getTimeInMillis());
		// Civil twilight starts at a sun altitude of -6 degrees, and the morning golden hour ends
		// at +6.
		assertEquals(-6, sunAltitude(blueMorning.getStartDate().getTimeInMillis()), 0.05);
		assertEquals(6, sunAltitude(goldenMorning.getEndDate().getTimeInMillis()), 0.05);
	}

	@Test
	public void moonIsDarkAtNewMoonAndLitAtFullMoon() {
		// These instants are set in UTC, so they do not depend on the Paris default.
		Calendar newMoon = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		newMoon.clear();
		newMoon.set(2024, Calendar.JANUARY, 11, 11, 57);
		Calendar fullMoon = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		fullMoon.clear();
		fullMoon.set(2024, Calendar.JANUARY, 25, 17, 54);

		assertEquals(0, com.syrivia.suncalc.SunCalc.getMoonFraction(newMoon), 0.01);
		assertEquals(1, com.syrivia.suncalc.SunCalc.getMoonFraction(fullMoon), 0.01);
	}

	@Test
	public void moonRisesAndSetsOnTheAskedDay() {
		long dayStart = paris(2024, Calendar.JANUARY, 25, 0, 0).getTimeInMillis();
		long dayEnd = paris(2024, Calendar.JANUARY, 26, 0, 0).getTimeInMillis();
		// The moon is asked about at noon on the 25th, and both rise and set must fall between
		// local midnight and the next midnight.
		MoonEntity moon = MoonCalc.getMoonTimesRiseSet(paris(2024, Calendar.JANUARY, 25, 12, 0).getTime(), LAT, LNG);

		long rise = moon.getMoonRiseTime().getTime();
		long set = moon.getMoonSetTime().getTime();
		assertTrue(dayStart <= rise && rise < dayEnd);
		assertTrue(dayStart <= set && set < dayEnd);
		// At rise and set the moon's altitude is 0.125 degrees, climbing 10 minutes after rise and
		// sinking 10 minutes after set.
		assertEquals(0.125, moonAltitude(rise), 0.01);
		assertTrue(moonAltitude(rise + 10 * MINUTE) > moonAltitude(rise));
		assertEquals(0.125, moonAltitude(set), 0.01);
		assertTrue(moonAltitude(set + 10 * MINUTE) < moonAltitude(set));

		// compass degrees: rising in the east, setting in the west
		assertTrue(moon.getMoonrise_az() > 0 && moon.getMoonrise_az() < 180);
		assertTrue(moon.getMoonset_az() > 180 && moon.getMoonset_az() < 360);
	}

	private static double moonAltitude(long time) {
		// The instant is placed in a Paris calendar because getMoonPosition takes a Calendar, and
		// the result is converted from radians.
		Calendar calendar = Calendar.getInstance(PARIS);
		calendar.setTimeInMillis(time);
		return Math.toDegrees(com.syrivia.suncalc.SunCalc.getMoonPosition(calendar, LAT, LNG).getAltitude());
	}
}
