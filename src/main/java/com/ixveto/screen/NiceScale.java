package com.ixveto.screen;

/**
 * "Nice numbers for graph labels": rounds the range of the values to a scale
 * whose ticks fall on 1, 2, 5 or 10 times a power of ten.
 */
public class NiceScale {

	private double mNiceMax;

	public NiceScale(double min, double max, int maxTicks) {
		double range = niceNum(max - min, false);
		double tickSpacing = niceNum(range / (maxTicks - 1), true);
		mNiceMax = Math.ceil(max / tickSpacing) * tickSpacing;
	}

	/**
	 * A "nice" number close to the given one: rounded when round is true,
	 * otherwise the nice number just above it.
	 */
	private double niceNum(double range, boolean round) {
		double exponent = Math.floor(Math.log10(range));
		double fraction = range / Math.pow(10, exponent);
		double niceFraction;

		if (round) {
			if (fraction < 1.5)
				niceFraction = 1;
			else if (fraction < 3)
				niceFraction = 2;
			else if (fraction < 7)
				niceFraction = 5;
			else
				niceFraction = 10;
		} else {
			if (fraction <= 1)
				niceFraction = 1;
			else if (fraction <= 2)
				niceFraction = 2;
			else if (fraction <= 5)
				niceFraction = 5;
			else
				niceFraction = 10;
		}

		return niceFraction * Math.pow(10, exponent);
	}

	public double getNiceMax() {
		return mNiceMax;
	}
}
