package com.syrivia.suncalc.utils;

import com.syrivia.suncalc.models.GeocentricCoordinates;

public class MoonUtils
{
	public static GeocentricCoordinates getMoonCoords(double d)
	{ // geocentric ecliptic coordinates of the moon
		// 0.017453292519943295 is π/180, which turns each degree term into radians.
		double L = 0.017453292519943295 * (218.316 + 13.176396 * d); // ecliptic longitude
		double M = 0.017453292519943295 * (134.963 + 13.064993 * d); // mean anomaly
		double F = 0.017453292519943295 * (93.272 + 13.229350 * d); // mean distance
		double l  = L + 0.017453292519943295 * 6.289 * Math.sin(M); // longitude
		double b  = 0.017453292519943295 * 5.128 * Math.sin(F); // latitude
		// Ranges from 364096 km (M = 0) to 405906 km (M = π).
		double dt = 385001 - 20905 * Math.cos(M); // distance to the moon in km
		return new GeocentricCoordinates(PositionUtils.getRightAscension(l, b), PositionUtils.getDeclination(l, b), dt);
	}
}
