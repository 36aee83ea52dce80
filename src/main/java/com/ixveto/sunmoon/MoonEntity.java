package com.ixveto.sunmoon;

import java.util.Date;

/**
 * Moonrise and moonset of a day, with their azimuths in degrees from north, clockwise (east = 90).
 */
public class MoonEntity {

	private Date moonRiseTime;
	private Date moonSetTime;
	private double moonrise_az;
	private double moonset_az;

	public MoonEntity(Date moonRiseTime, double moonrise_az, Date moonSetTime, double moonset_az) {
		this.moonRiseTime = moonRiseTime;
		this.moonrise_az = moonrise_az;
		this.moonSetTime = moonSetTime;
		this.moonset_az = moonset_az;
	}

	public Date getMoonRiseTime() {
		return moonRiseTime;
	}

	public Date getMoonSetTime() {
		return moonSetTime;
	}

	public double getMoonrise_az() {
		return moonrise_az;
	}

	public double getMoonset_az() {
		return moonset_az;
	}
}
