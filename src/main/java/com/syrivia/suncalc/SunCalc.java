package com.syrivia.suncalc;

import com.syrivia.suncalc.models.GeocentricCoordinates;
import com.syrivia.suncalc.models.MoonPosition;
import com.syrivia.suncalc.models.SunPhase;
import com.syrivia.suncalc.models.SunPosition;
import com.syrivia.suncalc.utils.MoonUtils;
import com.syrivia.suncalc.utils.PositionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Sun and moon positions, the sun's phases of a day and the moon's lit fraction (the formulas of
 * Astronomy Answers, "Position of the Sun" / "Position of the Moon", and Meeus, Astronomical Algorithms).
 * Angles are radians, azimuths measured from north, clockwise; latitude and longitude in degrees.
 */
public class SunCalc
{
	private static final double RAD = Math.PI / 180;
	private static final double DAY_MS = 1000 * 60 * 60 * 24;
	private static final double J1970 = 2440588;
	private static final double J2000 = 2451545;
	private static final double J0 = 0.0009;
	private static final double SUN_DISTANCE = 149598000; // km

	// the phases of a day in their order, each between two altitudes of the sun's centre (degrees)
	private static final SunPhase.Name[] PHASES = { SunPhase.Name.TWILIGHT_CIVIL_MORNING, SunPhase.Name.SUNRISE,
			SunPhase.Name.GOLDEN_HOUR_MORNING, SunPhase.Name.GOLDEN_HOUR_EVENING, SunPhase.Name.SUNSET,
			SunPhase.Name.TWILIGHT_CIVIL_EVENING };
	private static final double[][] PHASE_ALTITUDES = { { -6, -0.833 }, { -0.833, -0.3 }, { -0.3, 6 }, { 6, -0.3 },
			{ -0.3, -0.833 }, { -0.833, -6 } };

	public static SunPosition getSunPosition(Calendar date, double lat, double lng)
	{
		double d = toDays(date.getTimeInMillis());
		GeocentricCoordinates c = getSunCoords(d);
		double H = getSiderealTime(d, -lng * RAD) - c.getRightAscension();
		return new SunPosition(getAzimuth(H, lat * RAD, c.getDeclination()), getAltitude(H, lat * RAD, c.getDeclination()));
	}

	public static MoonPosition getMoonPosition(Calendar date, double lat, double lng)
	{
		double d = toDays(date.getTimeInMillis());
		GeocentricCoordinates c = MoonUtils.getMoonCoords(d);
		double H = getSiderealTime(d, -lng * RAD) - c.getRightAscension();
		return new MoonPosition(getAzimuth(H, lat * RAD, c.getDeclination()), getAltitude(H, lat * RAD, c.getDeclination()));
	}

	/**
	 * The phases of the calendar's day (in its time zone), in their order. A phase whose limits the sun
	 * doesn't reach that day (polar night or day, summer nights without darkness) is left out.
	 */
	public static List<SunPhase> getPhases(Calendar date, double lat, double lng)
	{
		double lw = -lng * RAD;
		double phi = lat * RAD;
		Calendar noon = Calendar.getInstance(date.getTimeZone());
		noon.clear();
		noon.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 12, 0);
		double transit = getTransit(toDays(noon.getTimeInMillis()), lw);

		List<SunPhase> phases = new ArrayList<SunPhase>();
		for (int i = 0; i < PHASES.length; i++)
		{
			double h1 = PHASE_ALTITUDES[i][0];
			double h2 = PHASE_ALTITUDES[i][1];
			boolean rising = h1 < h2;
			double start = getTimeAtAltitude(transit, h1 * RAD, rising, lw, phi);
			double end = getTimeAtAltitude(transit, h2 * RAD, rising, lw, phi);
			if (!Double.isNaN(start) && !Double.isNaN(end))
			{
				phases.add(new SunPhase(PHASES[i], toCalendar(start, date), toCalendar(end, date)));
			}
		}
		return phases;
	}

	/** Illuminated fraction of the moon's disc, 0 (new) to 1 (full). */
	public static double getMoonFraction(Calendar date)
	{
		double d = toDays(date.getTimeInMillis());
		GeocentricCoordinates s = getSunCoords(d);
		GeocentricCoordinates m = MoonUtils.getMoonCoords(d);
		double elongation = Math.acos(Math.sin(s.getDeclination()) * Math.sin(m.getDeclination())
				+ Math.cos(s.getDeclination()) * Math.cos(m.getDeclination()) * Math.cos(s.getRightAscension() - m.getRightAscension()));
		double phaseAngle = Math.atan2(s.getDistance() * Math.sin(elongation), m.getDistance() - s.getDistance() * Math.cos(elongation));
		return (1 + Math.cos(phaseAngle)) / 2;
	}

	private static double toDays(long millis)
	{ // days since J2000.0
		return millis / DAY_MS - 0.5 + J1970 - J2000;
	}

	private static Calendar toCalendar(double days, Calendar zone)
	{
		Calendar c = Calendar.getInstance(zone.getTimeZone());
		c.setTimeInMillis(Math.round((days + 0.5 + J2000 - J1970) * DAY_MS));
		return c;
	}

	private static GeocentricCoordinates getSunCoords(double d)
	{
		double M = RAD * (357.5291 + 0.98560028 * d); // mean anomaly
		double C = RAD * (1.9148 * Math.sin(M) + 0.02 * Math.sin(2 * M) + 0.0003 * Math.sin(3 * M)); // equation of center
		double L = M + C + RAD * 102.9372 + Math.PI; // ecliptic longitude
		return new GeocentricCoordinates(PositionUtils.getRightAscension(L, 0), PositionUtils.getDeclination(L, 0), SUN_DISTANCE);
	}

	private static double getSiderealTime(double d, double lw)
	{
		return RAD * (280.16 + 360.9856235 * d) - lw;
	}

	private static double getAzimuth(double H, double phi, double dec)
	{
		return Math.PI + Math.atan2(Math.sin(H), Math.cos(H) * Math.sin(phi) - Math.tan(dec) * Math.cos(phi));
	}

	private static double getAltitude(double H, double phi, double dec)
	{
		return Math.asin(Math.sin(phi) * Math.sin(dec) + Math.cos(phi) * Math.cos(dec) * Math.cos(H));
	}

	private static double getHourAngle(double d, double lw)
	{ // the sun's, in -PI..PI
		return Math.IEEEremainder(getSiderealTime(d, lw) - getSunCoords(d).getRightAscension(), 2 * Math.PI);
	}

	private static double getTransit(double d, double lw)
	{ // the sun's transit nearest to d
		double t = J0 + lw / (2 * Math.PI) + Math.round(d - J0 - lw / (2 * Math.PI));
		for (int i = 0; i < 3; i++)
		{
			t -= getHourAngle(t, lw) / (2 * Math.PI);
		}
		return t;
	}

	private static double getTimeAtAltitude(double transit, double h, boolean rising, double lw, double phi)
	{ // when the sun's centre passes altitude h before (rising) or after the transit; NaN if it doesn't
		double t = transit;
		for (int i = 0; i < 4; i++)
		{
			double dec = getSunCoords(t).getDeclination();
			double cosH = (Math.sin(h) - Math.sin(phi) * Math.sin(dec)) / (Math.cos(phi) * Math.cos(dec));
			if (cosH < -1 || cosH > 1)
			{
				return Double.NaN;
			}
			double target = rising ? -Math.acos(cosH) : Math.acos(cosH);
			t += (i == 0 ? target : Math.IEEEremainder(target - getHourAngle(t, lw), 2 * Math.PI)) / (2 * Math.PI);
		}
		return t;
	}
}
