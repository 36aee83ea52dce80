/*
 * Immutable holder for a body's right ascension and declination in radians and its distance in km,
 * made by SunCalc for the sun, with a fixed distance, and by MoonUtils for the moon.
 */
package com.syrivia.suncalc.models;

public class GeocentricCoordinates
{
	private final double rightAscension; // radians
	private final double declination; // radians
	private final double distance; // km

	public GeocentricCoordinates(double rightAscension, double declination, double distance)
	{
		this.rightAscension = rightAscension;
		this.declination = declination;
		this.distance = distance;
	}

	public double getRightAscension()
	{
		return rightAscension;
	}

	public double getDeclination()
	{
		return declination;
	}

	public double getDistance()
	{
		return distance;
	}
}
