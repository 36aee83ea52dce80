package com.ixveto.sunmoon;

import com.syrivia.suncalc.SunCalc;

import java.util.Calendar;
import java.util.Date;

/**
 * Moon times are found by scanning for the altitude crossing H0, not by a closed formula.
 */
public class MoonCalc {

	// altitude of the moon's centre at rise and set: mean parallax less refraction and semi-diameter (Meeus)
	private static final double H0 = 0.125 * Math.PI / 180;
	private static final long HOUR = 60 * 60 * 1000;
	/**
	 * 744 hours, i.e. 31 days.
	 */
	private static final int SEARCH_HOURS = 31 * 24;

	/**
	 * The first moonrise and moonset from the start of the date's day on: times of that day, or of the
	 * following days when the moon doesn't rise (set) that day.
	 */
	public static MoonEntity getMoonTimesRiseSet(Date date, double lat, double lng) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Midnight in the device's time zone, since Calendar.getInstance() uses the default zone.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long start = calendar.getTimeInMillis();

		// The one calendar serves as scratch for every position query. Afterwards it holds the
		// last queried time, not the date.
		long rise = findCrossing(calendar, start, lat, lng, true);
		long set = findCrossing(calendar, start, lat, lng, false);
		return new MoonEntity(new Date(rise), getAzimuth(calendar, rise, lat, lng),
				new Date(set), getAzimuth(calendar, set, lat, lng));
	}

	// first time from `from` on when the moon's centre passes H0 upward (rise) or downward
	private static long findCrossing(Calendar calendar, long from, double lat, double lng, boolean rise) {
		long t0 = from;
		boolean up0 = isUp(calendar, t0, lat, lng);
		// Sampled hourly, so a rise and set that both fall within one hour are not seen.
		for (int i = 0; i < SEARCH_HOURS; i++) {
			long t1 = t0 + HOUR;
			boolean up1 = isUp(calendar, t1, lat, lng);
			// Only a crossing in the wanted direction ends the scan. A set is skipped while
			// looking for a rise.
			if (up0 != up1 && up1 == rise) {
				// Bisection keeps t1 on the wanted side. About 12 halvings take 3,600,000 ms below
				// 1000 ms (3,600,000 / 4096 ≈ 879).
				while (t1 - t0 > 1000) {
					long t = (t0 + t1) / 2;
					if (isUp(calendar, t, lat, lng) == rise) {
						t1 = t;
					} else {
						t0 = t;
					}
				}
				// At most one second after the true crossing.
				return t1;
			}
			t0 = t1;
			up0 = up1;
		}
		return from; // not reached: the moon crosses every horizon within a month
	}

	private static boolean isUp(Calendar calendar, long time, double lat, double lng) {
		calendar.setTimeInMillis(time);
		// Altitude in radians, compared with H0, also in radians.
		return SunCalc.getMoonPosition(calendar, lat, lng).getAltitude() >= H0;
	}

	private static double getAzimuth(Calendar calendar, long time, double lat, double lng) {
		calendar.setTimeInMillis(time);
		// Returned in degrees.
		return Math.toDegrees(SunCalc.getMoonPosition(calendar, lat, lng).getAzimuth());
	}
}
