package com.syrivia.suncalc.models;

public class SunPosition
{
	private final double azimuth; // radians from north, clockwise
	private final double altitude; // radians above the horizon

	public SunPosition(double azimuth, double altitude)
	{
		this.azimuth = azimuth;
		this.altitude = altitude;
	}

	public double getAzimuth()
	{
		return azimuth;
	}

	public double getAltitude()
	{
		return altitude;
	}
}
