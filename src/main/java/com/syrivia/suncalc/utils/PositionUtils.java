package com.syrivia.suncalc.utils;

public class PositionUtils
{
	private static final double E = 0.017453292519943295 * 23.4397; // obliquity of the ecliptic

	public static double getRightAscension(double l, double b)
	{ // from ecliptic longitude and latitude
		return Math.atan2(Math.sin(l) * Math.cos(E) - Math.tan(b) * Math.sin(E), Math.cos(l));
	}

	public static double getDeclination(double l, double b)
	{ // from ecliptic longitude and latitude
		return Math.asin(Math.sin(b) * Math.cos(E) + Math.cos(b) * Math.sin(E) * Math.sin(l));
	}
}
